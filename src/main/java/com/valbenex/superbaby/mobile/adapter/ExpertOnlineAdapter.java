/*
 * Shows one row per ExpertonlineDataLevel3 entry, with its date, a nested list of voices and a
 * block for image-text items. The first image-text item becomes a cover card, and clicking the
 * card opens ActivityExportHtml with that item's id. The whole image-text list fills a second
 * nested list. Each nested list gets a new adapter on every bind and is resized with ListViewUtils
 * after the adapter is set.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.ExpertonlineDataLevel3;
import com.valbenex.superbaby.mobile.entity.ExpertonlineDataLevel4;
import com.valbenex.superbaby.mobile.utils.BitmapUtil;
import com.valbenex.superbaby.mobile.utils.ListViewUtils;
import com.valbenex.superbaby.mobile.webview.ActivityExportHtml;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;

/**
 * 专家在线页面Adapter
 */
public class ExpertOnlineAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<ExpertonlineDataLevel3> mArr;

	public ExpertOnlineAdapter(Context mContext,
			ArrayList<ExpertonlineDataLevel3> mArr) {
		super();
		this.mContext = mContext;
		this.mArr = mArr;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, but getItem and getItemId still dereference the list
		// directly.
		return mArr != null ? mArr.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mArr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mArr.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Holder pattern: views are looked up once when a row is inflated and then read from the
		// tag on reuse.
		ViewHodler hodler = null;
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.expertonline_list_item, null);
			hodler.tv_title_content = (CustomFontTextView) convertView
					.findViewById(R.id.tv_title_content);
			hodler.tv_expertonline_time = (CustomFontTextView) convertView
					.findViewById(R.id.tv_expertonline_time);
			hodler.iv_picture_Cover = (ImageView) convertView
					.findViewById(R.id.iv_picture_Cover);
			hodler.rl_day_expert = (RelativeLayout) convertView
					.findViewById(R.id.rl_day_expert);
			hodler.title_lsv = (ListView) convertView
					.findViewById(R.id.title_lsv);
			hodler.ll_imgtexts = (LinearLayout) convertView
					.findViewById(R.id.ll_imgtexts);
			hodler.lv_voices = (ListView) convertView
					.findViewById(R.id.lv_voices);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		hodler.tv_expertonline_time.setText(mArr.get(position).date);
		// The voices block and the image-text block each sit in their own try, so an exception in
		// one is logged and the other still binds.
		try {
			if (mArr.get(position).voices != null
					&& mArr.get(position).voices.size() > 0) {
				// A new VoicesAdapter is built on each bind; rows without voices hide the list, so
				// a recycled view shows no old entries.
				hodler.lv_voices.setVisibility(View.VISIBLE);
				VoicesAdapter voice = new VoicesAdapter(mContext,mArr.get(position).voices);
				hodler.lv_voices.setAdapter(voice);
				ListViewUtils.setListViewHeightBasedOnChildren(hodler.lv_voices);
			} else
				hodler.lv_voices.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (mArr.get(position).imgtexts != null
					&& mArr.get(position).imgtexts.size() > 0) {
				hodler.ll_imgtexts.setVisibility(View.VISIBLE);
				// Only the first image-text item supplies the cover title, picture and click
				// target; it is final so the listener can capture it.
				final ExpertonlineDataLevel4 arr = mArr.get(position).imgtexts.get(0);
				hodler.tv_title_content.setText(arr.title);
				BitmapUtil.getIntance(mContext).display(
						hodler.iv_picture_Cover, arr.mainpic);
				Expertonline_Content_TypeAdatper adapter = new Expertonline_Content_TypeAdatper(
						mContext ,mArr.get(position).imgtexts);
				hodler.title_lsv.setAdapter(adapter);
				ListViewUtils.setListViewHeightBasedOnChildren(hodler.title_lsv);
				hodler.rl_day_expert.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Sets the static USER_PROTOCAL flag to 1 just before the launch, and
						// nothing here resets it afterwards.
						Constant.USER_PROTOCAL = 1;
						Intent intent = new Intent(mContext,
								ActivityExportHtml.class);
						// The item's id travels under the extra key "content".
						intent.putExtra("content", arr.id);
						mContext.startActivity(intent);
					}
				});
				
			} else
				hodler.ll_imgtexts.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHodler {
		CustomFontTextView tv_title_content, tv_expertonline_time;
		ImageView iv_picture_Cover;
		RelativeLayout rl_day_expert;
		ListView title_lsv, lv_voices;
		TextView tv_music_play, tv_music_time;
		LinearLayout ll_Voice, ll_imgtexts;
	}
}
