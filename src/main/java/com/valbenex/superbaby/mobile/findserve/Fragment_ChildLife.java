/*
 * Shows a grid of Nodes categories and opens ChildLife_More_list for the tapped one, passing its
 * code as "otype" and its name as "type". getInstance stores the list both in the field and in the
 * fragment arguments under "nodes". setView then reloads it from the arguments, and initDatas
 * binds it to the grid.
 */
package com.valbenex.superbaby.mobile.findserve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.FindServeSecondTitleAdapter;
import com.valbenex.superbaby.mobile.entity.Nodes;
import com.valbenex.superbaby.mobile.root.RootFragment;

import java.util.ArrayList;

public class Fragment_ChildLife extends RootFragment implements
		AdapterView.OnItemClickListener {
	@ViewInject(R.id.mgv_service)
	private GridView gridView;
	ArrayList<Nodes> mNodes;

	/**
	 * A null list is replaced by an empty one, so neither the arguments nor the adapter receive
	 * null.
	 */
	public static Fragment_ChildLife getInstance(ArrayList<Nodes> mNodes) {
		ArrayList<Nodes> mNodes1 = mNodes;
		if (mNodes1 == null) {
			mNodes1 = new ArrayList<Nodes>();
		}
		Fragment_ChildLife fragment = new Fragment_ChildLife();
		fragment.mNodes = mNodes1;
		Bundle arguments = new Bundle();
		arguments.putSerializable("nodes", mNodes1);
		fragment.setArguments(arguments);

		return fragment;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setView() {
		setContentView(R.layout.service_childlife_view);
		// Read from the arguments, which the system keeps when it rebuilds this page.
		mNodes = (ArrayList<Nodes>) getArguments().getSerializable("nodes");
	}

	@Override
	public void initDatas() {
		FindServeSecondTitleAdapter adapter = new FindServeSecondTitleAdapter(
				getActivity(), mNodes);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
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
		Intent intent = new Intent(getActivity(),
				ChildLife_More_list.class);
		// The position indexes mNodes directly, matching the adapter built over the same list in
		// initDatas.
		intent.putExtra("otype", mNodes.get(position).code);
		intent.putExtra("type", mNodes.get(position).name);
		startActivity(intent);
	}

}
