/*
 * Loads the member's profile from member.qryMyInfo and saves edits through member.saveMyInfo. The
 * profile covers the mother's nickname, pregnancy week and age, the birth flag, the baby's name,
 * sex and birthday, and the region. setView reads the stored member and the "tokenId" intent
 * extra. initDatas sends the query as type 0 and wires the area picker and the birth checkbox.
 * OnHttpTaskComplete fills the form for type 0. For type 1 it broadcasts the baby's week and
 * state, then either moves on to address editing or stores the nickname and closes, depending on
 * Constant.ISFIRST. The region ids and isBearing are shared by the response handler, the pickers
 * and the save request.
 */
package com.valbenex.superbaby.mobile.personalcenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.entity.MyInfo;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.DoubleDatePickerDialog;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.utils.UpdatePlaceUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;
import com.valbenex.superbaby.mobile.widget.LineEditText;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/*
会员信息维护
 */
public class MyInfoActivity extends RootActivity {
    /**
     * Despite its id, this field holds the baby's sex as the text 男 or 女, which the save step maps
     * to "1" or "0".
     */
    @ViewInject(R.id.et_baby_age)
    private EditText babyGender;
    @ViewInject(R.id.et_mother_age)
    private EditText motherAge;
    @ViewInject(R.id.rlTitle)
    private RelativeLayout rlCommonTitle;
    @ViewInject(R.id.tv_content)
    private CustomFontTextView tvCommonTitle;
    @ViewInject(R.id.myinfo_tv_babyName_modify)
    private CustomFontTextView tvBabyNameModify;
    @ViewInject(R.id.myinfo_tv_date_modify)
    private CustomFontTextView tvDateModify;
    @ViewInject(R.id.myinfo_et_weeks)
    private EditText etWeeks;
    @ViewInject(R.id.ll_weeks)
    private LinearLayout ll_weeks;
    @ViewInject(R.id.baby_info)
    private LinearLayout ll_baby_info;
    @ViewInject(R.id.myinfo_mom_tv_modify)
    private CustomFontTextView tvMomModify;
    @ViewInject(R.id.myinfo_et_Mom_nickName)
    private EditText etMonNick;
    @ViewInject(R.id.myinfo_tv_weeks_modify)
    private CustomFontTextView tvWeeksModify;
    @ViewInject(R.id.myinfo_et_date)
    private TextView etDate;
    @ViewInject(R.id.myinfo_et_babyNickName)
    private EditText etBabyName;
    private UpdatePlaceUtil mAreaUtil = null;
    @ViewInject(R.id.myinfo_chx_birth)
    private CheckBox ck_box;
    /**
     * Always 1 here; it is only passed to NetGetAddress.getParams on save.
     */
    private int pageNum = 1;
    /**
     * These region ids come from the query response or the area picker and become the first three
     * save parameters.
     */
    private String provinceId;
    private String cityId;
    private String countyId;
    @ViewInject(R.id.tv_address)
    private CustomFontTextView tv_address;
    @ViewInject(R.id.etAddrs_details)
    private LineEditText tv_details;
    private MyInfo allInfo;
    /**
     * "1" or "0", set by the checkbox listener or the query response. It stays null until one of
     * them runs and is sent as a save parameter.
     */
    private String isBearing;//判断是否分娩
    private MemberInfo info;
    /**
     * Used as the save token and forwarded to AddressEditActivity when Constant.ISFIRST is 1.
     */
    private String tokenid;

    @Override
    public void setView() {
        setContentView(R.layout.myinfo);
        info = RootApp.getMemberInfo(this);
        //从注册过来的
        tokenid = this.getIntent().getStringExtra("tokenId");

    }

