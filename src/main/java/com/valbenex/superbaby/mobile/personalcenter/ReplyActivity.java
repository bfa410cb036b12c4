/*
 * Shows the member's own replies as a paged pull-to-refresh list from the qryMyMamReplyTopic
 * endpoint, and opens PostDetailActivity for a tapped row. setView reads the member and registers
 * a receiver for message broadcasts. initDatas then either loads page 1 or, when there is no
 * member, sends the user to LoginActivity and finishes. All requests use request type 0, and
 * OnHttpTaskComplete merges each page into postList, which the single adapter reads. pageNum is
 * moved by pull-down, pull-up, the receiver and failed loads, and onDestroy unregisters the
 * receiver.
 */
package com.valbenex.superbaby.mobile.personalcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.momalliance.PostDetailActivity;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.valbenex.superbaby.mobile.utils.NetWorkUtil;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.utils.UnitUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc: (我的回复)
 *
 */
public class ReplyActivity extends RootActivity implements AdapterView.OnItemClickListener{
	
	@ViewInject(R.id.ptr_listview)
    private PullToRefreshListView ptrListview;
	
	@ViewInject(R.id.tv_content)
    private TextView tvTitle;
	
	// 无网络/无数据提示
    @ViewInject(R.id.ic_newWork_data)
    private RelativeLayout rl_network_title;
    
    @ViewInject(R.id.tv_network_title)
    private TextView tv_network_content;
    
    // 页码
    private int pageNum = 1;
    
    private List<SecondPostInfo> postList = new ArrayList<SecondPostInfo>();
	private ForumMyPostAdapter adapter;
	
	/**
	 * Null when nobody is signed in; in that case initDatas leaves for the login screen instead of
	 * sending a request.
	 */
	private MemberInfo member;
	
	private UpBroadCast broad = new UpBroadCast();
	
	@Override
	public void setView() {
		setContentView(R.layout.myreply_layout);
		member = RootApp.getMemberInfo(this);
		
		IntentFilter finlter = new IntentFilter();
		finlter.addAction("com.valbenex.broadcastreceiverregister.message");
		// Registered here and unregistered in onDestroy, so it lives for the whole activity.
		registerReceiver(broad, finlter);
	}

	@Override
	public void initDatas() {
		tvTitle.setText("我的回复");
		
		// With no network the hint panel shows and nothing is requested, though the listeners
		// below are still set.
		if(!NetWorkUtil.checkNet(this)){
			rl_network_title.setVisibility(View.VISIBLE);
		}else{
			if(member!=null){
				doRequest(NetGetAddress.getTokenIdParams(pageNum,member.getTokenid(),36), 
						  Constant.HTTP_URL_HEAD+"topic.qryMyMamReplyTopic.action?", "加载中...", 0, true);
			}else{
				IntentUtil.jump(this, LoginActivity.class);
				finish();
			}
		}
		
		// Pulls pass null as the loading text, unlike the first load. A pull-down resets pageNum
		// and a pull-up advances it before the request is sent.
		ptrListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            	refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(UnitUtil.getLabel(ReplyActivity.this)); // 标签上显示最后更新时间
                if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                	// 下拉刷新页码归1
                	pageNum=1;
                	doRequest(NetGetAddress.getTokenIdParams(pageNum,member.getTokenid(),36), 
        					  Constant.HTTP_URL_HEAD+"topic.qryMyMamReplyTopic.action?", null, 0, false);
                	
                } else if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                	// 上拉加载更多页码+1
                	pageNum += 1;
                	doRequest(NetGetAddress.getTokenIdParams(pageNum,member.getTokenid(),36), 
        					  Constant.HTTP_URL_HEAD+"topic.qryMyMamReplyTopic.action?", null, 0, false);

                } else {
                	// 既非下拉也非上拉，直接结束刷新
                	ptrListview.onRefreshComplete();
                }
            }
        });
        
       ptrListview.setOnItemClickListener(this);
		
	}
	
	@OnClick({R.id.rlTitle})
	public void onClick(View view){
		switch (view.getId()) {
			case R.id.rlTitle:
				// Tapping the title bar closes the screen.
				finish();
				break;
		}
	}

	@Override
    public void OnHttpTaskComplete(String result, int requestType) {
        switch (requestType) {
            case 0:
            	// 结束刷新状态
            	ptrListview.onRefreshComplete();
            	// Page 1 replaces the list rather than extending it: the list is emptied and the
            	// adapter told before the new rows are added.
            	if(pageNum==1 && postList.size()>0){
                	postList.clear();
                	if (adapter != null) adapter.notifyDataSetChanged();
                }
                SecondPostResult postResult = JsonUtils.parseObjectJSON(result, 
                		                                                                 SecondPostResult.class);
                if (postResult.getCode() == 200) {
                    if (postResult.getData().getDatas().size()> 0) {
                        postList.addAll(postResult.getData().getDatas());
                        rl_network_title.setVisibility(View.GONE);
                        // The adapter is created once over postList and attached; later pages only
                        // notify it.
                        if (adapter == null) {
                            adapter = new ForumMyPostAdapter(this,postList);
                            ptrListview.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                    	// An empty page after the first means the end of the data, so only a toast
                    	// is shown. An empty first page shows the hint panel with the no-data
                    	// text.
                    	if (pageNum > 1)
                    		ToastUtil.show(this, getResources()
                    				.getString(R.string.no_datas));
                    	else{
                    		tv_network_content.setText("暂无数据");
                    		rl_network_title.setVisibility(View.VISIBLE);
                    	}
                    }
                } else {
                	// A non-200 code shows the server message and leaves pageNum at its advanced
                	// value.
                	ToastUtil.show(this, postResult.getMessage());
                }
                break;
        }
    }

    @Override
    public void OnHttpNetWork(String msg) {
    }

    @Override
    public void OnHttpFailure(String msg) {
        // Rolls back a failed pull-up. For example, if page 4 was requested and failed, pageNum
        // returns to 3, so the next pull-up asks for 4 again. Page-1 loads are never decremented.
        if (ptrListview.isRefreshing() && ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END && pageNum > 1) {
            pageNum -= 1;
        }
        ptrListview.onRefreshComplete();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broad);
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Written to the shared static before the detail screen opens; ReceivePostFragment writes
		// 2 at the same point.
		Constant.REPLY_MSG = 5;
		Intent intent = new Intent(ReplyActivity.this,PostDetailActivity.class);
		// The list's header row occupies position 0, so position n is postList index n-1.
		intent.putExtra("id", postList.get(position-1).getId());
		if(postList.get(position-1).getRtype() != null && postList.get(position-1).getRtype().length()>0){
    		intent.putExtra("postType",postList.get(position - 1).getRtype());
    	}
		startActivity(intent);
	}
	
	class UpBroadCast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.valbenex.broadcastreceiverregister.message")) {
				// Only message broadcasts whose reply extra is personalReply reload this list from
				// page 1. ReceivePostFragment listens for reciveReply on the same action.
				if("personalReply".equals(intent.getStringExtra("reply"))){
				
					pageNum = 1;
					doRequest(NetGetAddress.getTokenIdParams(pageNum,member.getTokenid(), 36), 
							Constant.HTTP_URL_HEAD+"topic.qryMyMamReplyTopic.action?", null, 0,false);
	
				}
			}
		}
		
	}
}
