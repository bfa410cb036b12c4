/*
 * Runs a withdrawal screen. On start it sends request 210, copies the answer's earnings into the
 * shared MemberInfo member, stores the bound identity (idCard, realName) and shows the balances.
 * Focusing either input runs the bind check and, once per 210 answer, fills the starred-out
 * identity fields. Submitting goes through the bind check, the amount check and a check of the
 * typed SMS code (212). Only a code-200 answer to that check sends the withdrawal (213), and a
 * code-200 withdrawal sends 210 again. The listeners and callbacks are static nested classes that
 * hold the activity and change its fields directly.
 */
package com.alritro.mmhelper.user;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.common.widget.MaterialDialog;
import com.alritro.mmhelper.http.base.HttpManager;

import java.util.HashMap;
import java.util.Map;
import android.content.Intent;
import android.view.View;
import com.alritro.mmhelper.common.model.Member;
import com.alritro.mmhelper.http.base.RequestListener;
import org.json.JSONObject;

/**
 * 提现界面
 */
public class WithdrawActivity extends BaseActivity {

	private ImageView backButton;
	private TextView historyButton;

	/**
	 * Filled by showBalance from the shared member's string values.
	 */
	private TextView availableGainsText, availableMoneyText, recommendMoneyText;

	/**
	 * showMaskedInfo writes the masked ID number into maskedRealNameText, the masked name into
	 * maskedSurnameText and the masked account into maskedAccountText.
	 */
	private TextView maskedRealNameText, maskedSurnameText, maskedAccountText;
	// 为 true 时下次获得焦点会刷新脱敏信息
	private Boolean masked = true;

	private ImageView firstOptionImage, secondOptionImage;
	/**
	 * Either 0 or 1, set by the two option listeners and sent as the type of the withdrawal. It
	 * starts at 0, so the images for option 0 are set by code only after option 1 has been chosen
	 * once; until then they are whatever the layout holds.
	 */
	private int selectedType = 0;

	private EditText amountEdit;
	private EditText authCodeEdit;
	private TextView sendCodeButton;
	private TextView submitButton;

	/**
	 * Set in initData and used as the context for the binding dialog.
	 */
	Context activityContext;
	/**
	 * Both idCard and realName stay null until a 210 answer supplies them; null or empty makes
	 * checkBindInfo fail.
	 */
	String idCard; // 身份证
	String realName; // 姓名

	@Override
	protected int bindView() {
		return R.layout.activity_user_withdraw;
	}

	@Override
	protected void initData() {
		super.initData();
		activityContext = this;
	}

	@Override
	protected void initView() {
		super.initView();
		this.backButton = (ImageView) findViewById(R.id.uw_backImg);
		this.historyButton = (TextView) findViewById(R.id.uw_historyBtn);
		this.availableGainsText = (TextView) findViewById(R.id.um_availableGains);
		this.availableMoneyText = (TextView) findViewById(R.id.um_availableE);
		this.recommendMoneyText = (TextView) findViewById(R.id.um_recommendMoney);
		this.maskedRealNameText = (TextView) findViewById(R.id.uw_maskedRealName);
		this.maskedSurnameText = (TextView) findViewById(R.id.uw_maskedSurname);
		this.maskedAccountText = (TextView) findViewById(R.id.uw_maskedAccount);
		this.firstOptionImage = (ImageView) findViewById(R.id.uw_firstOptionImg);
		this.secondOptionImage = (ImageView) findViewById(R.id.uw_secondOptionImg);
		this.amountEdit = (EditText) findViewById(R.id.uw_amountEdit);
		this.authCodeEdit = (EditText) findViewById(R.id.uw_authCodeEdit);
		this.sendCodeButton = (TextView) findViewById(R.id.uw_sendCodeBtn);
		this.submitButton = (TextView) findViewById(R.id.uw_confirmBtn);
	}

