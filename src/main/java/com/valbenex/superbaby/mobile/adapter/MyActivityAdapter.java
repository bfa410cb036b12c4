/*
 * Binds each of the member's activity records to a list row that shows the product title, the shop
 * name, a picture, the join day and a state badge. The row's comment area opens the
 * ActivitiesComment screen, passing those values as extras. Rows are recycled through a ViewHolder
 * kept in the view's tag, so child views are looked up only when a row is first inflated.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.entity.MyActivityInfo;
import com.valbenex.superbaby.mobile.personalcenter.ActivitiesComment;
import com.valbenex.superbaby.mobile.root.RootAdapter;
import com.valbenex.superbaby.mobile.utils.BitmapUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.List;

public class MyActivityAdapter extends RootAdapter<MyActivityInfo> {

	public MyActivityAdapter(Context context, List<MyActivityInfo> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final List<MyActivityInfo> myActivityinfos = getData();
		final MyActivityInfo info = myActivityinfos.get(position);
		ViewHolder viewholder;
		// A null convertView means no recycled row is available, so a fresh row is inflated and
		// its child views are cached in a ViewHolder stored as the tag; later binds skip
		// findViewById.
		if (convertView == null) {

			viewholder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.myactivity_item, null);
			viewholder.iv_headPic = (ImageView) convertView
					.findViewById(R.id.iv_activity_img);
			viewholder.tvActivityContent = (CustomFontTextView) convertView
					.findViewById(R.id.tv_activity_name);
			viewholder.tvShop = (CustomFontTextView) convertView
					.findViewById(R.id.tv_activity_shop);
			viewholder.tvTime = (CustomFontTextView) convertView
					.findViewById(R.id.tv_activity_time);
			viewholder.rlComment = (RelativeLayout) convertView
					.findViewById(R.id.rl_comment);
			viewholder.ivActivityState = (ImageView) convertView
					.findViewById(R.id.iv_activity_state);
			viewholder.tvStateDesc = (CustomFontTextView) convertView
					.findViewById(R.id.tv_state_desc);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		// Each state code sets a badge, a label and whether the comment area is enabled: "0" is
		// booked, "1" is awaiting a review, "2" is attended. Only "1" enables the area, so only an
		// activity awaiting a review can open the comment screen.
		if (info.state.equals("0")) {
			viewholder.ivActivityState
					.setBackgroundResource(R.drawable.book_pic);
			viewholder.tvStateDesc.setText("已预订");
			viewholder.rlComment.setEnabled(false);
		} else if (info.state.equals("1")) {
			viewholder.ivActivityState
					.setBackgroundResource(R.drawable.comment_pic);
			viewholder.tvStateDesc.setText("去评价");
			viewholder.rlComment.setEnabled(true);
		} else if (info.state.equals("2")) {
			viewholder.ivActivityState
					.setBackgroundResource(R.drawable.join_pic);
			viewholder.tvStateDesc.setText("已参加");
			viewholder.rlComment.setEnabled(false);
		}
		// The product supplies the title, shop and picture. A missing shop shows a single space,
		// which clears the shop text a recycled row may still hold.
		if (info.prod != null) {
			if (info.prod.title != null) {
				viewholder.tvActivityContent.setText(info.prod.title);
			}
			if (info.prod.shop != null) {
				viewholder.tvShop.setText(info.prod.shop.name);
			} else {
				viewholder.tvShop.setText(" ");
			}
			if (info.prod.activity != null) {
				BitmapUtil.getIntance(getContext()).display(
						viewholder.iv_headPic, info.prod.activity.mainPicView);
			}
		}
		else {
			BitmapUtil.getIntance(getContext()).display(
					viewholder.iv_headPic, " ");
		}

		// Only the text before the first space of jointime is shown, so "A B" becomes "A". The
		// same cut value is sent as the time extra below.
		viewholder.tvTime.setText(info.jointime.split(" ")[0]);

		// The listener is set on every bind, not only on inflation, because it captures this
		// position's info. A recycled row must open the comment screen for the item it now shows.
		viewholder.rlComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getContext(), ActivitiesComment.class);
				if (info.prod != null && info.prod.shop != null) {
					i.putExtra("name", info.prod.shop.name);
				} else {
					i.putExtra("name", "");
				}
				if (info.prod != null && info.prod.title != null) {
					i.putExtra("project", info.prod.title);
				} else {
					i.putExtra("project", " ");
				}

				if (info.jointime.split(" ")[0] != null) {
					i.putExtra("time", info.jointime.split(" ")[0]);
				} else {
					i.putExtra("time", " ");
				}
				// actImg is added only when the product has an activity, so the comment screen may
				// receive no image extra.
				if (info.prod != null && info.prod.activity != null) {
					i.putExtra("actImg", info.prod.activity.mainPicView);
				} 
				
				i.putExtra("actId", info.id);
				getContext().startActivity(i);
			}
		});

		return convertView;
	}
	private class ViewHolder {
		ImageView iv_headPic, ivActivityState;
		CustomFontTextView tvActivityContent, tvShop, tvTime, tvStateDesc;
		RelativeLayout rlComment;
	}
}
