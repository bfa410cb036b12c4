/*
 * Registration screen: the user enters a phone number, requests an SMS code, sets and confirms a
 * password and accepts the agreement, then submits. Requests go through the inherited doRequest,
 * which later calls OnHttpTaskComplete with the type passed in: 0 for the code request and 1 for
 * registration. The mobile and pwd fields are filled when the register button is clicked and read
 * again in the type 1 handler. The values forwarded to the next screen are therefore those that
 * were submitted, not whatever the fields hold when the reply arrives.
 */
package com.valbenex.superbaby.mobile.register;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.alritro.mmhelper.main.activity.MainActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.personalcenter.Activity_Member_explain;
import com.valbenex.superbaby.mobile.personalcenter.MyInfoActivity;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述： 注册activity
 */
public class RegisterActivity extends RootActivity {
	@ViewInject(R.id.tv_login_register)
	private TextView tvEnter;
	@ViewInject(R.id.btn_register)
	private Button btnRegister;
	@ViewInject(R.id.chx_isAgree)
	private CheckBox chxIsAgree;
	@ViewInject(R.id.et_phoneNum)
	private EditText etPhoneNum;//手机号输入控件
	@ViewInject(R.id.et_verifyCode)
	private EditText etVerifyCode;//验证码输入控件
	@ViewInject(R.id.et_password)
	private EditText etPassword;//密码输入控件
	@ViewInject(R.id.et_setPassword)
	private EditText etSetPassword;//设置密码控件
	@ViewInject(R.id.et_verifyPwd)
	private EditText etVerifyPwd;//校验控件
	@ViewInject(R.id.chx_isShowPwd)
	private CheckBox chxIsShowPwd;//是否显示密码
	@ViewInject(R.id.tv_content)
	private CustomFontTextView titleTip;
	
	/**
	 * Mirrors the agreement checkbox; checkInput refuses to submit while it is false.
	 */
	private boolean isxy=false;
	/**
	 * Passed as the first argument to NetGetAddress.getParams for the registration request and
	 * never changed here.
	 */
	private int pageNum=1;
	
	/**
	 * Set on each register click and reused when the registration response arrives.
	 */
	private String mobile;//注册手机号
	private String vcode; //验证码
	private String pwd; //密码
	private String rePwd; //密码校验
	
	@ViewInject(R.id.rlTitle)
	private RelativeLayout rl_title;
	
	
	@Override
	public void setView() {
		// Runs from RootActivity.onCreate before view injection, so the layout must be set here
		// for the @ViewInject fields to resolve.
		setContentView(R.layout.register);
	}

