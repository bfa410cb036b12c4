/*
 * Shows a list of picture addresses as a grid of ImageViews, one per address. Each cell's height
 * is fixed once, when the cell is created, from the parent's width.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.valbenex.superbaby.mobile.utils.BitmapUtil;

import java.util.List;

/**
 * The photos of a post or log as a grid of square pictures, from their addresses.
 */
public class LogListGridAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<String> mUrls;

	public LogListGridAdapter(Context context, List<String> urls) {
		this.mContext = context;
		this.mUrls = urls;
	}

	@Override
	public int getCount() {
		return mUrls == null ? 0 : mUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return mUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(mContext);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The column count comes from the grid when the parent is one, kept at least 1 so the
			// division below cannot be by zero; any other parent assumes 3 columns.
			int columns = parent instanceof GridView ? Math.max(1, ((GridView) parent).getNumColumns()) : 3;
			// Before layout the parent width is 0, so the height falls back to 100dp. For example,
			// a 1080-pixel grid of 3 columns gives cells 360 pixels high.
			int side = parent.getWidth() > 0 ? parent.getWidth() / columns : (int) (100 * mContext.getResources().getDisplayMetrics().density);
			image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side));
		}
		BitmapUtil.getIntance(mContext).display(image, mUrls.get(position));
		return image;
	}
}
