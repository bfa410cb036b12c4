/*
 * Changes the member's password. A submit tap goes through only when isFastClick returns false.
 * submitPasswordChange first requires the new and confirmed entries to match, then sends the
 * member card, the old password and the new one as request 219 through HttpManager.
 * PasswordCallback toasts the server message and closes the screen only on success, while a
 * network failure toasts a generic error and keeps the screen open.
 */
package com.alritro.mmhelper.setting;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.http.base.HttpManager;

import java.util.HashMap;
import java.util.Map;
import android.view.View;
import com.alritro.mmhelper.http.base.RequestListener;
import com.alritro.mmhelper.http.response.base.BaseResp;
import com.google.gson.Gson;
import org.json.JSONObject;

public class PasswordSettingActivity extends BaseActivity {
    private ImageView backButton;
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private TextView submitButton;

    @Override
    protected int bindView() {
        return R.layout.aty_password_setting;
    }

    @Override
    protected void initView() {
        backButton = (ImageView) findViewById(R.id.aty_password_back);
        submitButton = (TextView) findViewById(R.id.aty_password_submit);
        oldPasswordInput = (EditText) findViewById(R.id.aty_old_password);
        newPasswordInput = (EditText) findViewById(R.id.aty_new_password);
        confirmPasswordInput = (EditText) findViewById(R.id.aty_password_confirm);
    }

    @Override
    protected void initEvent() {
        backButton.setOnClickListener(new PasswordBackClickListener(this));
        submitButton.setOnClickListener(new PasswordSubmitClickListener(this));
    }

    final void submitPasswordChange() {
        String newPassword = newPasswordInput.getText().toString();
        String confirmPassword = confirmPasswordInput.getText().toString();
        // The comparison is exact and case-sensitive, so "abc" and "abc " differ and stop the
        // request with the mismatch tip. Nothing else about the new password is checked here.
        if (!newPassword.equals(confirmPassword)) {
            showToastShort(R.string.password_inconsistent_tip);
            return;
        }
        Map<String, String> params = new HashMap<>();
        // passid takes the member card from the shared MemberInfo member, which must be present at
        // this point.
        params.put("passid", MemberInfo.getSharedInstance().getMember().getMemCard());
        // The old password is not checked on the device; whether it is right is decided by the
        // server.
        params.put("oldPwd", oldPasswordInput.getText().toString());
        params.put("pwd", newPasswordInput.getText().toString());
        HttpManager.request(219, params, new PasswordCallback(this));
    }

    static final class PasswordBackClickListener implements View.OnClickListener {
        private final PasswordSettingActivity activity;

        PasswordBackClickListener(PasswordSettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    static final class PasswordSubmitClickListener implements View.OnClickListener {
        private final PasswordSettingActivity activity;

        PasswordSubmitClickListener(PasswordSettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // submitPasswordChange runs only when isFastClick returns false.
            if (!activity.isFastClick()) {
                activity.submitPasswordChange();
            }
        }
    }

    /**
     * Shows the server's message, and closes the screen once the password is changed.
     */
    static final class PasswordCallback implements RequestListener {
        private final PasswordSettingActivity activity;

        PasswordCallback(PasswordSettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject object) {
            BaseResp resp = new Gson().fromJson(object.toString(), BaseResp.class);
            // The message is toasted before the success check, so the server's explanation also
            // shows on a refusal, and the screen then stays open for another try.
            activity.showToastShort(resp.message);
            if (resp.isSuccess()) {
                activity.finish();
            }
        }

        @Override
        public void onFail(String error) {
            activity.showToastShort(R.string.network_error);
        }
    }
}
