/*
 * Feeds a list of knowledge articles to an AdapterView, each row showing a title and a picture.
 * BitmapUtil loads the picture from the item's mainpic value. The list is held by reference, so
 * changes the caller makes appear after notifyDataSetChanged. A null list counts as empty.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.entity.KnowListLevel3;
import com.valbenex.superbaby.mobile.utils.BitmapUtil;

import java.util.ArrayList;

public class KnowContentAdapter extends BaseAdapter {
	
	Context mContext;
	ArrayList<KnowListLevel3> mNodes;

	public KnowContentAdapter(Context context, ArrayList<KnowListLevel3> nodes) {
		mContext = context;
		mNodes = nodes;
	}

	@Override
	public int getCount() {
		return mNodes != null ? mNodes.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the item's hash code, not its position, so two items with equal hash codes
		// share an id.
		return mNodes.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewFSHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewFSHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.findserve_item, null);
			viewHolder.ivHeadPic = (ImageView) convertView
					.findViewById(R.id.fs_iv_head);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.fs_tv_secondTitle);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewFSHolder) convertView.getTag();
		}
		viewHolder.tvTitle.setText(mNodes.get(position).title);
		// The image is requested on every bind, including binds of recycled rows, so a reused
		// ImageView is given the picture for its current position.
		BitmapUtil.getIntance(mContext).display(viewHolder.ivHeadPic,
				mNodes.get(position).mainpic);

		return convertView;
	}

	class ViewFSHolder {
		TextView tvTitle;
		ImageView ivHeadPic;
	}
}
