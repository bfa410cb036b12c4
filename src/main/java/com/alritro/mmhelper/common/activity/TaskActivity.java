/*
 * Shows three tasks: live sharing, sharing the app to WeChat Moments, and opening MyInfoActivity.
 * doBusiness disables each share entry that the member's share fields already mark as "1". Live
 * share ends the screen with RESULT_OK. App share goes through OnekeyShare with this activity as
 * its callback. onComplete registers ShareAppReceiver once and calls UserByNet.shareApp, whose
 * answer broadcast marks the share done and shows the gold reward.
 */
package com.alritro.mmhelper.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.common.widget.GoldDialog;
import com.alritro.mmhelper.http.UserByNet;
import com.alritro.mmhelper.live.util.Util;
import com.alritro.mmhelper.user.MyInfoActivity;

import java.util.HashMap;

public class TaskActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {
    public static final String TAG = TaskActivity.class.getSimpleName();

    private RelativeLayout liveShareLayout;
    private TextView liveShareView;
    RelativeLayout appShareLayout;
    TextView appShareView;
    private RelativeLayout myInfoLayout;
    private TextView myInfoView;
    /**
     * Created on the first completed share. onDestroy unregisters it only if it exists.
     */
    private BroadcastReceiver shareReceiver;


    /**
     * Created in initView and reused for every reward shown.
     */
    private GoldDialog goldDialog;

    @Override
    protected void doBusiness() {
        super.doBusiness();
        // Only the exact string "1" disables an entry. Null or any other value leaves it active.
        if ("1".equals(MemberInfo.getSharedInstance().getMember().getAppShareStatus())) {
            disableShareEntry(appShareLayout, appShareView);
        }
        if ("1".equals(MemberInfo.getSharedInstance().getMember().getLiveShareState())) {
            disableShareEntry(liveShareLayout, liveShareView);
        }
    }

    @Override
    protected int bindView() {
        return R.layout.activity_task;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareReceiver != null) {
            unregisterReceiver(shareReceiver);
        }
    }

    @Override
    protected void initView() {
        liveShareLayout = (RelativeLayout) findViewById(R.id.liveShareLayout);
        liveShareView = (TextView) findViewById(R.id.liveShareView);
        appShareLayout = (RelativeLayout) findViewById(R.id.appShareLayout);
        appShareView = (TextView) findViewById(R.id.appShareView);
        myInfoLayout = (RelativeLayout) findViewById(R.id.myInfoLayout);
        myInfoView = (TextView) findViewById(R.id.myInfoView);
        goldDialog = new GoldDialog(this, R.style.full_screen_dialog);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.rl_back).setOnClickListener(new ShareClickListener(this));
        liveShareLayout.setOnClickListener(this);
        liveShareView.setOnClickListener(this);
        appShareLayout.setOnClickListener(this);
        appShareView.setOnClickListener(this);
        myInfoLayout.setOnClickListener(this);
        myInfoView.setOnClickListener(this);
    }

    /**
     * The live-share task does nothing here beyond ending the screen with RESULT_OK for the caller
     * to act on.
     */
    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    private void shareToWechatMoments() {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setPlatform(WechatMoments.NAME);
        oks.setTitle(getString(R.string.share));
        oks.setImagePath(Util.getLogoFile(this));
        oks.setUrl(getString(R.string.share_url));
        // This activity receives onComplete, onError and onCancel, and only onComplete does
        // anything.
        oks.setCallback(this);
        oks.show(this);
    }

    final void showGoldDialog(int gold) {
        goldDialog.setGoldNum(gold);
        goldDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.liveShareLayout:
            case R.id.liveShareView:
                finishWithResult();
                break;
            case R.id.appShareLayout:
            case R.id.appShareView:
                shareToWechatMoments();
                break;
            case R.id.myInfoLayout:
            case R.id.myInfoView:
                // The request code is the low 16 bits of TAG's hash (FragmentActivity takes no more), matched again in onActivityResult.
                startActivityForResult(new Intent(this, MyInfoActivity.class), TAG.hashCode() & 0xffff);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == (TAG.hashCode() & 0xffff) && resultCode == RESULT_OK) {
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Registered once, on the first completion, and before shareApp is called, so the answer
        // broadcast is caught. Later shares reuse the same receiver.
        if (shareReceiver == null) {
            shareReceiver = new ShareAppReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("userShareAppBroadcast");
            registerReceiver(shareReceiver, intentFilter);
        }
        UserByNet.shareApp();
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    /**
     * Makes both the row and its label unclickable and restyles the label as done. Used for both
     * share entries.
     */
    final void disableShareEntry(RelativeLayout layout, TextView view) {
        layout.setClickable(false);
        view.setClickable(false);
        view.setBackgroundResource(R.drawable.shape_task_share_textview);
        view.setText(R.string.task_shared);
    }

    /** The back button. */
    static final class ShareClickListener implements View.OnClickListener {
        private final TaskActivity activity;

        ShareClickListener(TaskActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /**
     * The app share was recorded: the member's share state becomes "1", the entry is disabled and
     * the reward (the broadcast's userShareAppBroadcastGold) is shown.
     */
    static final class ShareAppReceiver extends BroadcastReceiver {
        private final TaskActivity activity;

        ShareAppReceiver(TaskActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing flag counts as failure, and then nothing changes.
            if (intent.getBooleanExtra(UserByNet.USER_SHAREAPP_BROADCAST_ACTIONFLAG, false)) {
                // Records the share on the shared member object whose app share status doBusiness
                // checks.
                MemberInfo.getSharedInstance().getMember().setAppShareStatus("1");
                activity.disableShareEntry(activity.appShareLayout, activity.appShareView);
                // The reward defaults to 0 when the broadcast carries no gold extra.
                activity.showGoldDialog(intent.getIntExtra("userShareAppBroadcastGold", 0));
            }
        }
    }
}
