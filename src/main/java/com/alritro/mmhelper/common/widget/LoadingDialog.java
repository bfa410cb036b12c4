/*
 * An AlertDialog that shows the app's loading layout.
 */
package com.alritro.mmhelper.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.alritro.mmhelper.R;

public class LoadingDialog extends AlertDialog {

    public LoadingDialog(Context context, String message) {
        super(context);
    }

    public LoadingDialog(Context context, int theme, String message) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs on the first show, so the layout and the cancel settings take effect from
        // then on: back cancels the dialog, but touches outside it do not.
        setContentView(R.layout.dialog_loading_layout);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

}
