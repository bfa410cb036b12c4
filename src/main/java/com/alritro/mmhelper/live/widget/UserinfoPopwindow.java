/*
 * Shows a user's profile card as a full-width popup, filling its views from a UserInfo and falling
 * back to resource strings or "0" when fields are null or empty. The constructor inflates the
 * layout, finds the views, binds data, attaches click listeners and registers a broadcast
 * receiver, in that order, since binding and listeners need the views first. The concerned flag is
 * shared: bindData sets it from the user info, the concern click handler reads it to ignore repeat
 * taps, and the receiver rewrites it when an add or stop broadcast arrives. The receiver stays
 * registered on the given context until destroyBroadcast is called.
 */
package com.alritro.mmhelper.live.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.common.model.UserInfo;
import com.alritro.mmhelper.http.UserByNet;
import com.alritro.mmhelper.user.OtherInfoActivity;
import de.hdodenhof.circleimageview.CircleImageView;

public class UserinfoPopwindow extends PopupWindow {
	Context context;
	private View rootView;
	private ImageView backButton;
	private ImageView levelIcon;
	private ImageView avatar;
	private ImageView badge;
	private TextView nickname;
	private TextView memCardText;
	private TextView areaName;
	private TextView cencerText;
	private TextView fansText;
	private TextView pointText;
	private TextView scholarShipText;
	private ImageView concernButton;
	/**
	 * Mirrors the icon on the concern button; changed only through setIsConcern, which bindData
	 * and the receiver both call.
	 */
	boolean concerned=false;
	/**
	 * Picks the path in ConcernClickListener: true hands the tap to concernListener, false calls
	 * the network directly.
	 */
	boolean showConcern=false;
	UserInfo userInfo;
	/**
	 * Left null, concern taps fall through to the direct network call even when showConcern is
	 * true.
	 */
	OnConcernAnchorListener concernListener=null;

