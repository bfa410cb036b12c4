/*
 * Text-entry screen that hands a nickname back to the screen that started it. An optional title
 * extra replaces the heading. Save returns RESULT_OK with the trimmed text under NICKNAME; back
 * only finishes, so the caller gets no result and MyInfoActivity, which checks for RESULT_OK,
 * leaves its nickname as it was.
 */
package com.alritro.mmhelper.user;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import android.content.Intent;
import android.view.View;

public class MyNickNameActivity extends BaseActivity {
	
	/**
	 * Key that MyInfoActivity reads from the returned Intent.
	 */
	public final static String NICKNAME = "nickName";
	/**
	 * Optional; the layout's own title stays when this extra is absent.
	 */
	public final static String MYNICKNAME_ACTIVITY_TITLE = "myNickNameActivityTitle";
	// 返回按钮
	private ImageView backButton;
	
	// 我的昵称Activity标题和保存按钮
	private TextView titleText, saveButton;

	// 昵称输入框
	EditText nickNameInput;
	
	@Override
	protected int bindView() {
		return R.layout.activity_my_nick_name;
	}

	@Override
	protected void initView() {
		
		backButton = (ImageView)findViewById(R.id.back_button);
		titleText = (TextView)findViewById(R.id.title_text);
		nickNameInput = (EditText)findViewById(R.id.nick_name_input);	
		saveButton= (TextView)findViewById(R.id.save_button);
		
		if(getIntent().hasExtra(MYNICKNAME_ACTIVITY_TITLE)){
			titleText.setText(getIntent().getStringExtra(MYNICKNAME_ACTIVITY_TITLE));
		}
		
	}

	@Override
	protected void initEvent() {
		backButton.setOnClickListener(new MyNickNameBackClickListener(this));
		saveButton.setOnClickListener(new MyNickNameSaveClickListener(this));
	}

	static final class MyNickNameBackClickListener implements View.OnClickListener {
		private final MyNickNameActivity activity;

		MyNickNameBackClickListener(MyNickNameActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/**
	 * Hands the typed name back under NICKNAME.
	 */
	static final class MyNickNameSaveClickListener implements View.OnClickListener {
		private final MyNickNameActivity activity;

		MyNickNameSaveClickListener(MyNickNameActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent data = new Intent();
			// Surrounding spaces are trimmed, but an empty name is still returned and then sent as
			// is on save.
			data.putExtra(NICKNAME, activity.nickNameInput.getText().toString().trim());
			activity.setResult(RESULT_OK, data);
			activity.finish();
		}
	}
}
