/*
 * Contract for list and RecyclerView row holders: bind views, reset state, fill data.
 */
package com.alritro.mmhelper.base;

import android.view.View;

/**
 * Listview | RecycleView的ViewHolder接口
 */
public interface BaseViewHolder {

    void initView(View convertView);

    void initState();

    void fillData(int position);
}
