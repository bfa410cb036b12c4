/*
 * Shows a paged, pull-to-refresh list of replies fetched from the qryByMamReplyTopic endpoint, and
 * opens PostDetailActivity for a tapped row. setView inflates the layout, reads the member and
 * registers a receiver. initDatas loads page 1 and wires up the list. Every request passes request
 * type 0, and OnHttpTaskComplete appends those results to postList, the one list the adapter
 * reads. pageNum is shared by the refresh listener, the receiver and the HTTP callbacks: a
 * pull-down or a broadcast resets it to 1, a pull-up advances it, and a failed load-more steps it
 * back. The receiver is registered in setView and unregistered in onDestroyView, so each view
 * lifetime holds one registration.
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
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.ForumMyPostAdapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.entity.SecondPostInfo;
import com.valbenex.superbaby.mobile.entity.SecondPostResult;
import com.valbenex.superbaby.mobile.momalliance.PostDetailActivity;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.root.RootFragment;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.valbenex.superbaby.mobile.utils.NetWorkUtil;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.utils.UnitUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc: (接受到的回复Fragment)
 *
 */
public class ReceivePostFragment extends RootFragment implements AdapterView.OnItemClickListener{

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
    private boolean hadIntercept;
    
    /**
     * Every loaded page accumulates here, and the adapter is built over this same list, so any
     * change to it only shows after notifyDataSetChanged.
     */
    private List<SecondPostInfo> postList = new ArrayList<SecondPostInfo>();
	private ForumMyPostAdapter adapter;
	
	/**
	 * Read once in setView; its token id goes into every request this fragment sends.
	 */
	private MemberInfo member;
	private UpBroadCast broad = new UpBroadCast();

	@Override
    public void onDestroyView() {
        // Pairs with the registration in setView. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, so the two calls must
        // stay matched.
        getActivity().unregisterReceiver(broad);
        super.onDestroyView();
    }

	@Override
    public void setView() {
        setContentView(R.layout.mypost_layout);
        
        member = RootApp.getMemberInfo(getActivity());
        
        IntentFilter finlter = new IntentFilter();
		finlter.addAction("com.valbenex.broadcastreceiverregister.replysucceed");
		finlter.addAction("com.valbenex.broadcastreceiverregister.message");
		getActivity().registerReceiver(broad, finlter);
    }

