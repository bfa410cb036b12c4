/*
 * Shows another user's profile for the id passed in the USER_ID extra, which start() puts there.
 * doBusiness registers InfoBroadcastReceiver and then asks UserByNet for the profile. The answer
 * arrives as a "qryOtherInfoBroadcast" whose Member is stored in member, bound to the views and
 * then used to fetch the top three contributors. Follow and unfollow requests go out through
 * UserByNet; their broadcasts trigger a fresh profile load, and the follow button is redrawn from
 * the concern state it returns. Handlers that read member check it for null, while the album
 * relies on albumPics staying empty until a member is bound.
 */
package com.alritro.mmhelper.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.common.model.Member;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.common.model.Photo;
import com.alritro.mmhelper.common.util.DataUtil;
import com.alritro.mmhelper.common.util.PicGridViewAdapter;
import de.hdodenhof.circleimageview.CircleImageView;
import com.alritro.mmhelper.common.widget.InformationDialog;
import com.alritro.mmhelper.common.widget.InnerGridView;
import com.alritro.mmhelper.common.widget.LoadingDialog;
import com.alritro.mmhelper.common.widget.SlidingCallBackScrollView;
import com.alritro.mmhelper.http.UserByNet;
import com.alritro.mmhelper.http.base.HttpManager;
import com.alritro.mmhelper.live.activity.LiveContributionListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.widget.AdapterView;
import com.alritro.mmhelper.chat.ChatActivity;
import com.alritro.mmhelper.common.activity.ReportAty;
import com.alritro.mmhelper.common.widget.SelectPopup;
import com.alritro.mmhelper.http.WebViewActivity;
import com.alritro.mmhelper.http.base.RequestListener;
import com.alritro.mmhelper.http.response.eneity.ContributeListItem;
import com.alritro.mmhelper.live.activity.AudienceActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import org.json.JSONObject;
import android.view.Gravity;

public class OtherInfoActivity extends BaseActivity implements OnClickListener{

	private String userId;
	private Context context;
	/**
	 * Shown by loadUserInfo and dismissed only when the profile broadcast arrives.
	 */
	LoadingDialog loadingDialog;
	
	private SlidingCallBackScrollView scrollView;
	RelativeLayout headerLayout;
	private ImageView backButton;
	private ImageView avatarImage, onlineIcon;
	private TextView headerNickname;
	private ImageView moreButton;
	private TextView headerArea;
	private ImageView badgeIcon;
	CircleImageView topAvatar1;
	ImageView topBadge1;
	CircleImageView topAvatar2;
	ImageView topBadge2;
	CircleImageView topAvatar3;
	ImageView topBadge3;
	private TextView fansCountText, concernCountText, pointText, scholarshipText;
	private InnerGridView albumGrid;
	private TextView memCardText;
	private TextView areaText;
	private TextView sexText;
	private TextView nicknameText;
	private TextView stateText;
	private TextView sloganText;
	private TextView messageButton;
	private TextView concernButton;
	private ImageView concernIcon;

	private final int smallSize = 45;
	private final int largeSize = 70;
	/**
	 * Starts empty, so album clicks made before the first profile fail the size check in
	 * AlbumItemClickListener.
	 */
	List<Photo> albumPics = new ArrayList<Photo>();
	/**
	 * Null until the first profile broadcast carries a Member; it is replaced on every later one.
	 */
	Member member;
	/**
	 * Changed only through updateConcernButton, and ConcernClickListener reads it to choose
	 * between unfollow and follow.
	 */
	boolean isConcerned = false;

	private BroadcastReceiver infoReceiver = new InfoBroadcastReceiver(this);
	/**
	 * Extra key that start() writes and initData reads back.
	 */
	public static final String USER_ID = "userId";

	@Override
	protected int bindView() {
		return R.layout.activity_other_info;
	}
	
	@Override
	protected void initData() {
		userId = getIntent().getStringExtra(USER_ID);
		context = this;
		loadingDialog = new LoadingDialog(context, "");
	}

	private void registerInfoReceiver() {
		IntentFilter filter = new IntentFilter();
		// One receiver serves all three actions; it tells the profile answer apart from the two
		// follow actions by its action string.
		filter.addAction("qryOtherInfoBroadcast");
		filter.addAction("addConcernBroadcast");
		filter.addAction("stopConcernBroadcast");
		registerReceiver(infoReceiver, filter);
	}

