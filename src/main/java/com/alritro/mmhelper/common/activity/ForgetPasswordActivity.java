/*
 * Lets a user reset a forgotten password with two requests: one sends a check code to the phone
 * number, and the other posts the phone number, the new password and the code. The listeners,
 * callbacks and countdown classes are static nested types that hold the activity and share its
 * package-visible fields. The codeSending and submitting flags are raised when a callback is built
 * and cleared when it answers, so extra clicks do nothing while a request is out. After a code is
 * accepted, a 60-second countdown ticks on a Timer thread and updates the view through a
 * main-looper Handler. A successful reset shows a toast and closes the screen.
 */
package com.alritro.mmhelper.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.http.base.HttpManager;
import com.alritro.mmhelper.http.base.RequestListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ForgetPasswordActivity extends Activity{
    private EditText phoneEdit, checkCodeEdit;

    EditText passwordEdit, confirmPasswordEdit;
    TextView countdownView, sendCodeView, submitView;
    private TextView backView;
    /**
     * Trimmed input. checkInput refreshes all four fields, and sendCheckCode refreshes phone.
     * resetPassword sends these values, so it must run after a checkInput that passed.
     */
    private String phone, checkCode, password, confirmPassword;
    /**
     * Both are replaced on each startCountdown. The task only posts messages, and the handler
     * changes countdownSeconds and the view on the main thread.
     */
    TimerTask countdownTask;
    Handler countdownHandler;
    /**
     * In-flight guards. Each is true from the moment a SendCodeCallback or ResetPasswordCallback
     * is built until that callback's onSuccess or onFail runs.
     */
    boolean codeSending = false, submitting = false;

    /**
     * One Timer is reused by every countdown. Cancelling a TimerTask stops only that task, so the
     * timer can still schedule the next one.
     */
    private Timer timer = new Timer();

    /**
     * Set to 60 by startCountdown and lowered by one on each tick in CountdownHandler.
     */
    int countdownSeconds = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_forget_pwd);

        // findViews must run before setListeners, because setListeners uses the views that
        // findViews fills.
        findViews();

        setListeners();
    }


    private void findViews() {
        phoneEdit = (EditText) findViewById(R.id.phoneEdit);
        checkCodeEdit = (EditText) findViewById(R.id.checkCodeEdit);
        passwordEdit = (EditText) findViewById(2131558609);
        confirmPasswordEdit = (EditText) findViewById(R.id.confirmPasswordEdit);
        countdownView = (TextView) findViewById(R.id.countdownView);
        sendCodeView = (TextView) findViewById(2131558610);
        submitView = (TextView) findViewById(2131558613);
        backView = (TextView) findViewById(2131558614);
    }

    private void setListeners() {
        sendCodeView.setOnClickListener(new SendCodeClickListener(this));
        submitView.setOnClickListener(new SubmitClickListener(this));
        countdownView.setOnClickListener(new GetCodeClickListener(this));
        backView.setOnClickListener(new BackClickListener(this));
    }

    /**
     * Reads the phone field again, so the code goes to whatever number is typed now. Only the
     * length is checked here: a 10-character entry shows the phone error toast and sends nothing.
     */
    final void sendCheckCode() {
        phone = phoneEdit.getText().toString().trim();
        if ((phone != null) && (phone.length() == 11)) {
            showToastRes(R.string.mine_getting_check_code);
            Map<String, String> params = new HashMap<>();
            params.put("fromChannel", "100010");
            params.put("mobiles", phone);
            // Building SendCodeCallback raises codeSending before the request goes out, and both
            // send listeners check that flag.
            HttpManager.request(201, params, new SendCodeCallback(this));
        } else {
            showToastRes(R.string.mine_phone_input_error);
        }
    }

    /**
     * Cancels any previous task first, so two tasks never tick the same counter. With a delay of
     * 0, the first tick comes at once and shows 59. The 60th tick, about 59 seconds later, reaches
     * 0.
     */
    final void startCountdown() {
        countdownSeconds = 60;
        if (countdownTask != null) {
            countdownTask.cancel();
        }
        // Blocks the countdown view's own resend listener until CountdownHandler makes it
        // clickable again at zero.
        countdownView.setClickable(false);
        // The handler is created before the task is scheduled, because the task's first run
        // happens at once and reads countdownHandler.
        countdownHandler = new CountdownHandler(this);
        countdownTask = new CountdownTask(this);
        timer.schedule(countdownTask, 0, 1000);
    }

    /**
     * Sends the fields captured by checkInput. confirmPassword is only compared there and is never
     * sent.
     */
    final void resetPassword() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("pwd", password);
        params.put("checkCode", checkCode);
        HttpManager.request(241, params, new ResetPasswordCallback(this));
    }

    /**
     * Checks the rules in a fixed order and shows a toast for the first failure only: phone length
     * 11, a non-empty code, the password matching its confirmation, then a password length of 6 to
     * 20. For example, two different 5-character passwords report the mismatch, not the length.
     * Trimming means surrounding spaces never count toward the password.
     */
    final boolean checkInput() {
        boolean result = false;
        phone = phoneEdit.getText().toString().trim();
        checkCode = checkCodeEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        confirmPassword = confirmPasswordEdit.getText().toString().trim();

        if (phone.length() != 11) {
            showToastRes(R.string.mine_phone_input_error);
        } else if ((checkCode.length() == 0) || (checkCode == null)) {
            showToastRes(R.string.mine_check_input_error);
        } else if (!password.equals(confirmPassword)) {
            showToastRes(R.string.mine_password_confirm_error);
        } else if ((password.length() < 6) || (password.length() > 20)) {
            showToastRes(R.string.mine_password_input_error);
        } else {
            result = true;
        }
        return result;
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * For string resources. showToast above is used for the server's own message text.
     */
    private void showToastRes(int msgResId) {
        Toast.makeText(this, getString(msgResId), Toast.LENGTH_SHORT).show();
    }

    /** Sends the check code, once at a time. */
    static final class SendCodeClickListener implements View.OnClickListener {
        private final ForgetPasswordActivity activity;

        SendCodeClickListener(ForgetPasswordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Both send listeners test the same flag, so a click on either one does nothing while
            // a code request is out.
            if (!activity.codeSending) {
                activity.sendCheckCode();
            }
        }
    }

    /** The countdown view, clickable again once the countdown ends, sends a new code. */
    static final class GetCodeClickListener implements View.OnClickListener {
        private final ForgetPasswordActivity activity;

        GetCodeClickListener(ForgetPasswordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (!activity.codeSending) {
                activity.sendCheckCode();
            }
        }
    }

    /**
     * Submits only when no reset is in flight and checkInput passes. checkInput both validates the
     * input and captures the values that resetPassword sends.
     */
    static final class SubmitClickListener implements View.OnClickListener {
        private final ForgetPasswordActivity activity;

        SubmitClickListener(ForgetPasswordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (!activity.submitting && activity.checkInput()) {
                activity.resetPassword();
            }
        }
    }

    static final class BackClickListener implements View.OnClickListener {
        private final ForgetPasswordActivity activity;

        BackClickListener(ForgetPasswordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** The code was sent: the countdown starts; otherwise the server's message shows. */
    static final class SendCodeCallback implements RequestListener {
        private final ForgetPasswordActivity activity;

        SendCodeCallback(ForgetPasswordActivity activity) {
            this.activity = activity;
            // The flag is raised in the constructor, so it is already set by the time
            // HttpManager.request receives this listener.
            activity.codeSending = true;
        }

        @Override
        public void onSuccess(JSONObject object) {
            activity.codeSending = false;
            // Only code 200 counts as success. With any other code, or no code at all (optInt
            // gives 0), the message field is shown, and it is an empty string if missing.
            if (object.optInt("code") == 200) {
                activity.startCountdown();
            } else {
                activity.showToast(object.optString("message"));
            }
        }

        @Override
        public void onFail(String error) {
            activity.codeSending = false;
            activity.showToastRes(R.string.network_error);
        }
    }

    /** The password was reset: the screen closes; otherwise the server's message shows. */
    static final class ResetPasswordCallback implements RequestListener {
        private final ForgetPasswordActivity activity;

        ResetPasswordCallback(ForgetPasswordActivity activity) {
            this.activity = activity;
            // The flag is raised at construction, as in SendCodeCallback, so SubmitClickListener
            // ignores clicks until the answer arrives.
            activity.submitting = true;
        }

        @Override
        public void onSuccess(JSONObject object) {
            activity.submitting = false;
            // Success shows the resource toast and then finishes. A toast keeps showing after its
            // activity closes.
            if (object.optInt("code") == 200) {
                activity.showToastRes(R.string.password_reset_success);
                activity.finish();
            } else {
                activity.showToast(object.optString("message"));
            }
        }

        @Override
        public void onFail(String error) {
            activity.submitting = false;
            activity.showToastRes(R.string.network_error);
        }
    }

    /** Ticks the countdown on the timer's thread. */
    static final class CountdownTask extends TimerTask {
        private final ForgetPasswordActivity activity;

        CountdownTask(ForgetPasswordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Runs on the Timer thread, so it only posts an empty message. The views are changed
            // in CountdownHandler on the main thread.
            activity.countdownHandler.sendEmptyMessage(0);
        }
    }

    /** Shows the seconds left on the main thread; at 0 the countdown view can send a new code. */
    static final class CountdownHandler extends Handler {
        private final ForgetPasswordActivity activity;

        CountdownHandler(ForgetPasswordActivity activity) {
            // Bound to the main looper explicitly, so messages are handled on the UI thread
            // whichever thread creates the handler.
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Worked example: from 60, the first tick shows 59. The tick that brings the count to
            // 0 takes the else branch, which cancels the task and restores the get-code text.
            activity.countdownSeconds--;
            if (activity.countdownSeconds > 0) {
                activity.countdownView.setText(activity.getString(R.string.countdown_seconds, activity.countdownSeconds));
            } else {
                // Stops further ticks of the stored task. The Timer itself stays usable for a
                // later countdown.
                activity.countdownTask.cancel();
                activity.countdownView.setClickable(true);
                activity.countdownView.setText(R.string.get_check_code);
            }
        }
    }
}