    @Override
    public void initDatas() {
    	
        tvTitle.setText("逛社区");
    
        // With no network only the hint panel is shown and nothing is requested, but the listeners
        // below are still installed, so a later pull can load.
        if (!NetWorkUtil.checkNet(getActivity())) {
        	rl_network_title.setVisibility(View.VISIBLE);
        } else {
        	
        	// The 0 is the request type handled by the only case in OnHttpTaskComplete; pageNum is
        	// still 1 here.
        	doRequest(NetGetAddress.getTokenIdParams(pageNum,member.getTokenid(),36), 
        			  Constant.HTTP_URL_HEAD+"topic.qryByMamReplyTopic.action?", "加载中...", 0,true);
        }
    
        ptrListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(UnitUtil.getLabel(getActivity())); // 标签上显示最后更新时间
                // The list's current mode tells a pull-down (reload from page 1) from a pull-up
                // (next page).
                if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                	// 下拉刷新页码归1
                	pageNum=1;
                	doRequest(NetGetAddress.getTokenIdParams(pageNum,member.getTokenid(),36), 
        					  Constant.HTTP_URL_HEAD+"topic.qryByMamReplyTopic.action?", "加载中...", 0, false);
                	
                } else if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                	// 上拉加载更多页码+1
                	pageNum += 1;
                	// pageNum is advanced before the call. If the call fails, OnHttpFailure steps
                	// it back: 2 becomes 3 here, returns to 2, and the next pull-up asks for page
                	// 3 again.
                	doRequest(NetGetAddress.getTokenIdParams(pageNum,member.getTokenid(),36), 
        					  Constant.HTTP_URL_HEAD+"topic.qryByMamReplyTopic.action?", "加载中...", 0, false);

                } else {
                	// 既非下拉也非上拉，直接结束刷新
                    ptrListview.onRefreshComplete();
                }
            }
        });
        
       ptrListview.setOnItemClickListener(this);
       
    }

    @Override
    public void OnHttpTaskComplete(String result, int requestType) {
        switch (requestType) {
            case 0:
            	// 结束刷新状态
            	ptrListview.onRefreshComplete();
            	// A page-1 result replaces the list. For example, after three pages of 10 rows, a
            	// pull-down clears all 30 before adding the fresh 10. Notifying right after the
            	// clear keeps the adapter from showing rows that are gone.
            	if(pageNum==1 && postList.size()>0){
                	postList.clear();
                	if (adapter != null) adapter.notifyDataSetChanged();
                }
                SecondPostResult postResult = JsonUtils.parseObjectJSON(result, 
                		                                                                 SecondPostResult.class);
                // Only code 200 counts as success. Any other code shows the server's message and
                // leaves the list as it is, already emptied if this was page 1.
                if (postResult.getCode() == 200) {
                    if (postResult.getData().getDatas().size()> 0) {
                        postList.addAll(postResult.getData().getDatas());
                        rl_network_title.setVisibility(View.GONE);
                        // The list view gets one adapter over the whole accumulated list; later
                        // pages only refresh it.
                        if (adapter == null || ptrListview.getRefreshableView().getAdapter() == null) {
                            adapter = new ForumMyPostAdapter(getActivity(),postList);
                            ptrListview.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                    	// An empty page after the first means the end was reached, so only a toast
                    	// is shown. An empty first page shows the hint panel with the no-data text
                    	// instead.
                    	if (pageNum > 1)
                    		ToastUtil.show(getActivity(), getResources()
                    				.getString(R.string.no_datas));
                    	else{
                    		tv_network_content.setText("暂无数据");
                    		rl_network_title.setVisibility(View.VISIBLE);
                    	}
                    }
                } else {
                	ToastUtil.show(getActivity(), postResult.getMessage());
                }
                break;
        }
    }

    @Override
    public void OnHttpNetWork(String msg) {
    }

    @Override
    public void OnHttpFailure(String msg) {
        // Only a failed pull-up that had moved past page 1 is rolled back; a failed page-1 load
        // leaves pageNum at 1. The refresh state is ended either way.
        if (ptrListview.isRefreshing() && ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END && pageNum > 1) {
            pageNum -= 1;
        }
        ptrListview.onRefreshComplete();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
    		long id) {
    	// Written to the shared static before the detail screen starts; ReplyActivity writes 5 at
    	// the same point.
    	Constant.REPLY_MSG = 2;
    	Intent intent = new Intent(getActivity(),PostDetailActivity.class);
    	// PullToRefreshListView puts a header row at position 0, so list position n maps to
    	// postList index n-1.
    	intent.putExtra("id", postList.get(position-1).getId());
    	// The post type extra is added only when rtype is non-null and non-empty.
    	if(postList.get(position-1).getRtype() != null && postList.get(position-1).getRtype().length()>0){
    		intent.putExtra("postType",postList.get(position - 1).getRtype());
    	}
		startActivity(intent);
	}
	
    class UpBroadCast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// After a reply succeeds, page 1 is reloaded, which replaces the list through the
			// pageNum==1 path in OnHttpTaskComplete.
			if (intent.getAction().equals("com.valbenex.broadcastreceiverregister.replysucceed")) {
				
				pageNum = 1;
				doRequest(NetGetAddress.getTokenIdParams(1,member.getTokenid(),36), 
						Constant.HTTP_URL_HEAD+"topic.qryByMamReplyTopic.action?", "加载中...", 0, false);
				
			}else if (intent.getAction().equals("com.valbenex.broadcastreceiverregister.message")) {
				// Message broadcasts are filtered by their reply extra, and only reciveReply
				// reloads this list. The constant is the receiver of equals, so a missing extra
				// simply compares false.
				if("reciveReply".equals(intent.getStringExtra("reply"))){
					
					pageNum = 1;
					doRequest(NetGetAddress.getTokenIdParams(pageNum,member.getTokenid(),36), 
							Constant.HTTP_URL_HEAD+"topic.qryByMamReplyTopic.action?", "", 0, false);
				
				}
			}
			
		}
    }
    
}
