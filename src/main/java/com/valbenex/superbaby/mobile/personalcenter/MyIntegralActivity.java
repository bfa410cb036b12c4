/*
 * Shows the signed-in member's point balance and a list of point sources, and opens the
 * points-rules page and a per-source detail screen. setView sends up to three requests and tags
 * each with a type id, and OnHttpTaskComplete branches on that id: 0 fills the balance text, 1
 * stores the basic-info entries, and 2 stores pointResult and builds the list adapter. The item
 * click handler and setDateilContent read pointResult and member, so both do nothing useful until
 * their responses have been handled.
 */
package com.valbenex.superbaby.mobile.personalcenter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.MyIntegralAdapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.MemberData;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.entity.PointResult;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.alritro.mmhelper.common.widget.InnerListView;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.webview.ActivityExportHtml;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import org.json.JSONException;
import org.json.JSONObject;


public class MyIntegralActivity extends RootActivity {
    @ViewInject(R.id.tv_content)
    private TextView tvTitle;
    @ViewInject(R.id.lst_integral_detail)
    private InnerListView lstPoint;
    @ViewInject(R.id.tv_my_point)
    private CustomFontTextView tvMyPoint;

    /**
     * Set in setView from the app's stored login; it stays null when nobody is signed in.
     */
    private MemberInfo info;
    /**
     * Parsed response for request type 2; the list click handler indexes into its addpoints.
     */
    private PointResult pointResult;
    /**
     * Parsed basic-info response for request type 1; setDateilContent searches its entries by
     * ctype.
     */
    private MemberData member;

    @Override
    public void setView() {
        setContentView(R.layout.my_integral_layout);
        // Without a stored login the screen opens the login activity and finishes instead of
        // asking for point data.
        info = RootApp.getMemberInfo(this);
        if (info == null) {
            IntentUtil.jump(this, LoginActivity.class);
            finish();
        } else {
            // Response arrives as type 2, with no loading text, and fills the point-source list.
            doRequest(NetGetAddress.getTokenIdParams(1, info.getTokenid(), 58), Constant.HTTP_URL_HEAD+"userpoint.getMyPoint.action?", null, 2, false);
            // Response arrives as type 0 and shows the loading text; its handler sets the balance
            // text.
            doRequest(NetGetAddress.getTokenIdParams(1, info.getTokenid(), 20), Constant.HTTP_URL_HEAD+"userpoint.qryUserpoint.action?", "加载中...", 0, true);
        }
        // Outside the login check, so the basic-info request is sent even when the screen has just
        // been finished for lack of a login.
        doRequest(NetGetAddress.getTokenIdParams(1, "01,02,03", 60), Constant.HTTP_URL_HEAD+"basicInfo.qryBasicInfo.action?", null, 1, false);

    }

    @Override
    public void initDatas() {
        tvTitle.setText("我的积分");
        lstPoint.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyIntegralActivity.this, MyIntergralFragment.class);
                // Position maps straight onto addpoints because this list has no header row;
                // MyIntergralFragment reads the value back with getStringExtra("optype").
                intent.putExtra("optype", pointResult.data.addpoints.get(position).utype);
                startActivity(intent);

            }
        });
    }

    @Override
    public void OnHttpTaskComplete(String result, int type) {
        // The type is the id passed as the fourth argument of doRequest in setView.
        switch (type) {
            case 0:
                JSONObject jb_point;
                try {
                    jb_point = new JSONObject(result);
                    int code = jb_point.getInt("code");
                    if (code == 200) {
                        // The "data" value is read as a string and parsed again, so the response
                        // can carry it as a nested object or as JSON encoded in a string.
                        JSONObject jb_data = new JSONObject(jb_point.getString("data"));
                        if (jb_data.has("surplusint")) {

                            // An empty surplusint shows as "我的积分:0" instead of a bare label.
                            if (jb_data.getString("surplusint") != null && jb_data.getString("surplusint").length() > 0) {
                                tvMyPoint.setText("我的积分:" + jb_data.getString("surplusint"));
                            } else {
                                tvMyPoint.setText("我的积分:0");
                            }
                        }
                        if (jb_data.has("point")) {
                        }
                        if (jb_data.has("memCard")) {
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                // A non-200 code only shows the server message, and member stays set, so
                // setDateilContent then finds whatever entries it holds.
                member = JsonUtils.parseObjectJSON(result, MemberData.class);
                if (member.code != 200) {
                    ToastUtil.show(this, member.message);
                }
                break;
            case 2:
                pointResult = JsonUtils.parseObjectJSON(result, PointResult.class);
                if (pointResult.code == 200) {
                    // An empty list leaves any earlier adapter on the list and only shows a toast.
                    if (pointResult.data.addpoints.size() > 0) {
                        MyIntegralAdapter adapter = new MyIntegralAdapter(this, pointResult.data.addpoints);
                        lstPoint.setAdapter(adapter);
                    } else {
                        ToastUtil.show(this, "没有数据");
                    }
                } else {
                    ToastUtil.show(this, pointResult.message);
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

    }

    @OnClick({R.id.rlTitle, R.id.rl_point_rule, R.id.rl_mainschool})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlTitle:
                finish();
                break;
            case R.id.rl_point_rule:
                // 3 is the ctype searched for in the basic-info entries.
                setDateilContent("我的积分", 3);
                break;
        }
    }

    public void setDateilContent(String title, int ctype) {
        String content = null;
        // The guards make a missing response or missing data leave content null. When several
        // entries share the ctype, the last one wins because the loop never breaks.
        for (int i = 0; member != null && member.data != null && i < member.data.size(); i++) {
            // ctype is a string; a non-numeric value throws NumberFormatException here.
            if (Integer.parseInt(member.data.get(i).ctype) == ctype) {
                content = member.data.get(i).content;
            }
        }

        // Writes a shared static field before the HTML screen starts.
        Constant.USER_PROTOCAL = 3;
        Intent intent2 = new Intent(this, ActivityExportHtml.class);
        intent2.putExtra("content", content);
        startActivity(intent2);
    }

}