	private void loadUserInfo() {
		// Every reload, including those triggered by follow changes, shows the dialog again until
		// the profile answer arrives.
		loadingDialog.show();
		UserByNet.qryOtherInfo(userId);
	}

	@Override
	protected void initView() {
		scrollView = (SlidingCallBackScrollView) findViewById(R.id.scroll_view);
		
		headerLayout = (RelativeLayout) findViewById(R.id.infoHeaderLayout);
		backButton = (ImageView) findViewById(R.id.backImage2);
		avatarImage = (ImageView) findViewById(R.id.avatarImage2);
		onlineIcon = (ImageView) findViewById(R.id.onlineIcon2);
		headerNickname = (TextView) findViewById(R.id.nickname2);
		moreButton = (ImageView) findViewById(R.id.moreImage);
		headerArea = (TextView) findViewById(R.id.areaText);
		badgeIcon = (ImageView) findViewById(R.id.badge);
		topAvatar1 = (CircleImageView) findViewById(R.id.topAvatar1);
		topBadge1 = (ImageView) findViewById(R.id.topBadge1);
		topAvatar2 = (CircleImageView) findViewById(R.id.topAvatar2);
		topBadge2 = (ImageView) findViewById(R.id.topBadge2);
		topAvatar3 = (CircleImageView) findViewById(R.id.topAvatar3);
		topBadge3 = (ImageView) findViewById(R.id.topBadge3);
		fansCountText = (TextView) findViewById(R.id.fansCount);
		concernCountText = (TextView) findViewById(R.id.concernCount);
		pointText = (TextView) findViewById(R.id.pointCount);
		scholarshipText = (TextView) findViewById(R.id.scholarshipCount);
		albumGrid = (InnerGridView) findViewById(R.id.albumGridView);
		memCardText = (TextView) findViewById(R.id.memCardText);
		areaText = (TextView) findViewById(R.id.areaText2);
		sexText = (TextView) findViewById(R.id.sexText);
		nicknameText = (TextView) findViewById(R.id.nicknameText);
		stateText = (TextView) findViewById(R.id.stateText);
		sloganText = (TextView) findViewById(R.id.sloganText);
		messageButton = (TextView) findViewById(R.id.messageButton);
		concernButton = (TextView) findViewById(R.id.concernButton);
		concernIcon = (ImageView) findViewById(R.id.concernIcon);
	}

	@Override
	protected void initEvent() {
		backButton.setOnClickListener(new InfoBackClickListener(this));
		onlineIcon.setOnClickListener(new OnlineClickListener(this));
		findViewById(R.id.fansLayout).setOnClickListener(this);
		findViewById(R.id.concernLayout).setOnClickListener(this);
		findViewById(R.id.gold_button).setOnClickListener(this);
		findViewById(R.id.salary_button).setOnClickListener(this);
		topAvatar1.setOnClickListener(this);
		topAvatar2.setOnClickListener(this);
		topAvatar3.setOnClickListener(this);
		moreButton.setOnClickListener(new MoreClickListener(this));
		albumGrid.setOnItemClickListener(new AlbumItemClickListener(this));
		scrollView.setOnScrollChangedListener(new InfoScrollListener(this));
		messageButton.setOnClickListener(new MessageClickListener(this));
		concernButton.setOnClickListener(new ConcernClickListener(this));
		
	}

