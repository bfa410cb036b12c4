/*
 * A bottom popup offering two labelled choices and a cancel row. The constructor inflates the
 * layout, applies the window settings, puts the labels on the first two rows and wires their
 * clicks. Clicking a choice reports 0 or 1 to the listener, if one is set, and then closes the
 * popup; cancel only closes it.
 */
package com.alritro.mmhelper.common.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alritro.mmhelper.R;

public class SelectPopup
        extends PopupWindow {

    private TextView firstText, secondText, thirdText;

    private View contentView;

    private String firstLabel, secondLabel;

    public SelectPopup(Context context, String firstLabel, String secondLabel) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popup_select, null);

        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.setContentView(contentView);
        initConfig();
        bindViews();
        bindListeners();
    }

    public void initConfig() {

        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key events such as back.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimDialogBottom);
        // The background set next is a semi-transparent black (alpha 0xB0) behind the content.
        this.setOutsideTouchable(false);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(0xB0000000));

    }

    private void bindViews() {
        firstText = (TextView) contentView
                .findViewById(R.id.popup_select_tv_camera);
        // The labels are applied only here, during construction.
        firstText.setText(firstLabel);
        secondText = (TextView) contentView
                .findViewById(R.id.popup_select_tv_gallery);
        secondText.setText(secondLabel);
        // The third row keeps the text from its layout and acts as cancel.
        thirdText = (TextView) contentView
                .findViewById(R.id.popup_select_tv_cancel);
    }

    private void bindListeners() {
        firstText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set at any point after
                // construction.
                if (selectListener != null)
                    selectListener.OnSelect(0);
                dismiss();
            }
        });
        secondText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null)
                    selectListener.OnSelect(1);
                dismiss();
            }
        });
        thirdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Null until setOnSelectListener is called; clicks still dismiss the popup without it.
     */
    OnSelectListener selectListener;

    public void setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface OnSelectListener {
        /**
         * @param which 被选择的选项
         */
        public void OnSelect(int which);
    }

}