	public UserinfoPopwindow(Context context,UserInfo userInfo,boolean isOwnerCast) {
		this.context = context;
		this.userInfo=userInfo;
		this.showConcern=isOwnerCast;
		rootView = ((LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(2130903271, null);
		setContentView(rootView);
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(2131296630);
		setBackgroundDrawable(new ColorDrawable(0x80000000));
		// findViews must run before bindData and bindListeners, which dereference the view fields
		// it sets.
		findViews();
		bindData();
		bindListeners();
		registerReceiver();
	}

	/**
	 * Both actions reach one receiver, which tells them apart by the intent's action.
	 */
	private void registerReceiver(){
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("addConcernBroadcast");
		mFilter.addAction("stopConcernBroadcast");
		context.registerReceiver(concernReceiver, mFilter);
	}

	/**
	 * Field initializers run before the constructor body, so this receiver already exists when
	 * registerReceiver is called.
	 */
	private BroadcastReceiver concernReceiver=new ConcernReceiver(this);
	
	private void findViews() {
		backButton 			= (ImageView)rootView.findViewById(R.id.back_button);
		levelIcon 			= (ImageView)rootView.findViewById(R.id.level_icon);
		// The layout view must really be a CircleImageView, or this cast throws.
		avatar 				= (CircleImageView)rootView.findViewById(R.id.userlist_avatar);
		badge				= (ImageView)rootView.findViewById(R.id.user_badge);
		nickname 			= (TextView)rootView.findViewById(R.id.popwindow_nickname);
		memCardText			= (TextView)rootView.findViewById(R.id.popwindow_memcard);
		areaName			= (TextView)rootView.findViewById(R.id.area_textview);
		cencerText			= (TextView)rootView.findViewById(R.id.cencer_text);
		fansText			= (TextView)rootView.findViewById(R.id.fans_text);
		pointText			= (TextView)rootView.findViewById(R.id.point_text);
		scholarShipText		= (TextView)rootView.findViewById(R.id.scholar_ship_text);
		concernButton		= (ImageView)rootView.findViewById(R.id.concern_button);
	}

	/**
	 * Locals start as null or "0", so a null userInfo shows every fallback, e.g. the placeholder
	 * nickname resource and "0" for each count. The badge and concerned flag are reset first so a
	 * refresh never keeps the previous user's state.
	 */
	private void bindData() {
		String memCard=null;
		String nickname=null;
		String areaname=null;
		String cencer="0";
		String fans="0";
		String point="0";
		String scholarShip="0";
		badge.setVisibility(View.GONE);
		concerned=false;
		if(userInfo!=null){
			memCard=userInfo.getMemCard();
			nickname=userInfo.getNickname();
			areaname=userInfo.getAreaname();
			cencer=userInfo.getCencer();
			fans=userInfo.getFans();
			point=userInfo.getPoint();
			scholarShip=userInfo.getScholarShip();
			concerned=userInfo.isConcern();
		}
		if(nickname!=null&&(!nickname.equals(""))){
			this.nickname.setText(nickname);
		}else{
			this.nickname.setText(2131100065);
		}
		if(memCard!=null&&(!memCard.equals(""))){
			memCardText.setText("ID: "+userInfo.getMemCard());
		}else{
			memCardText.setText(2131099964);
		}
		if(areaname!=null&&(!areaname.equals(""))){
			areaName.setText(areaname);
		}else{
			areaName.setText(2131099757);
		}
		// Counts are strings; a null or empty value coming from userInfo still displays "0".
		if(cencer!=null&&(!cencer.equals(""))){
			cencerText.setText(cencer);
		}else{
			cencerText.setText("0");
		}
		if(fans!=null&&(!fans.equals(""))){
			fansText.setText(fans);
		}else{
			fansText.setText("0");
		}
		if(point!=null&&(!point.equals(""))){
			pointText.setText(point);
		}else{
			pointText.setText("0");
		}
		if(scholarShip!=null&&(!scholarShip.equals(""))){
			scholarShipText.setText(scholarShip);
		}else{
			scholarShipText.setText("0");
		}
		
		// Cancelling first stops a pending load for the previous user from landing on this view
		// after a refresh; the placeholder stays until the new load finishes.
		ImageLoader.getInstance().cancelDisplayTask(avatar);
		avatar.setImageResource(2130837792);
		if(userInfo!=null){
			ImageLoader.getInstance().displayImage(userInfo.getAvatarPath(), avatar, BaseApplication.OPTIONS_FOR_SQUARE_IMAGE);
		}
		
		// Official wins over VIP; with neither, the badge stays hidden from the reset above.
		if(userInfo!=null&&userInfo.isOfficial()){
			badge.setVisibility(View.VISIBLE);
			badge.setImageResource(2130837830);
		}else if(userInfo!=null&&userInfo.isVIP()){
			badge.setVisibility(View.VISIBLE);
			badge.setImageResource(2130837832);
		}

		setIsConcern(concerned);
	}

	private void bindListeners() {
		backButton.setOnClickListener(new BackClickListener(this));
		levelIcon.setOnClickListener(new LevelClickListener(this));
		avatar.setOnClickListener(new AvatarClickListener(this));
		concernButton.setOnClickListener(new ConcernClickListener(this));
	}
	
	/**
	 * Rebinds the same popup in place; listeners and the receiver are kept, not registered again.
	 */
	public void refresh(UserInfo userInfo,boolean showConcern){
		this.userInfo=userInfo;
		this.showConcern=showConcern;
		bindData();
	}
	

	public void setIsConcern(boolean concerned){
		this.concerned=concerned;
		if(concerned){
			concernButton.setImageResource(2130837613);
		}else{
			concernButton.setImageResource(2130837611);
		}
	}

	/**
	 * Must be called exactly once per popup; Android throws IllegalArgumentException when
	 * unregistering a receiver that is not registered.
	 */
	public void destroyBroadcast(){
		context.unregisterReceiver(concernReceiver);
	}
	
	public void setOnConcernAnchorListener(OnConcernAnchorListener listener){
		this.concernListener=listener;
	}

	/**
	 * Lets the host handle following when showConcern is set, instead of this popup calling the
	 * network.
	 */
	public interface OnConcernAnchorListener {
		public void onConcernAnchor();
	}

	static final class BackClickListener implements View.OnClickListener {
		final UserinfoPopwindow popup;

		BackClickListener(UserinfoPopwindow popup) {
			this.popup = popup;
		}

		@Override
		public void onClick(View v) {
			popup.dismiss();
		}
	}

	/** The level badge has no page of its own: it only closes the card. */
	static final class LevelClickListener implements View.OnClickListener {
		final UserinfoPopwindow popup;

		LevelClickListener(UserinfoPopwindow popup) {
			this.popup = popup;
		}

		@Override
		public void onClick(View v) {
			popup.dismiss();
		}
	}

	/** The avatar opens the user's profile page. */
	static final class AvatarClickListener implements View.OnClickListener {
		final UserinfoPopwindow popup;

		AvatarClickListener(UserinfoPopwindow popup) {
			this.popup = popup;
		}

		@Override
		public void onClick(View v) {
			// Without a user or a memCard the tap does nothing and the popup stays open.
			if (popup.userInfo != null && popup.userInfo.getMemCard() != null) {
				popup.dismiss();
				OtherInfoActivity.start(popup.context, popup.userInfo.getMemCard());
			}
		}
	}

	/**
	 * Follows the shown user: the anchor's card through its listener, any other user directly.
	 * The icon changes when the follow broadcast comes back.
	 */
	static final class ConcernClickListener implements View.OnClickListener {
		final UserinfoPopwindow popup;

		ConcernClickListener(UserinfoPopwindow popup) {
			this.popup = popup;
		}

		@Override
		public void onClick(View v) {
			// Taps while already concerned are ignored, so this button never undoes a concern.
			if (popup.concerned || popup.userInfo == null) {
				return;
			}
			if (popup.showConcern && popup.concernListener != null) {
				popup.concernListener.onConcernAnchor();
			} else {
				// The icon is not changed here; it updates only when the matching broadcast
				// arrives.
				UserByNet.addConcern(popup.userInfo.getMemCard(), -1);
			}
		}
	}

	static final class ConcernReceiver extends BroadcastReceiver {
		final UserinfoPopwindow popup;

		ConcernReceiver(UserinfoPopwindow popup) {
			this.popup = popup;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any action other than the add one, which here can only be the stop action, shows the
			// not-concerned icon.
			popup.setIsConcern("addConcernBroadcast".equals(intent.getAction()));
		}
	}
}
