/*
 * The constructor builds the layout in code once and keeps its views as fields. The setters then
 * change the text, listeners or visibility of those views and return this. show, dismiss and
 * isShowing pass straight through to the wrapped Dialog.
 */
package com.alritro.mmhelper.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A question with a title, a message and up to two buttons whose listeners the caller gives.
 * It wraps a Dialog, so its setters can return itself for chaining.
 */
public class MaterialDialog {
    /**
     * The wrapped dialog. All display, cancel and dismiss calls go to it.
     */
    private final Dialog dialog;
    private final TextView titleView;
    private final TextView messageView;
    private final Button positiveButton;
    private final Button negativeButton;

    public MaterialDialog(Context context) {
        dialog = new Dialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 30, 40, 20);
        layout.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        messageView = new TextView(context);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setPadding(0, 20, 0, 20);
        LinearLayout buttons = new LinearLayout(context);
        negativeButton = new Button(context);
        positiveButton = new Button(context);
        // Both buttons start hidden and appear only when their setter is called, so a dialog with
        // no button set shows none.
        negativeButton.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        // The button row is a horizontal LinearLayout, and the negative button is added first, so
        // it sits left of the positive one.
        buttons.addView(negativeButton);
        buttons.addView(positiveButton);
        layout.addView(titleView);
        layout.addView(messageView);
        layout.addView(buttons);
        dialog.setContentView(layout);
    }

    public MaterialDialog setTitle(int titleId) {
        titleView.setText(titleId);
        return this;
    }

    public MaterialDialog setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public MaterialDialog setMessage(int messageId) {
        messageView.setText(messageId);
        return this;
    }

    public MaterialDialog setMessage(CharSequence message) {
        messageView.setText(message);
        return this;
    }

    public MaterialDialog setPositiveButton(int textId, View.OnClickListener listener) {
        // The string id is resolved through the dialog's own context before setButton is called.
        return setButton(positiveButton, dialog.getContext().getString(textId), listener);
    }

    public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setButton(positiveButton, text, listener);
    }

    public MaterialDialog setNegativeButton(int textId, View.OnClickListener listener) {
        return setButton(negativeButton, dialog.getContext().getString(textId), listener);
    }

    public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        return setButton(negativeButton, text, listener);
    }

    /**
     * Passed to the wrapped dialog.
     */
    public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public MaterialDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public MaterialDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Both positive and negative setters end here. The listener is set exactly as given, and a
     * click does not dismiss the dialog by itself, so the listener must call dismiss to close it.
     */
    private MaterialDialog setButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        // Calling a setter again on the same button replaces its text and its listener.
        button.setVisibility(View.VISIBLE);
        return this;
    }
}
