/*
 * Lists the replies to one reply in a pull-to-refresh list. The reply id comes from the "prid"
 * extra, and each page is requested with type 0. Page 1 replaces the list and later pages are
 * appended. An empty first page shows the no-data layout, and an empty later page only shows a
 * toast.
 */
package com.valbenex.superbaby.mobile.momalliance;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.CommentsReplyAdapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.Reply_QryReply;
import com.valbenex.superbaby.mobile.entity.TitleResult;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.utils.UnitUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontButton;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 回复评论
 * */
public class Activity_ToComments extends RootActivity{

	@ViewInject(R.id.btn_reply_host)
	private CustomFontButton btn_reply;
	@ViewInject(R.id.tv_content)
	private CustomFontTextView tv_content;

	@ViewInject(R.id.ll_host)
	private LinearLayout ll_host;
	@ViewInject(R.id.tv_network_title)
	private TextView tv_network_content;
	@ViewInject(R.id.ic_newWork_data)
	private RelativeLayout rl_network_title;
	private int pageNum = 1;
	List<Reply_QryReply> Commentresult = new ArrayList<Reply_QryReply>();
	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView Lv_list;
	private TitleResult info;
	/**
	 * Id of the reply whose replies are listed, read from the "prid" extra in setView. It is the
	 * only identifier sent with each page request.
	 */
	private String prID; //loupai/huifu id
	private CommentsReplyAdapter adapter;
	@ViewInject(R.id.rlTitle)
	private RelativeLayout rl_return;

	@Override
	public void setView() {
		setContentView(R.layout.comments_list_view);

		prID = getIntent().getStringExtra("prid");

	}

	@Override
	public void initDatas() {
		// The first page is requested right away with a loading message, before the refresh
		// listener is attached.
		doRequest(NetGetAddress.getTokenIdParams(pageNum, prID, 4),
				Constant.HTTP_URL_HEAD+"reply.qryToReply.action?", "加载中...", 0, true);
		ll_host.setVisibility(View.GONE);
		tv_content.setText("回复评论");
		btn_reply.setVisibility(View.GONE);
		Lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(UnitUtil.getLabel(Activity_ToComments.this));
				// Pull-down reloads page 1 and pull-up requests pageNum + 1. Any other mode just
				// ends the refresh animation.
				if (Lv_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					pageNum = 1;
					doRequest(NetGetAddress.getTokenIdParams(pageNum, prID, 4),
							Constant.HTTP_URL_HEAD+"reply.qryToReply.action?", "加载中...", 0, true);

				} else if (Lv_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					pageNum++;
					doRequest(NetGetAddress.getTokenIdParams(pageNum, prID, 4),
							Constant.HTTP_URL_HEAD+"reply.qryToReply.action?", "加载中...", 0, true);

				} else {
					Lv_list.onRefreshComplete();
				}
			}
		});
	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {


		switch (type) {
			case 0:
				Lv_list.onRefreshComplete();
				// When page 1 arrives, earlier rows are cleared and the adapter notified before
				// appending, so a pull-down does not duplicate rows.
				if (pageNum == 1) {
					if (Commentresult.size() > 0) {
						Commentresult.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				info = JsonUtils.parseObjectJSON(result,TitleResult.class);
				if (info.code == 200) {
					Commentresult.addAll(info.data.datas);
					if (info.data.datas.size() > 0) {
						rl_network_title.setVisibility(View.GONE);
						if (adapter == null) {
							// The adapter is created once, on the first non-empty page, over
							// Commentresult with mode 1 and no host detail. Later pages only call
							// notifyDataSetChanged on the shared list.
							adapter = new CommentsReplyAdapter(Activity_ToComments.this, Commentresult, 1,null);
							Lv_list.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					} else {
						// An empty result after page 1 means there are no more replies, so only a
						// toast is shown. An empty page 1 shows the "暂无数据" layout instead.
						if (pageNum > 1) {
							ToastUtil.show(Activity_ToComments.this,getResources().getString(R.string.no_datas));
						}else{
							tv_network_content.setText("暂无数据");
							rl_network_title.setVisibility(View.VISIBLE);
						}
					}

				} else {
					Toast.makeText(getApplicationContext(), "获取失败", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	@Override
	public void OnHttpNetWork(String msg) {

	}

	@Override
	public void OnHttpFailure(String msg) {

	}

	@OnClick({ R.id.rlTitle})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rlTitle:
				finish();

				break;
		}
	}
}
