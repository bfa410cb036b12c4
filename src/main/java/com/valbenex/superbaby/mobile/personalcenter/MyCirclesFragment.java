/*
 * Shows the signed-in member's circles in a pull-to-refresh list whose header view also holds a
 * list of recommended circles. initDatas sends two requests together, recommended circles (type 1)
 * and page 1 of the member's circles (type 0), and OnHttpTaskComplete routes each reply by that
 * type. When the first page of the member's circles is empty, it requests every section (type 2)
 * and shows them in the same list through a ForumAdapter. pageNum is shared by the refresh
 * listener, the success handler and the failure handler, which undoes a page step when a load-more
 * fails. Tapping a circle in either list adds a Fragment_MamiContent to container fl_good and puts
 * it on the back stack.
 */
package com.valbenex.superbaby.mobile.personalcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.ForumAdapter;
import com.valbenex.superbaby.mobile.adapter.MyCircleAdapter;
import com.valbenex.superbaby.mobile.adapter.RecommendCircleAdapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.CircleInfo;
import com.valbenex.superbaby.mobile.entity.CircleResult;
import com.valbenex.superbaby.mobile.entity.ForumResult;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.entity.RecommendResult;
import com.valbenex.superbaby.mobile.momalliance.Fragment_MamiContent;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.root.RootFragment;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.alritro.mmhelper.common.widget.InnerListView;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.utils.UnitUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;

public class MyCirclesFragment extends RootFragment {
	/**
	 * Header inflated in initDatas and added to the main list. It holds the recommended list, the
	 * no-circle panel, the "my circles" label and the divider views.
	 */
	private LinearLayout headView;

	private CircleResult circleResult;
	private MemberInfo memberInfo;

	/**
	 * Set by the type 1 reply and read by the recommended-list click handler, which indexes its
	 * data by row position.
	 */
	private RecommendResult recommendResult;
	private RelativeLayout rlNoCircle;
	private InnerListView lstRecommendCircle;

	private FragmentManager fragmentManager;
	private Fragment_MamiContent mamiContent;

	private LinearLayout llTextMyCircle;
	private View viewCircle;
	private View view;
	private ForumResult forumResult;
	@ViewInject(R.id.tv_content)
	private TextView tvTitle; // 标题栏

	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView lstAllCircle;
	/**
	 * One-based page of the qryMySection request. A pull from the start resets it to 1, a pull
	 * from the end raises it, and OnHttpFailure lowers it again.
	 */
	private int pageNum = 1;
	private MyCircleAdapter adapter;
	/**
	 * Holds every page loaded so far. It backs each MyCircleAdapter and is cleared only when page
	 * 1 is reloaded.
	 */
	private List<CircleInfo> circleList = new ArrayList<CircleInfo>();
	private boolean hadIntercept;
	private CustomFontTextView tvRecCircle;
	/**
	 * Registered in setView and unregistered in onDestroyView. The two calls must stay paired,
	 * because unregistering a receiver that was never registered throws IllegalArgumentException.
	 */
	private UpBroadCast broad = new UpBroadCast();// 广播定义

	@Override
	public void setView() {
		setContentView(R.layout.mycircle_layout);
		// 创建IntentFilter对象，只过滤出与指定Action相配的Broadcast Intent
		IntentFilter finlter = new IntentFilter();
		finlter.addAction("com.valbenex.broadcastreceiverregister.exitsuccess"); // 退出登录成功的广播
		getActivity().registerReceiver(broad, finlter);
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(broad);
		super.onDestroyView();
	}

	@Override
	public void OnHttpNetWork(String msg) {

	}

	@Override
	public void OnHttpFailure(String msg) {
		// Acts only while the list shows a refresh. A failed pull-up rolls the page back so the
		// next pull-up asks for the same page again; for example, a failure on page 3 leaves
		// pageNum at 2.
		if (lstAllCircle.isRefreshing()) {
			if (lstAllCircle.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END && pageNum > 1) {
				pageNum--;
			}
			lstAllCircle.onRefreshComplete();
		}
	}

