/*
 * Text-entry screen for the slogan. Submit returns RESULT_OK with the typed text under "slogan",
 * the key MyInfoActivity reads. Back finishes with no result, so the caller keeps its old slogan.
 */
package com.alritro.mmhelper.user;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import android.content.Intent;
import android.view.View;

public class MySloganActivity extends BaseActivity {

	private ImageView backButton;
	private TextView submitButton;

	EditText sloganInput;

	@Override
	protected int bindView() {
		return R.layout.activity_my_slogan;
	}

	@Override
	protected void initView() {
		backButton = (ImageView)findViewById(R.id.back_button);
		submitButton = (TextView)findViewById(R.id.submit_button);
		sloganInput = (EditText)findViewById(R.id.slogan_input);
	}

	@Override
	protected void initEvent() {
		backButton.setOnClickListener(new MySloganBackClickListener(this));
		submitButton.setOnClickListener(new MySloganSaveClickListener(this));
	}
	

	static final class MySloganBackClickListener implements View.OnClickListener {
		private final MySloganActivity activity;

		MySloganBackClickListener(MySloganActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/**
	 * Hands the typed slogan back under "slogan".
	 */
	static final class MySloganSaveClickListener implements View.OnClickListener {
		private final MySloganActivity activity;

		MySloganSaveClickListener(MySloganActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent data = new Intent();
			// The text is not trimmed, unlike the nickname, so spaces and an empty slogan are
			// returned as typed.
			data.putExtra("slogan", activity.sloganInput.getText().toString());
			activity.setResult(RESULT_OK, data);
			activity.finish();
		}
	}
}
