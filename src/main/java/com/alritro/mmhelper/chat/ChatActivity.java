/*
 * Runs a one-to-one chat with a single peer account. initData settles the peer's id and display
 * name from the launch extras, and initView builds a Container around them. It also builds the
 * input panel and the message list panel, which share that container. Incoming-message and receipt
 * broadcasts feed those panels. onResume and onStop mark this peer as the one being chatted with,
 * both in shared application state and in the messaging SDK. The More button opens a dialog whose
 * confirm path deletes the whole conversation and closes the screen.
 */
package com.alritro.mmhelper.chat;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.mmhelper.Utils;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.actions.AlbumAction;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.actions.LocationAction;
import com.netease.nim.uikit.session.actions.TakePhotoAction;
import com.netease.nim.uikit.session.actions.VideoAction;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.module.ModuleProxy;
import com.netease.nim.uikit.session.module.input.InputPanel;
import com.netease.nim.uikit.session.module.list.MessageListPanel;
import com.netease.nim.uikit.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.common.model.Member;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.common.util.NotificationUtil;
import com.alritro.mmhelper.common.widget.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ModuleProxy so the Container handed to both panels can call back here to send
 * messages, scroll the list when the input expands, and collapse the input panel.
 */
public class ChatActivity extends BaseActivity implements ModuleProxy {
	
	public static final String TAG = ChatActivity.class.getSimpleName();
	
	/**
	 * Each key is prefixed with TAG. The two start methods fill the user-info and recent-contact
	 * keys, while the id and nick keys are only read in initData.
	 */
	public static final String EXTRA_KEY_USER_INFO = TAG + ".EXTRA_KEY_USER_INFO";
	public static final String EXTRA_KEY_RECENT_CONTACT = TAG + ".EXTRA_KEY_RECENT_CONTACT";
	public static final String EXTRA_KEY_USER_ID = TAG + ".EXTRA_KEY_USER_ID";
    public static final String EXTRA_KEY_USER_NICK = TAG + ".EXTRA_KEY_USER_NICK";

    /**
     * The peer's account id. It keys the message history, the SDK chatting account and, through
     * its hash code, the global chatting id.
     */
    String sessionId;
    private String sessionName;

	/**
	 * Always P2P; it is set in initData and passed unchanged to the Container and to every history
	 * call.
	 */
	private SessionTypeEnum sessionType;

    //menu view
    private TextView titleView;
    private ImageView backButton;
    private ImageView moreButton;
    
    private View rootView;
	private InputPanel inputPanel;
	private MessageListPanel messageListPanel;

    // container
	private Container container;

    /**
     * May be null. Every use below checks it, and a null value leaves the panels with their
     * defaults.
     */
    private SessionCustomization customization;
    
	@Override
	protected void initData() {
		
		super.initData();
		
		this.sessionType = SessionTypeEnum.P2P;
		
		sessionId = getIntent().getStringExtra(EXTRA_KEY_USER_ID);
        sessionName = getIntent().getStringExtra(EXTRA_KEY_USER_NICK);
		
		// Later sources override earlier ones: a Member extra replaces the id and nick extras, and
		// a RecentContact extra replaces all of them, taking its title from UserInfoHelper.
		Member member = (Member) getIntent().getSerializableExtra(EXTRA_KEY_USER_INFO);
		if (member != null) {
			sessionId = member.getMemCard();
            sessionName = member.getNickname();
		}
		
		RecentContact recentContact = (RecentContact) getIntent().getSerializableExtra(EXTRA_KEY_RECENT_CONTACT);
		if (recentContact != null) {
			sessionId = recentContact.getContactId();
            sessionName = UserInfoHelper.getUserTitleName(recentContact.getContactId(), SessionTypeEnum.P2P);
		}
		
		// Compares against the logged-in member's card. A match shows a toast and finishes, so a
		// user cannot open a chat with their own account.
		if (sessionId.equals(MemberInfo.getSharedInstance().getMember().getMemCard())) {
			Toast.makeText(this, R.string.you_cannot_chat_with_yourself, Toast.LENGTH_SHORT).show();
			finish();
		}
		
        // 以下用于单聊界面
        customization = Utils.getP2PChatCustomization();
	}
	
	@Override
	protected int bindView() {
		return R.layout.activity_chat;
	}
	
