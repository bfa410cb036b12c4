/*
 * Lists the signed-in member's forum replies in a pull-to-refresh list, one page at a time from
 * the qryMyMamReplyTopic endpoint. setView loads the member and registers a receiver, and
 * initDatas requests page 1 and wires the refresh and click listeners. Every request uses type 0,
 * so each response reaches OnHttpTaskComplete, which empties postList on page 1 and appends on
 * later pages. pageNum is shared by the refresh listener, the receiver, the response handler and
 * the failure handler, which rolls back a failed page advance. The receiver is registered in
 * setView and unregistered in onDestroy.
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

/*
*个人中心---我的回复的fragment
 */
public class MyForumReplyFragment extends RootFragment implements AdapterView.OnItemClickListener
{
    @ViewInject(R.id.tv_content)
    private TextView tvTitle;
    @ViewInject(R.id.ptr_listview)
    private PullToRefreshListView ptrListview;
    @ViewInject(R.id.ic_newWork_data)
    private RelativeLayout rl_network_title;
    @ViewInject(R.id.tv_network_title)
    private TextView tv_network_content;
    private ForumMyPostAdapter adapter;
    /**
     * Current page: reset to 1 by a pull-down or a broadcast, raised by a pull-up, and lowered
     * again when a pull-up request fails.
     */
    private int pageNum = 1;
    /**
     * Backing list handed to the adapter. It is changed in place and the adapter notified, so the
     * adapter must keep wrapping this same instance.
     */
    private List<SecondPostInfo> postList = new ArrayList<SecondPostInfo>();
    private MemberInfo member;
    private UpBroadCast broad;

    @Override
    public void setView()
    {
        setContentView(R.layout.mypost_layout);
        broad = new UpBroadCast();
        // Every later request reads member.getTokenid(), so they all depend on this lookup.
        member = RootApp.getMemberInfo(getActivity());
        // 创建意图过滤器
        IntentFilter finlter = new IntentFilter();
        // 为意图过滤器绑定动作
        finlter.addAction("com.valbenex.broadcastreceiverregister.message");
        // 注册一个广播
        getActivity().registerReceiver(broad, finlter);
    }
    @Override
    public void initDatas()
    {
        tvTitle.setText("逛社区");
        // Without a network only the notice layout is shown and no request is sent. The refresh
        // listener below is still installed, so a later pull can retry.
        if (!NetWorkUtil.checkNet(getActivity()))
        {
            rl_network_title.setVisibility(View.VISIBLE);
        }
        else
        {
            doRequest(NetGetAddress.getTokenIdParams(pageNum, member.getTokenid(), 36),
                    Constant.HTTP_URL_HEAD+"topic.qryMyMamReplyTopic.action?", "加载中...", 0, true);
        }

        ptrListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(UnitUtil.getLabel(getActivity()));
                // Pulling from the start resets to page 1 so the response handler clears postList
                // before adding rows. Pulling from the end advances the page so its rows are
                // appended.
                if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START)
                {
                    pageNum = 1;
                    doRequest(NetGetAddress.getTokenIdParams(pageNum, member.getTokenid(), 36),
                            Constant.HTTP_URL_HEAD+"topic.qryMyMamReplyTopic.action?", "加载中...", 0, true);
                }
                else if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END)
                {
                    pageNum++;
                    doRequest(NetGetAddress.getTokenIdParams(pageNum, member.getTokenid(), 36),
                            Constant.HTTP_URL_HEAD+"topic.qryMyMamReplyTopic.action?", "加载中...", 0, true);
                }
                else
                {
                    // Any other mode just stops the refresh animation.
                    ptrListview.onRefreshComplete();
                }
            }
        });
        ptrListview.setOnItemClickListener(this);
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
                // On page 1 the old rows are removed before the response is parsed, so a refresh
                // replaces the list instead of growing it.
                if (pageNum == 1 && postList.size() > 0)
                {
                    postList.clear();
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
                        postList.addAll(postResult.getData().getDatas());
                        rl_network_title.setVisibility(View.GONE);
                        // The adapter is built once and attached, and later pages only notify it.
                        // It is built again if the list view has lost its adapter.
                        if (adapter == null || ptrListview.getRefreshableView().getAdapter() == null)
                        {
                            adapter = new ForumMyPostAdapter(getActivity(), postList);
                            ptrListview.setAdapter(adapter);
                        }
                        else
                        {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    else
                    {
                        // An empty page past the first shows a "no more data" toast. An empty
                        // first page reuses the notice layout with the text "暂无数据".
                        if (pageNum > 1)
                        {
                            ToastUtil.show(getActivity(), getResources().getString(R.string.no_datas));
                        }
                        else
                        {
                            tv_network_content.setText("暂无数据");
                            rl_network_title.setVisibility(View.VISIBLE);
                        }
                    }
                }
                else
                {
                    ToastUtil.show(getActivity(), postResult.getMessage());
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        //帖子的回复列表的进入帖子详情
        Constant.REPLY_MSG = 1;
        Intent intent = new Intent(getActivity(), PostDetailActivity.class);
        // List positions are one ahead of postList indexes, so position-1 selects the tapped item.
        intent.putExtra("id", postList.get(position-1).getId());
        // The post type extra is only added when rtype is non-empty.
        if(postList.get(position-1).getRtype()!=null && postList.get(position-1).getRtype().length()>0){
            intent.putExtra("postType", postList.get(position-1).getRtype());
        }
        startActivity(intent);
    }

    // 创建BroadcastReceiver广播接收器
    class UpBroadCast extends BroadcastReceiver
    {
        /**
         * 重写onReceive方法
         */
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // Only broadcasts whose "reply" extra equals "myReply" trigger a reload. Calling
            // equals on the literal keeps a missing extra from failing. The reload asks for page 1
            // quietly, with an empty message and false, and uses type 0, so the handler clears the
            // list.
            if (action.equals("com.valbenex.broadcastreceiverregister.message")&&"myReply".equals(intent.getStringExtra("reply")))
            {
                //刷新界面
                pageNum = 1;
                doRequest(NetGetAddress.getTokenIdParams(1, member.getTokenid(), 36),
                        Constant.HTTP_URL_HEAD+"topic.qryMyMamReplyTopic.action?", "", 0, false);

            }
        }
    }
    @Override
    public void OnHttpFailure(String msg)
    {
        // Only a failed pull-up past page 1 rolls back the page, so the next pull-up asks for the
        // same page again. For example, failing to load page 3 sets pageNum to 2, and the next
        // pull-up requests 3 again.
        if (ptrListview.isRefreshing() && ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END && pageNum > 1)
        {
            pageNum--;
        }
        ptrListview.onRefreshComplete();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Setting the field to null after unregistering keeps the receiver from being unregistered
        // twice.
        if (broad != null)
        {
            getActivity().unregisterReceiver(broad);
            broad = null;
        }
    }
}
