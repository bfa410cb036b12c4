/*
 * Shows the member's activity entries in a pull-to-refresh list. The first load and every
 * pull-down request page 1, and each pull-up requests the next page. Replies land in activityList,
 * which the adapter wraps directly. pageNum is shared by the refresh listener, the reply handler,
 * the failure handler and the broadcast receiver. The receiver is registered in setView and
 * removed in onDestroy, and it reloads page 1 when its action arrives.
 */
package com.valbenex.superbaby.mobile.personalcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.MyActivityAdapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.entity.MyActivityInfo;
import com.valbenex.superbaby.mobile.entity.MyActivityResult;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.root.RootFragment;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.utils.UnitUtil;

import java.util.ArrayList;
import java.util.List;

public class MyActivityFragment extends RootFragment
{
	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView ptrListview;
	@ViewInject(R.id.tv_network_title)
	private TextView netWorkTitle;
	@ViewInject(R.id.ic_newWork_data)
	private RelativeLayout no_data;

	private MyActivityAdapter adapter;
	private MemberInfo memberInfo;
	/**
	 * Page requested last. The refresh direction sets it, a broadcast resets it, and a failed
	 * pull-up rolls it back.
	 */
	private int pageNum = 1;
	/**
	 * Backing list shared with the adapter; replies append to it, and a page-1 reply clears it
	 * first.
	 */
	private List<MyActivityInfo> activityList = new ArrayList<MyActivityInfo>();
	/**
	 * Created with the fragment so that setView registers the same instance that onDestroy
	 * unregisters.
	 */
	private UpBroadCast broad = new UpBroadCast();

	@Override
	public void setView()
	{
		setContentView(R.layout.mypost);
		IntentFilter finlter = new IntentFilter();
		finlter.addAction("com.valbenex.broadcastreceiverregister.updateactstates");
		// Registered on the host activity; it must stay paired with the unregister in onDestroy.
		getActivity().registerReceiver(broad, finlter);
	}

	@Override
	public void initDatas()
	{
		memberInfo = RootApp.getMemberInfo(getActivity());
		// With no stored member there is no first load, and the refresh listener below also
		// returns early.
		if (memberInfo != null)
		{
			doRequest(NetGetAddress.getTokenIdParams(pageNum, memberInfo.getTokenid(), 65),
					Constant.HTTP_URL_HEAD+"shopActivityProd.qryMyActProdUser.action?", "", 0, false);
		}
		ptrListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(UnitUtil.getLabel(getActivity()));
				if (memberInfo == null)
				{
					// Ends the pull gesture at once so the spinner does not keep turning with no
					// request behind it.
					ptrListview.onRefreshComplete();
					return;
				}
				if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START)
				{
					pageNum = 1;
					doRequest(NetGetAddress.getTokenIdParams(pageNum, memberInfo.getTokenid(), 65),
							Constant.HTTP_URL_HEAD+"shopActivityProd.qryMyActProdUser.action?", "", 0, false);
				} else if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END)
				{
					// Pull-up asks for the next page; if that request fails, OnHttpFailure steps
					// pageNum back.
					pageNum++;
					doRequest(NetGetAddress.getTokenIdParams(pageNum, memberInfo.getTokenid(), 65),
							Constant.HTTP_URL_HEAD+"shopActivityProd.qryMyActProdUser.action?", "", 0, false);
				} else
				{
					ptrListview.onRefreshComplete();
				}
			}
		});
	}

	@Override
	public void OnHttpNetWork(String msg)
	{

	}

	@Override
	public void OnHttpTaskComplete(String result, int type)
	{
		switch (type)
		{
		case 0:
			// Ends the pull gesture for every reply, whether or not it holds data.
			ptrListview.onRefreshComplete();
			// On a page-1 reply the old rows are dropped before new ones are added, so a reload
			// replaces the list. Example: pages 1 and 2 of 10 rows give 20 rows; a pull-down
			// resets pageNum to 1 and leaves only the new 10.
			if (pageNum == 1 && activityList.size() > 0)
			{
				activityList.clear();
				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
			}
			MyActivityResult activityResult = JsonUtils.parseObjectJSON(result, MyActivityResult.class);
			// A code other than 200 changes nothing beyond the clearing above.
			if (activityResult.code == 200)
			{
				if (activityResult.data.datas.size() > 0)
				{
					activityList.addAll(activityResult.data.datas);
					// The adapter is built on the first non-empty page and reused after that,
					// since it wraps activityList itself.
					if (adapter == null)
					{
						adapter = new MyActivityAdapter(getActivity(), activityList);
						ptrListview.setAdapter(adapter);
					} else
					{
						adapter.notifyDataSetChanged();
					}
				} else
				{
					// An empty later page only shows a toast and keeps the existing rows; an empty
					// first page shows the no-data panel.
					if (pageNum > 1)
					{
						ToastUtil.show(getActivity(), getResources().getString(R.string.no_datas));
					} else
					{
						netWorkTitle.setText("没有数据");
						no_data.setVisibility(View.VISIBLE);
						if (adapter != null)
						{
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void OnHttpFailure(String msg)
	{
		if (ptrListview.isRefreshing())
		{
			// Only a failed pull-up past page 1 is undone. Example: a pull-up at pageNum 3 fails
			// and drops it to 2, so the next pull-up requests 3 again. A failure outside a refresh
			// changes nothing.
			if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END && pageNum > 1)
			{
				pageNum--;
			}
			ptrListview.onRefreshComplete();
		}
	}

	@Override
	public void onDestroy()
	{
		// Unregisters before calling super so the receiver does not outlive the fragment.
		getActivity().unregisterReceiver(broad);
		super.onDestroy();
	}

	class UpBroadCast extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals("com.valbenex.broadcastreceiverregister.updateactstates"))
			{
				// Reloads from page 1, so the reply clears and refills the list. memberInfo must
				// be set here, since its token is read directly.
				pageNum = 1;
				doRequest(NetGetAddress.getTokenIdParams(pageNum, memberInfo.getTokenid(), 65),
						Constant.HTTP_URL_HEAD+"shopActivityProd.qryMyActProdUser.action?", "", 0, false);
			}
		}
	}
}
