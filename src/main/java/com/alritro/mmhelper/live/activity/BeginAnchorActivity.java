/*
 * Collects a live title, optionally shares an invitation to one chosen platform, then starts
 * AnchorActivity for a result and shows the end summary when it comes back. With a platform
 * ticked, the share sheet opens first and shareStarted defers the launch to the next onResume;
 * with none ticked, the anchor screen starts at once. Result RESULT_OK shows the summary popup,
 * and code 10 shows it plus a dialog with the forced-close message.
 */
package com.alritro.mmhelper.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.base.Constant;
import com.alritro.mmhelper.common.model.LiveEndInfo;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.common.widget.InformationDialog;
import com.alritro.mmhelper.live.util.Util;
import com.alritro.mmhelper.live.widget.LiveEndPopupWindow;

public class BeginAnchorActivity extends BaseActivity implements View.OnClickListener {

    private EditText titleInput;
    private Button startButton;
    private CheckBox wechatBox;
    private CheckBox momentsBox;
    private CheckBox weiboBox;
    private LiveEndPopupWindow liveEndPopup;
    private InformationDialog infoDialog;
    /**
     * Set when the share sheet is shown; onResume then launches the anchor screen, and
     * startLiveActivity clears it.
     */
    private boolean shareStarted;
    /**
     * Tags the AnchorActivity request so onActivityResult ignores results for other requests.
     */
    private final int defaultRequestCode = 1;

    @Override
    protected int bindView() {
        return R.layout.activity_anchor_title;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Returning from the share sheet resumes here and goes on to the anchor screen.
        if (shareStarted) {
            startLiveActivity();
        }
    }

    @Override
    protected void doBusiness() {
        initBusiness();
    }

    private void initBusiness() {

    }

    @Override
    protected void initView() {
        titleInput = (EditText) findViewById(R.id.title_input);
        startButton = (Button) findViewById(R.id.start_btn);
        startButton.setOnClickListener(this);

        wechatBox = (CheckBox) findViewById(R.id.share_wx_box);
        momentsBox = (CheckBox) findViewById(R.id.share_moments_box);
        weiboBox = (CheckBox) findViewById(R.id.share_weibo_box);

        wechatBox.setOnClickListener(this);
        momentsBox.setOnClickListener(this);
        weiboBox.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_btn:
                shareAndStart();
                break;
            // The three boxes act as one choice: a click keeps the clicked box's new state and
            // unticks the other two, so clicks leave at most one ticked.
            case R.id.share_wx_box:
                weiboBox.setChecked(false);
                wechatBox.setChecked(wechatBox.isChecked());
                momentsBox.setChecked(false);
                break;
            case R.id.share_moments_box:
                weiboBox.setChecked(false);
                wechatBox.setChecked(false);
                momentsBox.setChecked(momentsBox.isChecked());
                break;
            case R.id.share_weibo_box:
                weiboBox.setChecked(weiboBox.isChecked());
                wechatBox.setChecked(false);
                momentsBox.setChecked(false);
                break;
        }
    }

    private void startLiveActivity() {
        // Cleared first so a later resume does not launch the anchor screen again; an empty title
        // launches nothing.
        shareStarted = false;

        String title = titleInput.getText().toString();
        if (!TextUtils.isEmpty(title)) {
            Intent intent = new Intent(this, AnchorActivity.class);
            intent.putExtra("title", title);
            startActivityForResult(intent, defaultRequestCode);
        }
    }

    private void shareAndStart() {

            if (TextUtils.isEmpty(titleInput.getText().toString())) {
                showToastShort(R.string.mr_anchor_input_empty);
                return;
            }
            String platform = null;
            // Moments is checked before WeChat, then Weibo, though the click handler leaves only
            // one ticked.
            if (momentsBox.isChecked()) {
                platform = WechatMoments.NAME;
            } else if (wechatBox.isChecked()) {
                platform = Wechat.NAME;
            } else if (weiboBox.isChecked()) {
                platform = SinaWeibo.NAME;
            }

            if (!TextUtils.isEmpty(platform)) {
                shareStarted = true;

                ShareSDK.initSDK(this);
                OnekeyShare oks = new OnekeyShare();
                //关闭sso授权
                oks.disableSSOWhenAuthorize();
                oks.setPlatform(platform);

                String text = getString(R.string.share_text);
                oks.setTitle(getString(R.string.share_title_wechat));
                // Only the WeChat friends share keeps the plain title and text; Moments and Weibo
                // use the Weibo text, formatted with the nickname, for both title and body.
                if (!Wechat.NAME.equals(platform)) {
                    text = getString(R.string.share_text_weibo);
                    oks.setTitle(String.format(text, MemberInfo.getSharedInstance().getMember().getNickname()));
                }
                // 分享文本
                oks.setText(String.format(text, MemberInfo.getSharedInstance().getMember().getNickname()));
                String iconPath = MemberInfo.getSharedInstance().getMember().getAvatarPath();
                // The literal string "null" counts as no avatar, so the file from Util.getLogoFile
                // is used instead.
                if (!TextUtils.isEmpty(iconPath) && !"null".equalsIgnoreCase(iconPath.trim())) {
                    oks.setImageUrl(iconPath);
                } else {
                    oks.setImagePath(Util.getLogoFile(this));
                }
                // Share link is the live share base URL with the member card appended.
                oks.setUrl(Constant.LIVE_SHARE_URL + MemberInfo.getSharedInstance().getMember().getMemCard());
                // 启动分享GUI
                oks.show(this);
            } else {
                startLiveActivity();
            }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Both result codes read the same LiveEndInfo extra; a null intent shows nothing.
        if (requestCode == defaultRequestCode && resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                LiveEndInfo endInfo = (LiveEndInfo) intent.getSerializableExtra("LiveEndInfo");
                liveEndPopup = new LiveEndPopupWindow(this, endInfo);
                liveEndPopup.showAtLocation(startButton, Gravity.TOP, 0, 0);
            }
        } else if (requestCode == defaultRequestCode && resultCode == 10) {
            if (intent != null) {
                LiveEndInfo endInfo = (LiveEndInfo) intent.getSerializableExtra("LiveEndInfo");
                liveEndPopup = new LiveEndPopupWindow(this, endInfo);
                liveEndPopup.showAtLocation(startButton, Gravity.TOP, 0, 0);
                showInfoDialog(intent.getStringExtra("forceCloseMsg"));
            }
        }
    }

    private void showInfoDialog(String info) {
        // Built on first use with that first message; later calls show the same instance.
        if (infoDialog == null) {
            infoDialog = new InformationDialog(this, getString(R.string.dialog_title_tips), info);
        }
        infoDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
