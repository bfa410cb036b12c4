/*
 * Shows one forum section's post list in a pull-to-refresh list and keeps it in step with paging,
 * refreshes and broadcasts. getInstance packs the section into arguments, setView inflates the
 * layout and registers UpBroadCast, and initDatas reads the arguments, styles the header and
 * requests page 1 of topic.qryMamTopic.action. Every request passes type 0, so case 0 of
 * OnHttpTaskComplete handles first loads, pulls and broadcast reloads alike, sharing pageNum and
 * data with the adapter. Item clicks open PostDetailActivity, and the post buttons open
 * Activity_Add_Topic only for joined members. The receiver registered in setView is unregistered
 * in onDestroy.
 */
package com.valbenex.superbaby.mobile.momalliance;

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
import com.valbenex.superbaby.mobile.entity.SecondPostInfo;
import com.valbenex.superbaby.mobile.entity.SecondPostResult;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootFragment;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.utils.UnitUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;

/** 
 * 妈咪圈子类   请求接口"topic.qryMamTopic.action"
 */
public class Fragment_MamiContent extends RootFragment implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.ptr_listview) 
	private PullToRefreshListView forum_list;
    @ViewInject(R.id.ic_newWork_data)
    private RelativeLayout rl_network;
    /**
     * Bound to the same view id as rl_network, so the view hidden after a successful load and the
     * one shown for an empty first page are one layout.
     */
    @ViewInject(R.id.ic_newWork_data)
    private RelativeLayout rl_network_title;
    @ViewInject(R.id.tv_network_title)
    private TextView tv_network_content;
    @ViewInject(R.id.tv_network_title)
    private TextView tv_network_name;
	@ViewInject(R.id.iv_title_img)
	private ImageView ivTitleImg;
	@ViewInject(R.id.tv_forum_name) 
	private CustomFontTextView tvForumName;
	private String id;
	@ViewInject(R.id.tv_forum_hot) 
	private CustomFontTextView tvForumHot;
	@ViewInject(R.id.setting_layout) 
	private TextView tvForum;
	@ViewInject(R.id.tv_content) 
	private CustomFontTextView tvTitle;
	/**
	 * Page to request next; a value of 1 makes the next reply replace the list instead of
	 * appending to it.
	 */
	private int pageNum = 1;
	private String isJoin ;
	private SecondPostResult secondPostResult ;
	/**
	 * Backing list shared with TreasureShowAdapter; each page is appended to it, and it is cleared
	 * only when a page-1 reply arrives.
	 */
	private ArrayList<SecondPostInfo> data = new ArrayList<SecondPostInfo>();
	private TreasureShowAdapter adapter ; 
	private String titleStyle;
	
	private UpBroadCast broad = new UpBroadCast();
	
	/**
	 * initDatas reads the section from the arguments: its id, name, members (hot) and the
	 * member's joined state (no title style, which a forum tab does not know).
	 */
	public static Fragment_MamiContent getInstance(java.util.Map<String, String> section){
		Fragment_MamiContent fragment = new Fragment_MamiContent();
		// The field is set here, but initDatas rereads id from the arguments, which the framework
		// keeps when it recreates the fragment with its no-arg constructor.
		fragment.id=section.get("id");
		android.os.Bundle args = new android.os.Bundle();
		args.putString("id", fragment.id);
		args.putString("name", section.get("name"));
		// The section's jnum value is stored under "hot" and shown as the member count in the
		// header.
		args.putString("hot", section.get("jnum"));
		args.putString("titleStyle", "");
		args.putString("isJoin", section.get("attentionState"));
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void setView() {
		setContentView(R.layout.forum_layout);
		IntentFilter finlter = new IntentFilter();        
		finlter.addAction("com.valbenex.broadcastreceiverregister.topic");
		finlter.addAction("com.valbenex.broadcastreceiverregister.replysucceed");
		// Registered on the host activity, so it must be unregistered before the fragment goes
		// away; onDestroy does that.
		getActivity().registerReceiver(broad, finlter);
	}

	@Override
	public void initDatas() {
		//设置右边按钮的背景图片
		tvForum.setBackgroundResource(R.drawable.forum_content_img);
		id = getArguments().getString("id");
		isJoin = getArguments().getString("isJoin");
		titleStyle = getArguments().getString("titleStyle");
		tvTitle.setText("逛社区");
		tvForumName.setText(getArguments().getString("name"));
		// When Constant.WONDERFUL is 1 the count line is hidden; otherwise it reads 热度:N人 from the
		// hot argument.
		if (Constant.WONDERFUL==1) {
			tvForumHot.setVisibility(View.GONE);
		}else {
			tvForumHot.setText("热度:"+getArguments().getString("hot")+"人");
		}
		
		// getInstance stores an empty titleStyle, so a fragment made there matches none of the
		// three names and takes the else branch, setting new_notice_icon with the default text
		// colors.
		if(titleStyle.equals("宝宝成长专家在线")){
			ivTitleImg.setBackgroundResource(R.drawable.yellow_pic);
			tvForumName.setTextColor(getResources().getColor(R.color.yellow_text));
			tvForumHot.setTextColor(getResources().getColor(R.color.yellow_text));
		}else if(titleStyle.equals("女性专家在线")){
			ivTitleImg.setBackgroundResource(R.drawable.deep_bule_pic);
			tvForumName.setTextColor(getResources().getColor(R.color.blue_text));
			tvForumHot.setTextColor(getResources().getColor(R.color.blue_text));
		}else if(titleStyle.equals("优惠活动天天享")){
			ivTitleImg.setBackgroundResource(R.drawable.blue_pic);
			tvForumName.setTextColor(getResources().getColor(R.color.deep_blue_text));
			tvForumHot.setTextColor(getResources().getColor(R.color.deep_blue_text));
		}else{
			ivTitleImg.setBackgroundResource(R.drawable.new_notice_icon);
		}
		// First load of page 1 with a loading message; type 0 routes the reply to case 0 of
		// OnHttpTaskComplete.
		doRequest(NetGetAddress.getTokenIdParams(pageNum,id,2),  Constant.HTTP_URL_HEAD+"topic.qryMamTopic.action?", "加载中...",0, true);
		forum_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(UnitUtil.getLabel(getActivity()));
				// Pulling down resets to page 1 so the reply replaces the list; pulling up asks
				// for the next page, e.g. after pages 1 and 2 are shown pageNum becomes 3. Any
				// other mode only stops the refresh indicator.
				if (forum_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					pageNum = 1;
					doRequest(NetGetAddress.getTokenIdParams(pageNum,id,2),  Constant.HTTP_URL_HEAD+"topic.qryMamTopic.action?", null, 0, false);
				} else if (forum_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					pageNum++;
					doRequest(NetGetAddress.getTokenIdParams(pageNum,id,2),  Constant.HTTP_URL_HEAD+"topic.qryMamTopic.action?", null, 0, false);
				}else{
					forum_list.onRefreshComplete();
				}
			}
		});
		forum_list.setOnItemClickListener(this);
	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {
		switch (type) {
		case 0:
			// Stops the pull indicator first, whatever the reply holds.
			forum_list.onRefreshComplete();
			secondPostResult = JsonUtils.parseObjectJSON(result, SecondPostResult.class);
			// A page-1 reply replaces the list: if pages 1 and 2 gave 20 posts, a pull-down clears
			// them and then shows only the new first page. The adapter is notified at once so it
			// does not keep drawing cleared rows.
			if (pageNum == 1 && data.size() > 0) { 
				data.clear();
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
			}	
			if(secondPostResult.getCode()==200){
				// The adapter is created on the first non-empty page and only notified afterwards,
				// since it wraps the same data list.
				if(secondPostResult.getData().getDatas().size()>0){
					data.addAll(secondPostResult.getData().getDatas());
					rl_network.setVisibility(View.GONE);
					if(adapter==null){
						adapter = new TreasureShowAdapter(getActivity(), data);
						forum_list.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
				}else{
					// An empty later page only toasts that there is no more data; an empty first
					// page shows the empty-data view instead.
					if(pageNum>1){
						ToastUtil.show(getActivity(), getResources().getString(R.string.no_datas));
					}else{
						tv_network_content.setText("暂无数据");
						rl_network_title.setVisibility(View.VISIBLE);
						if(adapter!=null){
							adapter.notifyDataSetChanged();
						}
					}
				}
			}else{
				// Other codes show the server message and add nothing, though a page-1 clear above
				// has already happened.
				ToastUtil.show(getActivity(), secondPostResult.getMessage());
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
	
	/** 点击Item实现的动作*/
	@Override
	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
		Intent intent = new Intent(getActivity(), PostDetailActivity.class);
		// The list's positions count its header row, so position 1 is data[0].
		intent.putExtra("id", data.get(position-1).getId());
		// The post type is passed only when it is non-null and non-empty.
		if(data.get(position-1).getRtype()!=null&&data.get(position-1).getRtype().length()>0){
			intent.putExtra("postType", data.get(position-1).getRtype());
		}
		startActivity(intent);
	}

	/** 发表帖子*/
	@OnClick({R.id.btn_edit,R.id.setting_layout,R.id.btn_add_topic})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.btn_edit:
		case R.id.btn_add_topic:
			// Only "1" opens the post editor with the section id as sid, and "0" asks the member
			// to join; other values, and clicks on setting_layout, do nothing.
			if(isJoin.equals("1")){
				Intent intent = new Intent(getActivity(), Activity_Add_Topic.class);
				intent.putExtra("sid", id);
				startActivity(intent);
			}else if(isJoin.equals("0")){
				ToastUtil.show(getActivity(), "请加入圈子");
			}
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(broad);
	}
	
	/** 定义广播实现发表帖子回复之后的后续动作*/
	class UpBroadCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both actions reset pageNum to 1 so the reply replaces the list; they differ only in
			// the message passed.
			if(intent.getAction().equals("com.valbenex.broadcastreceiverregister.topic")){
				pageNum = 1;
				doRequest(NetGetAddress.getTokenIdParams(pageNum,id,2),  Constant.HTTP_URL_HEAD+"topic.qryMamTopic.action?", "", 0, false);
			}else if(intent.getAction().equals("com.valbenex.broadcastreceiverregister.replysucceed")){
				pageNum = 1;
				doRequest(NetGetAddress.getTokenIdParams(1,id,2),  Constant.HTTP_URL_HEAD+"topic.qryMamTopic.action?", "加载中...", 0, false);
			}
		}
	}
}