	/**
	 * 加载界面文件
	 */
	@Override
	protected void initView() {
		super.initView();
		
		// container
        container = new Container(this, sessionId, sessionType, this);

        // 初始化消息列表布局
		rootView = findViewById(R.id.message_activity_root);
		
		titleView = (TextView) findViewById(R.id.title);
		// Falls back to the raw id when no name was found; for example, a null nickname with id
		// "abc" shows "abc" as the title.
		titleView.setText(!TextUtils.isEmpty(sessionName) ? sessionName : sessionId);
		
		backButton = (ImageView) findViewById(R.id.back_button);
		moreButton = (ImageView) findViewById(R.id.more_button);
		
		// 底部文本框
		inputPanel = new InputPanel(container, rootView, getActionList());
        // getActionList, passed just above, has already appended the customization's extra
        // actions; here the rest of the customization is applied.
        if (customization != null) {
            inputPanel.setCustomization(customization);
        }
        
		// 消息显示区域
		messageListPanel = new MessageListPanel(container, rootView, false, false);
        if (customization != null) {
            messageListPanel.setChattingBackground(customization.backgroundUri, customization.backgroundColor);
        }
        
		// Built once per screen. The More listener shows it, and the confirm and cancel listeners
		// dismiss it.
		confirmDialog = new MaterialDialog(this);
		confirmDialog
	        .setCanceledOnTouchOutside(true)
	        .setMessage(R.string.confirm_delete_chat)
	        .setPositiveButton(R.string.delete, new ConfirmClickListener(this))
	        .setNegativeButton(R.string.btn_cancel, new CancelClickListener(this));
	}
	/**
	 * Read by MoreClickListener, ConfirmClickListener and CancelClickListener through their
	 * activity reference.
	 */
	MaterialDialog confirmDialog;
	@Override
	protected void initEvent() {
		super.initEvent();
		
		// The back button goes through onBackPressed, so an expanded input panel or a list-panel
		// state is closed before the screen itself.
		backButton.setOnClickListener(new BackClickListener(this));
		moreButton.setOnClickListener(new MoreClickListener(this));
	}
	
	@Override
	protected void doBusiness() {
		super.doBusiness();
		
		// handleBroadcast below dispatches on these three action names, so every string added here
		// needs a branch there.
		registerBroadcast(
				"NIM_BROADCAST_ONLINE_STATUS",
				"NIM_BROADCAST_RECEIVE_MSG",
				"NIM_BROADCAST_MSG_RECEIPT");
	}
	
