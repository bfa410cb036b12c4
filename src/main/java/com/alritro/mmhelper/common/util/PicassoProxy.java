package com.alritro.mmhelper.common.util;

import android.content.Context;
import android.widget.ImageView;

import com.alritro.mmhelper.base.BaseApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

/** Loads an image URL into a view, through Universal Image Loader. */
public class PicassoProxy {

    public static void load(Context context, ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(url, imageView, BaseApplication.OPTIONS_FOR_RECT_IMAGE);
    }
}
