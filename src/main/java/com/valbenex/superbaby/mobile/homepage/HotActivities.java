/*
 * Shows a paged, pull-to-refresh list of recommended activities filtered by the "ActivityType"
 * extra ("hoting" or "missing"), and opens a tapped activity in a web view. initDatas picks the
 * query parameters. A stored area selection goes straight to the list request; otherwise the
 * device's province, city and district go to a location lookup, and its reply builds the list
 * parameters. The sign passed to doRequest picks the switch branch in OnHttpTaskComplete that
 * handles the reply: 0 for list pages, 2 for the location lookup, 1 for the temporary token.
 * Tapping a row records its ids and fetches a token, and only the token reply launches the web
 * view.
 */
package com.valbenex.superbaby.mobile.homepage;

import android.content.Intent;
import android.location.Address;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alritro.mmhelper.base.BaseApplication;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.AreaActivityAdapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.ActivityData;
import com.valbenex.superbaby.mobile.entity.ActivityResult;
import com.valbenex.superbaby.mobile.entity.AreaEntity;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.utils.UnitUtil;
import com.valbenex.superbaby.mobile.webview.ActivityWebview;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HotActivities extends RootActivity {

    @ViewInject(R.id.tv_content)
    private CustomFontTextView tvTitle;
    @ViewInject(R.id.ic_newWork_data)
    private RelativeLayout rlNoData;
    @ViewInject(R.id.ptr_listview)
    private PullToRefreshListView ptrListview;
    @ViewInject(R.id.tv_network_title)
    private TextView tvNetWorkTitle;
    private ActivityResult activityResult; // 同城活动返回实体类
    private AreaEntity areaInfo;
    private AreaActivityAdapter adapter;// 同城活动listView适配器
    /**
     * Chooses which parameter list refresh and paging reuse: true means arrActivity, built from
     * the location lookup; false, or null before initDatas sets it, means arr, built from the
     * stored area.
     */
    private Boolean isLocation;// 是否展示默认地址，true，默认
    /**
     * 1-based page index sent with list requests. Pull-down resets it to 1 and pull-up adds 1, and
     * the list branch uses pageNum == 1 to decide between replacing and appending rows.
     */
    private int pageNum = 1;// 页码
    /**
     * Rows shown by the adapter; the code changes this list in place and calls
     * notifyDataSetChanged rather than building a new adapter.
     */
    private List<ActivityData> activityList = new ArrayList<ActivityData>();// listView数据源
    private Address address;
    /**
     * List parameters for a stored area selection, in this order: a fixed first code, city id,
     * area id, the two stored location values, then "1" or "2" for the activity type. There are 5
     * entries when the type matches neither value.
     */
    private ArrayList<String> arr = new ArrayList<String>();
    private String activityType;
    /**
     * Province, city and district sent to the location lookup, which runs only when no area is
     * stored.
     */
    private ArrayList<String> qryCode = new ArrayList<String>();
    private MemberInfo info;
    /**
     * Id of the last tapped activity (with shopid below), kept until the token reply so case 1 can
     * build the detail URL.
     */
    private String actid;
    private String shopid;
    /**
     * List parameters built from the location lookup reply, in the same order as arr.
     */
    private ArrayList<String> arrActivity = new ArrayList<String>();
    @Override
    public void setView() {
        setContentView(R.layout.area_activity_layout);
    }

    @Override
    public void initDatas() {
        tvTitle.setText("活动");
        activityType = getIntent().getStringExtra("ActivityType");
        // 获取地址
        areaInfo = RootApp.getAreaInfo(this);
        // Either branch needs the stored coordinates; when that list is empty, only a toast is
        // shown and no request is sent.
        if (areaInfo != null) {// 判断用户点击选择框是否有数据，有，展示用户选择的数据，没有，展示当前定位
            if (RootApp.getLongitudeLatitude().size() > 0) {
                isLocation = false;
                // Clearing first keeps the parameters at their fixed positions if initDatas runs
                // again.
                if (arr.size() > 0) {
                    arr.clear();
                }
                arr.add("520000");
                arr.add(areaInfo.getCityId());
                arr.add(areaInfo.getAreaId());
                arr.add(RootApp.getLongitudeLatitude().get(0));
                arr.add(RootApp.getLongitudeLatitude().get(1));
                if(activityType.equals("hoting")) {
                    arr.add("1");
                } else if(activityType.equals("missing")) {
                    arr.add("2");
                }
                // Requests page 1 with sign 0, so the reply is rendered by the list branch.
                doRequest(NetGetAddress.getParams(1, arr, 71),
                        Constant.HTTP_URL_HEAD+"prodCategoryRecommandItem.qryRecommandAct.action?", "数据加载中...", 0, true);
            } else {
                ToastUtil.show(this, "没有网络连接");
            }
        } else {
            if (RootApp.getLongitudeLatitude().size() > 0) {
                isLocation = true;
                if (qryCode.size() > 0) {
                    qryCode.clear();
                }
                qryCode.add(BaseApplication.prov);
                qryCode.add(BaseApplication.city);
                qryCode.add(BaseApplication.dist);
                // Sign 2 routes the reply to the branch that turns the lookup result into
                // arrActivity and then requests the first page.
                doRequest(NetGetAddress.getParams(1, qryCode, 70),
                        Constant.HTTP_URL_HEAD+"area.locationArea.action?", " ", 2, false);
            } else {
                ToastUtil.show(this, "没有网络连接");
            }
        }
        // Read here, but read again on each tap, so a login made after this screen opened is still
        // picked up.
        info = RootApp.getMemberInfo(this);
        // 设置listView上拉刷新，下拉加载
        ptrListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(UnitUtil.getLabel(HotActivities.this));
                // A pull from the top restarts at page 1; a pull from the bottom asks for the next
                // page, so after two loads pageNum goes from 2 to 3. Both reuse whichever
                // parameter list isLocation selects.
                if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    pageNum = 1;
                    if (Boolean.TRUE.equals(isLocation)) {
                        doRequest(NetGetAddress.getParams(pageNum, arrActivity, 71),
                                Constant.HTTP_URL_HEAD+"prodCategoryRecommandItem.qryRecommandAct.action?", "加载中...", 0, true);
                    } else {
                        doRequest(NetGetAddress.getParams(pageNum, arr, 71),
                                Constant.HTTP_URL_HEAD+"prodCategoryRecommandItem.qryRecommandAct.action?", "数据加载中...", 0, true);
                    }
                } else if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    pageNum = pageNum + 1;
                    if (Boolean.TRUE.equals(isLocation)) {
                        doRequest(NetGetAddress.getParams(pageNum, arrActivity, 71),
                                Constant.HTTP_URL_HEAD+"prodCategoryRecommandItem.qryRecommandAct.action?", "加载中...", 0, true);
                    } else {
                        doRequest(NetGetAddress.getParams(pageNum, arr, 71),
                                Constant.HTTP_URL_HEAD+"prodCategoryRecommandItem.qryRecommandAct.action?", "数据加载中...", 0, true);
                    }
                } else {
                    // Any other mode has nothing to load, so the spinner is stopped directly.
                    ptrListview.onRefreshComplete();
                }
            }
        });

        // listView 点击事件
        ptrListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions are one above the indexes in activityList, hence position - 1 to
                // pick the tapped activity.
                actid = activityList.get(position - 1).id;
                shopid = activityList.get(position - 1).shopId;
                info = RootApp.getMemberInfo(HotActivities.this);
                // Sign 1 sends the token reply to the branch that opens the web view; with no
                // logged-in member, getHtmlAk opens the login screen instead.
                getHtmlAk(info, 1);
            }
        });
    }

    @Override
    public void OnHttpTaskComplete(String result, int requestSign) {
        switch (requestSign) {
            case 0:
                    // Stopped first so the spinner ends whatever the reply holds, including a
                    // non-200 code.
                    ptrListview.onRefreshComplete();
                    // A page-1 reply replaces the rows and later pages append; pulling down after
                    // three pages clears the list before the new first page is added.
                    if (pageNum == 1 && activityList.size() > 0) {
                        activityList.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    activityResult = JsonUtils.parseObjectJSON(result, ActivityResult.class);
                    // A reply with any other code leaves the list unchanged.
                    if (activityResult.code == 200) {
                        if (activityResult.data.datas.size() > 0) {
                            ptrListview.setVisibility(View.VISIBLE);
                            activityList.addAll(activityResult.data.datas);
                            if (adapter == null) {
                                adapter = new AreaActivityAdapter(this, activityList);
                                ptrListview.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty later page only shows a toast and keeps the rows; an empty
                            // first page swaps the list for the no-data layout.
                            if (pageNum > 1) {
                                ToastUtil.show(this, getResources().getString(R.string.no_datas));
                            } else {
                                rlNoData.setVisibility(View.VISIBLE);
                                tvNetWorkTitle.setText("暂无数据");
                                ptrListview.setVisibility(View.INVISIBLE);
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                    break;
            case 1:
                try {
                    JSONObject jb_result = new JSONObject(result);
                    if (jb_result.getInt("code") == 200) {
                        String data = jb_result.getString("data");
                        // The URL joins the business address base, the shop id, the token as the
                        // ak query value and a fragment path ending in the activity id. shopid and
                        // actid must therefore still hold the tapped row.
                        String url = Constant.GET_BUSINESS_ADDRESS + shopid + "?ak=" + data + "#/virtual-good-detail/" + actid;
                        Intent intent = new Intent(this, ActivityWebview.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

                case 2:
                    // Builds arrActivity from the province, city and county codes in the reply
                    // plus the stored coordinates and type flag, then requests page 1. A non-200
                    // reply or a JSON error sends no list request.
                    try {
                        JSONObject jb = new JSONObject(result);
                        if (jb.getInt("code") == 200) {
                            JSONObject data = jb.getJSONObject("data");
                            if (arrActivity.size() > 0) {
                                arrActivity.clear();
                            }
                            arrActivity.add(data.getString("provinceCode"));
                            arrActivity.add(data.getString("cityCode"));
                            arrActivity.add(data.getString("countyCode"));
                            arrActivity.add(RootApp.getLongitudeLatitude().get(0));
                            arrActivity.add(RootApp.getLongitudeLatitude().get(1));
                            if(activityType.equals("hoting")) {
                                arrActivity.add("1");
                            } else if(activityType.equals("missing")) {
                                arrActivity.add("2");
                            }
                            doRequest(NetGetAddress.getParams(1, arrActivity, 71),
                                    Constant.HTTP_URL_HEAD+"prodCategoryRecommandItem.qryRecommandAct.action?", "加载中...", 0, true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
        }
    }

    @Override
    public void OnHttpFailure(String result) {
        // Only the refresh spinner is stopped; there is no retry or message.
        ptrListview.onRefreshComplete();

    }

    @Override
    public void OnHttpNetWork(String result) {

    }

    @OnClick({ R.id.rlTitle })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlTitle:// 返回
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 获取临时token
     */
    public void getHtmlAk(MemberInfo info,int requestSign) {
        // Without a logged-in member no token can be requested, so the login screen opens.
        // Otherwise the member's token id is sent, and the reply arrives under the caller's
        // requestSign.
        if (info == null) {
            IntentUtil.jump(this, LoginActivity.class);
        } else {
            doRequest(NetGetAddress.getTokenIdParams(1, info.getTokenid(), 20),
                    Constant.HTTP_URL_HEAD+"member.createToken.action?", null, requestSign, false);
        }
    }
}
