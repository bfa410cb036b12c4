/*
 * A single danmaku bubble. The avatar, message and nickname passed to the constructor are bound
 * once when the layout is inflated, and beginAnimation slides the whole view from the right edge
 * of the screen leftwards at constant speed.
 */
package com.alritro.mmhelper.live.widget;

import android.content.Context;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.common.util.ScreenUtil;
import com.valbenex.superbaby.mobile.R;

public class DanmakuAnimation extends RelativeLayout {

	private RelativeLayout container;
	private ImageView avatarView;
	private TextView messageText;
	private TextView nameText;
	private Context context;
	private String avatarUrl;
	private String message;
	private String nickname;

	public DanmakuAnimation(Context context, String avatarUrl, String message, String nickname) {
		super(context);

		this.context = context;
		this.avatarUrl = avatarUrl;
		this.message = message;
		this.nickname = nickname;

		inflate(this.context, R.layout.view_danmaku_animation, this);

		this.bindViews();
	}

	private void bindViews() {
		avatarView = (ImageView) this.findViewById(R.id.iv_avatar);
		messageText = (TextView) this.findViewById(R.id.tv_message);
		nameText = (TextView) this.findViewById(R.id.tv_name);
		container = (RelativeLayout) this.findViewById(R.id.rl_container);

		ImageLoader.getInstance().displayImage(avatarUrl, avatarView, BaseApplication.OPTIONS_FOR_CIRCLE_IMAGE);
		messageText.setText(message);
		nameText.setText(nickname);
	}

	/**
	 * Moves the view's x offset from the screen width to -2000 px over 8000 ms. On a 1080 px
	 * screen that is 3080 px, about 0.385 px per ms. fillAfter holds the view at its end offset,
	 * and this class never removes it from its parent.
	 */
	public void beginAnimation() {
		TranslateAnimation translateAnimation = new TranslateAnimation(ScreenUtil.getScreenWidth(context), -2000, 0, 0);
		translateAnimation.setDuration(8000);
		translateAnimation.setInterpolator(new LinearInterpolator());
		translateAnimation.setFillAfter(true);
		this.startAnimation(translateAnimation);
	}
}
