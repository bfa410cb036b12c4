/*
 * Dialog that shows a points message built from the setting_get_bonus format string and the number
 * given by setGoldNum, and closes on a touch. The text view is looked up in onCreate, which the
 * framework runs during the first show, so show fills it in only after super.show. setGoldNum must
 * come before show, and the number defaults to 0.
 */
package com.alritro.mmhelper.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import com.alritro.mmhelper.R;

/**
 * <p>
 * 积分提示框
 * </p>
 * 
 */
public class GoldDialog extends Dialog {

    private TextView goldText;
    private int goldNum;
    private String messageFormat;

    public GoldDialog(Context context) {
        super(context);
        messageFormat = context.getString(R.string.setting_get_bonus);
    }

    public GoldDialog(Context context, int theme) {
        super(context, theme);
        messageFormat = context.getString(R.string.setting_get_bonus);
    }

    protected GoldDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        messageFormat = context.getString(R.string.setting_get_bonus);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the dialog's own handler closes it.
        dismiss();
        return super.onTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_gold);
        goldText = (TextView) findViewById(R.id.integral_num);
    }

    @Override
    public void show() {
        super.show();
        // Formatted after super.show so goldText has been found; the format string receives
        // goldNum as its single argument.
        goldText.setText(String.format(messageFormat, goldNum));
    }

    /**
     * 设置积分数
     * 
     * @param goldNum
     */
    public void setGoldNum(int goldNum) {
        this.goldNum = goldNum;
    }

}
