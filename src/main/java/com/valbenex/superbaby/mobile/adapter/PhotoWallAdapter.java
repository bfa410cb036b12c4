/*
 * Renders a list of photo groups as alternating rows, each showing a date and up to three circular
 * thumbnails, and opens an image browser when a thumbnail is tapped. getView inflates one row
 * layout that holds two alternative blocks, caches the views in a ViewHodler tag for reuse, and
 * picks the block by whether the position is even or odd. Thumbnails are loaded through BitmapUtil
 * from each PhotoWallLeve4's picurlView. A tap passes the tapped slot index and the group's URL
 * list, built by getPhotoData, to RootApp.imageBrower.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.entity.PhotoWallLeve3;
import com.valbenex.superbaby.mobile.entity.PhotoWallLeve4;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.BitmapUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class PhotoWallAdapter extends BaseAdapter {
	/**
	 * A single list reused by every getPhotoData call; it is cleared and refilled each time, so a
	 * list returned earlier changes when another thumbnail is tapped.
	 */
	ArrayList<String> arr_photo = new ArrayList<String>();
	Context mContext;
	/**
	 * The groups backing the rows, held by reference; getCount, getItem and getView read it
	 * directly, so changes the caller makes appear when the list is next redrawn.
	 */
	ArrayList<PhotoWallLeve3> arr;

	public PhotoWallAdapter(Context mContext, ArrayList<PhotoWallLeve3> arr) {
		this.arr = arr;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return arr.size();
	}

	@Override
	public Object getItem(int position) {
		return arr.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the group's hashCode, so two groups with equal hash codes share an id.
		return arr.get(position).hashCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		// A null convertView means there is no recycled row, so the layout is inflated once and
		// its views are kept in the holder tag. Otherwise the holder is reused, and every view set
		// below must be reset on each call because it may still show another position's data.
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.photowall_listview_item, null);
			hodler.iv_photo_one = (CircleImageView) convertView.findViewById(R.id.iv_photo_one);
			hodler.iv_photo_too = (CircleImageView) convertView.findViewById(R.id.iv_photo_too);
			hodler.iv_photo_tree = (CircleImageView) convertView.findViewById(R.id.iv_photo_tree);
			hodler.tv_time = (TextView) convertView.findViewById(R.id.tv_photo_time);
			hodler.rl_photo_one = (RelativeLayout) convertView.findViewById(R.id.rl_photo_one);
			hodler.rl_photo_too = (RelativeLayout) convertView.findViewById(R.id.rl_photo_too);
			hodler.tv_photo2_time = (TextView) convertView.findViewById(R.id.tv_photo2_time);
			hodler.iv_photo2_one = (CircleImageView) convertView.findViewById(R.id.iv_photo2_one);
			hodler.iv_photo2_too = (CircleImageView) convertView.findViewById(R.id.iv_photo2_too);
			hodler.iv_photo3_tree = (CircleImageView) convertView.findViewById(R.id.iv_photo3_tree);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		final ArrayList<PhotoWallLeve4> photo = arr.get(position).logimgs;
		// Even positions (0, 2, ...) show the first block and set the second to GONE; odd
		// positions do the reverse, which gives alternating rows.
		if (position % 2 == 0) {
			hodler.rl_photo_one.setVisibility(View.VISIBLE);
			hodler.rl_photo_too.setVisibility(View.GONE);

			// Only the text before the first space of creatime is shown, so "A B" shows "A"; with
			// no space the whole value is shown.
			String[] time = arr.get(position).creatime.split(" ");
			hodler.tv_time.setText(time[0]);
			// With one photo, the second and third slots become INVISIBLE rather than GONE, so the
			// first slot keeps its place in the row.
			if (photo.size() == 1) {
				hodler.iv_photo_one.setVisibility(View.VISIBLE);
				BitmapUtil.getIntance(mContext).display(hodler.iv_photo_one, photo.get(0).picurlView);
				hodler.iv_photo_too.setVisibility(View.INVISIBLE);
				hodler.iv_photo_tree.setVisibility(View.INVISIBLE);
			} else if (photo.size() == 2) {
				BitmapUtil.getIntance(mContext).display(hodler.iv_photo_one, photo.get(0).picurlView);
				BitmapUtil.getIntance(mContext).display(hodler.iv_photo_too, photo.get(1).picurlView);
				hodler.iv_photo_too.setVisibility(View.VISIBLE);
				hodler.iv_photo_tree.setVisibility(View.INVISIBLE);
				hodler.iv_photo_one.setVisibility(View.VISIBLE);
			} else if (photo.size() == 3) {
				BitmapUtil.getIntance(mContext).display(hodler.iv_photo_one, photo.get(0).picurlView);
				BitmapUtil.getIntance(mContext).display(hodler.iv_photo_too, photo.get(1).picurlView);
				BitmapUtil.getIntance(mContext).display(hodler.iv_photo_tree, photo.get(2).picurlView);
				hodler.iv_photo_too.setVisibility(View.VISIBLE);
				hodler.iv_photo_tree.setVisibility(View.VISIBLE);
				hodler.iv_photo_one.setVisibility(View.VISIBLE);
			} else {
				System.out.println("没数据");
			}
		} else {
			hodler.rl_photo_one.setVisibility(View.GONE);
			hodler.rl_photo_too.setVisibility(View.VISIBLE);
			String[] time = arr.get(position).creatime.split(" ");
			hodler.tv_photo2_time.setText(time[0]);
			if (photo.size() == 1) {
				hodler.iv_photo2_one.setVisibility(View.VISIBLE);
				BitmapUtil.getIntance(mContext).display(hodler.iv_photo2_one, photo.get(0).picurlView);
				hodler.iv_photo2_too.setVisibility(View.INVISIBLE);
				hodler.iv_photo3_tree.setVisibility(View.INVISIBLE);
			} else if (photo.size() == 2) {
				BitmapUtil.getIntance(mContext).display(hodler.iv_photo2_one, photo.get(0).picurlView);
				BitmapUtil.getIntance(mContext).display(hodler.iv_photo2_too, photo.get(1).picurlView);
				hodler.iv_photo2_too.setVisibility(View.VISIBLE);
				hodler.iv_photo3_tree.setVisibility(View.INVISIBLE);
				hodler.iv_photo2_one.setVisibility(View.VISIBLE);
			} else if (photo.size() == 3) {
				BitmapUtil.getIntance(mContext).display(hodler.iv_photo2_one, photo.get(0).picurlView);
				BitmapUtil.getIntance(mContext).display(hodler.iv_photo2_too, photo.get(1).picurlView);
				BitmapUtil.getIntance(mContext).display(hodler.iv_photo3_tree, photo.get(2).picurlView);
				hodler.iv_photo2_too.setVisibility(View.VISIBLE);
				hodler.iv_photo3_tree.setVisibility(View.VISIBLE);
				hodler.iv_photo2_one.setVisibility(View.VISIBLE);
			} else {
				System.out.println("没数据");
			}
		}
		// Listeners are attached to all six thumbnails on every call, replacing those from the
		// row's previous position; the hidden block's views get them too but cannot be tapped
		// while GONE.
		hodler.iv_photo_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The second argument is the slot index (0, 1 or 2) that the browser starts on;
				// position is the final parameter captured when the row was bound.
				RootApp.imageBrower(mContext, 0, getPhotoData(arr.get(position).logimgs));
			}
		});
		hodler.iv_photo_too.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				RootApp.imageBrower(mContext, 1, getPhotoData(arr.get(position).logimgs));
			}
		});
		hodler.iv_photo_tree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				RootApp.imageBrower(mContext, 2, getPhotoData(arr.get(position).logimgs));
			}
		});
		hodler.iv_photo2_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				RootApp.imageBrower(mContext, 0, getPhotoData(arr.get(position).logimgs));
			}
		});
		hodler.iv_photo2_too.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				RootApp.imageBrower(mContext, 1, getPhotoData(arr.get(position).logimgs));
			}
		});
		hodler.iv_photo3_tree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				RootApp.imageBrower(mContext, 2, getPhotoData(arr.get(position).logimgs));
			}
		});
		return convertView;
	}

	class ViewHodler {
		CircleImageView iv_photo2_one, iv_photo2_too, iv_photo3_tree, iv_photo_one, iv_photo_too, iv_photo_tree;
		RelativeLayout rl_photo_one, rl_photo_too;
		TextView tv_time, tv_photo2_time;
	}

	/**
	 * Copies each photo's picurlView into arr_photo in order, so three photos give a three-element
	 * list; the parameter shadows the adapter's arr field.
	 */
	public ArrayList<String> getPhotoData(ArrayList<PhotoWallLeve4> arr) {
		if (arr_photo.size() > 0) {
			arr_photo.clear();
		}
		for (int i = 0; i < arr.size(); i++) {
			arr_photo.add(arr.get(i).picurlView);
		}
		return arr_photo;
	}
}
