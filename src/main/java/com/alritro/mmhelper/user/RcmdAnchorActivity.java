/*
 * Collects a recommendation of an anchor from three fields: an 8-character id, a name and an
 * 11-character phone number. Both submit controls call submitRecommend behind the fast-click
 * guard. It reads the fields, lets validateInput toast the first rule that fails, and only then
 * shows the loading dialog and sends the data through LiveByNet. RcmdCallback dismisses the dialog
 * and either closes the page on code 200 or keeps it open so the user can correct the input.
 */
package com.alritro.mmhelper.user;

import android.content.Context;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.common.widget.InformationDialog;
import com.alritro.mmhelper.common.widget.LoadingDialog;
import com.alritro.mmhelper.http.LiveByNet;
import android.content.Intent;
import android.view.View;
import com.alritro.mmhelper.http.base.RequestListener;
import org.json.JSONObject;

/**
 * 推荐主播
 * 
 */
public class RcmdAnchorActivity extends BaseActivity {

	private ImageView backButton;
	private TextView submitText;
	private EditText anchorIdEdit, anchorNameEdit, anchorPhoneEdit;
	TextView hintText;
	private TextView submitButton;
	private RelativeLayout clickArea;

	LoadingDialog loadingDialog;
	InformationDialog infoDialog;
	Context context;

	private String anchorId = null, anchorName = null, anchorPhone = null;
	String lastInput = null;

	@Override
	protected void initData() {
		super.initData();
		context = this;
		loadingDialog = new LoadingDialog(this, "");
		// Built once here and shown again for each refused submission.
		infoDialog = new InformationDialog(context, getString(R.string.tips), getString(R.string.check_input));
	}

	@Override
	protected int bindView() {
		return R.layout.activity_rcmd_anchor;
	}

	@Override
	protected void initView() {
		super.initView();
		backButton = (ImageView) findViewById(R.id.profile_back_btn);
		submitText = (TextView) findViewById(R.id.profile_ok_btn);
		anchorIdEdit = (EditText) findViewById(R.id.anchor_id_edit);
		anchorNameEdit = (EditText) findViewById(R.id.anchor_name_edit);
		anchorPhoneEdit = (EditText) findViewById(R.id.anchor_phone_edit);
		hintText = (TextView) findViewById(R.id.submit_rcmd_hint);
		submitButton = (TextView) findViewById(R.id.submit_rcmd_btn);
		clickArea = (RelativeLayout) findViewById(R.id.click_area);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		backButton.setOnClickListener(new RcmdBackClickListener(this));
		submitText.setOnClickListener(new RcmdSubmitClickListener(this));
		submitButton.setOnClickListener(new RcmdSubmitButtonListener(this));
		clickArea.setOnClickListener(new RcmdAreaClickListener(this));
	}
	
	final void submitRecommend() {
		// The fields are read on every submit, so edits made after a failed attempt are picked up.
		anchorId = anchorIdEdit.getText().toString();
		anchorName = anchorNameEdit.getText().toString();
		anchorPhone = anchorPhoneEdit.getText().toString();
		if (validateInput()) {
			// The loading dialog appears only once validation passes, so the rejection toasts
			// never leave it on screen.
			loadingDialog.show();
			LiveByNet.rcmdAnchor(anchorId, anchorName, anchorPhone, new RcmdCallback(this));
		}
	}

	/**
	 * Checks the fields in order and toasts only the first failure.
	 */
	private boolean validateInput() {
		boolean valid = false;
		// Only the character count is checked, e.g. "1234567" fails and any eight characters pass.
		if (anchorId == null || anchorId.length() != 8) {
			showToastShort(R.string.anchor_id_need_8_nums);
		} else if (anchorName == null || anchorName.equals("")) {
			showToastShort(R.string.anchor_name_needed);
		} else if (anchorPhone == null || anchorPhone.length() != 11) {
			showToastShort(R.string.wrong_phone_number);
		} else {
			valid = true;
		}
		return valid;
	}
	

	static final class RcmdBackClickListener implements View.OnClickListener {
		private final RcmdAnchorActivity activity;

		RcmdBackClickListener(RcmdAnchorActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	static final class RcmdSubmitClickListener implements View.OnClickListener {
		private final RcmdAnchorActivity activity;

		RcmdSubmitClickListener(RcmdAnchorActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (!activity.isFastClick()) {
				activity.submitRecommend();
			}
		}
	}

	static final class RcmdSubmitButtonListener implements View.OnClickListener {
		private final RcmdAnchorActivity activity;

		RcmdSubmitButtonListener(RcmdAnchorActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (!activity.isFastClick()) {
				activity.submitRecommend();
			}
		}
	}

	/**
	 * Opens the list of recommendations already submitted.
	 */
	static final class RcmdAreaClickListener implements View.OnClickListener {
		private final RcmdAnchorActivity activity;

		RcmdAreaClickListener(RcmdAnchorActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, RcmdRecordActivity.class));
		}
	}

	/**
	 * A refused recommendation toasts the server's reason and shows the check-input dialog.
	 */
	static final class RcmdCallback implements RequestListener {
		private final RcmdAnchorActivity activity;

		RcmdCallback(RcmdAnchorActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject object) {
			activity.loadingDialog.dismiss();
			// On code 200 the page closes after the toast; any other code keeps the form filled
			// in.
			if (object.optInt("code") == 200) {
				activity.showToastShort(object.optString("message"));
				activity.finish();
			} else {
				activity.showToastShort(object.optString("message"));
				activity.infoDialog.show();
			}
		}

		@Override
		public void onFail(String error) {
			// A network failure keeps the page open with its input so the user can submit again.
			activity.loadingDialog.dismiss();
			activity.showToastShort(R.string.network_error);
		}
	}
}
