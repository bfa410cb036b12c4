/*
 * Builds a white dialog in code, with title, message and OK button stacked vertically.
 */
package com.alritro.mmhelper.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A notice with a title, a message and one confirm button, which closes it. */
public class InformationDialog extends Dialog {
    /**
     * Optional. It runs after the dialog has been dismissed and receives the button as its view.
     */
    private View.OnClickListener confirmListener;

    public InformationDialog(Context context, String title, String message) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The padding is in raw pixels, not dp.
        layout.setPadding(40, 30, 40, 20);
        layout.setBackgroundColor(Color.WHITE);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setPadding(0, 20, 0, 20);
        Button confirm = new Button(context);
        // Uses the platform's OK text.
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes on every click, whether or not a listener has been set.
                dismiss();
                // The listener is read at click time, so setOnConfirmListener works both before
                // and after show.
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
        layout.addView(titleView);
        layout.addView(messageView);
        layout.addView(confirm);
        setContentView(layout);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }
}
