/*
 * Sends the user's feedback text to the feedback endpoint. The tv_zhuce header view is shown and
 * labelled as the submit button. Tapping it closes the keyboard, requires a stored member
 * (otherwise it opens login), checks the text and posts the content, app version and token with
 * request code 0. A 200 response shows a success toast, reveals the hint view and empties the
 * input; any other code shows the server's message.
 */
package com.valbenex.superbaby.mobile.personalcenter;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我来建议
 * 
 * 
 */
public class AdviseActivity extends RootActivity {

	@ViewInject(R.id.tv_zhuce)
	private CustomFontTextView rl_ok;
	@ViewInject(R.id.rlTitle)
	private RelativeLayout rl_title;
	@ViewInject(R.id.tv_content)
	private CustomFontTextView titleTip;
	@ViewInject(R.id.tv_Hint_content)
	private TextView tv_himt;
	@ViewInject(R.id.etFeedBack)
    private EditText et_content;
	/**
	 * Never changed; it is only passed as the page-number argument of NetGetAddress.getParams.
	 */
	private int pageNum = 1;

	public void setView() {
		setContentView(R.layout.advise_activity);
	}

	@Override
	public void initDatas() {

		titleTip.setText("我来建议");
		rl_ok.setVisibility(View.VISIBLE);
		rl_ok.setText("提交");
	}

	@Override
	public void OnHttpTaskComplete(String result, int requestCode) {

		switch (requestCode) {
		
		case 0:
			try {
				JSONObject jb_version = new JSONObject(result);
					// A result that is not JSON, or that lacks "code" or, on failure, "message",
					// throws JSONException, which is printed, and the response is dropped.
					if (jb_version.getInt("code") == 200) {
						// 提交成功
						ToastUtil.show(AdviseActivity.this, "提交成功");
						tv_himt.setVisibility(View.VISIBLE);
						et_content.setText("");

					} else {
						ToastUtil.show(AdviseActivity.this,jb_version.getString("message"));
					}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
			break;
		
		}
		
	}

	@Override
	public void OnHttpNetWork(String result) {

	}

	@Override
	public void OnHttpFailure(String msg) {

	}

	@OnClick({ R.id.rlTitle, R.id.tv_zhuce })
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.rlTitle:
			AdviseActivity.this.finish();
			break;
			
		case R.id.tv_zhuce:
			RootApp.setCloseKeyboard(AdviseActivity.this);
			// Login is checked only on submit, so the user can type first and is sent to
			// LoginActivity when tapping submit.
			MemberInfo info = RootApp.getMemberInfo(AdviseActivity.this);
			if (info == null) {
				IntentUtil.jump(AdviseActivity.this, LoginActivity.class);
			} else {
				// The text is trimmed before the checks, so input made only of whitespace counts
				// as empty. The limit is 200 String.length() units: 201 characters are rejected
				// and 200 are accepted.
				String content = et_content.getText().toString().trim();

				if (et_content.getText().toString().trim() == null
						|| et_content.getText().toString().trim().equals("")) {
					// 内容为空
					ToastUtil.show(AdviseActivity.this, "内容不为空");
				} else if (et_content.getText().toString().trim().length() > 200) {
					// 超过200字
					ToastUtil.show(AdviseActivity.this, "内容超过200字");
				} else {
					String version = RootApp.getVersion(AdviseActivity.this);
					// Entry order passed to getParams: trimmed content, app version from
					// RootApp.getVersion, then the member token.
					ArrayList<String> arr = new ArrayList<String>();
					arr.add(content);
					arr.add(version);
					arr.add(info.getTokenid());

					doRequest(NetGetAddress.getParams(pageNum, arr, 46),
							Constant.HTTP_URL_HEAD+"feeBack.saveFeeBack.action?",
							"正在上传", 0, true);
				}
			}
			break;
			
		default:
			break;
		}
	}

}
