/*
 * Shows each ForumInfo as a row with its name, a member-count line and its remark, reusing the
 * go_area_list_item layout and caching its views in a holder tag.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.entity.ForumInfo;
import com.valbenex.superbaby.mobile.root.RootAdapter;
import com.alritro.mmhelper.common.widget.InnerListView;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.List;

public class RecommendItemAdapter extends RootAdapter<ForumInfo> {

	public RecommendItemAdapter(Context context, List<ForumInfo> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		List<ForumInfo> data = getData();

		// The item is read before convertView is checked, so a position outside the list throws
		// before any view is inflated or reused.
		ForumInfo info = data.get(position);

		ViewHolder viewHolder;
		// A null convertView means no recycled row is available, so the views are looked up once
		// and stored in the holder; later calls for a reused row only rebind the text.
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.go_area_list_item,
					null);
			viewHolder.tvForumTitle = (CustomFontTextView) convertView
					.findViewById(R.id.tv_forum_title);
			viewHolder.tvForumHot = (CustomFontTextView) convertView
					.findViewById(R.id.tv_forum_item_hot);
			viewHolder.tvForumContent = (CustomFontTextView) convertView
					.findViewById(R.id.tv_forum_item_content);
			viewHolder.lstTitle = (InnerListView) convertView
					.findViewById(R.id.lst_forum_title);
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvForumTitle.setText(info.name);
		// jnum is placed inside a fixed template, so 12 gives "热度:12人".
		viewHolder.tvForumHot.setText("热度:" + info.jnum + "人");
		viewHolder.tvForumContent.setText(info.remark);
		return convertView;
	}

	private class ViewHolder {
		CustomFontTextView tvForumTitle;
		CustomFontTextView tvForumHot;
		CustomFontTextView tvForumContent;
		InnerListView lstTitle;
		ImageView iv_headPic;
	}
}
