package com.alritro.mmhelper.setting;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.http.base.HttpManager;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity {
    private ImageView backButton;
    private EditText contentInput;
    private TextView submitButton;

    @Override
    protected int bindView() {
        return R.layout.aty_feedback;
    }

    @Override
    protected void initView() {
        backButton = (ImageView) findViewById(R.id.aty_feedback_back);
        submitButton = (TextView) findViewById(R.id.aty_feedback_submit);
        contentInput = (EditText) findViewById(R.id.aty_feedback_input);
    }

    @Override
    protected void initEvent() {
        backButton.setOnClickListener(new FeedbackBackClickListener(this));
        submitButton.setOnClickListener(new FeedbackSubmitClickListener(this));
    }

    /**
     * Sends the typed content as it is, with no check for empty text. It is tagged with the member
     * card, the app version name and a fixed "android" os value.
     */
    final void submitFeedback() {
        Map<String, String> params = new HashMap<>();
        // The member returned by getMember() is dereferenced, so a member must be loaded before
        // submitting.
        params.put("createBy", MemberInfo.getSharedInstance().getMember().getMemCard());
        params.put("content", contentInput.getText().toString());
        params.put("clientVersion", BaseApplication.versionInfo.versionName);
        params.put("os", "android");
        HttpManager.request(220, params, new FeedbackCallback(this));
    }
}
