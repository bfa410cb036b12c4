/*
 * Shows a pull-to-refresh list of posts, loaded page by page from the topic query endpoint, and
 * opens a post's detail screen on tap. initDatas sends the first request. Pulling down resets
 * pageNum to 1 and pulling up increments it. Every reply arrives in OnHttpTaskComplete as type 0,
 * where a first-page reply replaces the shared data list and later pages append to it. Before
 * opening a detail screen the fragment sets Constant.REPLY_MSG to 4, so the detail screen's back
 * broadcast carries "nearbyPost". The receiver registered in setView turns that broadcast into a
 * first-page reload, and onDestroy unregisters it.
 */
package com.valbenex.superbaby.mobile.momalliance;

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

/*
 * 附近帖子
 */
public class NearByPostFragment extends RootFragment implements
        AdapterView.OnItemClickListener {
    @ViewInject(R.id.ptr_listview)
    private PullToRefreshListView forum_list;
    @ViewInject(R.id.setting_layout)
    private TextView tvForum;
    @ViewInject(R.id.tv_forum_name)
    private CustomFontTextView tvForumName;
    @ViewInject(R.id.tv_forum_hot)
    private CustomFontTextView tvForumHot;
    /**
     * Last parsed response; it is replaced on every type 0 reply.
     */
    private SecondPostResult secondPostResult;
    /**
     * Created on the first non-empty reply and bound to data; later replies only notify it, so
     * data must be changed in place rather than reassigned.
     */
    private TreasureShowAdapter adapter;
    @ViewInject(R.id.tv_content)
    private CustomFontTextView tvTitle;
    /**
     * Binds the same view id as rl_network below, so both fields control one placeholder: the
     * empty-first-page branch shows it through this field and a non-empty reply hides it through
     * rl_network.
     */
    @ViewInject(R.id.ic_newWork_data)
    private RelativeLayout rl_network_title;
    /**
     * Same view as tv_network_name; only this field is written.
     */
    @ViewInject(R.id.tv_network_title)
    private TextView tv_network_content;
    /**
     * Page of the last request; 1 makes the next reply replace the list instead of appending to
     * it.
     */
    private int pageNum = 1;
    /**
     * Backs the adapter and is indexed by item clicks; it is cleared only when a page-1 reply
     * arrives.
     */
    private ArrayList<SecondPostInfo> data = new ArrayList<SecondPostInfo>();
    private boolean hadIntercept;
    @ViewInject(R.id.ic_newWork_data)
    private RelativeLayout rl_network;
    @ViewInject(R.id.tv_network_title)
    private TextView tv_network_name;
    /**
     * Registered in setView and unregistered in onDestroy.
     */
    private UpBroadCast broad = new UpBroadCast();

    @Override
    public void setView() {
        setContentView(R.layout.nearby_post_layout);

        // 注册发帖跳转广播
        IntentFilter finlter = new IntentFilter();
        // Same action that PostDetailActivity sends when its title bar is tapped, just before it
        // finishes.
        finlter.addAction("com.valbenex.broadcastreceiverregister.message");
        getActivity().registerReceiver(broad, finlter);
    }

    @Override
    public void initDatas() {
        tvForum.setBackgroundResource(R.drawable.forum_content_img);
        tvTitle.setText("逛社区");
        // The first load passes a loading text and true, while the refresh and broadcast reloads
        // pass a blank text and false; result type 0 routes the reply to the only case in
        // OnHttpTaskComplete.
        doRequest(NetGetAddress.getNoParams(25),
                Constant.HTTP_URL_HEAD+"topic.qryMamTopic.action?", "加载中。。。", 0, true);
        forum_list
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                                UnitUtil.getLabel(getActivity()));
                        // Pull-down restarts from page 1 with the parameterless query; pull-up
                        // asks for pageNum + 1 through getTokenIdParams, e.g. the second pull-up
                        // after the first load requests page 3.
                        if (forum_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                            pageNum = 1;
                            doRequest(NetGetAddress.getNoParams(25),
                                    Constant.HTTP_URL_HEAD+"topic.qryMamTopic.action?", " ", 0, false);
                        } else if (forum_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                            pageNum++;
                            doRequest(NetGetAddress.getTokenIdParams(pageNum, null, 25),
                                    Constant.HTTP_URL_HEAD+"topic.qryMamTopic.action?", " ", 0, false);
                        } else {
                            // Any other mode sends no request, so the indicator is closed here.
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
                // Closed before parsing so the indicator stops whatever the response holds.
                forum_list.onRefreshComplete();
                secondPostResult = JsonUtils.parseObjectJSON(result,
                        SecondPostResult.class);
                // A page-1 reply after a pull-down or broadcast replaces the list: it is emptied
                // here, then refilled below.
                if (pageNum == 1 && data.size() > 0) {
                    data.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                if (secondPostResult.getCode() == 200) {
                    if (secondPostResult.getData().getDatas().size() > 0) {
                        data.addAll(secondPostResult.getData().getDatas());
                        rl_network.setVisibility(View.GONE);
                        if (adapter == null) {
                            adapter = new TreasureShowAdapter(getActivity(),
                                    data);
                            forum_list.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty later page leaves the list as it is and only shows a toast;
                        // pageNum keeps its increased value.
                        if (pageNum > 1) {
                            ToastUtil.show(getActivity(), getResources()
                                    .getString(R.string.no_datas));
                        } else {
                            // Empty first page: the list was just cleared, so the placeholder text
                            // is shown instead.
                            tv_network_content.setText("暂无数据");
                            rl_network_title.setVisibility(View.VISIBLE);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    ToastUtil.show(getActivity(), secondPostResult.getMessage());
                }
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
        // Only the refresh indicator is closed; data stays as it was.
        forum_list.onRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Marks the nearby list as the opener, so PostDetailActivity's back broadcast carries
        // reply="nearbyPost", which UpBroadCast below matches.
        Constant.REPLY_MSG = 4;
        Intent intent = new Intent(getActivity(), PostDetailActivity.class);
        // position - 1 maps the list row to the data index: row 1 opens data.get(0).
        intent.putExtra("id", data.get(position - 1).getId());
        // postType is added only for a non-empty rtype; the detail screen shows an icon for "1" or
        // "2".
        if (data.get(position - 1).getRtype() != null && data.get(position - 1).getRtype().length() > 0) {
            intent.putExtra("postType", data.get(position - 1).getRtype());
        }
        startActivity(intent);
    }

    @OnClick({R.id.btn_add_topic, R.id.rl_right})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_topic:
            case R.id.rl_right:
			ToastUtil.show(getActivity(), "未开发");
			break;

		default:
			break;
		}
	}

    class UpBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    "com.valbenex.broadcastreceiverregister.message")) {
                // 广播可能只带 "type" 而不带 "reply"
                if ("nearbyPost".equals(intent.getStringExtra("reply"))) {
                    // Reset first so OnHttpTaskComplete treats the reply as page 1 and replaces
                    // the list.
                    pageNum = 1;
                    doRequest(NetGetAddress.getNoParams(25),
                            Constant.HTTP_URL_HEAD+"topic.qryMamTopic.action?", " ", 0,
                            false);
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered on the same activity that registered it in setView.
        getActivity().unregisterReceiver(broad);
    }
}
