/*
 * Sends the text the user types as feedback. A submit tap goes through only when isFastClick
 * returns false. submitFeedback then builds a request with the member's card, the text, the app's
 * version name and the fixed os value "android", and sends it as request 220 through HttpManager.
 * FeedbackCallback parses the reply, and the screen closes only when the server reports success.
 */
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
import android.view.View;
import com.alritro.mmhelper.http.base.RequestListener;
import com.alritro.mmhelper.http.response.base.BaseResp;
import com.google.gson.Gson;
import org.json.JSONObject;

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

    final void submitFeedback() {
        Map<String, String> params = new HashMap<>();
        // getMember() is dereferenced directly, so a member must be held by MemberInfo when this
        // runs.
        params.put("createBy", MemberInfo.getSharedInstance().getMember().getMemCard());
        // The text is sent as typed, with no trimming or length check here.
        params.put("content", contentInput.getText().toString());
        params.put("clientVersion", BaseApplication.versionInfo.versionName);
        params.put("os", "android");
        HttpManager.request(220, params, new FeedbackCallback(this));
    }

    static final class FeedbackBackClickListener implements View.OnClickListener {
        private final FeedbackActivity activity;

        FeedbackBackClickListener(FeedbackActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    static final class FeedbackSubmitClickListener implements View.OnClickListener {
        private final FeedbackActivity activity;

        FeedbackSubmitClickListener(FeedbackActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // submitFeedback runs only when isFastClick returns false.
            if (!activity.isFastClick()) {
                activity.submitFeedback();
            }
        }
    }

    /**
     * Shows the server's message, and closes the screen once the feedback is saved.
     */
    static final class FeedbackCallback implements RequestListener {
        private final FeedbackActivity activity;

        FeedbackCallback(FeedbackActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject object) {
            // The message is toasted before the success check, so the server's text is shown on a
            // refusal too, and the screen then stays open.
            BaseResp resp = new Gson().fromJson(object.toString(), BaseResp.class);
            activity.showToastShort(resp.message);
            if (resp.isSuccess()) {
                activity.finish();
            }
        }

        @Override
        public void onFail(String error) {
            // The error string is ignored and the generic network error text is shown.
            activity.showToastShort(R.string.network_error);
        }
    }
}
