/*
 * Shows the signed-in member's saved knowledge items in a pull-to-refresh list that loads data
 * page by page. initDatas sends the first request as type 0. Pulling from the start resets pageNum
 * to 1 and pulling from the end increments it, and both send type 1. Every page is appended to the
 * shared data list, and the adapter is rebuilt over that list. OnHttpFailure rolls back a failed
 * page increment, and item clicks look up entries in data.
 */
package com.valbenex.superbaby.mobile.personalcenter;

import android.content.Intent;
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
import com.valbenex.superbaby.mobile.adapter.MyKnowledgeAdapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.entity.MyKnowledgeInfo;
import com.valbenex.superbaby.mobile.entity.MyKnowledgeResult;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.momaSchool.Activity_Content_Details;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.valbenex.superbaby.mobile.utils.NetWorkUtil;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.utils.UnitUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;

public class MyKnowledgeActivity extends RootActivity implements
        AdapterView.OnItemClickListener {

    @ViewInject(R.id.ptr_listview)
    private PullToRefreshListView ptrListview;
    @ViewInject(R.id.setting_layout)
    private TextView tvSearch;
    @ViewInject(R.id.tv_content)
    private CustomFontTextView tv_content;
    @ViewInject(R.id.pc_btn_login)
    private ImageView btnSearch;
    @ViewInject(R.id.rl_commonTitle)
    private RelativeLayout rlCommonTitle;
    @ViewInject(R.id.goods_tv_shopName)
    private CustomFontTextView tvCommonTitle;
    @ViewInject(R.id.goods_iv_head)
    private ImageView ivCommonTitlePic;
    @ViewInject(R.id.ic_newWork_data)
    private RelativeLayout rl_network_title;
    @ViewInject(R.id.tv_network_title)
    private TextView tv_network_content;
    @ViewInject(R.id.pc_btn_login)
    private ImageView iv_search;


    private MemberInfo member;
    private int pageNum = 1;
    private MyKnowledgeResult myKnowledgeResult;
    /**
     * Grows by one page per successful response; a type 1 response for page 1 clears it first, so
     * a pull from the start replaces the list.
     */
    private List<MyKnowledgeInfo> data = new ArrayList<MyKnowledgeInfo>();

    @Override
    public void setView() {
        setContentView(R.layout.myknowledge);
        // Read once here; getHttpData checks it on every load and sends the user to login when it
        // is null.
        member = RootApp.getMemberInfo(this);

    }

    @Override
    public void initDatas() {
        tv_content.setText("我的知识");
        tvSearch.setBackgroundResource(R.drawable.search_icon);
        // Type 0 marks the first load, whose handler shows the empty view when no items come back.
        getHttpData(0);
        ptrListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        UnitUtil.getLabel(MyKnowledgeActivity.this));
                if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    // A pull from the start always reloads page 1. For example, after pages 1–3
                    // are loaded, pageNum goes from 3 back to 1 and the type 1 handler clears the
                    // three pages first.
                    pageNum = 1;
                    getHttpData(1);
                } else if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    // Incremented before the request; OnHttpFailure takes it back if the request
                    // fails.
                    pageNum++;
                    getHttpData(1);
                } else {
                    // Any other mode only ends the refresh animation, without sending a request.
                    ptrListview.onRefreshComplete();
                }

            }
        });
        ptrListview.setOnItemClickListener(this);
    }

    public void getHttpData(int type) {
        if (member == null) {
            IntentUtil.jump(this, LoginActivity.class);
            finish();
        } else {
            // With no network the network-status view is shown and no request is sent.
            if (!NetWorkUtil.checkNet(this)) {
                rl_network_title.setVisibility(View.VISIBLE);
            } else {
                doRequest(
                        NetGetAddress.getTokenIdParams(pageNum,
                                member.getTokenid(), 34), Constant.HTTP_URL_HEAD+"content.qryMyColContent.action?",
                        "加载中...", type, true);
            }

        }
    }

    @Override
    public void OnHttpTaskComplete(String result, int type) {
        switch (type) {
            case 0:
                myKnowledgeResult = JsonUtils.parseObjectJSON(result,
                        MyKnowledgeResult.class);
                if (myKnowledgeResult.code == 200) {
                    // Appended before the size check, so an empty page leaves data unchanged and
                    // the empty view is shown.
                    data.addAll(myKnowledgeResult.data.datas);
                    if (myKnowledgeResult.data.datas.size() > 0) {
                        MyKnowledgeAdapter adapter = new MyKnowledgeAdapter(this, data);
                        ptrListview.setAdapter(adapter);
                    } else {
                        tv_network_content.setText("暂无数据");
                        rl_network_title.setVisibility(View.VISIBLE);

                    }

                }
                break;
            case 1:
                ptrListview.onRefreshComplete();
                // The list is cleared only when the refresh was a pull from the start; a load-more
                // with an empty page keeps the list and the adapter as they are.
                if (pageNum == 1) {
                    if (data.size() > 0) {
                        data.clear();
                        ptrListview.setAdapter(new MyKnowledgeAdapter(this, data));
                    }
                }
                myKnowledgeResult = JsonUtils.parseObjectJSON(result,
                        MyKnowledgeResult.class);
                if (myKnowledgeResult.code == 200) {
                    data.addAll(myKnowledgeResult.data.datas);
                    if (myKnowledgeResult.data.datas.size() > 0) {
                        MyKnowledgeAdapter adapter = new MyKnowledgeAdapter(this, data);
                        ptrListview.setAdapter(adapter);
                    }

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
        if (ptrListview.isRefreshing()) {
            // Undoing the increment keeps the next pull-from-end on the same page. For example, a
            // failed load of page 3 sets pageNum back to 2, so the next pull asks for page 3
            // again.
            if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END && pageNum > 1) {
                pageNum--;
            }
            ptrListview.onRefreshComplete();
        }
    }

    @OnClick({R.id.rlTitle, R.id.pc_btn_login, R.id.pc_btn_login, R.id.setting_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlTitle:
                finish();
                break;
            case R.id.pc_btn_login:
                ToastUtil.show(getApplicationContext(), "暂无提供搜索");
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // the pull-to-refresh header occupies position 0
        Intent intent = new Intent(MyKnowledgeActivity.this,
                Activity_Content_Details.class);
        intent.putExtra("id", data.get(position - 1).id);
        intent.putExtra("title", data.get(position - 1).title);
        intent.putExtra("classification", data.get(position - 1).title);
        startActivity(intent);
    }

}
