// Stand-in for the NetEase live capture SDK: the camera preview surface.
package com.netease.LSMediaCapture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class lsSurfaceView extends SurfaceView {
    public lsSurfaceView(Context context) {
        super(context);
    }

    public lsSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public lsSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
