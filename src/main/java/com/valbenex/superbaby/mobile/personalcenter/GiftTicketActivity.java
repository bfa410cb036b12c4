/*
 * Shows a pull-to-refresh list of gift tickets built in memory rather than fetched, under a title
 * bar whose tap closes the screen. initDatas sets the title and fills the list once; the three
 * network callbacks do nothing because no request is made.
 */
package com.valbenex.superbaby.mobile.personalcenter;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.GiftTicketAdapter;
import com.valbenex.superbaby.mobile.entity.GiftTicketInfo;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;

public class GiftTicketActivity extends RootActivity {

	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView ptrListview;
	@ViewInject(R.id.tv_content)
	private CustomFontTextView tvTitle;

	@Override
	public void setView() {
		setContentView(R.layout.gift_ticket_layout);
	}

	@Override
	public void initDatas() {
		tvTitle.setText("礼券领取");
		// Builds ten sample tickets, with i running from 0 to 9.
		List<GiftTicketInfo > list=new ArrayList<GiftTicketInfo>();
		for (int i = 0; i < 10; i++) {
			GiftTicketInfo info=new GiftTicketInfo();
			// The price is i followed by "0", so i = 3 gives "30".
			info.price=i+"0";
			info.time="2015.10.09-2015.11.1"+i;
			info.title="店铺"+i;
			list.add(info);
		}
		GiftTicketAdapter adapter=new GiftTicketAdapter(this, list);
		ptrListview.setAdapter(adapter);
	}

	@OnClick({ R.id.rlTitle })
	public void onClick(View view) {
		switch (view.getId()) {
		// Tapping the title bar closes the screen.
		case R.id.rlTitle:
			finish();
			break;
		}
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

}
