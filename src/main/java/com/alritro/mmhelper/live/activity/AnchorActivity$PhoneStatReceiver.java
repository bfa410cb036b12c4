package com.alritro.mmhelper.live.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

/**
 * Pauses the pushed audio during calls and resumes it when the phone goes idle. Both calls are
 * no-ops unless streaming is on.
 */
public class AnchorActivity$PhoneStatReceiver extends BroadcastReceiver {

    final AnchorActivity activity;

    public AnchorActivity$PhoneStatReceiver(AnchorActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String ACTION_NEW_OUTGOING_CALL_ACTION = "android.intent.action.NEW_OUTGOING_CALL";
        // Outgoing calls pause audio at once, before any phone state change arrives.
        if (action.equals(ACTION_NEW_OUTGOING_CALL_ACTION)) {
            activity.pauseAudio();
        } else {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The state comes from TelephonyManager's current value, not from the broadcast's
            // state extra.
            switch (tm.getCallState()) {
                // 通话结束，恢复推流声音
                case TelephonyManager.CALL_STATE_IDLE:
                    // 取得电话号码
                    String bundle = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    activity.logI("incoming IDLE: " + bundle);
                    activity.resumeAudio();
                    break;

                // 来电响铃，暂停推流声音
                case TelephonyManager.CALL_STATE_RINGING:
                    // 取得电话号码
                    String incoming_number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    activity.logI("RINGING :" + incoming_number);
                    activity.pauseAudio();
                    break;
                // 通话中(接听或拨出)，暂停推流声音
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // 取得电话号码
                    String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    activity.logI("incoming ACCEPT: " + number);
                    activity.pauseAudio();
                    break;
            }
        }
    }

    public void register() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Needed for the outgoing-call branch above. The phone state action alone covers ringing,
        // off-hook and idle.
        mFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        activity.registerReceiver(this, mFilter);
    }

    public void unRegister() {
        activity.unregisterReceiver(this);
    }
}
