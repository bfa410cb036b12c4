package com.alritro.mmhelper.common.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.http.base.HttpManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registration screen. It takes phone, a 6-character SMS code, a password, sex and agreement to
 * the terms.
 */
public class RegisterActivity extends BaseActivity {
    private final String tag = RegisterActivity.class.getSimpleName();

    private EditText phoneEdit, codeEdit;
    EditText passwordEdit;
    TextView registerButton, getCodeView;
    private ImageView maleView, femaleView;
    private CheckBox agreeCheckBox;

    String phone;
    private String authCode;
    String password;

    TimerTask countdownTask;
    Handler countdownHandler;
    boolean codeSending = false;

    /**
     * Starts at 1. setSex(0) swaps the two icons, and the value is sent as the "sex" parameter in
     * decimal.
     */
    private int sexType = 1;
    private boolean agreed = false;

    private Timer timer = new Timer();

    int countdownSeconds = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int bindView() {
        return R.layout.activity_register;
    }

    @Override
    public void initView() {
        phoneEdit = (EditText) findViewById(2131558752);
        passwordEdit = (EditText) findViewById(2131558754);
        codeEdit = (EditText) findViewById(R.id.codeEdit);
        registerButton = (TextView) findViewById(R.id.registerBtn);
        getCodeView = (TextView) findViewById(R.id.getCodeView);
        maleView = (ImageView) findViewById(R.id.maleIV);
        femaleView = (ImageView) findViewById(R.id.femaleIV);
        agreeCheckBox = (CheckBox) findViewById(R.id.readAndAgreeCheckBox);
    }

    @Override
    public void doBusiness() {

    }

    @Override
    protected void initEvent() {
        getCodeView.setOnClickListener(new GetCodeClickListener2(this));
        registerButton.setOnClickListener(new RegisterClickListener(this));
        femaleView.setOnClickListener(new FemaleClickListener(this));
        maleView.setOnClickListener(new MaleClickListener(this));
        findViewById(R.id.ivBack).setOnClickListener(new AgreementClickListener(this));
        findViewById(2131558761).setOnClickListener(new CheckBoxClickListener(this));
    }

    /**
     * Does nothing when the value is unchanged, so repeated taps do not reload the drawables.
     */
    final void setSex(int sexType) {
        if (this.sexType != sexType) {
            if (sexType == 0) {
                femaleView.setImageDrawable(getResources().getDrawable(2130837678));
                maleView.setImageDrawable(getResources().getDrawable(2130837679));
            } else {
                femaleView.setImageDrawable(getResources().getDrawable(2130837679));
                maleView.setImageDrawable(getResources().getDrawable(2130837678));
            }
            this.sexType = sexType;
        }
    }

    /**
     * Same rule as the reset screen: exactly 11 characters after trimming, otherwise only the
     * error toast.
     */
    final void sendCode() {
        phone = phoneEdit.getText().toString().trim();
        if (phone == null || phone.length() != 11) {
            showToastShort(R.string.mine_phone_input_error);
        } else {
            showToastShort(R.string.mine_getting_check_code);
            Map<String, String> params = new HashMap<String, String>();
            params.put("fromChannel", "100010");
            params.put("mobiles", phone);
            HttpManager.request(201, params, new SendCodeCallback2(this));
        }
    }

    /**
     * Cancels any running task before starting a new one so only one task ticks the counter. The
     * first tick fires at once, then one every 1000 ms.
     */
    final void startCountdown() {
        countdownSeconds = 60;
        if (countdownTask != null) {
            countdownTask.cancel();
        }
        getCodeView.setClickable(false);
        countdownHandler = new CountdownHandler2(this);
        countdownTask = new CountdownTask2(this);
        timer.schedule(countdownTask, 0, 1000);
    }

    /**
     * Only the first failure is shown. Here the code must be exactly 6 characters, and the
     * agreement checkbox is checked last.
     */
    final boolean checkInput() {
        boolean result = false;
        phone = phoneEdit.getText().toString().trim();
        authCode = codeEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        agreed = agreeCheckBox.isChecked();

        if (phone.length() != 11) {
            showToastShort(R.string.mine_phone_input_error);
        } else if (authCode.length() != 6) {
            showToastShort(R.string.mine_check_input_error);
        } else if ((password.length() < 6) || (password.length() > 20)) {
            showToastShort(R.string.mine_password_input_error);
        } else if (!agreed) {
            showToastShort(R.string.mine_register_error);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Sends the fields stored by checkInput, so call it only after that returned true.
     */
    final void register() {
        Map params = new HashMap<String, String>();
        params.put("mobile", phone);
        params.put("password", password);
        params.put("authcode", authCode);
        params.put("sex", sexType + "");
        HttpManager.request(202, params, new RegisterCallback(this));
    }
}