	@Override
	public void initDatas() {		
		titleTip.setText("快速注册");
		// Starts unchecked, so isxy stays false until the user ticks the box.
		chxIsAgree.setChecked(false);
		chxIsAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					isxy=true;
				}else{
					isxy=false;
				}
				
			}
		});
		
	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {
		// type is whatever was passed to doRequest: 0 from the verification-code click, 1 from the
		// register click.
		switch (type) {
		case 0:
			// 认证验证码
			try {
				JSONObject jb_register = new JSONObject(result);
				int code = jb_register.getInt("code");
				// Only code 200 counts as success; any other code shows the server's message field
				// instead.
				if (code == 200) {
					ToastUtil.show(this, "验证码已发送，请稍等..");
					
				} else {
					ToastUtil.show(this, jb_register.getString("message"));
					
				}
			} catch (JSONException e) {
				// A response that is not valid JSON, or lacks code, is only logged, so the user
				// sees no toast.
				e.printStackTrace();
			}
			break;
		case 1:
			// 注册验证
			try {
				JSONObject jb_register = new JSONObject(result);
				int code = jb_register.getInt("code");
				if (code == 200) {
					ToastUtil.show(this, "注册成功");
					// A success reply without a data key only prints to standard output and leaves
					// the user on this screen.
					if (jb_register.has("data")) {
						JSONObject data = new JSONObject(
								jb_register.getString("data"));
						// Shared static flag, set to 1 here and to 2 when registration is
						// rejected.
						Constant.ISFIRST = 1;
						Intent intent = new Intent(this, MyInfoActivity.class);
						// getString throws JSONException if tokenid is absent; the catch below
						// swallows it, so the success toast shows but no screen is started.
						intent.putExtra("tokenId", data.getString("tokenid"));
						intent.putExtra("phoneNumber", mobile).putExtra("password", pwd);
						startActivity(intent);
					} else {
						System.out.println("没有data对象返回");
					}
				} else {
					ToastUtil.show(this, jb_register.getString("message"));
					// On rejection the user is sent to the login screen when RootApp returns no
					// member info, otherwise to the main screen.
					IntentUtil.jump(this, RootApp.getMemberInfo(this) == null ? LoginActivity.class : MainActivity.class);
					Constant.ISFIRST = 2;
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

	@OnClick({ R.id.tv_verification_code, R.id.chx_isShowPwd,
			R.id.btn_register, R.id.tv_agreement,R.id.tv_agreement,R.id.rlTitle })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rlTitle:
			finish();
			break;	
		case R.id.tv_verification_code:
			// 获得验证码
				if(etPhoneNum.getText().toString().trim()!=null&&!etPhoneNum.getText().toString().trim().equals("")){
					// No loading dialog is shown for this request, and its response is handled as
					// type 0.
					doRequest(NetGetAddress.getTokenIdParams(
							1, etPhoneNum.getText().toString().trim(), 49),Constant.HTTP_URL_HEAD+"messageSms.sendSms.action?",null, 0, false);	
				}else{
					ToastUtil.show(this, "请输入手机号码");
				}					
			break;
		case R.id.chx_isShowPwd:
			// 密码可见
			if (chxIsShowPwd.isChecked()) {
				etSetPassword
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				etVerifyPwd
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				etSetPassword
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				etVerifyPwd
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			break;
		case R.id.tv_agreement:
			Intent intent = new Intent(this, Activity_Member_explain.class);
			intent.putExtra("content", getResources().getString(R.string.setting_mami_deal));
			intent.putExtra("title", "方便妈使用协议");
			startActivity(intent);
			break;
		case R.id.btn_register:
			mobile = etPhoneNum.getText().toString().trim();
			vcode = etVerifyCode.getText().toString().trim();
			pwd = etSetPassword.getText().toString().trim();
			rePwd = etVerifyPwd.getText().toString().trim();
			// Every value is trimmed first, so a password with leading or trailing spaces is
			// checked and sent without them.
			if (checkInput(mobile, vcode, pwd, rePwd)) {
				// Values go into the list in the order mobile, password, code, and that order is
				// handed to NetGetAddress.getParams.
				ArrayList<String> arr = new ArrayList<String>();		
				arr.add(mobile);
				arr.add(pwd);
				arr.add(vcode);
				
				RequestParams params = NetGetAddress.getParams(pageNum, arr, 50);
				// Shows the loading dialog and routes the response to OnHttpTaskComplete as type
				// 1.
				doRequest(params,Constant.HTTP_URL_HEAD+"member.reg.action?", "正在注册...", 1, true);	
			}
			break;
		}
	}
	

	/**
	 * 
	 * 方法描述：数据合法性
	 * @param mobile  手机
	 * @param vcode   验证码
	 * @param setPwd  密码
	 * @param verifyPwd 确认密码
	 * @return
	 */
	private boolean checkInput(String mobile,String vcode,String setPwd,String verifyPwd){
		// Checks do not stop at the first failure: each failing one shows its own toast, so
		// several may appear, and flag ends false if any failed.
		boolean flag=true;
		// 判断电话号码是否为空
		if (TextUtils.isEmpty(mobile)) {
			ToastUtil.show(this, "请输入手机号码");
			etPhoneNum.requestFocus();
			flag=false;
		}

		// 判断密码是否为空
		if (TextUtils.isEmpty(setPwd)) {
			ToastUtil.show(this, "请输入密码");
			etSetPassword.requestFocus();
			flag=false;
		} else {
			// Length must be 6 to 20 inclusive: 5 characters fails, 6 and 20 pass, 21 fails.
			if (setPwd.length() < 6 || setPwd.length() > 20) {
				ToastUtil.show(this, "请输入6-20位字符");
				etSetPassword.requestFocus();
				flag=false;
			}
		}
		// 重复密码一致
		if (TextUtils.isEmpty(verifyPwd) || !verifyPwd.equals(setPwd)) {
			ToastUtil.show(this, "两次输入密码不一致");
			flag=false;
		}
		
		if (TextUtils.isEmpty(vcode)) {
			ToastUtil.show(this, "请输入验证码");
			flag=false;
		}
		
		if(!isxy){
			ToastUtil.show(this, "协议必须同意");
			flag=false;
		}
		
		return flag;
	}
}
