// Stand-in for ShareSDK's share panel: shares to the set platform (or one picked from a list) and reports it as shared.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class OnekeyShare {
    private final HashMap<String, String> params = new HashMap<String, String>();
    private String platform;
    private PlatformActionListener callback;

    /**
     * Empty here; in ShareSDK this turns off single sign-on during authorisation.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImagePath(String imagePath) {
        params.put("imagePath", imagePath);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        if (platform != null) {
            share(platform);
            return;
        }
        // With no platform set, this offers four fixed names in a plain list, unlike ShareSDK's
        // panel of configured platforms.
        final String[] names = {Wechat.NAME, WechatMoments.NAME, QQ.NAME, SinaWeibo.NAME};
        new AlertDialog.Builder(context).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                share(names[which]);
            }
        }).show();
    }

    private void share(String name) {
        Platform target = ShareSDK.getPlatform(name);
        target.setPlatformActionListener(callback);
        target.share(params);
    }
}
