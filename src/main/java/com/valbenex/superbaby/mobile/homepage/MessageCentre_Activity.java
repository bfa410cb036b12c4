/*
 * Lists the current member's messages in two tabs, shop messages (type "03") and notices (type
 * "01"), with pull-to-refresh paging. getData posts the type, token and page number with sign 0,
 * and the list branch of OnHttpTaskComplete replaces or appends rows depending on the page.
 * Tapping a row posts a mark-as-read request and at once opens either the shop post detail or the
 * message detail screen. A receiver registered in setView and unregistered in onDestroy reloads
 * the list when a message broadcast arrives, and leaving the screen sends another broadcast so the
 * header can refresh.
 */
package com.valbenex.superbaby.mobile.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.MessageCentre_Adapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.entity.MessageLevel1;
import com.valbenex.superbaby.mobile.entity.MessageLevel3;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心页面的Activity
 */
public class MessageCentre_Activity extends RootActivity {

    @ViewInject(R.id.ptr_listview)
    private PullToRefreshListView lv_list;
    // list集合数据适配器
    private MessageCentre_Adapter adapter;
    @ViewInject(R.id.rb_shop_message)// 商家信息
    private RadioButton rb_shop_message;
    @ViewInject(R.id.rb_notice_plot)// 通知公告
    private RadioButton rb_notice_plot;
    @ViewInject(R.id.rg_notice_title)
    private RadioGroup rg_title;
    // 请求参数集合
    private ArrayList<String> arr = new ArrayList<String>();
    // 当前页号
    private int pageNo = 1;
    // 消息类型
    private String mtype = "03";

    /**
     * Rows handed to the adapter; the list branch fills and clears them in place.
     */
    private ArrayList<MessageLevel3> data = new ArrayList<MessageLevel3>();
    // 缓存修改已读id数组
    private ArrayList<String> midArr = new ArrayList<String>();
    // 当前用户的MemberInfo
    private MemberInfo member;
    // 标头的广播
    private UpBroadCast broad = new UpBroadCast();

