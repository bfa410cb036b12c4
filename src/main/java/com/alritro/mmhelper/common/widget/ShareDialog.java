/*
 * A share sheet dialog. onCreate inflates the layout and routes clicks on the three platform rows
 * and the cancel row to onClick. onClick maps the clicked row to a ShareSDK platform name for the
 * listener, then dismisses the dialog.
 */
package com.alritro.mmhelper.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alritro.mmhelper.R;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareDialog extends Dialog implements View.OnClickListener {


	private OnClickShareListener shareListener;

	public ShareDialog(Context context) {
		super(context, R.style.DialogTheme);
	}

	public ShareDialog(Context context, int theme) {
		super(context, theme);
	}

	private View wechatView;
	private View momentsView;
	private View weiboView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share_layout);

		// These views exist only once onCreate has run, on the first show.
		wechatView = findViewById(R.id.dialog_share_layout_tv_wechat);
		momentsView = findViewById(R.id.dialog_share_layout_tv_wechat_moments);
		weiboView = findViewById(R.id.dialog_share_layout_tv_weibo);

		wechatView.setOnClickListener(this);
		momentsView.setOnClickListener(this);
		weiboView.setOnClickListener(this);

		findViewById(R.id.dialog_share_layout_tv_cancel).setOnClickListener(this);
	}

	public void setShareListener(OnClickShareListener l) {
		shareListener = l;
	}

	@Override
	public void onClick(View v) {
		if (shareListener != null) {
			// Cancel and any other id fall through with no callback. With no listener set, every
			// click only dismisses.
			switch (v.getId()) {
				case R.id.dialog_share_layout_tv_wechat: // 微信好友
					shareListener.onShare(Wechat.NAME);
					break;
				case R.id.dialog_share_layout_tv_wechat_moments: // 朋友圈
					shareListener.onShare(WechatMoments.NAME);
					break;
				case R.id.dialog_share_layout_tv_weibo: // 微博
					shareListener.onShare(SinaWeibo.NAME);
					break;
			}
		}
		// Dismissal comes after the callback, so the listener runs while the dialog is still
		// showing.
		dismiss();
	}

	/**
	 * 分享事件接口
	 */
	public interface OnClickShareListener {
		public void onShare(String platformName);
	}
}
