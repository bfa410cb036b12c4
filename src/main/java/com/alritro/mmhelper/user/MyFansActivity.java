/*
 * Shows the fans of the account whose passId comes in the intent, one page at a time, using the
 * same paging scheme as the follow list. doBusiness loads page 1, and reaching the bottom loads
 * the next page while hasMore is true. Pull-to-refresh and the add and stop follow broadcasts
 * restart from page 1. A restart clears members and loading and bumps requestSeq. Each reply is
 * dropped when the requestSeq it captured no longer matches.
 */
package com.alritro.mmhelper.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.common.adapter.ConcernListAdapter;
import com.alritro.mmhelper.common.model.Member;
import com.alritro.mmhelper.common.util.EmptyListUtil;
import com.alritro.mmhelper.common.widget.BListView;
import com.alritro.mmhelper.common.widget.LoadingDialog;
import com.alritro.mmhelper.http.UserByNet;
import com.alritro.mmhelper.http.base.BaseHttpRespone;
import com.alritro.mmhelper.http.base.HttpCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/*
 * 粉丝
 */
public class MyFansActivity extends BaseActivity {
    /**
     * Intent extra key holding the passId whose fans are listed; it is read again on each request.
     */
    public static final String PASSID="passId";

    Context context;

    SwipeRefreshLayout refreshLayout;
    private BListView listView;

    ConcernListAdapter adapter;
    LoadingDialog loadingDialog;
    /**
     * Backing list of the adapter. It is appended to per page and cleared on restart, but never
     * replaced.
     */
    List<Member> members = new ArrayList<>();
    /**
     * Next page to request, starting at 1; it advances only after a page with at least one member.
     */
    int pageNo = 1;
    boolean hasMore = true;
    /**
     * True while a request is pending; loadFans returns early while it is set.
     */
    Boolean loading = false;
    /**
     * Bumped on every restart; a reply is used only if it still matches the value captured when
     * its request began.
     */
    int requestSeq = 0;


    @Override
    protected int bindView() {
        return R.layout.activity_my_fans;
    }

    @Override
    protected void initData() {
        super.initData();
        loadingDialog = new LoadingDialog(this, "");
        context=this;
    }

    @Override
    protected void initView() {
        refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.srl_fans_list);
        refreshLayout.setColorSchemeResources(R.color.theme_color, android.R.color.holo_blue_bright);//正在刷新的颜色
        listView = (BListView) this.findViewById(R.id.lv_fans);

        EmptyListUtil emptyListUtil = new EmptyListUtil(this.getWindow(), R.id.ll_empty);
        emptyListUtil.bindEmptyView(listView);
        emptyListUtil.setImage(R.id.iv_empty, R.drawable.ic_guide_empty);
        emptyListUtil.setText(R.id.tv_empty_1, R.string.empty_fans);
    }

    // 刷新列表 或 初次设置adapter
    final void setupAdapter() {
        if (adapter == null) {
            // MyConcernActivity builds the same adapter with 1 here instead of 2.
            adapter = new ConcernListAdapter(this, members, 2);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void initEvent() {
        this.findViewById(R.id.btn_my_fans_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyFansActivity.this.finish();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            //刷新回调
            @Override
            public void onRefresh() {
                // Restart: go back to page 1, bump requestSeq so pending replies are dropped, and
                // clear loading so the new request can start. The emptied list is shown at once.
                pageNo = 1;
                requestSeq++;
                loading = false;
                hasMore = true;
                members.clear();
                setupAdapter();
                loadFans();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes members, the list the adapter displays.
                OtherInfoActivity.start(MyFansActivity.this, members.get(position).getMemCard());
            }
        });

        listView.setOnScrollBottomListener(new BListView.OnScrollBottomListener() {
            @Override
            public void onScrollBottom() {
                // Loads the next page only while the last page had members; loadFans also refuses
                // to start while a request is pending.
                if (hasMore)
                    loadFans();
            }
        });

        listView.setSwipeRefreshLayout(refreshLayout);

    }

    @Override
    protected void doBusiness() {
        super.doBusiness();
        // The receiver is registered before the first load and unregistered in onDestroy.
        registerFansReceiver();
        loadFans();

    }

    private void registerFansReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("addConcernBroadcast");
        intentFilter.addAction("stopConcernBroadcast");
        registerReceiver(fansReceiver, intentFilter);
    }




    //=======================================请求数据========================================
    // 刷新列表 粉丝
    //粉丝（用于刷新粉丝列表）
    private BroadcastReceiver fansReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("addConcernBroadcast") || intent.getAction().equals("stopConcernBroadcast")) {
                // Same restart as pull-to-refresh, with the spinner turned on by hand because no
                // pull started it.
                refreshLayout.setRefreshing(true);
                pageNo = 1;
                requestSeq++;
                loading = false;
                hasMore = true;
                members.clear();
                setupAdapter();
                loadFans();
            }
        }
    };

    final void loadFans() {
        // Check-and-set of the in-flight flag, so only one request runs at a time.
        synchronized (loading) {
            if (loading)
                return;
            loading = true;
        }
        final int seq = requestSeq;
        loadingDialog.show();
        // The passId extra is read on each call; if the intent has none, null is passed.
        UserByNet.getFansList(pageNo, getIntent().getStringExtra(PASSID), new
                HttpCallback<List<Member>>() {
                    @Override
                    public void onSuccess(List<Member> data, JSONObject response) {
                        if (seq != requestSeq)
                            return;
                        // For example, a first page of 15 fans appends them and sets pageNo to 2.
                        // An empty or null reply sets hasMore false and stops bottom-scroll
                        // loading until a restart.
                        int newSize = data == null ? 0 : data.size();
                        if (newSize > 0) {
                            members.addAll(data);
                            pageNo++;
                            hasMore = true;
                        } else {
                            hasMore = false;
                        }
                        // Called even for an empty page, so the first reply always installs the
                        // adapter.
                        setupAdapter();
                        loading = false;
                        loadingDialog.dismiss();
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(int httpCode, BaseHttpRespone error) {
                        if (seq != requestSeq)
                            return;
                        refreshLayout.setRefreshing(false);
                        loadingDialog.dismiss();
                        loading = false;
                        // Makes sure an adapter is set even when the very first request fails.
                        // Paging state is unchanged, so the next bottom scroll retries the same
                        // page.
                        if (adapter == null) {
                            adapter=new ConcernListAdapter(MyFansActivity.this,members,2);
                            listView.setAdapter(adapter);
                        }else {
                            adapter.notifyDataSetChanged();
                        }
                        showToastShort(R.string.toast_reload_fans_failed);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the registration in doBusiness, so no broadcasts reach the finished activity.
        unregisterReceiver(fansReceiver);
    }
}
