/*
 * A bottom-bar item drawn in code: a 20dp icon stacked above a 12sp label, both centered in a
 * vertical LinearLayout. The two shorter constructors pass on to the three-argument one. That
 * constructor reads the normal and selected icons, the label and the selected text color from the
 * MainBottomView styleable, then builds the two child views. setItemSelected swaps the icon and
 * the label color between their normal and selected values.
 */
package com.alritro.mmhelper.main.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alritro.mmhelper.common.util.ScreenUtil;
import com.valbenex.superbaby.mobile.R;

public class MainBottomView extends LinearLayout {
    private ImageView iconView;
    private TextView labelView;
    private int normalIconRes;
    private int selectedIconRes;
    private String label;
    /**
     * Not read from XML, so the unselected label is always white.
     */
    private int normalTextColor = Color.WHITE;
    private int selectedTextColor;
    private int textSize = 12;
    private Context context;

    public MainBottomView(Context context) {
        this(context, null);
    }

    public MainBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainBottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MainBottomView);
        // Only attributes actually set in XML are visited, so an absent one leaves its field at
        // its Java default: 0 for the icons and color, null for the label.
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = typedArray.getIndex(i);
            // attribute indexes within R.styleable.MainBottomView
            switch (attr) {
                case 0:
                    normalIconRes = typedArray.getResourceId(attr, R.mipmap.icon_common_placeholder);
                    break;
                case 4:
                    selectedIconRes = typedArray.getResourceId(attr, R.mipmap.icon_common_placeholder);
                    break;
                case 2:
                    label = typedArray.getString(attr);
                    break;
                case 1:
                    selectedTextColor = typedArray.getColor(attr, 0xFFFFFF);
                    break;
                default:
                    break;
            }
        }
        // Recycled once every value has been copied into a field; the TypedArray is not used after
        // this.
        typedArray.recycle();

        initView();
    }

    private void initView() {
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);

        iconView = new ImageView(context);
        // The icon box is a fixed square in density-independent pixels; FIT_XY stretches any icon
        // to fill it exactly.
        int iconSize = ScreenUtil.dp2px(context, 20f);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconView.setLayoutParams(iconParams);
        iconView.setImageResource(normalIconRes);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(iconView);

        labelView = new TextView(context);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Leaves a 2dp gap between the icon and the label.
        textParams.setMargins(0, ScreenUtil.dp2px(context, 2f), 0, 0);
        labelView.setLayoutParams(textParams);
        labelView.setTextSize(textSize);
        labelView.setText(label);
        labelView.setTextColor(normalTextColor);
        addView(labelView);
    }

    /**
     * The view keeps no selected state of its own; callers decide which item is selected and call
     * this on each item.
     */
    public void setItemSelected(boolean selected) {
        if (!selected) {
            iconView.setImageResource(normalIconRes);
            labelView.setTextColor(normalTextColor);
        } else {
            iconView.setImageResource(selectedIconRes);
            labelView.setTextColor(selectedTextColor);
        }
    }
}
