// Stand-in for the NetEase IM UI kit: one row of a kit list, its views built in code.
package com.netease.nim.uikit.common.adapter;

import android.content.Context;
import android.view.View;

public abstract class TViewHolder {
    protected Context context;
    protected View view;
    protected int position;

    protected abstract View inflate();

    protected abstract void refresh(Object item);

    public View create(Context context) {
        this.context = context;
        view = inflate();
        view.setTag(this);
        return view;
    }

    public void update(int position, Object item) {
        this.position = position;
        refresh(item);
    }
}