	@Override
	public void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);
		
		String action = intent.getAction();
		if ("NIM_BROADCAST_ONLINE_STATUS".equals(action)) {
			StatusCode status = (StatusCode) intent.getSerializableExtra("NIM_KEY_ONLINE_STATUS");
		}
		else if ("NIM_BROADCAST_RECEIVE_MSG".equals(action)) {
			// The incoming batch goes to the list panel first, and only then is a read receipt
			// sent for this session.
			ArrayList<IMMessage> imMessages = (ArrayList<IMMessage>) intent.getSerializableExtra("NIM_KEY_RECEIVE_MSG_LIST");
			messageListPanel.onIncomingMessage(imMessages);
            
            //send message receipt
            sendReceipt();
		}
		else if ("NIM_BROADCAST_MSG_RECEIPT".equals(action)) {
            // A receipt broadcast only asks the list panel to refresh its receipt state; no
            // message is added.
            receiveReceipt();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		BaseApplication.sIsChatting = true;
    	// The hash of sessionId is stored as the global chatting id and also used as the
    	// notification id to clear. onStop compares against this same hash.
    	BaseApplication.sChattingId = sessionId.hashCode();
		NotificationUtil.clearNotification(this, BaseApplication.sChattingId);
		
		messageListPanel.onResume();
		
        // Tells the SDK which account is currently open; onStop resets it only if no newer chat
        // screen has taken over.
        NIMClient.getService(MsgService.class).setChattingAccount(sessionId, sessionType);
        
        // 控制通话音量
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		inputPanel.onPause();
		messageListPanel.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// A newer chat screen may resume before this one stops. The flag and the SDK's chatting
		// account are only cleared when the stored id still belongs to this session, so the newer
		// screen's state survives.
		if (BaseApplication.sChattingId == sessionId.hashCode()) {
	    	BaseApplication.sIsChatting = false;
		
			// Resets the SDK's chatting account to the user's own card with SessionTypeEnum.None.
			NIMClient.getService(MsgService.class).setChattingAccount(MemberInfo.getSharedInstance().getMember().memCard, SessionTypeEnum.None);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		messageListPanel.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Back is consumed in order: first the input panel collapses, then the list panel may
		// handle it, and only then does the screen close. For example, with the input panel
		// expanded, the first press only collapses it.
		if (inputPanel.collapse(true)) {
			return;
		}

		if (messageListPanel.onBackPressed()) {
			return;
		}
		
		super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to both panels; each decides from the request code whether the
		// result is its own.
		inputPanel.onActivityResult(requestCode, resultCode, data);
        messageListPanel.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean sendMessage(IMMessage message) {
		// The message goes to the SDK and is then added to the list at once. The method returns
		// true without waiting for the asynchronous send result.
		NIMClient.getService(MsgService.class).sendMessage(message, false);
		
		messageListPanel.onMsgSend(message);
		
		return true;
	}

	@Override
	public void onInputPanelExpand() {
		messageListPanel.scrollToBottom();
	}
	
	@Override
	public void shouldCollapseInputPanel() {
		inputPanel.collapse(false);
	}

    @Override
    public boolean isLongClickEnabled() {
        // Long clicks on messages are disabled while the input panel is recording.
        return !inputPanel.isRecording();
    }
    
    public void refreshMessageList() {
    	messageListPanel.refreshMessageList();
    }
	
	// 操作面板集合
    protected List<BaseAction> getActionList() {
        // Four built-in actions come first in fixed order, then any customization actions are
        // appended. This reads customization, so initData must have run.
        List<BaseAction> actions = new ArrayList<BaseAction>();
        actions.add(new AlbumAction());
        actions.add(new TakePhotoAction());
        actions.add(new LocationAction());
        actions.add(new VideoAction());
        
        if (customization != null && customization.actions != null) {
            actions.addAll(customization.actions);
        }
        
        return actions;
    }
    
    private void sendReceipt() {
    	messageListPanel.sendReceipt();
    }
    
    public void receiveReceipt() {
    	messageListPanel.receiveReceipt();
    }
    
    public static void start(Context context, Member member) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra(EXTRA_KEY_USER_INFO, member);
		context.startActivity(intent);
	}
    
    /**
     * Clears the stored history and removes the recent-contact entry, then finishes the screen 300
     * ms later on the base handler.
     */
    public void deleteChat(RecentContact recentContact) {
    	NIMClient.getService(MsgService.class)
    		.clearChattingHistory(sessionId, sessionType);
    	
    	NIMClient.getService(MsgService.class).deleteRecentContact(recentContact);
    	
    	
    	getBaseHandler().postDelayed(new DeleteChatRunnable(this), 300);
    }
    
    public static void start(Context context, RecentContact recentContact) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra(EXTRA_KEY_RECENT_CONTACT, recentContact);
		context.startActivity(intent);
	}

	/**
	 * Sends taps on the title-bar back button through the activity's onBackPressed.
	 */
	static final class BackClickListener implements View.OnClickListener {
		final ChatActivity activity;

		BackClickListener(ChatActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.onBackPressed();
		}
	}

	/** The chat menu: asks whether to delete this conversation. */
	static final class MoreClickListener implements View.OnClickListener {
		final ChatActivity activity;

		MoreClickListener(ChatActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The dialog was created in initView, so this listener is only valid after initView
			// has run.
			activity.confirmDialog.show();
		}
	}

	/**
	 * Deletes this conversation: its recent-contact entry is looked up by the session id; without
	 * one, only the history is cleared.
	 */
	static final class ConfirmClickListener extends RequestCallbackWrapper<List<RecentContact>>
			implements View.OnClickListener {
		final ChatActivity activity;

		ConfirmClickListener(ChatActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The dialog closes at once. The recent-contact query runs asynchronously and its
			// answer arrives in onResult on this same object.
			activity.confirmDialog.dismiss();
			NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(this);
		}

		@Override
		public void onResult(int code, List<RecentContact> result, Throwable exception) {
			// A null result, or one with no matching contact, falls through to clearing the
			// history and finishing immediately.
			if (result != null) {
				for (RecentContact recent : result) {
					// The first contact whose id equals sessionId is deleted through deleteChat,
					// which finishes the screen itself after a delay; the return skips the
					// fallback below.
					if (activity.sessionId.equals(recent.getContactId())) {
						activity.deleteChat(recent);
						return;
					}
				}
			}
			NIMClient.getService(MsgService.class).clearChattingHistory(activity.sessionId, activity.sessionType);
			activity.finish();
		}
	}

	static final class CancelClickListener implements View.OnClickListener {
		final ChatActivity activity;

		CancelClickListener(ChatActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Cancel only dismisses the dialog; nothing is deleted.
			activity.confirmDialog.dismiss();
		}
	}

	/** A deleted conversation closes its screen. */
	static final class DeleteChatRunnable implements Runnable {
		final ChatActivity activity;

		DeleteChatRunnable(ChatActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.finish();
		}
	}
}