	@Override
	public void initDatas() {

		tvTitle.setText("我的圈子");
		fragmentManager = getActivity().getSupportFragmentManager();
		// Inflated with no parent because the ListView sizes and attaches it as a header row.
		headView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.my_circle_head_layout, null);

		lstRecommendCircle = (InnerListView) headView.findViewById(R.id.lst_recommend_circle);
		rlNoCircle = (RelativeLayout) headView.findViewById(R.id.rl_no_circle);
		viewCircle = headView.findViewById(R.id.view_circle);
		view = headView.findViewById(R.id.view);
		llTextMyCircle = (LinearLayout) headView.findViewById(R.id.ll_text_mycircle);

		tvRecCircle = (CustomFontTextView) headView.findViewById(R.id.tv_recommend_circle);

		// Its token is sent with every request in this fragment.
		memberInfo = RootApp.getMemberInfo(getActivity());
		view.setEnabled(false);
		tvRecCircle.setEnabled(false);
		// 获取推荐圈子的数据
		doRequest(NetGetAddress.getTokenIdParams(1, memberInfo.getTokenid(), 65),
				Constant.HTTP_URL_HEAD+"section.qryRecommendSection.action?", "", 1, false);
		// Both requests use page 1. Their type arguments, 1 for recommended and 0 for the member's
		// circles, are what OnHttpTaskComplete switches on, so the replies may arrive in either
		// order.
		doRequest(NetGetAddress.getTokenIdParams(1, memberInfo.getTokenid(), 65),
				Constant.HTTP_URL_HEAD+"section.qryMySection.action?", "", 0, false);

		// Added here, before OnHttpTaskComplete sets any adapter. On older Android versions
		// addHeaderView fails once an adapter is already set.
		lstAllCircle.getRefreshableView().addHeaderView(headView);

