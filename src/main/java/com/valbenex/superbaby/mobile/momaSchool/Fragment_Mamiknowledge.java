/*
 * Shows one category's nodes in a pull-to-refresh list built by Mamiknowledge_Adapter. The
 * two-argument constructor keeps the nodes and title in fields and in the arguments Bundle.
 * setView reloads them from the arguments, so a page recreated through the no-argument constructor
 * still gets its data, and initDatas then builds the adapter. HTTP callbacks and item clicks do
 * nothing here.
 */
package com.valbenex.superbaby.mobile.momaSchool;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.Mamiknowledge_Adapter;
import com.valbenex.superbaby.mobile.entity.ManiSchoolNodes;
import com.valbenex.superbaby.mobile.root.RootFragment;

import java.util.ArrayList;

public class Fragment_Mamiknowledge extends RootFragment implements
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView lv_list;

	private boolean hadIntercept;

	private ArrayList<ManiSchoolNodes> arr;
	
	private String title;

	public Fragment_Mamiknowledge() {
		// Starts with an empty list, so initDatas gets an empty list rather than null when no
		// arguments were set.
		this.arr = new ArrayList<ManiSchoolNodes>();
	}

	public Fragment_Mamiknowledge(ArrayList<ManiSchoolNodes> nodes,String title) {
		this.arr = nodes;
		this.title = title;
		Bundle arguments = new Bundle();
		// Stored under the same keys that setView reads back.
		arguments.putSerializable("nodes", nodes);
		arguments.putString("title", title);
		setArguments(arguments);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setView() {
		setContentView(R.layout.mamiknowledge_view);
		// Read from the arguments, which the system keeps when it rebuilds this page.
		if (getArguments() != null) {
			arr = (ArrayList<ManiSchoolNodes>) getArguments().getSerializable("nodes");
			title = getArguments().getString("title");
		}
	}

	@Override
	public void initDatas() {
		// Built from arr and title after setView has replaced them with the argument values.
		Mamiknowledge_Adapter adapter = new Mamiknowledge_Adapter(
				getActivity(), arr, title);
		lv_list.setAdapter(adapter);
		lv_list.setOnItemClickListener(this);
	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {

	}

	@Override
	public void OnHttpNetWork(String msg) {

	}

	@Override
	public void OnHttpFailure(String msg) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

}
