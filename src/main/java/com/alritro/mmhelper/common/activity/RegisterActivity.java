/*
 * Creates an account from a phone number, a six-character check code, a password of 6 to 20
 * characters and a sex choice, after the agreement checkbox is ticked. GetCodeClickListener2 sends
 * a code request while codeSending is false. On success, SendCodeCallback2 starts a 60-second
 * countdown that CountdownTask2 ticks on a Timer thread and CountdownHandler2 shows on the main
 * looper. RegisterClickListener sends the registration only when checkInput passes. On success,
 * RegisterCallback returns the phone and password as RESULT_OK extras, which LoginActivity uses to
 * sign in. All listeners are attached in initEvent.
 */
package com.alritro.mmhelper.common.activity;

import android.os.Bundle;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.http.base.HttpManager;
import com.alritro.mmhelper.http.base.RequestListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity {
    private final String tag = RegisterActivity.class.getSimpleName();

    private EditText phoneEdit, codeEdit;
    EditText passwordEdit;
    TextView registerButton, getCodeView;
    private ImageView maleView, femaleView;
    private CheckBox agreeCheckBox;

    /**
     * Package-visible so RegisterCallback can return them. checkInput sets both, and sendCode also
     * sets phone.
     */
    String phone;
    private String authCode;
    String password;

    TimerTask countdownTask;
    Handler countdownHandler;
    /**
     * True from the moment SendCodeCallback2 is built until it answers. GetCodeClickListener2
     * sends nothing while it is set.
     */
    boolean codeSending = false;

    /**
     * Sent as the sex parameter. It starts at 1, the value MaleClickListener sets, and
     * FemaleClickListener sets 0.
     */
    private int sexType = 1;
    /**
     * Read again from the checkbox on each checkInput call.
     */
    private boolean agreed = false;

    /**
     * One Timer reused by every countdown. Cancelling a task leaves the timer able to schedule the
     * next one.
     */
    private Timer timer = new Timer();

    /**
     * Set to 60 by startCountdown and lowered by one on each tick in CountdownHandler2.
     */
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
     * Does nothing when the choice is unchanged. Otherwise it swaps which of the two drawables
     * each icon shows, then records the new value. Starting from 1, a first female tap swaps the
     * icons and a second female tap is ignored.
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
     * Only the length of the trimmed phone is checked. An 11-character entry sends a request, and
     * anything else only shows a toast.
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
            // Building SendCodeCallback2 raises codeSending before the request goes out.
            HttpManager.request(201, params, new SendCodeCallback2(this));
        }
    }

    /**
     * Cancels the old task first, so a resend never leaves two tasks ticking. The handler is
     * created before scheduling because the zero-delay task reads it on its first run. The first
     * tick shows 59, and the 60th reaches 0.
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
     * Shows a toast for the first failing rule only, in this order: phone length 11, code exactly
     * 6 characters, password 6 to 20, agreement ticked. For example, a 5-character code with the
     * box unticked shows only the code error.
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
     * Sends the values captured by checkInput, plus sexType as text ("0" or "1"), so it must
     * follow a checkInput that passed.
     */
    final void register() {
        Map params = new HashMap<String, String>();
        params.put("mobile", phone);
        params.put("password", password);
        params.put("authcode", authCode);
        params.put("sex", sexType + "");
        HttpManager.request(202, params, new RegisterCallback(this));
    }

    static final class GetCodeClickListener2 implements View.OnClickListener {
        private final RegisterActivity activity;

        GetCodeClickListener2(RegisterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (!activity.codeSending) {
                activity.sendCode();
            }
        }
    }

    static final class RegisterClickListener implements View.OnClickListener {
        private final RegisterActivity activity;

        RegisterClickListener(RegisterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Each click that passes checkInput sends another registration request.
            if (activity.checkInput()) {
                activity.register();
            }
        }
    }

    static final class FemaleClickListener implements View.OnClickListener {
        private final RegisterActivity activity;

        FemaleClickListener(RegisterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.setSex(0);
        }
    }

    static final class MaleClickListener implements View.OnClickListener {
        private final RegisterActivity activity;

        MaleClickListener(RegisterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.setSex(1);
        }
    }

    /** Wired to the back icon: leaves the screen. */
    static final class AgreementClickListener implements View.OnClickListener {
        private final RegisterActivity activity;

        AgreementClickListener(RegisterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** The agreement text beside the checkbox toggles it. */
    static final class CheckBoxClickListener implements View.OnClickListener {
        private final RegisterActivity activity;

        CheckBoxClickListener(RegisterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // toggle flips the checkbox, and checkInput reads the result through isChecked.
            activity.agreeCheckBox.toggle();
        }
    }

    static final class SendCodeCallback2 implements RequestListener {
        private final RegisterActivity activity;

        SendCodeCallback2(RegisterActivity activity) {
            this.activity = activity;
            // The flag is raised at construction, so it is set before HttpManager.request receives
            // this listener.
            activity.codeSending = true;
        }

        @Override
        public void onSuccess(JSONObject object) {
            activity.codeSending = false;
            // Only code 200 starts the countdown. Any other code, or a missing one, shows the
            // message field.
            if (object.optInt("code") == 200) {
                activity.startCountdown();
            } else {
                activity.showToastShort(object.optString("message"));
            }
        }

        @Override
        public void onFail(String error) {
            activity.codeSending = false;
            activity.showToastShort(R.string.network_error);
        }
    }

    /** Registered: the phone and password go back to the sign-in screen, which signs in with them. */
    static final class RegisterCallback implements RequestListener {
        private final RegisterActivity activity;

        RegisterCallback(RegisterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject object) {
            // With a code other than 200, the screen stays open and shows the server's message.
            if (object.optInt("code") == 200) {
                Intent data = new Intent();
                data.putExtra("phoneNumber", activity.phone);
                data.putExtra("password", activity.password);
                // RESULT_OK with these two extras is what LoginActivity's onActivityResult needs
                // in order to sign in.
                activity.setResult(RESULT_OK, data);
                activity.finish();
            } else {
                activity.showToastShort(object.optString("message"));
            }
        }

        @Override
        public void onFail(String error) {
            activity.showToastShort(R.string.network_error);
        }
    }

    static final class CountdownTask2 extends TimerTask {
        private final RegisterActivity activity;

        CountdownTask2(RegisterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Runs on the Timer thread, so it only posts a message. The view is changed in
            // CountdownHandler2.
            activity.countdownHandler.sendEmptyMessage(0);
        }
    }

    static final class CountdownHandler2 extends Handler {
        private final RegisterActivity activity;

        CountdownHandler2(RegisterActivity activity) {
            // Bound to the main looper, so handleMessage can change the views whichever thread
            // builds the handler.
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // From 60, the first tick shows 59. The tick that reaches 0 cancels the task, makes
            // the view clickable again and restores the get-code text.
            activity.countdownSeconds--;
            if (activity.countdownSeconds > 0) {
                activity.getCodeView.setText(activity.getString(R.string.countdown_seconds, activity.countdownSeconds));
            } else {
                activity.countdownTask.cancel();
                activity.getCodeView.setClickable(true);
                activity.getCodeView.setText(R.string.get_check_code);
            }
        }
    }
}
