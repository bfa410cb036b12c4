// Stand-in for the NetEase IM UI kit: a dialog listing items; a tap closes it and runs the item.
package com.netease.nim.uikit.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title-less dialog of plain text rows in a vertical list; tapping a row dismisses the dialog
 * first, then calls that row's listener.
 */
public class CustomAlertDialog extends Dialog {
    private final LinearLayout items;

    public CustomAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        setContentView(items);
    }

    public void addItem(int titleId, onSeparateItemClickListener listener) {
        addItem(getContext().getString(titleId), listener);
    }

    public void addItem(String title, final onSeparateItemClickListener listener) {
        TextView item = new TextView(getContext());
        item.setText(title);
        item.setPadding(48, 36, 48, 36);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClick();
            }
        });
        items.addView(item);
    }

    public interface onSeparateItemClickListener {
        void onClick();
    }
}
