/*
 * Shows the about screen: on creation it sends two requests to the same basic-info endpoint, and
 * their responses arrive in OnHttpTaskComplete keyed by task id. Task 0 stores a text body in
 * content, which the rl_mami_deal row later passes to ActivityExportHtml. Task 1 writes a phone
 * number into phoneNum. initDatas sets the title and the app version.
 */
package com.valbenex.superbaby.mobile.personalcenter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.webview.ActivityExportHtml;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends RootActivity {

	@ViewInject(R.id.tv_content)
	private CustomFontTextView tv_content_title;
	@ViewInject(R.id.tv_version_number)
	private TextView version_number;
	@ViewInject(R.id.tv_phone_num)
	private CustomFontTextView phoneNum;
	/**
	 * Null until task 0 returns code 200; onClick treats null as a failed load and shows a toast
	 * instead of opening the viewer.
	 */
	private String content = null;

	@Override
	public void setView() {
		setContentView(R.layout.activity_about_view);
		// The fourth argument is the task id passed back to OnHttpTaskComplete, so 0 and 1 must
		// stay matched with the cases there. The two calls differ only in the code given to
		// getTokenIdParams.
		doRequest(NetGetAddress.getTokenIdParams(1, "04", 60), Constant.HTTP_URL_HEAD+"basicInfo.qryBasicInfo.action?", null, 0, false);
		doRequest(NetGetAddress.getTokenIdParams(1, "05", 60), Constant.HTTP_URL_HEAD+"basicInfo.qryBasicInfo.action?", null, 1, false);
	}

	@Override
	public void initDatas() {
		tv_content_title.setText("关于我们");
		version_number.setText("版本号:" + RootApp.getVersion(this));
	}

	@Override
	public void OnHttpTaskComplete(String result, int taskId) {
		JSONObject jb_content;
		JSONObject jb_phone;
		switch (taskId) {
		case 0:
			try {
				jb_content = new JSONObject(result);
				if (jb_content.getInt("code") == 200) {
					// The data field is a JSON array sent as a string, so it is parsed a second
					// time and only the first element's content is kept.
					content = new JSONArray(jb_content.getString("data"))
							.getJSONObject(0).getString("content");
				} else {
					ToastUtil.show(getApplicationContext(),
							jb_content.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				jb_phone = new JSONObject(result);
				if (jb_phone.getInt("code") == 200) {
					String phone = new JSONArray(jb_phone.getString("data"))
							.getJSONObject(0).getString("content");
					// The number and a second line reading 工作日 share one text view.
					phoneNum.setText(phone + "\n" + "工作日");
				} else {
					ToastUtil.show(getApplicationContext(),
							jb_phone.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void OnHttpNetWork(String TaskId) {

	}

	@Override
	public void OnHttpFailure(String TaskId) {

	}

	@OnClick({ R.id.rlTitle, R.id.rl_mami_deal })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlTitle:
			finish();
			break;
		case R.id.rl_mami_deal:
			// Set before the null check, so the shared value changes even when the viewer is not
			// opened.
			Constant.USER_PROTOCAL = 2;
			if (content != null) {
				Intent intent = new Intent(this, ActivityExportHtml.class);
				intent.putExtra("content", content);
				startActivity(intent);
			} else {
				ToastUtil.show(this, "网络出现异常");
			}
			break;

		default:
			break;
		}
	}

}
