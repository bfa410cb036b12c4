/*
 * Shows the member card: the card number, surplus points and points come from one request, and the
 * texts for notices, privileges and the card explanation come from another. setView sends both
 * requests; the points request (flag 0) needs the signed-in token, while the basic-info request
 * (flag 1) sends a fixed list of types. OnHttpTaskComplete fills the buttons and card number from
 * the flag 0 reply and keeps the flag 1 reply in member, which setDateilContent later searches by
 * ctype when one of the three entries is tapped.
 */
package com.valbenex.superbaby.mobile.personalcenter;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.MemberData;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 会员卡界面
 */
public class My_Member extends RootActivity {
	@ViewInject(R.id.tv_content)
	private CustomFontTextView tv_content_title;
	@ViewInject(R.id.tv_member_number)
	private TextView tv_member_number;
	@ViewInject(R.id.btn_member_Surplus)
	private Button btn_member_Surplus;
	@ViewInject(R.id.btn_member_point)
	private Button btn_member_point;
	private MemberInfo info;
	private MemberData member;

	@Override
	public void setView() {
		setContentView(R.layout.mymber_view);
		info = RootApp.getMemberInfo(this);
		// With no signed-in member the login screen opens and this one is finished, since the
		// points request needs a token.
		if (info == null) {
			IntentUtil.jump(this, LoginActivity.class);
			this.finish();
		} else {
			this.doRequest(
					NetGetAddress.getTokenIdParams(1, info.getTokenid(),
							20),
					Constant.HTTP_URL_HEAD+"userpoint.qryUserpoint.action?", "加载中...",
					0, true);
		}
		// This request runs whether or not a member is signed in; its second argument is the list
		// of types "01,02,03" where other requests pass a token.
		this.doRequest(NetGetAddress.getTokenIdParams(1, "01,02,03",
				60),
				Constant.HTTP_URL_HEAD+"basicInfo.qryBasicInfo.action?", null,
				1, false);

	}

	@Override
	public void initDatas() {
		tv_content_title.setText("会员卡");

	}

	@Override
	public void OnHttpTaskComplete(String result, int flag) {
		switch (flag) {
		case 1:
			// The reply is kept even when its code is not 200, so setDateilContent can still read
			// it; the message is only shown as a toast.
			member = JsonUtils.parseObjectJSON(result, MemberData.class);
			if (member.code != 200) {
				ToastUtil.show(this, member.message);
			}
			break;
		case 0:
			try {
				JSONObject jb_point = new JSONObject(result);
				int code = jb_point.getInt("code");
				if (code == 200) {
					// data is read as a string and parsed again into its own object.
					JSONObject jb_data = new JSONObject(
							jb_point.getString("data"));
					// Each field is set only when its key is present, so a missing key leaves the
					// layout's own text; values are shown with the suffix 分.
					if (jb_data.has("surplusint"))
						btn_member_Surplus.setText(jb_data
								.getString("surplusint") + "分");
					if (jb_data.has("point"))
						btn_member_point.setText(jb_data.getString("point")
								+ "分");
					if (jb_data.has("memCard"))
						tv_member_number.setText(jb_data.getString("memCard"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void OnHttpNetWork(String result) {

	}

	@Override
	public void OnHttpFailure(String result) {

	}

	@OnClick({ R.id.tv_Integral_Details, R.id.tv_member_prerogative,
			R.id.tv_member_explain, R.id.tv_new_inform, R.id.rlTitle })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlTitle:
			finish();
			break;
		case R.id.tv_Integral_Details:
			IntentUtil.jump(this, Activity_Integral_Details.class);
			break;
		case R.id.tv_new_inform:
			setDateilContent("最新通知", 1);
			break;
		case R.id.tv_member_prerogative:
			setDateilContent("会员特权", 2);
			break;
		case R.id.tv_member_explain:
			setDateilContent("会员卡说明", 3);
			break;
		}
	}

	/**
	 * Scans the flag 1 reply for an entry whose ctype, parsed as an int, e.g. "02" to 2, equals
	 * the given one; a later match overwrites an earlier one. With no match, or before that reply
	 * arrives, content stays null and the detail screen still opens.
	 */
	public void setDateilContent(String title, int ctype) {
		String content = null;
		for (int i = 0; member != null && member.data != null
				&& i < member.data.size(); i++) {
			if (Integer.parseInt(member.data.get(i).ctype) == ctype) {
				content = member.data.get(i).content;
			}
		}
		Intent intent = new Intent(this, Activity_Member_explain.class);
		intent.putExtra("content", content);
		intent.putExtra("title", title);
		startActivity(intent);
	}
}
