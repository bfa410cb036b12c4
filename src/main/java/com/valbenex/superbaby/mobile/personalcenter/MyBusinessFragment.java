/*
 * Lists the member's own topics in a pull-to-refresh list, paging through the server with
 * getTokenIdParams and 39. The first load runs only when the device is online; otherwise the info
 * panel appears. Pull-down reloads page 1, pull-up asks for the next page, and replies fill the
 * shared data list that the adapter wraps. Tapping a row opens FindSecondDetailActivity with that
 * row's id.
 */
package com.valbenex.superbaby.mobile.personalcenter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.ForumMyPostAdapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.entity.SecondPostInfo;
import com.valbenex.superbaby.mobile.entity.SecondPostResult;
import com.valbenex.superbaby.mobile.findsecond.FindSecondDetailActivity;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.root.RootFragment;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.valbenex.superbaby.mobile.utils.NetWorkUtil;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.utils.UnitUtil;

import java.util.ArrayList;
import java.util.List;

public class MyBusinessFragment extends RootFragment
{
	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView ptrListview;
	@ViewInject(R.id.ic_newWork_data)
	private RelativeLayout rl_network_title;
	@ViewInject(R.id.tv_network_title)
	private TextView tv_network_content;
	private MemberInfo member;
	private ForumMyPostAdapter adapter;
	private boolean hadIntercept;
	private int pageNum = 1;
	/**
	 * Rows shown by the adapter; a page-1 reply clears it, and later pages append to it.
	 */
	private List<SecondPostInfo> data = new ArrayList<SecondPostInfo>();

	@Override
	public void setView()
	{
		setContentView(R.layout.mypost);
	}

	@Override
	public void initDatas()
	{
		member = RootApp.getMemberInfo(getActivity());
		// When offline, the info panel appears and the first load is skipped. The refresh listener
		// is still attached, so a pull can try again.
		if (!NetWorkUtil.checkNet(getActivity()))
		{
			rl_network_title.setVisibility(View.VISIBLE);
		} else
		{
			// member must be non-null here and in the refresh listener, since its token is read
			// directly.
			doRequest(NetGetAddress.getTokenIdParams(pageNum, member.getTokenid(), 39),
					Constant.HTTP_URL_HEAD+"topic.qryMyUsedTopic.action?", null, 0, false);
		}
		ptrListview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(getActivity(), FindSecondDetailActivity.class);
				// the pull-to-refresh header occupies position 0
				intent.putExtra("id", data.get(position - 1).getId());
				startActivity(intent);
			}
		});
		ptrListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(UnitUtil.getLabel(getActivity()));
				if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START)
				{
					pageNum = 1;
					doRequest(NetGetAddress.getTokenIdParams(pageNum, member.getTokenid(), 39),
							Constant.HTTP_URL_HEAD+"topic.qryMyUsedTopic.action?", null, 0, false);
				} else if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END)
				{
					// Pull-up asks for the next page; OnHttpFailure steps pageNum back if the
					// request fails.
					pageNum++;
					doRequest(NetGetAddress.getTokenIdParams(pageNum, member.getTokenid(), 39),
							Constant.HTTP_URL_HEAD+"topic.qryMyUsedTopic.action?", null, 0, false);
				} else
				{
					// Any other mode just ends the gesture without a request.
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
			ptrListview.onRefreshComplete();
			// A page-1 reply empties the list first, so a pull-down replaces rows instead of
			// duplicating them.
			if (pageNum == 1 && data.size() > 0)
			{
				data.clear();
				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
			}
			SecondPostResult postResult = JsonUtils.parseObjectJSON(result, SecondPostResult.class);
			if (postResult.getCode() == 200)
			{
				if (postResult.getData().getDatas().size() > 0)
				{
					List<SecondPostInfo> list = postResult.getData().getDatas();
					data.addAll(list);
					// Also rebuilds when the inner ListView has no adapter attached, not only when
					// none has been created yet.
					if (adapter == null || ptrListview.getRefreshableView().getAdapter() == null)
					{
						adapter = new ForumMyPostAdapter(getActivity(), data);
						ptrListview.setAdapter(adapter);
					} else
					{
						adapter.notifyDataSetChanged();
					}
				} else
				{
					// An empty later page keeps the rows and shows a toast; an empty first page
					// shows the panel with a no-data message.
					if (pageNum > 1)
					{
						ToastUtil.show(getActivity(), getResources().getString(R.string.no_datas));
					} else
					{
						tv_network_content.setText("暂无数据");
						rl_network_title.setVisibility(View.VISIBLE);
					}
				}
			}
			break;

		default:
			break;
		}
	}

	@OnClick(R.id.btn_upToTop)
	public void Onclick(View view)
	{
		switch (view.getId())
		{
		case R.id.btn_upToTop:
			// Jumps the inner ListView straight to its first position, without scrolling
			// animation.
			ptrListview.getRefreshableView().setSelection(0);
			break;

		default:
			break;
		}
	}

	@Override
	public void OnHttpFailure(String msg)
	{
		// Any failure rolls back a page above 1, whatever the pull direction. Example: a pull-up
		// from page 1 to 2 fails, pageNum returns to 1, and the next pull-up asks for 2 again.
		ptrListview.onRefreshComplete();
		if (pageNum > 1)
		{
			pageNum--;
		}
	}
}
