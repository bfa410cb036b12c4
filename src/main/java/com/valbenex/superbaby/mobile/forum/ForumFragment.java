/*
 * Shows the forum topics of one section in a pull-to-refresh list. initDatas first requests the
 * section list (type 0). Its response selects the first section, stores its id in idex and
 * requests that section's topics (type 1), which fill the shared data list behind the adapter.
 * Pulls, section clicks and the topic broadcast all send type 1 requests, sharing pageNum and idex
 * as paging state, and OnHttpFailure rolls pageNum back after a failed load-more. A receiver is
 * registered in setView for two broadcast actions and unregistered in onDestroy.
 */
package com.valbenex.superbaby.mobile.forum;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.TreasureShowAdapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.ForumListData;
import com.valbenex.superbaby.mobile.entity.Forum_Datas;
import com.valbenex.superbaby.mobile.homepage.SearchContntActivity;
import com.valbenex.superbaby.mobile.momalliance.Activity_Add_Topic;
import com.valbenex.superbaby.mobile.momalliance.Activity_Comments_Content;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.net.Resolver_String;
import com.valbenex.superbaby.mobile.root.RootFragment;
import com.valbenex.superbaby.mobile.utils.NetWorkUtil;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.utils.UnitUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontEditText;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;
import java.util.Map;

public class ForumFragment extends RootFragment implements AdapterView.OnItemClickListener {

	// 广播接受者对象
	private UpBroadCast broad = new UpBroadCast();

	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView forum_list;
	private ForumListData datas;
	private TreasureShowAdapter adapter;
	ArrayList<Map<String, String>> arr = new ArrayList<Map<String, String>>();
	// 头部分类数据集合
	private ArrayList<Map<String, String>> title_arr = new ArrayList<Map<String, String>>();
	
	// 点击头部分类条目的id
	private String idex;

    //搜索键
   	@ViewInject(R.id.et_search)
   	private CustomFontEditText et_serach;
	// 图片等的标题栏
	@ViewInject(R.id.rl_commonTitle)
	private RelativeLayout rlCommonTitle;
	@ViewInject(R.id.goods_iv_head)
	private ImageView ivTitlePic;
	@ViewInject(R.id.goods_tv_shopName)
	private CustomFontTextView tvTitle;
	@ViewInject(R.id.ic_newWork_data)
	private RelativeLayout rl_network;

	// 顶部提示标题
	@ViewInject(R.id.ic_newWork_data)
	private RelativeLayout rl_network_title;
	@ViewInject(R.id.tv_network_title)
	private TextView tv_network_name;
	/**
	 * Same view id as tv_network_name, so both fields refer to one TextView.
	 */
	@ViewInject(R.id.tv_network_title)
	private TextView tv_network_content;
	private boolean hadIntercept;

	// 加载页数
	private int pageNum = 1;
	// 集合装填forum版块数据
	private ArrayList<Forum_Datas> data = new ArrayList<Forum_Datas>();

	@Override
	public void setView() {

		setContentView(R.layout.forum_view);
		// The receiver is registered on the host activity, so onDestroy must unregister it there.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valbenex.broadcastreceiverregister.topic");
		filter.addAction("com.valbenex.broadcastreceiverregister.search_forum_data");
		getActivity().registerReceiver(broad, filter);
	}

