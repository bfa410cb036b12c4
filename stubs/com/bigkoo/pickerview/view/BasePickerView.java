// Stand-in for Android-PickerView: a bottom dialog holding the wheels and a confirm button, built in code.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

public abstract class BasePickerView {
    protected final Context context;
    protected final LinearLayout wheels;
    private final Dialog dialog;

    protected BasePickerView(Context context) {
        this.context = context;
        // A platform Dialog here, whereas the library attaches its own view to the activity's
        // window; there is no cancel button, and closing the dialog any other way calls no
        // listener.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onConfirm();
            }
        });
        content.addView(confirm, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
        ((LinearLayout.LayoutParams) confirm.getLayoutParams()).gravity = Gravity.END;
        wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        content.addView(wheels);
        dialog.setContentView(content);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    /** The confirm button was tapped: tell the selection. */
    protected abstract void onConfirm();

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
