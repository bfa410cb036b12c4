/*
 * Resets a password by phone number, reusing the register layout with new labels and the protocol
 * row hidden. The code button sends an SMS request, whose response arrives as type 0. The submit
 * button checks all four fields and sends phone, new password and code to member.updatePwd.action,
 * whose response arrives as type 1. Both responses are read as JSON: code 200 is success, and any
 * other code shows the server's message. After a successful reset the phone number is broadcast
 * and the screen closes.
 */
package com.valbenex.superbaby.mobile.personalcenter;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FoundPasswordActivity extends RootActivity  {
	@ViewInject(R.id.chx_isShowPwd)
	private CheckBox chxIsShowPwd;
	@ViewInject(R.id.et_phoneNum)
	private EditText etPhoneNum;
	@ViewInject(R.id.et_setPassword)
	private EditText etSetPassword;
	@ViewInject(R.id.et_verifyCode)
	private EditText etVerifyCode;
	@ViewInject(R.id.et_verifyPwd)
	private EditText etVerifyPwd;
	@ViewInject(R.id.tv_content)
	private CustomFontTextView titleTip;
	@ViewInject(R.id.tv_setting_password_title)
	private CustomFontTextView tv_setting_password_title;
	/**
	 * mobile, vcode, pwd and rePwd hold trimmed field values, read again on each submit tap.
	 */
	private String mobile;
	private String vcode;
	private String pwd;
	private String rePwd;
	@ViewInject(R.id.ll_register_protocol)
	private LinearLayout rl_protocol;
	private int pageNum=1;
	@Override
	public void setView() {
		setContentView(R.layout.register);
	}
	@Override
	public void initDatas() {
		// The register layout is reused, so its title, password label and protocol row are changed
		// here.
		titleTip.setText("找回密码");
		tv_setting_password_title.setText("新密码");
		rl_protocol.setVisibility(View.GONE);
	}
	
	@Override
	public void OnHttpTaskComplete(String result, int type) {
		JSONObject jb_register = null;
		int code = 0;
		switch (type) {
		case 0:
			try {
				 // A body that is not JSON, or lacks code or message, raises JSONException, which
				 // is only printed, so the user sees no toast.
				 jb_register = new JSONObject(result);
				 code = jb_register.getInt("code");
				if (code == 200) {
					ToastUtil.show(this, "验证码已发送，请稍等..");
				} else {
					ToastUtil.show(this, jb_register.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				 jb_register = new JSONObject(result);
				 code = jb_register.getInt("code");
				if (code == 200) {
					ToastUtil.show(this, "找回成功");
					// The broadcast carries the phone number under "number", read from the field
					// when the response arrives; finish then closes this screen.
					Intent _intent=new Intent("com.valbenex.broadcastreceiverregister.login_number");
					_intent.putExtra("number", etPhoneNum.getText().toString());
					sendBroadcast(_intent);
					finish();
				} else {
					ToastUtil.show(this, jb_register.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void OnHttpNetWork(String msg) {
	
	}

	@Override
	public void OnHttpFailure(String msg) {
	
	}	
	@OnClick({R.id.rlTitle,R.id.tv_verification_code,R.id.chx_isShowPwd,R.id.btn_register})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlTitle:
			this.finish();
			break;
		case R.id.tv_verification_code:
			// A phone field that is blank after trimming stops the request with a toast.
			if(etPhoneNum.getText().toString().trim()==null||etPhoneNum.getText().toString().trim().equals("")){
				ToastUtil.show(this,"请输入手机号码");
				return;
			}
			// The phone number fills the token argument of getTokenIdParams with page 1; the reply
			// is handled as type 0.
			doRequest(NetGetAddress.getTokenIdParams(1, etPhoneNum.getText().toString().trim(), 49), Constant.HTTP_URL_HEAD+"messageSms.sendSms.action?", null, 0, false);
			break;
		case R.id.chx_isShowPwd:
			// When checked, both password fields show plain text; when unchecked, they are masked
			// again.
			if (chxIsShowPwd.isChecked()) {
				etSetPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				etVerifyPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}else {
				etSetPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				etVerifyPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			break;
		case R.id.btn_register:
			mobile = etPhoneNum.getText().toString().trim();
			vcode = etVerifyCode.getText().toString().trim();
			pwd = etSetPassword.getText().toString().trim();
			rePwd = etVerifyPwd.getText().toString().trim();
			if(checkInput(mobile, vcode, pwd, rePwd)){
				// Values go in the order phone, password, code. The request shows a progress
				// message, and its reply is handled as type 1.
				ArrayList<String> arr=new ArrayList<String>();
				arr.add(mobile);
				arr.add(pwd);
				arr.add(vcode);
				doRequest(NetGetAddress.getParams(pageNum, arr, 50), Constant.HTTP_URL_HEAD+"member.updatePwd.action?", "找回密码...", 1, true);
			}
			break;
		}		
	}
	/**
	 * Runs every check instead of stopping at the first, so one tap can show several toasts;
	 * returns true only if all pass. Example: password "abc12" has length 5, fails the 6–20 range
	 * and makes the result false even when the other fields are filled.
	 */
	private boolean checkInput(String mobile, String vcode, String setPwd,
			String verifyPwd) {
		boolean flag = true;
		if (TextUtils.isEmpty(mobile)) {
			ToastUtil.show(this, "请输入手机号码");
			etPhoneNum.requestFocus();
			flag = false;
		}
		if (TextUtils.isEmpty(setPwd)){
			ToastUtil.show(this, "请输入密码");
			etSetPassword.requestFocus();
			flag = false;
		}else {
			if(setPwd.length()<6||setPwd.length()>20){
				ToastUtil.show(this, "请输入6-20位字符");
				etSetPassword.requestFocus();
				flag = false;
			}
		}
		// An empty or different confirmation fails: "abc123" against "abc124" fails here.
		if (TextUtils.isEmpty(verifyPwd)||!verifyPwd.equals(setPwd)) {
			ToastUtil.show(this, "两次输入密码不一致");
			flag = false;
		}
		if (TextUtils.isEmpty(vcode)) {
			ToastUtil.show(this, "请输入验证码");
			flag = false;
		}
		return flag;
	}

}