		lstAllCircle.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(UnitUtil.getLabel(getActivity()));
				// A pull-down reloads page 1, and the type 0 handler then clears circleList before
				// it appends the new rows.
				if (lstAllCircle.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					pageNum = 1;
					doRequest(NetGetAddress.getTokenIdParams(pageNum, memberInfo.getTokenid(), 65),
							Constant.HTTP_URL_HEAD+"section.qryMySection.action?", "", 0, false);
				} else if (lstAllCircle.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					pageNum++;
					doRequest(NetGetAddress.getTokenIdParams(pageNum, memberInfo.getTokenid(), 65),
							Constant.HTTP_URL_HEAD+"section.qryMySection.action?", "", 0, false);
				} else {
					// Other modes only stop the spinner and send no request.
					lstAllCircle.onRefreshComplete();
				}
			}
		});
		lstRecommendCircle.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mamiContent = new Fragment_MamiContent();
				Bundle bundle = new Bundle();
				// This inner list has no header rows, so position indexes recommendResult.data
				// directly.
				bundle.putString("id", recommendResult.data.get(position).id);
				bundle.putString("name", recommendResult.data.get(position).name);
				bundle.putString("hot", recommendResult.data.get(position).jnum);
				bundle.putString("titleStyle", "我的圈子");
				bundle.putString("isJoin", Constant.MYCIRCLE_TIP);

				mamiContent.setArguments(bundle);
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
				fragmentTransaction.add(R.id.fl_good, mamiContent);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			}
		});
		lstAllCircle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The first two rows of the main list are header rows, one of them headView, so
				// the first circle is at position 2; position 3, for example, maps to circleList
				// index 1. The upper bound skips rows past the loaded circles. It also means rows
				// shown by the ForumAdapter open nothing here, because circleList is empty
				// whenever that adapter is shown.
				if ((position == 2 || position > 2) && position - 2 < circleList.size()) {

					mamiContent = new Fragment_MamiContent();
					Bundle bundle = new Bundle();
					bundle.putString("id", circleList.get(position - 2).id);
					bundle.putString("name", circleList.get(position - 2).name);
					bundle.putString("hot", circleList.get(position - 2).jnum);
					bundle.putString("titleStyle", "我的圈子");
					// Circles from the member's own list are passed with isJoin "1", while
					// recommended ones pass Constant.MYCIRCLE_TIP.
					bundle.putString("isJoin", "1");
					mamiContent.setArguments(bundle);

					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
					fragmentTransaction.add(R.id.fl_good, mamiContent);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
				}

			}
		});

	}

	/**
	 * Holds only the member token, as the list parameter of the all-sections request. It is
	 * cleared before each reuse so it never holds more than one entry.
	 */
	private ArrayList<String> arr = new ArrayList<String>();

	@Override
	public void OnHttpTaskComplete(String result, int type) {
		switch (type) {
		case 1:
			recommendResult = JsonUtils.parseObjectJSON(result, RecommendResult.class);
			if (recommendResult.code == 200) {
				// With no recommended circles, the recommended-circles title in the header is
				// hidden.
				if (recommendResult.data.size() > 0) {
					RecommendCircleAdapter recommendAdapter = new RecommendCircleAdapter(getActivity(),
							recommendResult.data);
					lstRecommendCircle.setAdapter(recommendAdapter);
				} else {
					tvRecCircle.setVisibility(View.GONE);
				}
			} else {
				ToastUtil.show(getActivity(), recommendResult.message);
			}
			break;
		case 0:
			// The spinner is stopped first, whatever the reply contains.
			lstAllCircle.onRefreshComplete();
			// On a page-1 reload the old rows are dropped before the new page is appended, so a
			// refresh does not duplicate circles.
			if (pageNum == 1 && circleList.size() > 0) {
				circleList.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			circleResult = JsonUtils.parseObjectJSON(result, CircleResult.class);
			if (circleResult.code == 200) {
				if (circleResult.data.datas != null && circleResult.data.datas.size() > 0) {
					viewCircle.setVisibility(View.VISIBLE);
					circleList.addAll(circleResult.data.datas);
					// Each non-empty page builds a new adapter over the whole accumulated list.
					// Setting it also replaces a ForumAdapter if one was being shown.
					adapter = new MyCircleAdapter(getActivity(), circleList);
					lstAllCircle.setAdapter(adapter);
				} else {
					if (pageNum > 1) {
						ToastUtil.show(getActivity(), getResources().getString(R.string.no_datas));
					} else {
						// An empty first page means the member has no circles. The label is
						// hidden, the no-circle panel is shown, and the all-sections request (type
						// 2) is sent with a loading message.
						llTextMyCircle.setVisibility(View.GONE);
						rlNoCircle.setVisibility(View.VISIBLE);
						if (arr.size() > 0) {
							arr.clear();
						}
						arr.add(memberInfo.getTokenid());
						doRequest(NetGetAddress.getParams(1, arr, 69),
								Constant.HTTP_URL_HEAD+"section.qrySectionAll.action?", "加载中...", 2, true);

						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
			} else {
				ToastUtil.show(getActivity(), circleResult.message);
			}
			break;
		case 2:
			forumResult = JsonUtils.parseObjectJSON(result, ForumResult.class);
			if (forumResult.code == 200) {
				if (forumResult.data.size() > 0) {
					// The local adapter shadows the field, so the adapter field keeps any earlier
					// MyCircleAdapter while the list shows sections.
					rlNoCircle.setVisibility(View.VISIBLE);
					viewCircle.setVisibility(View.GONE);
					ForumAdapter adapter = new ForumAdapter(getActivity(), forumResult.data, fragmentManager);
					lstAllCircle.setAdapter(adapter);
				} else {
					ToastUtil.show(getActivity(), "暂时没有数据");
				}
			} else {
				ToastUtil.show(getActivity(), forumResult.message);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Receives the logout-success action that setView registers.
	 */
	class UpBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.valbenex.broadcastreceiverregister.exitsuccess")) {
			}

		}
	}

	@OnClick(value = { R.id.rlTitle })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlTitle:
			// A tap on the title bar pops this fragment's back stack.
			getFragmentManager().popBackStack();
			break;
		default:
			break;
		}
	}
}
