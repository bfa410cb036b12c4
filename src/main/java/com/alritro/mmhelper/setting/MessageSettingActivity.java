/*
 * Lets the user switch four notice options. Sound and vibration are stored at once in SPUtils
 * under enable_sound_hint and enable_vibration_hint, and both default to true. The concern and
 * live reminders start from the shared member's values and are sent to the server through
 * UserByNet. The member is updated only when a userConcernRemindBroadcast or
 * userLiveRemindBroadcast reports the outcome to RemindSettingReceiver. That receiver is
 * registered in onCreate and unregistered in onDestroy, so it listens for the whole life of the
 * screen.
 */
package com.alritro.mmhelper.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.common.util.SPUtils;
import com.alritro.mmhelper.http.UserByNet;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;
import com.alritro.mmhelper.common.model.Member;

public class MessageSettingActivity extends Activity implements CompoundButton.OnCheckedChangeListener {
    private CheckBox soundHintBox;
    private CheckBox vibrationHintBox;
    private CheckBox liveRemindBox;// 直播提醒
    private CheckBox concernRemindBox;

    /**
     * Created with the activity, so the same instance is registered in onCreate and unregistered
     * in onDestroy. Unregistering an instance that was never registered would throw.
     */
    private BroadcastReceiver receiver = new RemindSettingReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_message_setting);
        // The boxes get their saved state before bindListeners runs, so these first setChecked
        // calls fire no listener and send nothing.
        initViews();
        bindListeners();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("userConcernRemindBroadcast");
        intentFilter.addAction("userLiveRemindBroadcast");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
    
    private void initViews() {
        soundHintBox = (CheckBox) findViewById(R.id.aty_receive_sound_hint);
        // The value from getParams is cast to Boolean. The default true means sound starts on when
        // nothing has been stored yet.
        soundHintBox.setChecked((Boolean) SPUtils.getParams("enable_sound_hint", true));
        vibrationHintBox = (CheckBox) findViewById(R.id.aty_receive_vibration_hint);
        vibrationHintBox.setChecked((Boolean) SPUtils.getParams("enable_vibration_hint", true));
        
        concernRemindBox = (CheckBox) findViewById(R.id.aty_concern_notify);
        String concernRemind = MemberInfo.getSharedInstance().getMember().getConcernRemind();
        // Only the string "1" counts as on; "0", null or any other value leaves the box unchecked.
        concernRemindBox.setChecked("1".equals(concernRemind));
        
        liveRemindBox = (CheckBox) findViewById(R.id.aty_live_notify);
        String liveRemind = MemberInfo.getSharedInstance().getMember().getLiveRemind();
        liveRemindBox.setChecked("1".equals(liveRemind));
    }

    private void bindListeners() {
        findViewById(R.id.aty_message_setting_back).setOnClickListener(new MessageSettingBackClickListener(this));
        soundHintBox.setOnCheckedChangeListener(this);
        vibrationHintBox.setOnCheckedChangeListener(this);
        concernRemindBox.setOnCheckedChangeListener(this);
        liveRemindBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // One listener serves all four boxes, so the box is told apart by its view id.
        switch (buttonView.getId()) {
            case R.id.aty_receive_sound_hint:
                SPUtils.setParams("enable_sound_hint", isChecked);
                break;
            case R.id.aty_receive_vibration_hint:
                SPUtils.setParams("enable_vibration_hint", isChecked);
                break;
            case R.id.aty_concern_notify:
                // Only the request is sent here. The member's stored value changes later, in
                // RemindSettingReceiver, once the outcome is broadcast.
                UserByNet.enableConcernRemind(isChecked);
                break;
            case R.id.aty_live_notify:
                UserByNet.enableLiveRemind(isChecked);
                break;
            default:
                break;
        }

    }

    static final class MessageSettingBackClickListener implements View.OnClickListener {
        private final MessageSettingActivity activity;

        MessageSettingBackClickListener(MessageSettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /**
     * Keeps the member's reminder settings in step with the boxes once the server has stored
     * them; a failure is toasted.
     */
    static final class RemindSettingReceiver extends BroadcastReceiver {
        private final MessageSettingActivity activity;

        RemindSettingReceiver(MessageSettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Member member = MemberInfo.getSharedInstance().getMember();
            // Concern broadcasts are matched by action. Any other action reaching this point is
            // treated as the live one, because the filter admits only these two.
            if ("userConcernRemindBroadcast".equals(intent.getAction())) {
                if (intent.getBooleanExtra(UserByNet.USER_CONCERN_REMIND_BROADCAST_ACTIONFLAG, false)) {
                    // The box's current state is copied, so a checked box gives "1" and an
                    // unchecked one "0", and the member matches what the user sees.
                    member.setConcernRemind(activity.concernRemindBox.isChecked() ? "1" : "0");
                    return;
                }
            } else if (intent.getBooleanExtra(UserByNet.USER_LIVE_REMIND_BROADCAST_ACTIONFLAG, false)) {
                member.setLiveRemind(activity.liveRemindBox.isChecked() ? "1" : "0");
                return;
            }
            // Reached whenever the flag extra is false or absent, for either action; the member
            // keeps its old value.
            Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    }
}