    @Override
    public void initDatas() {
        tvCommonTitle.setText("我的资料");
        // With no stored member, the screen jumps to LoginActivity and closes only when
        // Constant.ISFIRST is 2. Otherwise no query is sent and the form stays empty.
        if (info == null) {
            if (Constant.ISFIRST == 2) {
                //跳到登录页面
                IntentUtil.jump(MyInfoActivity.this, LoginActivity.class);
                finish();
            }
        } else {
            doRequest(NetGetAddress.getTokenIdParams(1, info.getTokenid(), 20),
                    Constant.HTTP_URL_HEAD+"member.qryMyInfo.action?", "查询中...", 0, true);
        }
        //设置地址
        mAreaUtil = new UpdatePlaceUtil(this, "", "", "");
        // The callback id must hold at least three comma-separated codes. For example,
        // "11,1101,110101" sets province 11, city 1101 and county 110101.
        mAreaUtil.setOnItemListeners(new UpdatePlaceUtil.OnItemAreaListener() {
            @Override
            public void updateArea(String id, String area) {
                String[] code = id.split(",");
                provinceId = code[0];
                cityId = code[1];
                countyId = code[2];
                tv_address.setText(area);
            }
        });

        // The baby section stays hidden until the checkbox or the query response marks the birth
        // as done.
        ll_baby_info.setVisibility(View.GONE);
        ck_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box shows the baby section, hides the weeks row and forces weeks to
                // "0", which lets the save step's non-empty weeks check pass. Unchecking shows the
                // weeks row again but keeps its text.
                if (isChecked) {
                    isBearing = "1";
                    ll_baby_info.setVisibility(View.VISIBLE);
                    ll_weeks.setVisibility(View.GONE);
                    etWeeks.setText("0");
                } else {
                    isBearing = "0";
                    ll_baby_info.setVisibility(View.GONE);
                    ll_weeks.setVisibility(View.VISIBLE);

                }
            }
        });

    }

    @Override
    public void OnHttpNetWork(String msg) {
    }

    @Override
    public void OnHttpTaskComplete(String result, int type) {
        switch (type) {
            case 0:
                allInfo = JsonUtils.parseObjectJSON(result, MyInfo.class);
                if (allInfo != null && allInfo.code == 200) {
                    // Any exception from a missing nested object is caught and logged, so the
                    // fields after the failing one stay unfilled.
                    try {
                        if (allInfo != null) {
                            etMonNick.setText(allInfo.mamainfo.mname);//妈妈的昵称
                            etWeeks.setText(allInfo.mamainfo.bweek);//孕周
                            motherAge.setText(allInfo.mamainfo.age);
                            // A sex of "0" becomes 女 and "1" becomes 男. Any other value leaves the
                            // field unchanged.
                            if (allInfo.babyinfo.sex.equals("0")) {
                                babyGender.setText("女");
                            } else if (allInfo.babyinfo.sex.equals("1")) {
                                babyGender.setText("男");
                            }
                            // This inner try lets a missing haveBaby value skip only the birth
                            // state, so the baby name, birthday and region are still filled.
                            try {
                                if (allInfo.mamainfo.haveBaby.equals("1")) {
                                    // setChecked also fires the checkbox listener, which applies
                                    // the same state.
                                    ck_box.setChecked(true);
                                    isBearing = "1";
                                    ll_baby_info.setVisibility(View.VISIBLE);
                                    ll_weeks.setVisibility(View.GONE);
                                    etWeeks.setText("0");
                                } else {
                                    isBearing = "0";
                                    ll_baby_info.setVisibility(View.GONE);
                                    ll_weeks.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            etBabyName.setText(allInfo.babyinfo.name);//宝宝的名字
                            // A birthday with a time after a space is cut to the date part before
                            // the first space.
                            if (allInfo.babyinfo.birthday.contains(" ")) {
                                String[] time = allInfo.babyinfo.birthday.split(" ");
                                etDate.setText(time[0]);
                            } else {
                                etDate.setText(allInfo.babyinfo.birthday);
                            }


                            tv_address.setText(allInfo.member.areaname);//省市县
                            // The stored ids mean an unchanged region is sent back as it was on
                            // save.
                            provinceId = allInfo.member.provinceId;
                            cityId = allInfo.member.cityId;
                            countyId = allInfo.member.countyId;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "获取失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                try {
                    // Type 1 is the save response. On code 200, babyInt and babyState from "data"
                    // are broadcast on the updatebabyInfo action as "babyweek" and "babystate".
                    JSONObject jb_info = new JSONObject(result);
                    if (jb_info.getInt("code") == 200) {
                        JSONObject data = jb_info.getJSONObject("data");
                        String babyInt = data.getString("babyInt");
                        String babyState = data.getString("babyState");
                        Intent intent = new Intent("com.valbenex.broadcastreceiverregister.updatebabyInfo");
                        intent.putExtra("babyweek", babyInt);
                        intent.putExtra("babystate", babyState);
                        sendBroadcast(intent);
                        // When Constant.ISFIRST is 1, AddressEditActivity opens with the token as
                        // "tokeid" plus every extra of this screen's intent, and this screen stays
                        // open. When it is 2, the screen stores and broadcasts the nickname, then
                        // closes. Other values do nothing more.
                        if (Constant.ISFIRST == 1) {
                            Intent in = new Intent(this, AddressEditActivity.class);
                            in.putExtra("tokeid", tokenid);
                            in.putExtras(getIntent());
                            startActivity(in);
                        } else if (Constant.ISFIRST == 2) {
                            ToastUtil.show(this, "保存成功");
                            RootApp.setMemberNick(this, etMonNick.getText().toString().trim());
                            Intent nick = new Intent("com.valbenex.broadcastreceiverregister.updatenick");
                            if (etMonNick.getText().toString().trim() != null)
                                nick.putExtra("nickName", etMonNick.getText().toString().trim());
                            else
                                nick.putExtra("nickName", "");
                            sendBroadcast(nick);
                            finish();
                        }

                    } else {
                        // A non-200 code shows the server's message. JSON errors are only logged.
                        ToastUtil.show(this, jb_info.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void OnHttpFailure(String msg) {
    }

    /**
     * xUtils routes clicks from all five listed views to this one handler.
     */
    @OnClick({R.id.rlTitle, R.id.rl_adderss, R.id.myinfo_et_date, R.id.myinfo_btn_verify, R.id.et_baby_age})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlTitle:
                finish();
                break;
            case R.id.rl_adderss:
                // The keyboard is closed before the area dialog opens.
                RootApp.setCloseKeyboard(this);
                mAreaUtil.showCameraDialog(tv_address);
                break;

            case R.id.myinfo_et_date://宝宝生日
                // The stored yyyy-MM-dd text seeds the picker with a zero-based month. For
                // example, "05" becomes 4, is padded to "04" and parsed back to 4. Parts that are
                // not numbers throw NumberFormatException. Empty text falls back to today's date,
                // whose Calendar month is already zero-based.
                if (etDate.getText().toString().trim() != null && !etDate.getText().toString().trim().equals("")) {
                    String[] newTime = etDate.getText().toString().trim().split(" ");
                    String[] dayTime = newTime[0].split("-");
                    int moth = Integer.parseInt(dayTime[1]) - 1;
                    String newMoth;
                    if (String.valueOf(moth).length() == 1) {
                        newMoth = "0" + String.valueOf(moth);
                    } else {
                        newMoth = String.valueOf(moth);
                    }
                    String day;
                    if (String.valueOf(Integer.parseInt(dayTime[2])).length() == 1) {
                        day = "0" + String.valueOf(Integer.parseInt(dayTime[2]));
                    } else {
                        day = String.valueOf(Integer.parseInt(dayTime[2]));
                    }
                    setTime(Integer.parseInt(dayTime[0]), Integer.parseInt(newMoth),
                            Integer.parseInt(day));
                } else {
                    Calendar c = Calendar.getInstance();
                    setTime(c.get(Calendar.YEAR),
                            c.get(Calendar.MONTH),
                            c.get(Calendar.DAY_OF_MONTH));
                }
                break;
            case R.id.myinfo_btn_verify:
                //提交信息验证
                if (etMonNick.getText().toString().trim() != null && !etMonNick.getText().toString().trim().equals("")) {
                    if (etWeeks.getText().toString().trim() != null && !etWeeks.getText().toString().trim().equals("")) {
                        // The server reads parameters by position: province, city, county, two
                        // single-space entries, nickname, weeks, isBearing, token, baby name,
                        // birthday, mother age and sex code. The order must be kept.
                        ArrayList<String> arr = new ArrayList<String>();
                        arr.add(provinceId);
                        arr.add(cityId);
                        arr.add(countyId);
                        arr.add(" ");
                        arr.add(" ");
                        arr.add(etMonNick.getText().toString().trim());
                        arr.add(etWeeks.getText().toString().trim());
                        arr.add(isBearing);
                        // The token comes from the intent when Constant.ISFIRST is 1 and from the
                        // stored member when it is 2. For any other value no token is added.
                        if (Constant.ISFIRST == 1) {
                            arr.add(tokenid);
                        } else if (Constant.ISFIRST == 2) {
                            arr.add(info.getTokenid());
                        }

                        if (!TextUtils.isEmpty(etBabyName.getText().toString().trim())) {
                            arr.add(etBabyName.getText().toString().trim());
                        } else {
                            arr.add("");
                        }
                        if (etDate.getText().toString().trim() == null && etDate.getText().toString().trim().equals("")) {
                            arr.add("");
                        } else {
                            arr.add(etDate.getText().toString().trim());//年月日中间以-隔开
                        }
                        if (!TextUtils.isEmpty(motherAge.getText().toString().trim())) {
                            arr.add(motherAge.getText().toString().trim());
                        } else {
                            arr.add("");
                        }
                        // Sex text other than 男 or 女 shows a toast, and break leaves the switch,
                        // so no request is sent.
                        if (!TextUtils.isEmpty(babyGender.getText().toString().trim())) {
                            if (babyGender.getText().toString().trim().equals("男")) {
                                arr.add("1");
                            } else if (babyGender.getText().toString().trim().equals("女")) {
                                arr.add("0");
                            } else {
                                ToastUtil.show(this, "请填写男或女");
                                break;
                            }
                        } else {
                            arr.add("");
                        }

                        // Type 1 sends the response to the save branch of OnHttpTaskComplete.
                        doRequest(NetGetAddress.getParams(pageNum, arr, 48), Constant.HTTP_URL_HEAD+"member.saveMyInfo.action?", "保存中...", 1, true);
                    } else {
                        ToastUtil.show(this, "孕周不为空");
                    }
                } else {
                    ToastUtil.show(this, "妈咪昵称不为空");
                }
                break;
        }
    }

    //日期控件
    public void setTime(int startYear, int startMonthOfYear, int startDayOfMonth) {
        // The listener gets a zero-based month, adds 1 and pads the month and day to two digits
        // before writing yyyy-MM-dd into etDate. For example, month index 2 and day 7 give
        // "-03-07".
        new DoubleDatePickerDialog(this, 0, new DoubleDatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker startDatePicker, int startYear,
                                  int startMonthOfYear, int startDayOfMonth) {
                int month = startMonthOfYear + 1;
                String newMoth;
                if (String.valueOf(month).length() == 1) {
                    newMoth = "0" + String.valueOf(month);
                } else {
                    newMoth = String.valueOf(month);
                }
                String day;
                if (String.valueOf(startDayOfMonth).length() == 1) {
                    day = "0" + String.valueOf(startDayOfMonth);
                } else {
                    day = String.valueOf(startDayOfMonth);
                }
                String time = startYear + "-" + newMoth + "-" + day;
                etDate.setText(time);
            }
        }
                , startYear, startMonthOfYear, startDayOfMonth, false).show();
    }

}
