/*
 * Builds the left category menu of the recommend page. Every call creates a fresh 50 dp TextView
 * and ignores any view offered for reuse. The row at selectedIndex gets a white background and red
 * text; the others get the main background and the default text color. selectedIndex starts at 0,
 * so the first category shows as selected until setCurSelectIndex is called.
 */
package com.alritro.mmhelper.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.common.util.ScreenUtil;
import com.alritro.mmhelper.http.response.eneity.Category;

import java.util.List;

/**
 * 推荐里的左侧分类菜单适配器
 */
public class MenuListAdapter extends BaseAdapter {

    private int selectedIndex;
    private List<Category> categories;
    private Context context;

    /**
     * 初始化
     * @param context Context
     * @param categories 列表数据
     */
    public MenuListAdapter(Context context, List<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int i) {
        return categories.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        TextView text = new TextView(context);
        text.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(context, 50)));
        text.setGravity(Gravity.CENTER);

        // Because every row is a new TextView, nothing from an earlier selection carries over and
        // each color is decided here.
        if (position == selectedIndex) {
            text.setBackgroundColor(Color.WHITE);
        } else {
            text.setBackgroundColor(context.getResources().getColor(R.color.main_bg));
        }

        text.setText(categories.get(position).name);

        // Unselected rows keep the TextView's default text color.
        if (position == selectedIndex) {
            text.setTextColor(context.getResources().getColor(R.color.main_red));
        }

        text.setTextSize(16);
        return text;
    }

    /**
     * 设置当前点中的项（显示红色并把背景色改为白色）
     * @param index 当前点中的索引
     */
    public void setCurSelectIndex(int index) {
        // Only stores the index; the caller must refresh the list, for example with
        // notifyDataSetChanged, before the rows redraw.
        selectedIndex = index;
    }

}
