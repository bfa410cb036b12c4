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

    /**
     * Only the new and confirm fields are compared with each other. On a mismatch a toast is shown
     * and nothing is sent. Two empty fields are equal and pass this check.
     */
    final void submitPasswordChange() {
        String newPassword = newPasswordInput.getText().toString();
        String confirmPassword = confirmPasswordInput.getText().toString();
        if (!newPassword.equals(confirmPassword)) {
            showToastShort(R.string.password_inconsistent_tip);
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The member card identifies the account under the key "passid". The old password is sent
        // for the server to check.
        params.put("passid", MemberInfo.getSharedInstance().getMember().getMemCard());
        params.put("oldPwd", oldPasswordInput.getText().toString());
        params.put("pwd", newPasswordInput.getText().toString());
        HttpManager.request(219, params, new PasswordCallback(this));
    }
}
