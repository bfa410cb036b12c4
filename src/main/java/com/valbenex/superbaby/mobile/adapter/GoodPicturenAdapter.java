/*
 * Lists SeekGoodLevel4 items as rows built in code, a square picture beside a name, and reuses a
 * recycled row when the list offers one. getView relies on the image being the row's first child
 * and the name its second, which is the order addView puts them in.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbenex.superbaby.mobile.entity.SeekGoodLevel4;
import com.valbenex.superbaby.mobile.utils.BitmapUtil;

import java.util.List;

/**
 * The goods categories of a tab: picture and name.
 */
public class GoodPicturenAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<SeekGoodLevel4> mList;

	public GoodPicturenAdapter(Context context, List<SeekGoodLevel4> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows nothing instead of failing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			// Sizes are given in dp and scaled by density: at density 2, the 8dp padding becomes
			// 16 pixels and the picture 128 by 128 pixels.
			float density = mContext.getResources().getDisplayMetrics().density;
			row = new LinearLayout(mContext);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding((int) (8 * density), (int) (8 * density), (int) (8 * density), (int) (8 * density));
			ImageView image = new ImageView(mContext);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			row.addView(image, new LinearLayout.LayoutParams((int) (64 * density), (int) (64 * density)));
			TextView name = new TextView(mContext);
			name.setTextSize(16);
			name.setPadding((int) (12 * density), 0, 0, 0);
			row.addView(name);
		}
		SeekGoodLevel4 good = mList.get(position);
		// The picture is requested through BitmapUtil from the item's viewpicView address for
		// child 0, and the name is set on child 1.
		BitmapUtil.getIntance(mContext).display((ImageView) row.getChildAt(0), good.viewpicView);
		((TextView) row.getChildAt(1)).setText(good.name);
		return row;
	}
}
