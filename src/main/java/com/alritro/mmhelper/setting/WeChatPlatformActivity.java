/*
 * Offers a button that shares a page to WeChat Moments through ShareSDK's one-key share. The back
 * button closes the screen. The share button builds and shows a new share on each tap, using the
 * string resources for the title and url and the logo file from Util.
 */
package com.alritro.mmhelper.setting;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.live.util.Util;
import android.view.View;

public class WeChatPlatformActivity extends Activity {
    private ImageView backButton;
    private TextView shareButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_wechat_platform);
        initViews();
        bindListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.aty_wechat_platform_back);
        shareButton = (TextView) findViewById(R.id.aty_share_wechat_platform);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new WeChatPlatformBackClickListener(this));
        shareButton.setOnClickListener(new WeChatShareClickListener(this));
    }

    final void shareToWechatMoments() {
        // ShareSDK is initialised here, right before use, with this activity as the context.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // Fixing the platform to WechatMoments.NAME sends the share straight to Moments instead of
        // offering a list of platforms.
        oks.setPlatform(WechatMoments.NAME);
        oks.setTitle(getString(R.string.wechat_moments_title));
        // The image is given as a file path from Util.getLogoFile, not as a resource id.
        oks.setImagePath(Util.getLogoFile(this));
        oks.setUrl(getString(R.string.wechat_platform_url));
        oks.show(this);
    }

    static final class WeChatPlatformBackClickListener implements View.OnClickListener {
        private final WeChatPlatformActivity activity;

        WeChatPlatformBackClickListener(WeChatPlatformActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    static final class WeChatShareClickListener implements View.OnClickListener {
        private final WeChatPlatformActivity activity;

        WeChatShareClickListener(WeChatPlatformActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.shareToWechatMoments();
        }
    }
}
