/*
 * Shows a list of strings, one TextView per row. The data list and the inflater come from
 * RootAdapter, and views are recycled through a holder kept in the view tag.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.root.RootAdapter;

import java.util.List;

public class FindServeTitleAdapter extends RootAdapter<String> {


	public FindServeTitleAdapter(Context context,List<String> data) {
		super(context, data);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {//convertView为空时才需要创建viewHolder
				// The position indexes the list from RootAdapter directly, with no offset.
				List<String> data=getData();
			    String smallTitle=data.get(position);
				final ViewHolder viewHolder;
				// Inflation happens only when there is no recycled view to reuse.
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = getInflater().inflate(
							R.layout.find_sever_second_title_item, null);
					viewHolder.tvSmallTitle=(TextView) convertView.findViewById(R.id.tv_fs_title);
		           convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
		// The text is set on every bind so a reused row never keeps an old title.
		viewHolder.tvSmallTitle.setText(smallTitle);
			
		return convertView;
	}
	
	private class ViewHolder{ //listview的子view
		TextView tvSmallTitle;
	}

}
