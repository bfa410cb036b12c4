/*
 * Builds a full-size ViewPager with a row of dots over its bottom edge. setupLayoutByDrawable and
 * setIndicateStyle take effect only when show runs, which builds the dots and a new adapter from
 * the current drawables. Every page change, and show itself, goes through showPosition, which
 * repaints each dot (white for the current page, grey for the rest) and reports the position and
 * the count to the listener.
 */
package com.alritro.mmhelper.other.indicatorview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Pages through full-size images with a row of dots that marks the current page, and tells its
 * listener each page it shows (position, count).
 */
public class ImageIndicatorView extends FrameLayout {
    private final ViewPager pager;
    private final LinearLayout dots;
    private Integer[] drawables = new Integer[0];
    private int indicateStyle;
    private OnItemChangeListener listener;

    public interface OnItemChangeListener {
        void onPosition(int position, int count);
    }

    public ImageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both children are made in code and added in this order, so the dot row is drawn above
        // the pager.
        pager = new ViewPager(context);
        dots = new LinearLayout(context);
        dots.setGravity(Gravity.CENTER);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutParams dotParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        // This margin and the dot sizes below are plain pixels, so they look smaller on denser
        // screens.
        dotParams.bottomMargin = 40;
        addView(dots, dotParams);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the dots and the listener in step with swipes as well as with programmatic
                // page changes.
                showPosition(position);
            }
        });
    }

    public void setupLayoutByDrawable(Integer[] drawables) {
        // show must be called again after this, since the dot row is built only there.
        this.drawables = drawables;
    }

    /** 0: no dots; any other style shows them. */
    public void setIndicateStyle(int style) {
        this.indicateStyle = style;
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        this.listener = listener;
    }

    public void show() {
        dots.removeAllViews();
        // With style 0 the loop never runs, so the row stays empty and showPosition has no dots to
        // paint.
        for (int i = 0; i < drawables.length && indicateStyle != 0; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16, 16);
            params.setMargins(8, 0, 8, 0);
            dots.addView(dot, params);
        }
        // Each page is a new ImageView, added on instantiation and removed on destroy, which
        // matches the identity test in isViewFromObject.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return drawables.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setImageResource(drawables[position]);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Marks page 0 as current right after the adapter is set, so the dots and the listener
        // start in step; with no drawables the listener still gets (0, 0).
        showPosition(0);
    }

    private void showPosition(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            // A new oval is made for each dot on every call, so no drawable is shared between
            // dots.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == position ? Color.WHITE : Color.GRAY);
            dots.getChildAt(i).setBackground(shape);
        }
        if (listener != null) {
            listener.onPosition(position, drawables.length);
        }
    }
}