	/**
	 * Reads all three values from the shared member on each call, so it shows whatever
	 * takeEarnings last stored there.
	 */
	final void showBalance() {
		availableGainsText.setText(MemberInfo.getSharedInstance().getMember()
				.getAvailableGains());
		availableMoneyText.setText(MemberInfo.getSharedInstance().getMember()
				.getAvailableMoney());
		recommendMoneyText.setText(MemberInfo.getSharedInstance().getMember().recommendMoney);
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		backButton.setOnClickListener(new WithdrawBackListener(this));
		historyButton.setOnClickListener(new WithdrawHistoryListener(this));
		firstOptionImage.setOnClickListener(new WithdrawFirstOptionListener(this));
		secondOptionImage.setOnClickListener(new WithdrawSecondOptionListener(this));
		sendCodeButton.setOnClickListener(new WithdrawSendCodeListener(this));
		submitButton.setOnClickListener(new WithdrawSubmitListener(this));
		// One focus listener serves both inputs, so entering either one runs the bind check.
		WithdrawFocusListener ofcl = new WithdrawFocusListener(this);
		amountEdit.setOnFocusChangeListener(ofcl);
		authCodeEdit.setOnFocusChangeListener(ofcl);
	}

	@Override
	protected void doBusiness() {
		super.doBusiness();
		loadWithdrawInfo();
	}

	/**
	 * Swaps the two option images and records the choice; 0 selects the first option and any other
	 * value the second. Example: with selectedType 0, tapping the second option unselects image
	 * one, selects image two and sets selectedType to 1.
	 */
	final void selectType(int optionType) {
		if (optionType == selectedType)
			return; // 点击的是当前选项
		if (optionType == 0) {
			firstOptionImage.setImageResource(R.drawable.icon_selected);
			secondOptionImage.setImageResource(R.drawable.icon_unselected);
		} else {
			firstOptionImage.setImageResource(R.drawable.icon_unselected);
			secondOptionImage.setImageResource(R.drawable.icon_selected);
		}
		selectedType = optionType;
	}

	/**
	 * Returns false and opens a binding dialog when idCard or realName is null or empty.
	 * Confirming the dialog closes the screen, while cancelling only closes the dialog. The check
	 * runs on each submit and each focus gain, so it can open a new dialog each time.
	 */
	final boolean checkBindInfo() {
		boolean result = true;
		if (TextUtils.isEmpty(idCard) || TextUtils.isEmpty(realName)) {
			result = false;
		}
		if (result == false) {
			MaterialDialog dialog = new MaterialDialog(activityContext);
			dialog.setTitle(R.string.binding);
			dialog.setMessage(R.string.info_bind_message);
			dialog.setPositiveButton(R.string.confirm, new WithdrawBindConfirmListener(this, dialog))
					.setNegativeButton(R.string.cancel, new WithdrawBindCancelListener(this, dialog));
			dialog.show();
		}
		return result;
	}

	/**
	 * Accepts only a positive whole number. Empty input is rejected before parsing, and non-digits
	 * or values past the long range are rejected when parseLong throws.
	 */
	final boolean checkAmount() {
		boolean result = true;
		String amount = amountEdit.getText().toString();
		try {
			// isEmpty is tested first, so empty text never reaches parseLong. Example: "0" and
			// "-5" parse but fail the <= 0 test, while "1.5" and "abc" throw.
			if (TextUtils.isEmpty(amount) || Long.parseLong(amount) <= 0) {
				result = false;
			}
		} catch (NumberFormatException e) {
			result = false;
		}
		if (result == false) {
			showToastShort(getString(R.string.info_withdraw_amount_error));
		}
		return result;
	}

