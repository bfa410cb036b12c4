/*
 * Feeds an expandable list from a list of LogLevel3 groups, each holding its LogLevel4 entries in
 * datelogs. Group rows use the platform's expandable one-line layout and show the date, with
 * dateCount in brackets when present. Child rows use the two-line layout, with cname above
 * creatime. Both kinds of row reuse a recycled view when one is given.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.valbenex.superbaby.mobile.entity.LogLevel3;
import com.valbenex.superbaby.mobile.entity.LogLevel4;

import java.util.List;

/**
 * The growth logs grouped by date: a group row per date (with its count), a child row per log.
 */
public class LogListBaseExtAdapter extends BaseExpandableListAdapter {

	private final Context mContext;
	private final List<LogLevel3> mGroups;

	public LogListBaseExtAdapter(Context context, List<LogLevel3> groups) {
		this.mContext = context;
		this.mGroups = groups;
	}

	@Override
	public int getGroupCount() {
		// A null group list gives zero groups, so nothing is drawn.
		return mGroups == null ? 0 : mGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<LogLevel4> logs = mGroups.get(groupPosition).datelogs;
		// A group whose datelogs is null counts as having no children, so expanding it shows
		// nothing.
		return logs == null ? 0 : logs.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mGroups.get(groupPosition).datelogs.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, which shift when groups change, so they are declared unstable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		// A date X with dateCount 3 shows "X (3)"; a null dateCount shows the date alone.
		LogLevel3 group = mGroups.get(groupPosition);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(
				group.dateCount == null ? group.date : group.date + " (" + group.dateCount + ")");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		LogLevel4 log = mGroups.get(groupPosition).datelogs.get(childPosition);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(log.cname);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(log.creatime);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child rows take clicks.
		return true;
	}
}
