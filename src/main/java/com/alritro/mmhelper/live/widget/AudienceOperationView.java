/*
 * Drives the audience overlay of a live room. refreshView loads the anchor's profile and live
 * figures over HTTP, enters the NIM chat room, and registers a broadcast receiver that feeds this
 * room's messages into HandleMessage. Chat, follow, like and share notices go out through
 * sendMessage as text messages whose remote extension carries a type code and the sender's member
 * map, and incoming messages are decoded from the same shape into the chat list. Received gifts
 * wait in a static queue that a 100 ms timer, through a Handler, hands to three animation slots.
 * destroyResource stops the timer and unregisters the receiver.
 */
package com.alritro.mmhelper.live.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.base.Constant;
import com.alritro.mmhelper.common.model.AnchorLiveInfo;
import com.alritro.mmhelper.common.model.ChatRoomInfo;
import com.alritro.mmhelper.common.model.GiftInfo;
import com.alritro.mmhelper.common.model.Member;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.common.model.UserInfo;
import com.alritro.mmhelper.common.util.BannedWordsUtil;
import com.alritro.mmhelper.common.util.KeyBoardUtils;
import de.hdodenhof.circleimageview.CircleImageView;
import com.alritro.mmhelper.common.widget.GoldDialog;
import com.alritro.mmhelper.common.widget.HorizontalListView;
import com.alritro.mmhelper.common.widget.ShareDialog;
import com.alritro.mmhelper.http.LiveByNet;
import com.alritro.mmhelper.http.UserByNet;
import com.alritro.mmhelper.http.base.HttpManager;
import com.alritro.mmhelper.http.base.RequestListener;
import com.alritro.mmhelper.live.activity.LiveContributionListActivity;
import com.alritro.mmhelper.live.adapter.GiftPagerAdapter;
import com.alritro.mmhelper.live.adapter.LiveAudienceAdapter;
import com.alritro.mmhelper.live.adapter.LiveGiftAdapter;
import com.alritro.mmhelper.live.adapter.LiveMessageAdapter;
import com.alritro.mmhelper.live.util.GiftUtil;
import com.alritro.mmhelper.user.MyAccountActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valbenex.superbaby.mobile.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AudienceOperationView extends FrameLayout implements View.OnClickListener, PlatformActionListener,
        KeyboardLayout.onKybdsChangeListener {
	private final int maxListSize = 100;
	/**
	 * Minimum gap between like notices sent to the room: 2 × 60 × 1000 = 120000 ms. Taps inside
	 * the gap still play the local heart animation.
	 */
	private final int heartIntervalMillis = 2 * 60 * 1000;
	
	Handler handler;
	Context context;
	OperationCallBack operationCallBack;
	/**
	 * Gift animations waiting to play, oldest first. Being static, the queue is shared by every
	 * instance; it is cleared on entering a room and in destroyResource.
	 */
	public static List<GiftShowAnimation> mGiftShowAnimationList = new ArrayList<GiftShowAnimation>();
	List<ChatRoomInfo> chatMessages;// 聊天信息记录列表
	UserinfoPopwindow userInfoPopup;

	private KeyboardLayout keyboardLayout;
	CircleImageView avatarView;
	private TextView anchorNameText;
	private ImageView closeButton;
	private RelativeLayout toolBar;
	private LinearLayout bottomBar;
	private TextView pointsText;
	private ImageView keyboardButton;
	private Button sendButton;
	private ImageView shareButton;
	private ImageView heartButton;
	private CheckBox sendModeCheckBox;
	private PopupWindow giftPopup;
	LiveAudienceAdapter audienceAdapter;
	ListView messageListView;
	LiveMessageAdapter messageAdapter;
	EditText messageInput;
	TextView fansCountText;
	TextView scholarShipText;
	private ShareDialog shareDialog;
	private GoldDialog goldDialog;
	private ImageView giftButton;
	/**
	 * Time of the last like notice sent. Starting at 0 means the first tap always sends one.
	 */
	private Long lastHeartTime = 0L;
	private TimerTask refreshTask;
	/**
	 * Created with the view. Once destroyResource cancels it, a java.util.Timer rejects new tasks,
	 * so refreshView must not run after destroyResource.
	 */
	private Timer refreshTimer = new Timer();
	
	/**
	 * A blank Member until AnchorDetailCallback replaces it with the anchor's profile. The avatar
	 * card, the contribution list and danmaku sending all read it.
	 */
	Member member;
	private AnchorLiveInfo anchorInfo;
	int sendMode = 0;// 发送模式：0.普通模式 1.弹幕模式
	int pageSize = 30;
	String activityTag = null;
	HorizontalListView giftListView;
	/**
	 * Backing list for the viewer strip, shared by reference with the adapter bound after room
	 * entry. Real viewers are kept newest first, and robot entries are appended behind them.
	 */
	List<UserInfo> audienceList = new ArrayList<UserInfo>();
	String chatRoomId;
	/**
	 * Stays null until refreshView registers it, which is why destroyResource checks it before
	 * unregistering.
	 */
	private BroadcastReceiver chatReceiver;

	/**
	 * Starting values copied into giftSlotStates. From then on, slot state lives only in that list
	 * (0 idle, 1 busy), indexed by slot number 0 to 2.
	 */
	private int firstSlotState = 0;// idle:0 busy:1
	private int secondSlotState = 0;
	private int thirdSlotState = 0;
	List<Integer> giftSlotStates = new ArrayList<Integer>();

	public AudienceOperationView(Context context) {
		this(context, null);
	}

	public AudienceOperationView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The context must be a BaseActivity, because initState casts it to read the activity tag.
	 */
	public AudienceOperationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		this.context = context;
		
		initState();
		bindViews();
		bindListeners();
	}

	private void initState() {
		activityTag = ((BaseActivity) context).getActivityTag();
		member = new Member();
		giftSlotStates.add(firstSlotState);
		giftSlotStates.add(secondSlotState);
		giftSlotStates.add(thirdSlotState);
	}

	private void bindViews() {
		inflate(context, R.layout.view_audience_operation, this);

		keyboardLayout = (KeyboardLayout) findViewById(R.id.layout_keyboard);
		avatarView = (CircleImageView) findViewById(R.id.iv_avatar1);
		fansCountText = (TextView) findViewById(R.id.tv_fans_count);
		scholarShipText = (TextView) findViewById(R.id.tv_scholar_ship);
		anchorNameText = (TextView) findViewById(R.id.tv_anchor_name);
		closeButton = (ImageView) findViewById(R.id.btn_close);
		giftListView = (HorizontalListView) findViewById(R.id.listview_gift);
		messageListView = (ListView) findViewById(R.id.listview_message);
		keyboardButton = (ImageView) findViewById(R.id.btn_keyboard);
		giftButton = (ImageView) findViewById(R.id.btn_gift);
		shareButton = (ImageView) findViewById(R.id.btn_share);
		heartButton = (ImageView) findViewById(R.id.btn_heart);
		messageInput = (EditText) findViewById(R.id.et_message);
		sendButton = (Button) findViewById(R.id.btn_send);
		bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
		sendModeCheckBox = (CheckBox) findViewById(R.id.checkbox_danmaku);
		toolBar = (RelativeLayout) findViewById(R.id.tool_bar);
		
		goldDialog = new GoldDialog(context, R.style.dialog);
	}

	private void bindListeners() {
		avatarView.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		keyboardButton.setOnClickListener(this);
		giftButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		heartButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		keyboardLayout.setOnkbdStateListener(this);
		scholarShipText.setOnClickListener(this);
		sendModeCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(this));
		giftListView.setOnItemClickListener(new GiftListItemClickListener(this));
		messageListView.setOnItemClickListener(new MessageListItemClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_gift :
			this.showGiftPopup();
			break;
		case R.id.btn_keyboard :
			messageInput.requestFocus();
			KeyBoardUtils.openKeyboard(context, messageInput);
			break;
		case R.id.btn_share :
			this.showShareDialog();
			break;
		case R.id.btn_heart :
			if (this.operationCallBack != null) {
				operationCallBack.onAddHeart(true);
			}
			// With lastHeartTime at 0 the first tap always posts. A second tap 60000 ms later
			// gives 60000 < 120000, so only the local animation plays.
			if ((System.currentTimeMillis() - this.lastHeartTime) >= heartIntervalMillis) {
				this.sendMessage(context.getString(R.string.live_hint_dianzan), "12");
				this.lastHeartTime = System.currentTimeMillis();
			}
			break;
		case R.id.iv_avatar1 :
			// Builds the card from the anchor member loaded by AnchorDetailCallback and passes
			// isHide true. Taps on chat rows and on the viewer strip pass false.
			UserInfo userInfo = new UserInfo();// 将用户信息传递给UserInfoPopwindow
			userInfo.setAccount(member.getAvatarPath());
			userInfo.setNickname(member.getNickname());
			userInfo.setVip(member.getVip());
			userInfo.setMemCard(member.getMemCard());
			userInfo.setAddress(member.getAreaname());
			userInfo.setCencer(String.valueOf(member.getConcern()));
			userInfo.setFans(String.valueOf(member.getFans()));
			userInfo.setPoint(member.getPoint());
			userInfo.setScholarShip(member.getScholarShip());
			userInfo.setRemark(member.getConcernState());
			userInfo.official = member.official;
			this.showUserInfo(userInfo, true);
			break;
		case R.id.tv_scholar_ship: {
			// 显示本场贡献排行
			Intent intent = new Intent(context, LiveContributionListActivity.class);
			intent.putExtra("memberCard", member.memCard);
			context.startActivity(intent);
			break;
		}
		case R.id.btn_close:
			if (operationCallBack != null) {
				operationCallBack.onClose();
			}
			break;
		case R.id.btn_send:
			// The text is trimmed and passed through BannedWordsUtil. If it is empty after that,
			// nothing is sent. sendMode 0 posts a type "1" chat line, while 1 buys a paid danmaku.
			String message = messageInput.getText().toString().trim();
			message = BannedWordsUtil.processMessage(message);
			if (!TextUtils.isEmpty(message)) {
				if (sendMode == 0) {
					this.sendMessage(message, "1");
				} else {
					this.sendDanmaku(message);
				}
			}
			// The keyboard is closed and the input cleared even when nothing was sent.
			KeyBoardUtils.closeKeyboard(context, messageInput);
			messageInput.setText("");
			break;
		case R.id.ll :
			// Views with this id carry their gift position as an Integer tag, and the actual send
			// is left to the owner's onGiftSend.
			int position = (Integer) v.getTag();
			if (operationCallBack != null) {
				operationCallBack.onGiftSend(position);
			}
			break;
		default :
			break;
		}
	}

	/**
	 * Must be called once per room, before any message arrives. anchorInfo and chatRoomId are set
	 * first because both requests, the room entry and the receiver's session filter read them.
	 */
	public void refreshView(AnchorLiveInfo anchorLiveInfo) {
		this.anchorInfo = anchorLiveInfo;
		anchorNameText.setText(anchorInfo.hName);
		chatRoomId = anchorInfo.getChartRoomId();
		this.requestAnchorDetail();
		this.requestLiveStatus();
		this.enterChatRoom2();
		this.registerMessageReceiver();
		this.startRefreshTimer();
	}

	/**
	 * Asks endpoint 501 for the anchor's profile, using the anchor's passId as accid and the
	 * viewer's own memCard as faccid. AnchorDetailCallback handles the answer.
	 */
	private void requestAnchorDetail() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("accid", anchorInfo.getPassId());
		params.put("faccid", MemberInfo.getSharedInstance().getMember().getMemCard());
		HttpManager.request(501, params, new AnchorDetailCallback(this));
	}

	/**
	 * Endpoint 301 with the video id and the viewer's memCard. The answer, in VideoInfoCallback,
	 * sets the viewer count and the anchor's scholarship.
	 */
	private void requestLiveStatus() {
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("videoId", anchorInfo.getVideoId());
		parmas.put("passId", MemberInfo.getSharedInstance().getMember().getMemCard());
		HttpManager.request(301, parmas, new VideoInfoCallback(this));
	}

	/**
	 * Resets the chat list, its adapter and the shared gift queue before entering the room. The
	 * viewer strip adapter is bound only once entry succeeds.
	 */
	private void enterChatRoom2() {
		chatMessages = new ArrayList<ChatRoomInfo>();
		mGiftShowAnimationList.clear();
		messageAdapter = new LiveMessageAdapter(context, chatMessages);
		messageListView.setAdapter(messageAdapter);

		final EnterChatRoomData data = new EnterChatRoomData(chatRoomId);
		NIMClient.getService(ChatRoomService.class).enterChatRoom(data)
				.setCallback(new EnterChatRoomCallback2(this));
	}

	/**
	 * 注册聊天消息接收器
	 */
	private void registerMessageReceiver() {
		chatReceiver = new ChatRoomMessageReceiver(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction("NIM_BROADCAST_CHATROOM_RECEIVE_MSG");
		context.registerReceiver(chatReceiver, filter);
	}

	/**
	 * Dispatches on the remote extension's "type", reading "data" (a map holding "member" and, for
	 * gifts, "result"). The chat types 1, 2, 4, 9 and 12 append a ChatRoomInfo and scroll to the
	 * newest row. Type 3 queues a gift animation, 4 also updates the viewer strip and count, and 8
	 * is forwarded as a danmaku. Unknown types are ignored.
	 */
	public void HandleMessage(ChatRoomMessage chatRoomMessage) {
		Log.i("msg", chatRoomMessage.toString());
		Map<String, Object> remoteExtension = chatRoomMessage.getRemoteExtension();
		// A missing field or a failed cast throws and is caught below. Only that one message is
		// dropped, and it is logged with a stack trace.
		try {
			String type = (String) remoteExtension.get("type");
			Map<String, Object> dataMap = (Map<String, Object>) remoteExtension.get("data");
			switch (type) {
			case "1" :// 直播消息
			{
				Map<String, Object> member = (Map<String, Object>) dataMap.get("member");
				String message = chatRoomMessage.getContent();
				ChatRoomInfo info = new ChatRoomInfo(type, message, member);
				chatMessages.add(info);
				messageAdapter.updateData(chatMessages);
				this.messageListView.smoothScrollToPosition(chatMessages.size() - 1);// 滚动到底部
				break;
			}
			case "2" :
			{
				Map<String, Object> member = (Map<String, Object>) dataMap.get("member");
				String message = context.getString(R.string.live_hint_guanzhu_fengmian);
				ChatRoomInfo info = new ChatRoomInfo(type, message, member);
				chatMessages.add(info);
				messageAdapter.updateData(chatMessages);
				this.messageListView.smoothScrollToPosition(chatMessages.size() - 1);// 滚动到底部
				break;
			}
			case "3" : {
				// 送礼物消息
				Map<String, Object> result = (Map<String, Object>) dataMap.get("result");
				Map<String, Object> member = (Map<String, Object>) dataMap.get("member");
				// The live scholarship total shown at the top is taken from each gift result.
				String scholarShip = String.valueOf(result.get("nowScholarShip"));
				scholarShipText.setText(scholarShip);// 更新主播积分
				int number = Integer.parseInt(String.valueOf(result.get("payNumber")));// 礼物数量
				int presentId = Integer.parseInt(String.valueOf(result.get("presentId")));// 礼物ID
				// presentId is looked up in GiftUtil's gift list to get the unit and name for the
				// chat line.
				GiftInfo giftInfo = GiftUtil.getGiftList().get(presentId);
				String avatarPath = (String) member.get("avatarPath");
				String nickname = (String) member.get("nickname");
				String message = context.getString(R.string.live_says) + number + giftInfo.getGiftUnit() + "["
						+ giftInfo.getGiftName() + "]";// 消息显示信息
				// The gift is only queued here. Its chat line is added when playNextGift starts
				// the animation, so gift lines appear in play order.
				GiftShowAnimation giftShowAnimation = new GiftShowAnimation(context, nickname, avatarPath, presentId,
						number);
				giftShowAnimation.setChatRoomInfo(new ChatRoomInfo(type, message, member));
				mGiftShowAnimationList.add(giftShowAnimation);
				break;
			}
			case "4" :
				// 进入直播间消息
			{
				Map<String, Object> memberMap = (Map<String, Object>) dataMap.get("member");
				Log.i("msg", memberMap.toString());
				UserInfo user = new UserInfo(memberMap);
				// A real viewer replaces any earlier entry with the same memCard and moves to the
				// front. For example, [B, A] plus A again gives [A, B], and the strip scrolls back
				// to the start.
				if (1 != user.getRobot()) {
					for (int i = 0; i < audienceList.size(); i++) {
						if (audienceList.get(i).getMemCard().equals(user.getMemCard())) {
							audienceList.remove(i);
							break;
						}
					}
					audienceList.add(0, user);
					giftListView.scrollTo(0);
				} else {
					// Robot entries are appended at the end and only while the list holds fewer
					// than 300 entries, so at 300 further robots are not listed.
					if (audienceList.size() < 300) {
						audienceList.add(user);
					}
				}
				audienceAdapter.updateData(audienceList);
				String message = context.getString(R.string.live_enter_message);
				ChatRoomInfo info = new ChatRoomInfo(type, message, memberMap);
				chatMessages.add(info);
				messageAdapter.updateData(chatMessages);
				this.messageListView.smoothScrollToPosition(chatMessages.size() - 1);// 滚动到底部
				// "count" from the entry message overwrites the viewer count shown at the top.
				String fansCount = String.valueOf(dataMap.get("count"));
				// 更新屏幕上方观众人数
				fansCountText.setText(fansCount);
				break;
			}
			case "8" :// 弹幕消息
			{
				Map<String, Object> member = (Map<String, Object>) dataMap.get("member");
				String avatarPath = (String) member.get("avatarPath");
				String nickname = (String) member.get("nickname");
				String message = chatRoomMessage.getContent();
				// Danmaku are not added to the chat list. The owner draws them.
				operationCallBack.onDanmakuShow(avatarPath, nickname, message);
				break;
			}
			case "12" :
				// 点赞消息
			{
				Map<String, Object> member = (Map<String, Object>) dataMap.get("member");
				String message = context.getString(R.string.live_hint_dianzan);
				ChatRoomInfo info = new ChatRoomInfo(type, message, member);
				chatMessages.add(info);
				messageAdapter.updateData(chatMessages);
				this.messageListView.smoothScrollToPosition(chatMessages.size() - 1);// 滚动到底部

				// 点赞动画
				if (this.operationCallBack != null) {
					// false marks a like from someone else. The viewer's own tap passes true in
					// onClick.
					operationCallBack.onAddHeart(false);
				}
				break;
			}
			case "9" :
				// 分享消息类型
			{
				Map<String, Object> member = (Map<String, Object>) dataMap.get("member");
				String message = "分享了直播";
				ChatRoomInfo info = new ChatRoomInfo(type, message, member);
				chatMessages.add(info);
				messageAdapter.updateData(chatMessages);
				this.messageListView.smoothScrollToPosition(chatMessages.size() - 1);// 滚动到底部
				break;
			}
			default :
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送弹幕
	 */
	private void sendDanmaku(String message) {
		// A VIP needs 10 points and anyone else 20. A non-VIP holding 15 gets the shortfall toast
		// and no request is made. The points themselves are charged by the server through
		// LiveByNet.
		int needPoint = MemberInfo.getSharedInstance().getMember().isVIP() ? 10 : 20;
		int havePoint = Integer.parseInt(MemberInfo.getSharedInstance().getMember().getPoint());
		if (havePoint < needPoint) {
			Toast.makeText(context, context.getString(R.string.live_danmu_suanyusufuzu), Toast.LENGTH_SHORT).show();
		} else {
			LiveByNet.sendDanmaku(member.getMemCard(), message, new DanmakuSendCallback(this));
		}
	}

	/**
	 * 发送消息
	 * 
	 * @param message
	 *            消息内容
	 * @param type
	 *            消息发送类型
	 */
	public void sendMessage(String message, String type) {
		// Builds the same extension shape HandleMessage reads: "type" plus "data" → "member",
		// carrying the viewer's own profile so other clients can render the sender.
		ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(chatRoomId, message);
		Map<String, Object> remoteExtension = new HashMap<String, Object>();
		Map<String, Object> member = new HashMap<String, Object>();
		Member memberinfo = MemberInfo.getSharedInstance().getMember();
		// Without a nickname the memCard stands in as the display name.
		if (memberinfo.getNickname() == null) {
			member.put("nickname", memberinfo.getMemCard());
		} else {
			member.put("nickname", memberinfo.getNickname());
		}
		member.put("avatarPath", memberinfo.getAvatarPath());
		member.put("concern", String.valueOf(memberinfo.getConcern()));
		member.put("fans", String.valueOf(memberinfo.getFans()));
		member.put("point", memberinfo.getPoint());
		member.put("scholarShip", memberinfo.getScholarShip());
		member.put("memCard", memberinfo.getMemCard());
		member.put("vip", memberinfo.getVip());
		member.put("official", memberinfo.official);
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("member", member);
		remoteExtension.put("data", data);
		remoteExtension.put("type", type);
		chatRoomMessage.setRemoteExtension(remoteExtension);
		// On success the callback adds the line to the local chat, because the room does not
		// deliver one's own messages back.
		NIMClient.getService(ChatRoomService.class).sendMessage(chatRoomMessage, false)
				.setCallback(new SendMessageCallback2(this, type, message, member));
	}

	/**
	 * 监听软键盘状态
	 */
	@Override
	public void onKeyBoardStateChange(int state) {
		// KeyboardLayout reports -3 when the soft keyboard opens and -2 when it closes. The top
		// toolbar and the input bar swap visibility so that only one of them shows.
		switch (state) {
		case -3 :// 软键盘弹出
			toolBar.setVisibility(View.GONE);
			bottomBar.setVisibility(View.VISIBLE);
			break;
		case -2 :// 软键盘隐藏
			toolBar.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.GONE);
			break;
		default :
			break;
		}
	}

	/**
	 * 显示礼物对话框
	 */
	private void showGiftPopup() {
		// Built once and reused. It has two grid pages, each with a LiveGiftAdapter given its page
		// index and this view, plus a page indicator and a recharge button.
		if (giftPopup == null) {
			giftPopup = new PopupWindow();
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.view_gift_popup, null);
			final ViewPager pager = (ViewPager) view.findViewById(R.id.viewpager_gift);
			List<View> pageList = new ArrayList<View>();
			List<LiveGiftAdapter> adapterList = new ArrayList<LiveGiftAdapter>();
			adapterList.clear();
			pageList.clear();
			for (int i = 0; i < 2; i++) {
				View v = layoutInflater.inflate(R.layout.view_grid_view, null);
				GridView gridView = (GridView) v.findViewById(R.id.grid_view);
				LiveGiftAdapter adapter = new LiveGiftAdapter(i, this);
				gridView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				adapterList.add(adapter);
				pageList.add(v);
			}
			GiftPagerAdapter adapter = new GiftPagerAdapter(pageList, pager);
			pager.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			LinearLayout pageIndicatorContainer = (LinearLayout) view.findViewById(R.id.layout_page_indicator);
			pager.setOnPageChangeListener(new GiftPageChangeListener(this, pageIndicatorContainer));
			pointsText = (TextView) view.findViewById(R.id.tv_ponits);
			Button chargeButton = (Button) view.findViewById(R.id.btn_charge);
			chargeButton.setOnClickListener(new ChargeClickListener(this));
			giftPopup.setContentView(view);
			giftPopup.setWidth(LayoutParams.MATCH_PARENT);
			giftPopup.setHeight(LayoutParams.WRAP_CONTENT);
			giftPopup.setFocusable(true);
			giftPopup.setAnimationStyle(R.style.popupwindow_anim_style);
			giftPopup.setBackgroundDrawable(new ColorDrawable(0x60000000));
		}
		// The balance is re-read on every show, since it may have changed since the last one.
		pointsText.setText(MemberInfo.getSharedInstance().getMember().getPoint());
		giftPopup.showAtLocation(this.keyboardLayout, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 启动定时刷新任务
	 */
	private void startRefreshTimer() {
		// The handler is created before the task is scheduled, because the task's run reads
		// view.handler. The task first runs at once, then every 100 ms.
		handler = new RefreshHandler(this);
		refreshTask = new RefreshTimerTask(this);
		refreshTimer.schedule(refreshTask, 0, 100);
	}

	/**
	 * Starts the oldest queued gift in the given slot, but only if that slot is idle. For example,
	 * with 4 gifts queued and all slots idle, one tick fills slots 0, 1 and 2. The fourth waits
	 * until a finish listener frees a slot and a later tick picks it up.
	 */
	private void playNextGift(int giftAnimationType) {
		if (giftSlotStates.get(giftAnimationType) == 0 && mGiftShowAnimationList.size() != 0) {
			GiftShowAnimation giftShowAnimation = mGiftShowAnimationList.get(0);
			giftShowAnimation.setOnCompeleteListener(new GiftAnimationFinishListener(this, giftAnimationType));
			// 显示礼物动画
			if (operationCallBack != null) {
				operationCallBack.onGiftShow(giftAnimationType, giftShowAnimation);
			}
			giftSlotStates.set(giftAnimationType, 1);
			mGiftShowAnimationList.remove(0);

			// 聊天信息显示送礼物
			chatMessages.add(giftShowAnimation.getChatRoomInfo());
			messageAdapter.updateData(chatMessages);
			this.messageListView.smoothScrollToPosition(chatMessages.size() - 1);// 滚动到底部
		}
	}

	/**
	 * The popup is created on first use and refreshed afterwards. Either way a fresh profile is
	 * requested, and UserInfoRequestCallback updates the open card when it arrives.
	 */
	final void showUserInfo(UserInfo userInfo, boolean isHide) {
		if (userInfoPopup == null) {
			userInfoPopup = new UserinfoPopwindow(context, userInfo, isHide);
			userInfoPopup.setOnConcernAnchorListener(new ConcernAnchorListener(AudienceOperationView.this));
		} else {
			userInfoPopup.refresh(userInfo, isHide);
		}
		this.requestUserInfo(userInfo.getMemCard(), isHide, userInfo);
		userInfoPopup.showAtLocation(keyboardLayout, Gravity.TOP, 0, BaseApplication.STATUSBAR_HEIGHT);
	}

	private void requestUserInfo(String accid, boolean isRequest, UserInfo userInfo) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("accid", accid);
		params.put("faccid", MemberInfo.getSharedInstance().getMember().getMemCard());
		HttpManager.request(501, params,
				new UserInfoRequestCallback(this, userInfo, isRequest));
	}

	private void showShareDialog() {
		if (shareDialog == null) {
			shareDialog = new ShareDialog(context);
			shareDialog.setShareListener(new ShareListener(this));
		}
		shareDialog.show();
	}

	/**
	 * pointsText exists only after the gift popup has been built once, hence the null check.
	 */
	public void refreshGold() {
		if (pointsText != null) {
			pointsText.setText(MemberInfo.getSharedInstance().getMember().getPoint());
		}
	}

	private void shareDailyLive() {
		UserByNet.dailyLiveShare(anchorInfo.videoId, new DailyLiveShareCallback(this));
	}

	/**
	 * ShareSDK result callback. Only a completed share requests the daily share reward; errors and
	 * cancels do nothing.
	 */
	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
		this.shareDailyLive();
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
	}

	@Override
	public void onCancel(Platform platform, int i) {
	}

	final void showGold(int gold) {
		goldDialog.setGoldNum(gold);
		goldDialog.show();
	}

	public void setOnOperationCallBack(OperationCallBack callBack) {
		this.operationCallBack = callBack;
	}

	/**
	 * The owner must call this when leaving the room. It stops the gift timer, empties the shared
	 * queue, unregisters the chat receiver and releases the card popup's broadcast.
	 */
	public void destroyResource() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		mGiftShowAnimationList.clear();
		if (chatReceiver != null) {
			this.context.unregisterReceiver(chatReceiver);
		}
		if (userInfoPopup != null) {
			userInfoPopup.destroyBroadcast();
		}
	}

	/**
	 * Implemented by the hosting screen, which owns the rendering this view asks for: failed room
	 * entry, closing, gift and danmaku animations, gift sends and heart animations.
	 */
	public interface OperationCallBack {

		void onInitFail();

		void onClose();

		void onGiftShow(int giftAnimationType, GiftShowAnimation giftShowAnimation);

		void onGiftSend(int position);

		void onAddHeart(boolean isSelf);

		void onDanmakuShow(String avatarPath, String nickname, String message);

	}

	/** Polls the gift queue on the main thread, one try per animation slot. */
	static final class RefreshHandler extends Handler {
		final AudienceOperationView view;

		RefreshHandler(AudienceOperationView view) {
			this.view = view;
		}

		@Override
		public void handleMessage(Message msg) {
			// Each tick offers the queue to every slot in order, so several idle slots can start
			// gifts in the same tick.
			for (int i = 0; i < view.giftSlotStates.size(); i++) {
				view.playNextGift(i);
			}
		}
	}

	static final class RefreshTimerTask extends TimerTask {
		final AudienceOperationView view;

		RefreshTimerTask(AudienceOperationView view) {
			this.view = view;
		}

		@Override
		public void run() {
			// Runs on the Timer's background thread. Sending a message moves the queue work to the
			// handler's thread, where views can be touched.
			view.handler.sendEmptyMessage(0);
		}
	}

	/** Once in the room, the viewer strip is bound; a failed entry is reported to the owner. */
	static final class EnterChatRoomCallback2<T> implements RequestCallback<T> {
		final AudienceOperationView view;

		EnterChatRoomCallback2(AudienceOperationView view) {
			this.view = view;
		}

		@Override
		public void onSuccess(T param) {
			// The adapter wraps audienceList itself, so the in-place changes in HandleMessage are
			// shown through updateData.
			view.audienceAdapter = new LiveAudienceAdapter(view.audienceList);
			view.giftListView.setAdapter(view.audienceAdapter);
		}

		@Override
		public void onFailed(int code) {
			if (view.operationCallBack != null) {
				view.operationCallBack.onInitFail();
			}
		}

		@Override
		public void onException(Throwable exception) {
			// An exception is reported the same way as a failure, with code 0.
			onFailed(0);
		}
	}

	/** Hands the chat room messages of this room to HandleMessage. */
	static final class ChatRoomMessageReceiver extends BroadcastReceiver {
		final AudienceOperationView view;

		ChatRoomMessageReceiver(AudienceOperationView view) {
			this.view = view;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			List<ChatRoomMessage> messages = (List<ChatRoomMessage>) intent
					.getSerializableExtra(Constant.NIM_KEY_CHATROOM_RECEIVE_MSG_LIST);
			if (messages == null) {
				return;
			}
			for (ChatRoomMessage message : messages) {
				// The broadcast can carry messages from any room. Only those whose session id
				// matches this room's chatRoomId are handled.
				if (view.chatRoomId != null && view.chatRoomId.equals(message.getSessionId())) {
					view.HandleMessage(message);
				}
			}
		}
	}

	/** The anchor's profile (501): avatar, scholarship and follow state. */
	static final class AnchorDetailCallback implements RequestListener {
		final AudienceOperationView view;

		AnchorDetailCallback(AudienceOperationView view) {
			this.view = view;
		}

		@Override
		public void onSuccess(JSONObject object) {
			// Anything other than code 200 with a data object shows the server's message and keeps
			// the previous member.
			if (object.optInt("code") != 200 || object.optJSONObject("data") == null) {
				Toast.makeText(view.context, object.optString("message"), Toast.LENGTH_SHORT).show();
				return;
			}
			// Replaces the blank member, so later taps on the avatar, the contribution list and
			// danmaku sends use the anchor's real profile.
			view.member = new Gson().fromJson(object.optString("data"), Member.class);
			ImageLoader.getInstance().displayImage(view.member.getAvatarPath(), view.avatarView,
					BaseApplication.OPTIONS_FOR_SQUARE_IMAGE);
			view.scholarShipText.setText(view.member.getScholarShip());
		}

		@Override
		public void onFail(String error) {
			Toast.makeText(view.context, error, Toast.LENGTH_SHORT).show();
		}
	}

	/** Entering the live (301): its viewer count and scholarship. */
	static final class VideoInfoCallback implements RequestListener {
		final AudienceOperationView view;

		VideoInfoCallback(AudienceOperationView view) {
			this.view = view;
		}

		@Override
		public void onSuccess(JSONObject object) {
			// A rejected or empty answer is ignored silently, leaving the viewer count and
			// scholarship as they were.
			if (object.optInt("code") != 200 || object.optJSONObject("data") == null) {
				return;
			}
			AnchorLiveInfo info = new Gson().fromJson(object.optString("data"), AnchorLiveInfo.class);
			view.fansCountText.setText(info.persionCount);
			view.scholarShipText.setText(info.getScholarShip());
		}

		@Override
		public void onFail(String error) {
		}
	}

	/** The room does not echo one's own message, so a sent one is added here (danmaku aside). */
	static final class SendMessageCallback2 implements RequestCallback<Void> {
		final AudienceOperationView view;
		final String type;
		final String message;
		final Map<String, Object> member;

		SendMessageCallback2(AudienceOperationView view, String type, String message, Map<String, Object> member) {
			this.view = view;
			this.type = type;
			this.message = message;
			this.member = member;
		}

		@Override
		public void onSuccess(Void param) {
			// A type "8" message has already been drawn as a danmaku by DanmakuSendCallback, so it
			// does not also go into the chat list.
			if ("8".equals(type)) {
				return;
			}
			view.chatMessages.add(new ChatRoomInfo(type, message, member));
			view.messageAdapter.updateData(view.chatMessages);
			view.messageListView.smoothScrollToPosition(view.chatMessages.size() - 1);
		}

		@Override
		public void onFailed(int code) {
			Toast.makeText(view.context, R.string.network_error, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onException(Throwable exception) {
			onFailed(0);
		}
	}

	/**
	 * A paid danmaku (508): the answer gives the new point balance and the content, which then
	 * goes to the room as a type "8" message and is shown here.
	 */
	static final class DanmakuSendCallback implements RequestListener {
		final AudienceOperationView view;

		DanmakuSendCallback(AudienceOperationView view) {
			this.view = view;
		}

		@Override
		public void onSuccess(JSONObject object) {
			JSONObject data = object.optJSONObject("data");
			if (object.optInt("code") != 200 || data == null) {
				Toast.makeText(view.context, object.optString("message"), Toast.LENGTH_SHORT).show();
				return;
			}
			Member me = MemberInfo.getSharedInstance().getMember();
			// Falls back to the current balance when the answer has no "point" field, so the shown
			// balance is never blanked.
			me.setPoint(data.optString("point", me.getPoint()));
			view.refreshGold();
			String content = data.optString("content");
			if (!TextUtils.isEmpty(content)) {
				// Content is relayed to the room as type "8" for other viewers, and it is drawn
				// locally through onDanmakuShow because the room will not echo it back.
				view.sendMessage(content, "8");
				if (view.operationCallBack != null) {
					view.operationCallBack.onDanmakuShow(me.getAvatarPath(), me.getNickname(), content);
				}
			}
		}

		@Override
		public void onFail(String error) {
			Toast.makeText(view.context, error, Toast.LENGTH_SHORT).show();
		}
	}

	/** Danmaku toggle: checked sends danmaku, unchecked plain chat. */
	static final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		final AudienceOperationView view;

		CheckedChangeListener(AudienceOperationView view) {
			this.view = view;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			view.sendMode = isChecked ? 1 : 0;
		}
	}

	/** A chat row shows its sender's card. */
	static final class MessageListItemClickListener implements AdapterView.OnItemClickListener {
		final AudienceOperationView view;

		MessageListItemClickListener(AudienceOperationView view) {
			this.view = view;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// Rows whose member map has no memCard open no card.
			ChatRoomInfo info = view.chatMessages.get(position);
			if (info.mMemberMap != null && info.mMemberMap.get("memCard") != null) {
				view.showUserInfo(new UserInfo(info.mMemberMap), false);
			}
		}
	}

	/** The viewer strip shows the tapped viewer's card. */
	static final class GiftListItemClickListener implements AdapterView.OnItemClickListener {
		final AudienceOperationView view;

		GiftListItemClickListener(AudienceOperationView view) {
			this.view = view;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			view.showUserInfo(view.audienceList.get(position), false);
		}
	}

	/** Marks the page indicator of the shown gift page. */
	static final class GiftPageChangeListener implements ViewPager.OnPageChangeListener {
		final AudienceOperationView view;
		final LinearLayout indicators;

		GiftPageChangeListener(AudienceOperationView view, LinearLayout indicators) {
			this.view = view;
			this.indicators = indicators;
		}

		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < indicators.getChildCount(); i++) {
				// Exactly one indicator, the one matching the selected page, is marked selected.
				indicators.getChildAt(i).setSelected(i == position);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/** Recharge opens the account page. */
	static final class ChargeClickListener implements View.OnClickListener {
		final AudienceOperationView view;

		ChargeClickListener(AudienceOperationView view) {
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			// The popup is dismissed before the account screen opens, so it is not left covering
			// the room on return.
			view.giftPopup.dismiss();
			view.context.startActivity(new Intent(view.context, MyAccountActivity.class));
		}
	}

	/** Frees the animation slot once its gift has been shown. */
	static final class GiftAnimationFinishListener implements GiftShowAnimation.OnCompeleteListener {
		final AudienceOperationView view;
		final int slot;

		GiftAnimationFinishListener(AudienceOperationView view, int slot) {
			this.view = view;
			this.slot = slot;
		}

		@Override
		public void onComplete() {
			// Freeing the slot lets the next 100 ms tick start the following queued gift there.
			view.giftSlotStates.set(slot, 0);
		}
	}

	/** Follows the anchor from the anchor's card and tells the room. */
	static final class ConcernAnchorListener implements UserinfoPopwindow.OnConcernAnchorListener {
		final AudienceOperationView view;

		ConcernAnchorListener(AudienceOperationView view) {
			this.view = view;
		}

		@Override
		public void onConcernAnchor() {
			// Follows the anchor and posts a type "2" notice, which other clients render as a
			// follow line.
			UserByNet.addConcernAnchor(view.anchorInfo.getPassId());
			view.sendMessage(view.context.getString(R.string.live_hint_guanzhu_fengmian), "2");
		}
	}

	/** A user's profile (501) refreshes the open card. */
	static final class UserInfoRequestCallback implements RequestListener {
		final AudienceOperationView view;
		final UserInfo userInfo;
		final boolean isRequest;

		UserInfoRequestCallback(AudienceOperationView view, UserInfo userInfo, boolean isRequest) {
			this.view = view;
			this.userInfo = userInfo;
			this.isRequest = isRequest;
		}

		@Override
		public void onSuccess(JSONObject object) {
			if (object.optInt("code") == 200 && object.optJSONObject("data") != null) {
				// The server's profile replaces the provisional one the card was opened with. The
				// isHide flag from showUserInfo is passed on.
				view.userInfoPopup.refresh(new Gson().fromJson(object.optString("data"), UserInfo.class), isRequest);
			}
		}

		@Override
		public void onFail(String error) {
		}
	}

	/** Shares the live to the chosen platform; a completed share comes back to onComplete. */
	static final class ShareListener implements ShareDialog.OnClickShareListener {
		final AudienceOperationView view;

		ShareListener(AudienceOperationView view) {
			this.view = view;
		}

		@Override
		public void onShare(String platformName) {
			// Single sharing to the chosen platform, titled and linked to this anchor's page by
			// passId.
			OnekeyShare oks = new OnekeyShare();
			oks.disableSSOWhenAuthorize();
			oks.setPlatform(platformName);
			oks.setTitle(view.context.getString(R.string.share_title_wechat));
			oks.setText(String.format(view.context.getString(R.string.share_text), view.anchorInfo.hName));
			oks.setImageUrl(view.anchorInfo.getAvatarPath());
			oks.setUrl(Constant.LIVE_SHARE_URL + view.anchorInfo.getPassId());
			// Routes results back to this view's onComplete, onError and onCancel.
			oks.setCallback(view);
			oks.show(view.context);
		}
	}

	/** The daily live share (258): the room hears of it and a reward is shown. */
	static final class DailyLiveShareCallback implements RequestListener {
		final AudienceOperationView view;

		DailyLiveShareCallback(AudienceOperationView view) {
			this.view = view;
		}

		@Override
		public void onSuccess(JSONObject object) {
			// Non-200 answers give no room notice and no reward.
			if (object.optInt("code") != 200) {
				return;
			}
			view.sendMessage(view.context.getString(R.string.share_live_info), "9");
			JSONObject data = object.optJSONObject("data");
			// The reward dialog and balance refresh happen only when the server grants gold above
			// 0. The share notice itself is posted for any code 200.
			if (data != null && data.optInt("gold") > 0) {
				Member me = MemberInfo.getSharedInstance().getMember();
				me.setPoint(data.optString("point", me.getPoint()));
				view.refreshGold();
				view.showGold(data.optInt("gold"));
			}
		}

		@Override
		public void onFail(String error) {
		}
	}
}