	/**
	 * WithdrawInfoCallback handles the answer; it also sets masked again so the next focus redraws
	 * the starred fields.
	 */
	final void loadWithdrawInfo() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("memCard", MemberInfo.getSharedInstance().getMember().getMemCard());
		HttpManager.request(210, map, new WithdrawInfoCallback(this));
	}

	final void requestSmsCode() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("fromChannel", "100010");
		// The member's account goes out as the phone number, and WithdrawSmsCodeCallback shows the
		// server's message whatever the code.
		map.put("mobiles", MemberInfo.getSharedInstance().getMember()
				.getAccount());
		HttpManager.request(201, map, new WithdrawSmsCodeCallback(this));
	}

	/**
	 * Only the trimmed code is checked here, and blank input shows a toast without sending
	 * anything. A code-200 answer makes WithdrawAuthCodeCallback call submitWithdraw.
	 */
	final void verifyAuthCode() {
		String code = authCodeEdit.getText().toString().trim();
		if (code.equals("")) {
			showToastShort(R.string.invalid_auth_code);
		} else {
			// 验证验证码
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobile", MemberInfo.getSharedInstance().getMember()
					.getAccount());
			map.put("authcode", code);
			HttpManager.request(212, map, new WithdrawAuthCodeCallback(this));
		}
	}

	final void submitWithdraw() {
		Map<String, String> map = new HashMap<>();
		map.put("memCard", MemberInfo.getSharedInstance().getMember()
				.getMemCard());
		// Parsing and printing the number again drops leading zeros, so "007" is sent as "7". This
		// runs only after checkAmount has passed, before the code check.
		map.put("postalMoney",
				"" + Long.parseLong(amountEdit.getText().toString()));
		map.put("type", "" + selectedType);
		HttpManager.request(213, map, new WithdrawSubmitCallback(this));
	}

	/**
	 * Runs only while masked is true and then clears it, so the fields are drawn once per 210
	 * answer. The ID keeps its first two characters, puts four stars in place of indexes 2 to 5,
	 * then keeps the rest: "0123456789" becomes "01****6789". The name loses its first character:
	 * "Wang" becomes "*ang". The account keeps indexes 0 to 2 and from 7 on: "abcdefghijk" becomes
	 * "abc****hijk".
	 */
	final void showMaskedInfo() {
		if (masked) {
			// 身份证号
			String temp = idCard.substring(0, 2) + "****" + idCard.substring(6);
			maskedRealNameText.setText(temp);
			// 姓
			temp = "*" + realName.substring(1);
			maskedSurnameText.setText(temp);
			// 账号
			temp = MemberInfo.getSharedInstance().getMember().getAccount();
			temp = temp.substring(0, 3) + "****" + temp.substring(7);
			maskedAccountText.setText(temp.toString());
			masked = false;
		}
	}

	/**
	 * Copies the earnings of a 210 answer's data into the signed-in member, where the screens
	 * read them.
	 */
	static void takeEarnings(JSONObject data) {
		if (data == null)
			return;
		Member member = MemberInfo.getSharedInstance().getMember();
		// The current value is passed as the fallback, so a key missing from the answer leaves
		// that field unchanged.
		member.setAvailableGains(data.optString("availableGains", member.getAvailableGains()));
		member.setAvailableMoney(data.optString("availableMoney", member.getAvailableMoney()));
		member.recommendMoney = data.optString("recommendMoney", member.recommendMoney);
	}

	static final class WithdrawBackListener implements View.OnClickListener {
		private final WithdrawActivity activity;

		WithdrawBackListener(WithdrawActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	static final class WithdrawHistoryListener implements View.OnClickListener {
		private final WithdrawActivity activity;

		WithdrawHistoryListener(WithdrawActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, WithdrawListActivity.class));
		}
	}

	static final class WithdrawFirstOptionListener implements View.OnClickListener {
		private final WithdrawActivity activity;

		WithdrawFirstOptionListener(WithdrawActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.selectType(0);
		}
	}

	static final class WithdrawSecondOptionListener implements View.OnClickListener {
		private final WithdrawActivity activity;

		WithdrawSecondOptionListener(WithdrawActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.selectType(1);
		}
	}

	static final class WithdrawSendCodeListener implements View.OnClickListener {
		private final WithdrawActivity activity;

		WithdrawSendCodeListener(WithdrawActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (!activity.isFastClick()) {
				activity.requestSmsCode();
			}
		}
	}

	/**
	 * A bound identity and a valid amount lead to the SMS code check, which then submits.
	 */
	static final class WithdrawSubmitListener implements View.OnClickListener {
		private final WithdrawActivity activity;

		WithdrawSubmitListener(WithdrawActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The && order matters. The amount toast is not shown while the bind dialog is up, and
			// no code request is sent unless both checks pass; when isFastClick returns true,
			// nothing runs.
			if (!activity.isFastClick() && activity.checkBindInfo() && activity.checkAmount()) {
				activity.verifyAuthCode();
			}
		}
	}

	/**
	 * Entering an input shows the masked identity, or the binding dialog when none is bound.
	 */
	static final class WithdrawFocusListener implements View.OnFocusChangeListener {
		private final WithdrawActivity activity;

		WithdrawFocusListener(WithdrawActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Only gaining focus acts; losing focus does nothing.
			if (hasFocus && activity.checkBindInfo()) {
				activity.showMaskedInfo();
			}
		}
	}

	/**
	 * No withdrawal without a bound identity: confirming leaves the screen.
	 */
	static final class WithdrawBindConfirmListener implements View.OnClickListener {
		private final WithdrawActivity activity;
		private final MaterialDialog dialog;

		WithdrawBindConfirmListener(WithdrawActivity activity, MaterialDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			activity.finish();
		}
	}

	static final class WithdrawBindCancelListener implements View.OnClickListener {
		private final WithdrawActivity activity;
		private final MaterialDialog dialog;

		WithdrawBindCancelListener(WithdrawActivity activity, MaterialDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}

	/**
	 * Takes the earnings and the bound identity (idCard, realName) of the answer's data.
	 */
	static final class WithdrawInfoCallback implements RequestListener {
		private final WithdrawActivity activity;

		WithdrawInfoCallback(WithdrawActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject object) {
			// A non-200 code shows the server's message and leaves earnings, identity and masked
			// unchanged.
			if (object.optInt("code") != 200) {
				activity.showToastShort(object.optString("message"));
				return;
			}
			JSONObject data = object.optJSONObject("data");
			takeEarnings(data);
			if (data != null) {
				// The null fallback leaves idCard and realName null when a key is absent, which
				// checkBindInfo treats as unbound. A null data object keeps the values from the
				// previous answer.
				activity.idCard = data.optString("idCard", null);
				activity.realName = data.optString("realName", null);
			}
			// The starred fields are redrawn on the next focus, even if the identity is unchanged.
			activity.masked = true;
			activity.showBalance();
		}

		@Override
		public void onFail(String error) {
			activity.showToastShort(R.string.network_error);
		}
	}

	static final class WithdrawSmsCodeCallback implements RequestListener {
		private final WithdrawActivity activity;

		WithdrawSmsCodeCallback(WithdrawActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject object) {
			activity.showToastShort(object.optString("message"));
		}

		@Override
		public void onFail(String error) {
			activity.showToastShort(R.string.network_error);
		}
	}

	static final class WithdrawAuthCodeCallback implements RequestListener {
		private final WithdrawActivity activity;

		WithdrawAuthCodeCallback(WithdrawActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject object) {
			// Any code other than 200 shows the message, and the withdrawal is not sent.
			if (object.optInt("code") == 200) {
				activity.submitWithdraw();
			} else {
				activity.showToastShort(object.optString("message"));
			}
		}

		@Override
		public void onFail(String error) {
			activity.showToastShort(R.string.network_error);
		}
	}

	/**
	 * Shows the server's message; a done withdrawal reloads the balance.
	 */
	static final class WithdrawSubmitCallback implements RequestListener {
		private final WithdrawActivity activity;

		WithdrawSubmitCallback(WithdrawActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject object) {
			activity.showToastShort(object.optString("message"));
			// Reloading refreshes the balance and identity and sets masked again.
			if (object.optInt("code") == 200) {
				activity.loadWithdrawInfo();
			}
		}

		@Override
		public void onFail(String error) {
			activity.showToastShort(R.string.network_error);
		}
	}
}
