/*
 * Lists nearby activities for the user's area, pages them with pull-to-refresh and opens a tapped
 * one in a web view with a freshly fetched token. If a saved area exists, initDatas builds arr
 * from its ids and the stored coordinates and queries activities directly under code 0. Otherwise
 * it first sends the located region to the area lookup under code 2, whose reply fills arrActivity
 * and then starts the same query. isLocation records which of the two lists later refreshes must
 * reuse. OnHttpTaskComplete dispatches on the request code: 0 fills the list, 1 builds the web
 * view URL and 2 handles the area lookup.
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

public class AreaActivities extends RootActivity {
    @ViewInject(R.id.tv_content)
    private CustomFontTextView tvTitle;
    @ViewInject(R.id.ic_newWork_data)
    private RelativeLayout rlNoData;
    @ViewInject(R.id.tv_network_title)
    private TextView tvNetWorkTitle;
    @ViewInject(R.id.ptr_listview)
    private PullToRefreshListView ptrListview;
    private AreaActivityAdapter adapter;
    /**
     * Current page: pull-down resets it to 1, pull-up increments it, and case 0 clears the old
     * rows only when it is 1.
     */
    private int pageNum = 1;
    /**
     * Rows backing the adapter; the item click handler indexes into it.
     */
    private List<ActivityData> activityList = new ArrayList<ActivityData>();
    private AreaEntity areaInfo;
    /**
     * Query parameters from the saved area, in order: province id, city id, area id, the two
     * stored coordinate values, then the fixed "7".
     */
    private ArrayList<String> arr = new ArrayList<String>();
    private Address address;
    private String shopid;
    /**
     * True when queries use arrActivity (built from the lookup reply), false when they use arr;
     * refreshes pick the list by it.
     */
    private Boolean isLocation = false;
    /**
     * The prov, city and dist values from BaseApplication, sent to the area lookup.
     */
    private ArrayList<String> qryCode = new ArrayList<String>();
    /**
     * Same six-entry layout as arr, filled from the codes in the lookup reply.
     */
    private ArrayList<String> arrActivity = new ArrayList<String>();
    private MemberInfo info;
    /**
     * Link of the tapped row, kept until the token reply arrives in case 1, which appends the
     * token to it.
     */
    private String linkUrl;
    private String actid;
    private ActivityResult activityResult;

    @Override
    public void setView() {
        setContentView(R.layout.area_activity_layout);
    }

    @Override
    public void initDatas() {
        tvTitle.setText("周边活动");
        areaInfo = RootApp.getAreaInfo(this);
        if (areaInfo != null) {
            // A query is sent only when coordinates are stored, since entries 0 and 1 are read
            // below; otherwise a toast is shown.
            if (RootApp.getLongitudeLatitude().size() > 0) {
                isLocation = false;
                // Clearing first keeps arr at exactly the six entries added below if initDatas
                // runs again.
                if (arr.size() > 0) {
                    arr.clear();
                }
                arr.add(areaInfo.getProvinceId());
                arr.add(areaInfo.getCityId());
                arr.add(areaInfo.getAreaId());
                arr.add(RootApp.getLongitudeLatitude().get(0));
                arr.add(RootApp.getLongitudeLatitude().get(1));
                arr.add("7");
                // Page 1 under request code 0; the reply fills the list.
                doRequest(NetGetAddress.getParams(1, arr, 71),
                        Constant.HTTP_URL_HEAD+"prodCategoryRecommandItem.qryRecommandAct.action?", "数据加载中...", 0, true);
            } else {
                ToastUtil.show(this, "没有网络连接");
            }
        } else if (RootApp.getLongitudeLatitude().size() > 0) {
            // 定位请求获得地区编码
            isLocation = true;
            if (qryCode.size() > 0) {
                qryCode.clear();
            }
            qryCode.add(BaseApplication.prov);
            qryCode.add(BaseApplication.city);
            qryCode.add(BaseApplication.dist);
            // Request code 2; its reply builds arrActivity and then starts the first activity
            // query.
            doRequest(NetGetAddress.getParams(1, qryCode, 70),
                    Constant.HTTP_URL_HEAD+"area.locationArea.action?", " ", 2, false);
        } else {
            ToastUtil.show(this, "没有网络连接");
        }

        // Read here but read again on each row tap, so a login made after this point is picked up.
        info = RootApp.getMemberInfo(this);

        // 刷新设置
        ptrListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Sets the header's last-updated label from UnitUtil.
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(UnitUtil.getLabel(AreaActivities.this));

                // Pull-down reloads page 1, which case 0 treats as a reset; pull-up asks for the
                // next page, which case 0 appends.
                if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    pageNum = 1;
                    if (isLocation) {
                        doRequest(NetGetAddress.getParams(pageNum, arrActivity, 71),
                                Constant.HTTP_URL_HEAD+"prodCategoryRecommandItem.qryRecommandAct.action?", "加载中...", 0, true);
                    } else {
                        doRequest(NetGetAddress.getParams(pageNum, arr, 71),
                                Constant.HTTP_URL_HEAD+"prodCategoryRecommandItem.qryRecommandAct.action?", "数据加载中...", 0, true);
                    }
                } else if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    pageNum++;
                    if (isLocation) {
                        doRequest(NetGetAddress.getParams(pageNum, arrActivity, 71),
                                Constant.HTTP_URL_HEAD+"prodCategoryRecommandItem.qryRecommandAct.action?", "加载中...", 0, true);
                    } else {
                        doRequest(NetGetAddress.getParams(pageNum, arr, 71),
                                Constant.HTTP_URL_HEAD+"prodCategoryRecommandItem.qryRecommandAct.action?", "数据加载中...", 0, true);
                    }

                } else {
                    // Any other mode just ends the refresh state without a request.
                    ptrListview.onRefreshComplete();
                }
            }
        });

        ptrListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position minus one maps the row to activityList, e.g. position 1 reads the first
                // item.
                linkUrl = activityList.get(position - 1).linkurl;
                actid = activityList.get(position - 1).id;
                info = RootApp.getMemberInfo(AreaActivities.this);
                // Mode 1 becomes the request code, so the token reply lands in case 1.
                getHtmlAk(info, 1);
            }
        });
    }

    @Override
    public void OnHttpTaskComplete(String result, int requestCode) {
        JSONObject jb;
        switch (requestCode) {
            case 0:
                // The refresh state ends on every reply, before any result check.
                ptrListview.onRefreshComplete();
                // On page 1 the old rows are dropped before appending, so pull-down replaces the
                // list. On later pages rows accumulate: page 2 with 10 rows shown and 10 returned
                // gives 20.
                if (pageNum == 1 && activityList.size() > 0) {
                    activityList.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                activityResult = JsonUtils.parseObjectJSON(result, ActivityResult.class);
                if (activityResult.code == 200) {
                    if (activityResult.data.datas.size() > 0) {
                        // Made visible again because an earlier empty first page sets the list
                        // invisible.
                        ptrListview.setVisibility(View.VISIBLE);
                        activityList.addAll(activityResult.data.datas);
                        if (adapter == null) {
                            adapter = new AreaActivityAdapter(this, activityList);
                            ptrListview.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty later page only shows a toast; an empty first page hides the
                        // list and shows the no-data panel.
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
                    // The reply's data string becomes the ak query parameter: linkUrl L and data T
                    // give L?ak=T. A code other than 200 does nothing, and parse errors are only
                    // printed.
                    JSONObject jb_result = new JSONObject(result);
                    int code = jb_result.getInt("code");
                    if (code == 200) {
                        String data = jb_result.getString("data");
                        String url = linkUrl + "?ak=" + data;
                        Intent intent = new Intent(this, ActivityWebview.class);
                        intent.putExtra("url", url);
                        intent.putExtra("type", "areaActivity");
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    // The lookup reply's province, city and county codes, the stored coordinates
                    // and the fixed "7" fill arrActivity in the same order as arr. Page 1 is then
                    // queried under code 0; a code other than 200 shows the server message
                    // instead.
                    jb = new JSONObject(result);
                    int code = jb.getInt("code");
                    if (code == 200) {
                        JSONObject data = jb.getJSONObject("data");
                        if (arrActivity.size() > 0) {
                            arrActivity.clear();
                        }
                        arrActivity.add(data.getString("provinceCode"));
                        arrActivity.add(data.getString("cityCode"));
                        arrActivity.add(data.getString("countyCode"));
                        arrActivity.add(RootApp.getLongitudeLatitude().get(0));
                        arrActivity.add(RootApp.getLongitudeLatitude().get(1));
                        arrActivity.add("7");
                        doRequest(NetGetAddress.getParams(1, arrActivity, 71),
                                Constant.HTTP_URL_HEAD+"prodCategoryRecommandItem.qryRecommandAct.action?", "加载中...", 0, true);
                    } else {
                        ToastUtil.show(this, jb.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @OnClick({R.id.rlTitle})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlTitle:
                finish();
                break;
        }
    }

    @Override
    public void OnHttpFailure(String url) {

    }

    @Override
    public void OnHttpNetWork(String result) {
    }

    /**
     * Without a member record the login screen opens and nothing is requested. Otherwise a token
     * is requested with the member's token id, and mode is passed as the request code so the reply
     * reaches the matching case in OnHttpTaskComplete.
     */
    public void getHtmlAk(MemberInfo info, int mode) {
        if (info == null) {
            IntentUtil.jump(AreaActivities.this, LoginActivity.class);
        } else {
            doRequest(NetGetAddress.getTokenIdParams(1, info.getTokenid(), 20),
                    Constant.HTTP_URL_HEAD+"member.createToken.action?", null, mode, false);
        }
    }
}
