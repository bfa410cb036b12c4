/*
 * Shows a full-screen summary popup at the end of a live. It displays the shared member's avatar
 * and the money, audience, follow, scholarship and live-time values from a LiveEndInfo, and its
 * confirm button dismisses it.
 */
package com.alritro.mmhelper.live.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.common.model.LiveEndInfo;
import com.alritro.mmhelper.common.model.MemberInfo;
import de.hdodenhof.circleimageview.CircleImageView;

public class LiveEndPopupWindow extends PopupWindow {

	private View contentView;
	private TextView moneyText;
	private TextView audienceText;
	private TextView concernText;
	private TextView scholarshipText;
	private TextView liveTimeText;
	private Button confirmButton;
	private CircleImageView avatarImage;

	@SuppressLint("InflateParams")
	public LiveEndPopupWindow(Context context, LiveEndInfo endInfo) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.layout_live_popup_end, null);
		// A fully transparent background, so only the inflated layout is visible.
		ColorDrawable bg = new ColorDrawable(0x00000000);
		setBackgroundDrawable(bg);
		avatarImage = (CircleImageView)contentView.findViewById(R.id.popup_live_end_avatar);
		// The avatar comes from the shared MemberInfo, not from endInfo.
		ImageLoader.getInstance().displayImage(MemberInfo.getSharedInstance().getMember().getAvatarPath(), avatarImage, BaseApplication.OPTIONS_FOR_SQUARE_IMAGE);
		moneyText = (TextView)contentView.findViewById(R.id.popup_live_end_money);
		audienceText = (TextView)contentView.findViewById(R.id.popup_live_end_audience);
		concernText = (TextView)contentView.findViewById(R.id.popup_live_end_concern);
		scholarshipText = (TextView)contentView.findViewById(R.id.popup_live_end_character);
		liveTimeText = (TextView)contentView.findViewById(R.id.popup_live_end_time);
		confirmButton = (Button)contentView.findViewById(R.id.popup_live_end_confirm);
		// With a null endInfo the texts keep what the layout defines, and the popup still shows.
		if (endInfo != null) {
			moneyText.setText(endInfo.getMoney());
			audienceText.setText(endInfo.getAudience());
			concernText.setText(endInfo.getConcern());
			scholarshipText.setText(endInfo.getScholarship());
			liveTimeText.setText(endInfo.getLiveTime());
		}
		confirmButton.setOnClickListener(new EndPopupClickListener(this));
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Focusable so the popup takes input focus while shown, which lets the back key dismiss
		// it.
		setFocusable(true);
		setAnimationStyle(R.style.mypopwindow_anim_style);
	}

	/**
	 * Dismisses the popup on confirm; nothing is reported back to the caller.
	 */
	static final class EndPopupClickListener implements View.OnClickListener {
		final LiveEndPopupWindow popup;

		EndPopupClickListener(LiveEndPopupWindow popup) {
			this.popup = popup;
		}

		@Override
		public void onClick(View v) {
			popup.dismiss();
		}
	}
}