	@Override
	protected void doBusiness() {
		super.doBusiness();
		registerInfoReceiver();
		// The receiver is registered before the profile request is sent, so the answer broadcast
		// has somewhere to go.
		loadUserInfo();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topAvatar1:
		case R.id.topAvatar2:
		case R.id.topAvatar3:
			// Taps before the profile has loaded do nothing; a non-anchor gets an information
			// dialog instead of the contribution list.
			if (member != null) {
				if (member.isAnchor()) {// 该用户身份为主播
					Intent intent = new Intent(OtherInfoActivity.this,LiveContributionListActivity.class);
					intent.putExtra("memberCard", member.getMemCard());
					startActivity(intent);
				} else {
					new InformationDialog(OtherInfoActivity.this, context.getString(R.string.inform), context.getString(R.string.roit_is_not_anchor)).show();
				}			
			}
			break;
		case R.id.fansLayout:
			Intent intent1 = new Intent(OtherInfoActivity.this,MyFansActivity.class);
			// The fans and followed lists use userId rather than member, so they open even before
			// the profile has loaded.
			intent1.putExtra("passId", userId);
			startActivity(intent1);
			break;
		case R.id.concernLayout:
			Intent intent2 = new Intent(OtherInfoActivity.this,MyConcernActivity.class);
			intent2.putExtra("passId", userId);
			startActivity(intent2);
			break;
		case R.id.gold_button:
			if (member == null)
				break;
			Intent intent3 = new Intent(OtherInfoActivity.this,MyGoldActivity.class);
			intent3.putExtra("isMySelf", false);
			intent3.putExtra("mGoldNum", member.getPoint());
			startActivity(intent3);
			break;
		case R.id.salary_button:
			if (member == null)
				break;
			Intent intent4 = new Intent(OtherInfoActivity.this,MySalaryActivity.class);
			intent4.putExtra("isMySelf", false);
			intent4.putExtra("salaryNum", member.getScholarShip());
			startActivity(intent4);
			break;
		default:
			break;
		}
	}
	
	final void loadContributeTopList() {
		// Needs member to be set, which the receiver guarantees by calling this only right after
		// assigning a non-null member.
		UserByNet.getContributeTopList(member.getMemCard(), new ContributeListCallback(this));
	}

	final void bindUserInfo() {
		// The icon shows only for an anchor whose live info has online state "1"; for non-anchors
		// && skips the live-info check.
		if (member.isAnchor() && member.getAnchorLiveInfo().getOnlineState().equals("1")) {
			onlineIcon.setVisibility(View.VISIBLE);
		} else {
			onlineIcon.setVisibility(View.GONE);
		}
		
		ImageLoader.getInstance().displayImage(member.getAvatarPath(), avatarImage, BaseApplication.OPTIONS_FOR_SQUARE_IMAGE);
		
		if (!TextUtils.isEmpty(member.getNickname())) {
			headerNickname.setText(member.getNickname());
		} else {
			headerNickname.setText(R.string.unsaid);
		}
		headerArea.setText(member.getAreaname());

		// When a member is both official and VIP, the official badge wins.
		if (member.isOfficial()) {
			badgeIcon.setVisibility(View.VISIBLE);
			badgeIcon.setImageResource(R.drawable.icon_gw);
		} else if (member.isVIP()) {
			badgeIcon.setVisibility(View.VISIBLE);
			badgeIcon.setImageResource(R.drawable.icon_gift_zs);
		} else {
			badgeIcon.setVisibility(View.GONE);
		}

		concernCountText.setText(DataUtil.numberUnitBy1w(member.getConcern()));
		fansCountText.setText(DataUtil.numberUnitBy1w(member.getFans()));
		pointText.setText(DataUtil.numberUnitBy1w(member.getPoint()));
		scholarshipText.setText(DataUtil.numberUnitBy1w(member.getScholarShip()));

		// The click handler indexes this same list that the adapter shows, so positions map one to
		// one.
		albumPics = member.getAlbumPics();
		PicGridViewAdapter adapter = new PicGridViewAdapter(OtherInfoActivity.this, albumPics, 0);
		albumGrid.setAdapter(adapter);

		memCardText.setText(member.getMemCard());
		areaText.setText(member.getAreaname());
		// An empty or null sex shows "not filled", "0" shows male, and any other value, e.g. "1",
		// shows female.
		String sex = getString(R.string.not_filled);
		if (!TextUtils.isEmpty(member.getSex())) {
			sex = "0".equals(member.getSex()) ? getString(R.string.male) : getString(R.string.female);
		}
		sexText.setText(sex);
		if (!TextUtils.isEmpty(member.getNickname())) {
			nicknameText.setText(member.getNickname());
		} else {
			nicknameText.setText(R.string.unsaid);
		}
		
		// Both a null slogan and the literal text "null" fall back to the no-slogan string.
		if (member.getSlogan() != null && !member.getSlogan().equals("null")) {
			sloganText.setText(member.getSlogan());
		} else {
			sloganText.setText(R.string.no_slogan);
		}
		// If the state is empty, null or "null", the text view keeps whatever it showed before.
		if (member.getStateDes() != null && !member.getStateDes().equals("") && !member.getStateDes().equals("null")) {
			stateText.setText(member.getStateDes());
		}
		// Concern states "1" and "3" count as followed; any other value, e.g. "2", shows the
		// follow button.
		if (member.getConcernState().equals("1") || member.getConcernState().equals("3")) {
			updateConcernButton(true);
		} else {
			updateConcernButton(false);
		}

	}
	
	final void blockUser() {// 屏蔽对方（加入黑名单）
		Map<String, String> params = new HashMap<String, String>();
		// The logged-in user's card comes from MemberInfo and the blocked card from the viewed
		// member, so a profile must already be bound.
		params.put("memCard", MemberInfo.getSharedInstance().getMember().getMemCard());
		params.put("blockedId", member.getMemCard());
		HttpManager.request(247, params, new BlockUserCallback(this));
	}

	/**
	 * Transparent mode puts white text and icons on a shaded background; opaque mode puts black
	 * ones on plain white.
	 */
	final void updateHeaderStyle(boolean isTransparent) {
		if (isTransparent) {
			headerLayout.setBackground(getResources().getDrawable(R.drawable.icon_rq_shade_bg));
			backButton.setImageResource(R.drawable.ic_back_w);
			headerNickname.setTextColor(Color.WHITE);
			moreButton.setImageResource(R.drawable.ic_more_w);
		} else {
			headerLayout.setBackgroundColor(Color.WHITE);
			headerNickname.setTextColor(Color.BLACK);
			backButton.setImageResource(R.drawable.ic_back_b);
			moreButton.setImageResource(R.drawable.ic_more_b);
		}
	}
	
	final void updateConcernButton(boolean isConcerned) {
		// The state is stored first, so the next tap on the follow button sends the opposite
		// request.
		this.isConcerned = isConcerned;
		if (isConcerned) {
			concernIcon.setImageResource(R.drawable.ic_guan);
			concernButton.setText(R.string.concerned);
		} else {
			concernIcon.setImageResource(R.drawable.concern_icon);
			concernButton.setText(R.string.concern);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerInfoReceiver in doBusiness.
		unregisterReceiver(infoReceiver);
	}
	
	public static void start(Context context, String userId) {
		Intent intent = new Intent(context, OtherInfoActivity.class);
		intent.putExtra(USER_ID, userId);
		context.startActivity(intent);
	}

	/**
	 * A profile answer rebinds the page; a follow or unfollow loads the profile again.
	 */
	static final class InfoBroadcastReceiver extends BroadcastReceiver {
		private final OtherInfoActivity activity;

		InfoBroadcastReceiver(OtherInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// A follow or unfollow broadcast does not bind anything here; it only starts a profile
			// reload, whose own broadcast then redraws the page.
			if (!UserByNet.QRY_OTHERINFO_BROADCAST.equals(intent.getAction())) {
				activity.loadUserInfo();
				return;
			}
			// The dialog is dismissed even when no Member came back, so it never stays on screen
			// after an answer.
			activity.loadingDialog.dismiss();
			Member member = (Member) intent.getSerializableExtra(UserByNet.QRY_OTHERINFO_BROADCAST_USERINFO);
			// A broadcast without a Member keeps the previous binding and skips the contributor
			// request.
			if (member != null) {
				activity.member = member;
				activity.bindUserInfo();
				activity.loadContributeTopList();
			}
		}
	}

	static final class InfoBackClickListener implements OnClickListener {
		private final OtherInfoActivity activity;

		InfoBackClickListener(OtherInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/**
	 * The online icon opens the anchor's live.
	 */
	static final class OnlineClickListener implements OnClickListener {
		private final OtherInfoActivity activity;

		OnlineClickListener(OtherInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The anchor live info travels as the extra that AudienceActivity reads under
			// ANCHORINFO.
			if (activity.member != null && activity.member.getAnchorLiveInfo() != null) {
				Intent intent = new Intent(activity, AudienceActivity.class);
				intent.putExtra(AudienceActivity.ANCHORINFO, activity.member.getAnchorLiveInfo());
				activity.startActivity(intent);
			}
		}
	}

	/**
	 * Offers reporting the user or blocking them.
	 */
	static final class MoreClickListener implements OnClickListener {
		private final OtherInfoActivity activity;

		MoreClickListener(OtherInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (activity.member == null)
				return;
			SelectPopup popup = new SelectPopup(activity, activity.getString(R.string.other_info_report),
					activity.getString(R.string.other_info_block));
			popup.setOnSelectListener(new SelectPopup.OnSelectListener() {
				@Override
				public void OnSelect(int which) {
					// Option 0 is the first popup entry, reporting; any other selection blocks the
					// user.
					if (which == 0) {
						Intent intent = new Intent(activity, ReportAty.class);
						intent.putExtra(ReportAty.ANCHOR, activity.member.anchor);
						intent.putExtra(ReportAty.BEREPORTEDPASSID, activity.member.getMemCard());
						activity.startActivity(intent);
					} else {
						activity.blockUser();
					}
				}
			});
			popup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Shows the photo full size.
	 */
	static final class AlbumItemClickListener implements AdapterView.OnItemClickListener {
		private final OtherInfoActivity activity;

		AlbumItemClickListener(OtherInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The size check keeps positions outside the bound album from indexing albumPics; the
			// full-size image opens in a web view titled with the nickname.
			if (position < activity.albumPics.size()) {
				WebViewActivity.startBrowser(activity, activity.member.getNickname(), activity.albumPics.get(position).getBigImageUrl());
			}
		}
	}

	static final class InfoScrollListener implements SlidingCallBackScrollView.OnScrollChangedListener {
		private final OtherInfoActivity activity;

		InfoScrollListener(OtherInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
			// The header stays transparent while the scroll offset is at most the header height,
			// e.g. a 150 px header is transparent at 100 px and white at 200 px. It is recomputed
			// on every scroll change.
			activity.updateHeaderStyle(top <= activity.headerLayout.getHeight());
		}
	}

	static final class MessageClickListener implements OnClickListener {
		private final OtherInfoActivity activity;

		MessageClickListener(OtherInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (activity.member != null) {
				ChatActivity.start(activity, activity.member);
			}
		}
	}

	/**
	 * Follows, or unfollows a followed user; the answer comes back as a concern broadcast.
	 */
	static final class ConcernClickListener implements OnClickListener {
		private final OtherInfoActivity activity;

		ConcernClickListener(OtherInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Nothing is sent before a profile is bound, and rapid repeat taps are dropped, so one
			// tap sends one follow request.
			if (activity.member == null || activity.isFastClick())
				return;
			if (activity.isConcerned) {
				UserByNet.cancelConcern(activity.member.getMemCard(), 0);
			} else {
				UserByNet.addConcern(activity.member.getMemCard(), 0);
			}
		}
	}

	static final class BlockUserCallback implements RequestListener {
		private final OtherInfoActivity activity;

		BlockUserCallback(OtherInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject object) {
			// The server message is shown whatever code the answer carries.
			activity.showToastShort(object.optString("message"));
		}

		@Override
		public void onFail(String error) {
			activity.showToastShort(R.string.network_error);
		}
	}

	/**
	 * Shows the avatars of the user's three biggest contributors.
	 */
	static final class ContributeListCallback implements RequestListener {
		private final OtherInfoActivity activity;

		ContributeListCallback(OtherInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject object) {
			// A missing data array parses to null, which the shown check below treats as no
			// contributors.
			List<ContributeListItem> top = new Gson().fromJson(String.valueOf(object.optJSONArray("data")),
					new TypeToken<List<ContributeListItem>>() {
					}.getType());
			ImageView[] avatars = {activity.topAvatar1, activity.topAvatar2, activity.topAvatar3};
			ImageView[] badges = {activity.topBadge1, activity.topBadge2, activity.topBadge3};
			for (int i = 0; i < avatars.length; i++) {
				// Slots beyond the list keep their current avatar and only hide the badge, e.g.
				// with two contributors slots 0 and 1 load and slot 2's badge turns invisible;
				// INVISIBLE keeps the layout space.
				boolean shown = top != null && i < top.size();
				if (shown) {
					ImageLoader.getInstance().displayImage(top.get(i).avatarPath, avatars[i], BaseApplication.OPTIONS_FOR_SQUARE_IMAGE);
				}
				badges[i].setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
			}
		}

		@Override
		public void onFail(String error) {
		}
	}
}