	@Override
	public void initDatas() {

		rlCommonTitle.setBackgroundColor(getResources().getColor(
				R.color.title_bu_pink));
		ivTitlePic.setBackgroundResource(R.drawable.ico_forum);
		tvTitle.setText("妈咪联盟");
		
		// 判断网络连接情况
		if (!NetWorkUtil.checkNet(getActivity())) {
			rl_network.setVisibility(View.VISIBLE);
		} else {
			doRequest(NetGetAddress.getParams(pageNum, null,
					1), Constant.HTTP_URL_HEAD+"section.qrySectionList.action?",
					null, 0, false);
		}
		// 刷新监听
		forum_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(
										UnitUtil.getLabel(getActivity()));
						// A pull from the top reloads page 1 and a pull from the bottom loads the
						// next page; both use idex, the most recently chosen section.
						if (forum_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
							pageNum = 1;
							doRequest(NetGetAddress.getTokenIdParams(
									pageNum, idex,
									2),
									Constant.HTTP_URL_HEAD+"topic.qryMamTopic.action?", null, 1, false);

						} else if (forum_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
							pageNum++;
							doRequest(NetGetAddress.getTokenIdParams(
									pageNum, idex,
									2),
									Constant.HTTP_URL_HEAD+"topic.qryMamTopic.action?", null, 1, false);

						}else{
							forum_list.onRefreshComplete();
						}
					}
				});
		

	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {

		switch (type) {
		// 处理头部分类的逻辑
		case 0:
			title_arr = Resolver_String.getForum_TitleData(result);
			// The first section is selected by default; an empty section list only shows a toast.
			if(title_arr.size()>0){
				doRequest(NetGetAddress.getTokenIdParams(pageNum, 
						title_arr.get(0).get("id"),
						2), Constant.HTTP_URL_HEAD+"topic.qryMamTopic.action?",
						"加载中...", 1, true);
				idex = title_arr.get(0).get("id");
			}else{
				ToastUtil.show(getActivity(), "数据为空");
			}
			
			break;
		// 处理右边子条目的数据逻辑
		case 1:
			//刷新停止
			forum_list.onRefreshComplete();
			// The refresh indicator is stopped before parsing, so it ends even when the page is
			// empty.
			datas = Resolver_String.getForum_ListData(result);
			// 防止每次请求第一页的数据重复填充数据
			if (pageNum == 1) {
				if(data.size()>0){
					data.clear();
				}
			}
			// 填充数据包
			data.addAll(datas.getData());
			if(datas.getData().size() >0){
				rl_network.setVisibility(View.GONE);
				if(adapter==null){
					adapter = new TreasureShowAdapter(getActivity(), data);
					forum_list.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
			}else {
				// An empty later page only reports that there is no more data and keeps what is
				// shown; an empty first page shows the empty message in the network panel.
				if(pageNum > 1){
					ToastUtil.show(getActivity(), getResources().getString(R.string.no_datas));
				}else {
					tv_network_content.setText("暂无数据");
					rl_network_title.setVisibility(View.VISIBLE);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
			forum_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(getActivity(),
							Activity_Comments_Content.class);
					// Positions are shifted by one for the header row the pull-to-refresh list
					// places above its items, so position 1 opens data.get(0).
					intent.putExtra("id",data.get(position-1).getId());
					startActivity(intent);
				}
			});

			break;

		default:
			break;
		}
	}

	@Override
	public void OnHttpNetWork(String msg) {
		
	}
	@Override
	public void OnHttpFailure(String msg) {
		// A failed load-more undoes the increment made in onRefresh, e.g. a failed page 3 returns
		// pageNum to 2, so the next pull asks for page 3 again.
		if (forum_list.isRefreshing() && forum_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END && pageNum > 1) {
			pageNum--;
		}
		forum_list.onRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 设置条目的背景
		for (int i = 0; i < parent.getCount(); i++) {
			if (parent.getChildAt(i) == view) {
				view.setBackgroundResource(R.color.white);
			} else {
				parent.getChildAt(i)
						.setBackgroundResource(R.color.r89_g87_b87);
			}
		}
			// Switching section restarts paging and records its id, so later pulls and the
			// add-topic buttons use it.
			pageNum = 1;
			
			doRequest(NetGetAddress.getTokenIdParams(pageNum, 
					title_arr.get(position).get("id"), 
					2), Constant.HTTP_URL_HEAD+"topic.qryMamTopic.action?", null, 1, false);
			// 记录最近一次点击条目的id
			idex = title_arr.get(position).get("id");
		
	}

	@OnClick({ R.id.btn_add_topic, 
		       R.id.pc_btn_login,
		       R.id.btn_add_topic,
		       R.id.btn_edit
	          })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_edit:
		case R.id.btn_add_topic:
			// Both buttons open the topic editor with the current section id from idex, which is
			// null until the section list has loaded.
			Intent intent = new Intent(getActivity(), Activity_Add_Topic.class);
			intent.putExtra("sid",idex);
			startActivity(intent);
			break;
		//跳转到搜索页面
		case R.id.pc_btn_login:
       		// The search screen is opened with a fixed otype of "5".
       		Intent intent2=new Intent(getActivity(),SearchContntActivity.class);
       		intent2.putExtra("otype", "5");
       		startActivity(intent2);
       		break;
		default:
			break;
		}
	}

	/*
	 * 广播接收者的响应，接收广播的发送者
	 */
	class UpBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 发帖成功后，刷新列表
			if (intent.getAction().equals(
					"com.valbenex.broadcastreceiverregister.topic")) {
				// 重新发数据请求更新界面
				pageNum = 1;
				doRequest(NetGetAddress.getTokenIdParams(pageNum, 
						intent.getStringExtra("sid"), 2),
						Constant.HTTP_URL_HEAD+"topic.qryMamTopic.action?", "加载中...", 1, true);
			}else if(intent.getAction().equals("com.valbenex.broadcastreceiverregister.search_forum_data")){
			
				if(data.size()>0){
					data.clear();
				}
				ForumListData datas = Resolver_String.getForum_ListData(intent.getStringExtra("data"));
				data.addAll(datas.getData());
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in setView.
		getActivity().unregisterReceiver(broad);
	}
}
