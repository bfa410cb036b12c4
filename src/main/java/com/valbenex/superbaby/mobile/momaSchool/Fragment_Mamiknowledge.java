package com.valbenex.superbaby.mobile.momaSchool;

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
		this.arr = new ArrayList<ManiSchoolNodes>();
	}

	public Fragment_Mamiknowledge(ArrayList<ManiSchoolNodes> nodes,String title) {
		this.arr = nodes;
		this.title = title;
	}

	@Override
	public void setView() {
		setContentView(R.layout.mamiknowledge_view);
	}

	@Override
	public void initDatas() {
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