    /**
     * 广播接收者
     * */
    class UpBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebuilds the request from the broadcast's "type" extra and the member token and
            // reloads the current pageNo with no loading text. It reads member, which getData
            // sets.
            if (intent.getAction().equals("com.valbenex.broadcastreceiverregister.message")) {
                if (arr.size() > 0) {
                    arr.clear();
                }
                arr.add(intent.getStringExtra("type"));
                arr.add(member.getTokenid());
                doRequest(NetGetAddress.getParams(pageNo, arr, 62),
                        Constant.HTTP_URL_HEAD+"message.qryMyMsg.action?", "", 0, false);
            }
        }
    }

    @Override
    public void setView() {
        setContentView(R.layout.messagecentre_view);
        // 注册广播
        IntentFilter finlter = new IntentFilter();
        // Registered in setView so the receiver is live before initDatas loads data; onDestroy
        // unregisters this same instance.
        finlter.addAction("com.valbenex.broadcastreceiverregister.message");
        registerReceiver(broad, finlter);
    }

    public void getData() {
        // Without a network the list is hidden and no request is sent.
        if (!NetWorkUtil.checkNet(this)) {
            lv_list.setVisibility(View.GONE);
        } else {
            // The member is reread on every load; if there is none, the login screen opens and
            // this screen closes.
            member = RootApp.getMemberInfo(this);
            if (member != null) {
                if (arr.size() > 0) {
                    arr.clear();
                }
                arr.add(mtype);
                arr.add(member.getTokenid());
                // Sign 0 sends the reply to the list branch, which uses pageNo to choose between
                // replacing and appending.
                doRequest(NetGetAddress.getParams(pageNo, arr, 62),
                        Constant.HTTP_URL_HEAD+"message.qryMyMsg.action?", "加载中...", 0, true);
            } else {
                IntentUtil.jump(MessageCentre_Activity.this, LoginActivity.class);
                finish();
            }
        }
    }

    @Override
    public void initDatas() {
        // 接收标头的值，是从哪个页面去到此页的
        if (getIntent().getStringExtra("msgType").equals("notice")) {
            // The checked state is set before the change listener is attached, so the listener
            // does not fire and getData is called here directly.
            rb_notice_plot.setChecked(true);
            mtype = "01";
            pageNo = 1;
            rb_notice_plot.setTextColor(getResources().getColor(R.color.white));
            rb_shop_message.setTextColor(getResources().getColor(R.color.red_text));
            getData();
        } else {
            getData();
        }
        // 切换消息的事件
        rg_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching tabs resets to page 1, so the reply replaces the other tab's rows
                // instead of appending to them; the selected tab's text turns white.
                switch (checkedId) {
                case R.id.rb_shop_message:// 商家消息
                    mtype = "03";
                    pageNo = 1;
                    rb_shop_message.setTextColor(getResources().getColor(R.color.white));
                    rb_notice_plot.setTextColor(getResources().getColor(R.color.red_text));
                    getData();
                    break;
                case R.id.rb_notice_plot:// 通知公告
                    mtype = "01";
                    pageNo = 1;
                    rb_notice_plot.setTextColor(getResources().getColor(R.color.white));
                    rb_shop_message.setTextColor(getResources().getColor(R.color.red_text));
                    getData();
                    break;
                }
            }
        });
        // 下拉刷新的事件
        lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(UnitUtil.getLabel(MessageCentre_Activity.this));
                // A pull from the top reloads page 1; a pull from the bottom loads the next page,
                // so pageNo 1 becomes 2 and the reply is appended.
                if (lv_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    pageNo = 1;
                    getData();
                } else if (lv_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    pageNo = pageNo + 1;
                    getData();
                } else {
                    lv_list.onRefreshComplete();
                }
            }
        });
        // listView的子item的事件
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shop messages open the related post by its bid, and notices open the detail
                // screen with the row's content, title and time. In both cases the read request is
                // sent and the next screen started without waiting for the reply. Positions are
                // one above the indexes in data, hence position - 1.
                if (mtype.equals("03")) {
                    // 标记有消息已被阅读
                    Constant.MSGREAD = 1;
                    String bid = data.get(position - 1).bid;
                    // 调取接口,更改当前消息状态为已读
                    String mid = data.get(position - 1).id;
                    if (midArr.size() > 0) {
                        midArr.clear();
                    }
                    midArr.add(mid);
                    // Sign 1 reaches a branch that parses the code and does nothing with it.
                    doRequest(NetGetAddress.getParams(1, midArr, 63),
                            Constant.HTTP_URL_HEAD+"message.setMsgRead.action?", "", 1, false);
                    // 跳转到商家小窝的详情页面
                    Intent intent = new Intent(MessageCentre_Activity.this, PostDetailActivity.class);
                    intent.putExtra("id", bid);
                    intent.putExtra("postType", "0");
                    startActivity(intent);
                } else {
                    // 调取接口,更改当前消息状态为已读
                    String mId = data.get(position - 1).id;
                    if (midArr.size() > 0) {
                        midArr.clear();
                    }
                    midArr.add(mId);
                    // Sign 2 has no branch in OnHttpTaskComplete, so this reply is not handled.
                    doRequest(NetGetAddress.getParams(1, midArr, 63),
                            Constant.HTTP_URL_HEAD+"message.setMsgRead.action?", "", 2, false);
                    // 跳转到消息中心详情页面
                    Intent intent = new Intent(MessageCentre_Activity.this, MsgDetailActivity.class);
                    intent.putExtra("content", data.get(position - 1).content);
                    intent.putExtra("title", data.get(position - 1).title);
                    intent.putExtra("time", data.get(position - 1).creatime);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void OnHttpTaskComplete(String result, int requestSign) {
        switch (requestSign) {
        case 0:// 消息列表
            // The spinner stops first. A page-1 reply then clears old rows, so a tab switch or
            // pull-down replaces the list while later pages append.
            lv_list.onRefreshComplete();
            if (pageNo == 1 && data.size() > 0) {
                data.clear();
            }
            MessageLevel1 message = JsonUtils.parseObjectJSON(result, MessageLevel1.class);
            if (message.code == 200) {
                if (message.data.datas.size() > 0) {
                    lv_list.setVisibility(View.VISIBLE);
                    data.addAll(message.data.datas);
                    if (adapter == null) {
                        adapter = new MessageCentre_Adapter(MessageCentre_Activity.this, data);
                        lv_list.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // An empty later page keeps the rows and shows a toast; an empty first page
                    // hides the list.
                    if (pageNo > 1) {
                        ToastUtil.show(MessageCentre_Activity.this, "没有更多数据");
                    } else {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        lv_list.setVisibility(View.GONE);
                    }
                }
            } else {
                // Any non-200 reply shows the server's message and leaves the rows as they were.
                ToastUtil.show(MessageCentre_Activity.this, message.message);
            }
            break;
        case 1:
            try {
                JSONObject jb = new JSONObject(result);
                jb.getInt("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;
        }

    }

    @OnClick({ R.id.rlTitle, R.id.bt_return })
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rlTitle:
        // The title row and the back button both broadcast the update action before finishing, so
        // a receiver elsewhere can refresh the header.
        case R.id.bt_return:
            // 发送一条广播，用来通知标头的刷新
            Intent intent = new Intent("com.valbenex.broadcastreceiverregister.updatemsg");
            sendBroadcast(intent);
            finish();
            break;
        }
    }

    @Override
    public void OnHttpFailure(String msg) {

    }

    @Override
    public void OnHttpNetWork(String result) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that setView registered.
        unregisterReceiver(broad);
    }
}
