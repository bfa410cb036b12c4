/*
 * Shows the signed-in member's pushed message items in a list and opens the tapped item's content
 * in an HTML screen. setView loads the layout and reads the member record. initDatas then does one
 * of three things: it sends the first-page query, shows the no-network panel, or sends the user to
 * login and closes. The reply arrives in OnHttpTaskComplete under request code 1, which appends
 * the parsed items to arr. The adapter and the click handler share that list, so a tapped row's
 * index finds its item.
 */
package com.valbenex.superbaby.mobile.homepage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.WeatherRemindAdapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.entity.WeatherRemindLevel1;
import com.valbenex.superbaby.mobile.entity.WeatherRemindLevel3;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.valbenex.superbaby.mobile.utils.NetWorkUtil;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.webview.ActivityMSGHtml;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;

public class Activity_MessageRemind extends RootActivity implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.tv_content)
    private CustomFontTextView tv_new_message;
    @ViewInject(R.id.ic_newWork_data)
    private RelativeLayout rl_work_data;
    @ViewInject(R.id.ptr_listview)
    private PullToRefreshListView listview;
    @ViewInject(R.id.tv_network_title)
    private TextView tv_network_title;
    /**
     * Last parsed reply; its code decides between filling the list and showing the server message.
     */
    private WeatherRemindLevel1 wearth_rust;
    private WeatherRemindAdapter adapter;
    /**
     * Page number sent with the message query, starting at the first page.
     */
    public int pageNum = 1;
    @ViewInject(R.id.setting_layout)
    private TextView tvSetting;
    /**
     * Rows shown by the adapter, grown by each successful reply and indexed by onItemClick.
     */
    ArrayList<WeatherRemindLevel3> arr = new ArrayList<WeatherRemindLevel3>();
    private MemberInfo info;

    @Override
    public void setView() {
        setContentView(R.layout.activity_my_commodity);
        // Read here, before initDatas runs, because initDatas branches on it to choose between
        // querying and sending the user to login.
        info = RootApp.getMemberInfo(this);
    }

    @Override
    public void initDatas() {
        tv_new_message.setText("消息提醒");
        // Hides the setting view that the shared layout includes.
        tvSetting.setVisibility(View.GONE);

        if (info != null) {
            if (NetWorkUtil.checkNet(this)) {
                // Request code 1 routes the reply to case 1 of OnHttpTaskComplete; the member's
                // token id and pageNum go into the parameters.
                doRequest(NetGetAddress.getTokenIdParams(pageNum, info.getTokenid(), 21),
                        Constant.HTTP_URL_HEAD+"pushMsg.querynewMessage.action?", "加载中...", 1, true);
            } else {
                // Offline: the no-data panel is shown and no request is sent.
                rl_work_data.setVisibility(View.VISIBLE);
            }
        } else {
            // Without a member record no query can be built, so the login screen opens and this
            // one closes.
            IntentUtil.jump(this, LoginActivity.class);
            finish();
        }
        listview.setOnItemClickListener(this);
    }

    @Override
    public void OnHttpTaskComplete(String result, int requestCode) {
        switch (requestCode) {
            case 1:
                wearth_rust = JsonUtils.parseObjectJSON(result, WeatherRemindLevel1.class);
                if (wearth_rust.code == 200) {
                    // New items are appended before the size check, so arr already holds them when
                    // the adapter is created or notified.
                    arr.addAll(wearth_rust.data.datas);
                    if (wearth_rust.data.datas.size() > 0) {
                        // The adapter is built once, on the first non-empty page, around arr
                        // itself; later pages only need a notify.
                        if (adapter == null) {
                            adapter = new WeatherRemindAdapter(this, arr);
                            listview.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty page shows the no-data panel, and an existing adapter is still
                        // notified so the list matches arr.
                        tv_network_title.setText("暂无数据");
                        rl_work_data.setVisibility(View.VISIBLE);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // Any code other than 200 shows the server's message as a toast and leaves the
                    // list unchanged.
                    ToastUtil.show(this, wearth_rust.message);
                }
                break;
        }
    }

    @Override
    public void OnHttpNetWork(String result) {

    }

    @Override
    public void OnHttpFailure(String url) {
    }

    @OnClick({R.id.rlTitle})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlTitle:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position minus one maps the row to arr, e.g. position 1 reads arr[0]; that item's conent
        // text is passed as the "content" extra.
        Intent intent = new Intent(this, ActivityMSGHtml.class);
        intent.putExtra("content", arr.get(position - 1).conent);
        startActivity(intent);
    }
}
