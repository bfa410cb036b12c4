/*
 * Fragment that inflates the findserve_second_title layout and gets its ListView injected by
 * xUtils. Its data setup and all HTTP callbacks are empty, so it shows only what the layout
 * defines.
 */
package com.valbenex.superbaby.mobile.findserve;

import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.root.RootFragment;

public class FindServeItemFragment extends RootFragment {

	private boolean hadIntercept;
	@ViewInject(R.id.lv_findserve_2_title)
	private ListView listview;
	public FindServeItemFragment() {
	}

	@Override
	public void setView() {
		this.setContentView(R.layout.findserve_second_title);
		
	}
	
	@Override
	public void initDatas() {
		
	}

	@Override
	public void OnHttpTaskComplete(String requst, int method_type) {
		
	}

	@Override
	public void OnHttpNetWork(String network_status) {
		
	}
	@Override
	public void OnHttpFailure(String msg) {
		
	}
	
}
