/*
 * Runs the chat panel of a live room. onCreateView reads the room id and announcement, builds the
 * row list and its adapter, binds the views, enters the room through the NIM ChatRoomService and
 * registers a receiver for chat room broadcasts. Each incoming message of this room goes to
 * handleMessage, which reads the type and data from the message's remote extension. Depending on
 * the type it appends a chat row, queues a gift animation or reports to the host's
 * OnMessageReceiveListener. Outgoing text goes through sendMessage and appears as a row only after
 * the send succeeds, through SendMessageCallback.
 */
package com.alritro.mmhelper.live.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.Constant;
import com.alritro.mmhelper.common.model.ChatRoomInfo;
import com.alritro.mmhelper.common.model.GiftInfo;
import com.alritro.mmhelper.common.model.Member;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.common.model.UserInfo;
import com.alritro.mmhelper.common.util.BannedWordsUtil;
import com.alritro.mmhelper.common.util.KeyBoardUtils;
import com.alritro.mmhelper.live.activity.AnchorActivity;
import com.alritro.mmhelper.live.adapter.LiveMessageAdapter;
import com.alritro.mmhelper.live.util.GiftUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveChatFragment extends Fragment implements View.OnClickListener{

    /**
     * Rows of the chat list; the adapter is built on this same list, and every append is followed
     * by updateData and a scroll to the last row.
     */
    List<ChatRoomInfo> chatRoomInfoList;
    public List<UserInfo> userInfos;
    ListView chatListView;
    Activity activity;

    /**
     * handleMessage appends one GiftShowAnimation per gift message here, with the chat row for
     * that gift attached to it, instead of adding the row to chatRoomInfoList.
     */
    public List<GiftShowAnimation> giftShowAnimationList = new ArrayList<GiftShowAnimation>();

    protected static final int UPDATE_MSG = 1;
    /**
     * The log tag is taken from AnchorActivity's class name, not from this fragment's.
     */
    final String TAG = AnchorActivity.class.getSimpleName();

    private String passId = null;
    private String nickname = null;
    /**
     * Read from the arguments; it names the room that is entered, the target of every sent message
     * and the filter ChatMessageReceiver applies to incoming ones.
     */
    String chatRoomId = null;
    private String announce = "";
    private EditText inputEditText;
    private Button sendButton;
    private BroadcastReceiver chatReceiver;
    private LiveMessageAdapter chatAdapter;
    /**
     * Host callbacks; it may stay null, so every call to it is guarded.
     */
    OnMessageReceiveListener messageListener;

    // -----------------------------------消息类型--------------------------------------
    public static final String COMMON_MSG_TYPE = "1";   // 普通聊天消息
    public static final String CONCERN_MSG_TYPE = "2";  // 关注消息
    public static final String GIFT_MSG_TYPE = "3";     // 接受礼物消息
    public static final String COUNT_MSG_TYPE = "4";    // 用户进入消息&在线人列表
    public static final String LIVE_REMIND_TYPE = "5";  // 开播提醒
    public static final String CONCERN_REMIND_TYPE = "6";// 关注提醒
    public static final String BABY_NOTICE_TYPE = "7";  // 成绩单分享消息
    public static final String DANMAKU_TYPE = "8";      // 弹幕消息
    public static final String SHARE_LIVE_TYPE = "9";   // 分享直播消息
    public static final String LIGHTEN_HEART = "12";	// 凑份子点亮小心心
    /**
     * Used only for the local row added by addAnnounce; handleMessage has no case for it.
     */
    public static final String ANNOUNCEMENT_TYPE = "-1"; // 公告消息

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This activity is used for strings and the keyboard, and it is where the receiver is
        // registered and later unregistered in onDestroyView.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_live_chat, container, false);
        // The order matters: initArguments creates the list and adapter that initViews binds and
        // addAnnounce writes to, and the room id must be read before initData enters the room.
        initArguments();
        initViews(rootView);
        initData();
        registerChatReceiver();
        return rootView;
    }

    private void initArguments() {
        // Arguments come from the fragment found under the tag LiveChat, so this fragment must be
        // added with that tag; the room id is read under the key chartRoomId exactly as spelled.
        Fragment fragemnt = getFragmentManager().findFragmentByTag("LiveChat");
        Bundle args = fragemnt.getArguments();
        passId = args.getString("passId");
        nickname = args.getString("nickname");
        chatRoomId = args.getString("chartRoomId");
        announce = args.getString("announce");

        chatRoomInfoList = new ArrayList<ChatRoomInfo>();
        chatAdapter = new LiveMessageAdapter(getActivity(), chatRoomInfoList);

        Log.d(TAG,"passId="+passId+"--nickname="+nickname+"--mChatRoomId="+chatRoomId);
    }

    private void initViews(View rootView) {
        chatListView = (ListView)rootView.findViewById(R.id.fragment_chat_listview);
        inputEditText = (EditText)rootView.findViewById(R.id.fragment_chat_edittext);
        sendButton = (Button)rootView.findViewById(R.id.fragment_chat_button);
        sendButton.setOnClickListener(this);
        chatListView.setAdapter(chatAdapter);
        chatListView.setOnItemClickListener(new ChatItemClickListener(this));
        // The announcement row is added before the receiver is registered, so it is in place
        // before any message can arrive.
        addAnnounce(announce);
    }

    private void initData(){
        initUserInfos();
        enterChatRoom3();
    }

    private void registerChatReceiver() {
        // 聊天消息接收广播
        chatReceiver = new ChatMessageReceiver(this);
        IntentFilter filter = new IntentFilter();
        // Only broadcasts with exactly this action reach ChatMessageReceiver.
        filter.addAction("NIM_BROADCAST_CHATROOM_RECEIVE_MSG");
        // Registered on the activity, so onDestroyView must unregister it on the same activity.
        activity.registerReceiver(chatReceiver, filter);
    }

    private void initUserInfos() {
        userInfos = new ArrayList<UserInfo>();
    }

    private void enterChatRoom3(){
        // Entering uses only the room id; success is only logged and failure shows a network-error
        // toast, with no retry.
        EnterChatRoomData enterChatRoomData = new EnterChatRoomData(chatRoomId);
        NIMClient.getService(ChatRoomService.class).enterChatRoom(enterChatRoomData).setCallback(new EnterChatRoomCallback(this));
    }

    @Override
    public void onClick(View v) {
        String chatString = inputEditText.getText().toString().trim();
        // The empty check comes after trimming and filtering, so it tests the text that would
        // actually be sent; whitespace-only input sends nothing.
        chatString = BannedWordsUtil.processMessage(chatString);
        if(!TextUtils.isEmpty(chatString)){
            sendMessage(chatString, COMMON_MSG_TYPE);
        }
    }

    public void sendMessage(String msgStr, String type) {
        // The keyboard closes and the input clears before the send, so both happen even when the
        // send later fails.
        KeyBoardUtils.closeKeyboard(activity, inputEditText);
        inputEditText.setText("");
        ChatRoomMessage msg = ChatRoomMessageBuilder.createChatRoomTextMessage(chatRoomId, msgStr);
        // The extension is nested as type plus data.member, the same shape handleMessage reads
        // from incoming messages.
        Map<String, Object> remoteExtension = new HashMap<String, Object>();
        Map<String, Object> member = new HashMap<String, Object>();
        Member sharedMember = MemberInfo.getSharedInstance().getMember();
        // A member with no nickname is sent under the memCard value, so the nickname field is null
        // only when both are.
        if(sharedMember.getNickname()==null)
        	member.put("nickname", sharedMember.getMemCard());
        else
        	member.put("nickname", sharedMember.getNickname());
        member.put("avatarPath", sharedMember.getAvatarPath());
        member.put("concern", String.valueOf(sharedMember.getConcern()));
        member.put("fans", String.valueOf(sharedMember.getFans()));
        member.put("point", sharedMember.getPoint());
        member.put("scholarShip", sharedMember.getScholarShip());
        member.put("memCard", sharedMember.getMemCard());
        member.put("vip", sharedMember.getVip());
        member.put("official", sharedMember.official);
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("member", member);
        remoteExtension.put("data", data);
        remoteExtension.put("type", type);
        msg.setRemoteExtension(remoteExtension);
        // The callback keeps the type, text and member map so the row can be built once the send
        // succeeds.
        NIMClient.getService(ChatRoomService.class).sendMessage(msg, false).setCallback(new SendMessageCallback(this, type, msgStr, member));
    }

    private void handleMessage(ChatRoomMessage message){
        // All payload reads sit inside one try: a null type or data map, a value of the wrong
        // class or an unparsable number throws, and the catch prints the trace and drops that
        // message. Types without a case are ignored.
        Map<String, Object> remoteExtension = message.getRemoteExtension();
        try {
            String msgType = (String) remoteExtension.get("type");
            Map<String, Object> data = (Map<String, Object>)remoteExtension.get("data");

            switch (msgType) {
                case COMMON_MSG_TYPE: { // 普通聊天消息
                    Map<String, Object> member = (Map<String, Object>) data.get("member");
                    String msg = message.getContent();
                    ChatRoomInfo chatInfo = new ChatRoomInfo(msgType, msg, member);
                    chatRoomInfoList.add(chatInfo);
                    chatAdapter.updateData(chatRoomInfoList);
                    chatListView.smoothScrollToPosition(chatRoomInfoList.size() - 1);
                } break;
                case COUNT_MSG_TYPE: { // 用户进入消息&在线人列表
                    Map<String, Object> member = (Map<String, Object>) data.get("member");
                    Log.i("msg", member.toString());
                    UserInfo userInfo = new UserInfo(member);
                    String msg = activity.getString(R.string.user_in_live);
                    ChatRoomInfo chatInfo = new ChatRoomInfo(msgType, msg, member);
                    chatRoomInfoList.add(chatInfo);
                    chatAdapter.updateData(chatRoomInfoList);
                    chatListView.smoothScrollToPosition(chatRoomInfoList.size() - 1);

                    // count goes through String.valueOf, so a missing count reaches the listener
                    // as the text "null".
                    String count = String.valueOf(data.get("count"));//观众总人数
                    if (messageListener != null) {
                        messageListener.onReceiveUserInfo(userInfo, count);
                    }
                } break;
                case GIFT_MSG_TYPE: { // 接受礼物消息
                    Map<String, Object> result = (Map<String, Object>) data.get("result");
                    Map<String, Object> member = (Map<String, Object>) data.get("member");
                    // The new balance is reported to the host before payNumber and presentId are
                    // parsed, so that update still happens when the later parsing fails.
                    String userScholarShip = String.valueOf(result.get("nowScholarShip"));//用户最新书币数
                    if (messageListener != null) {
                        messageListener.onReceiveGift(userScholarShip);
                    }
                    int payNumber = Integer.parseInt(String.valueOf(result.get("payNumber")));//赠送礼物数量
                    int presentId = Integer.parseInt(String.valueOf(result.get("presentId")));//当前礼物ID
                    GiftInfo giftInfo = GiftUtil.getGiftList().get(presentId);
                    String nickname = (String) member.get("nickname");
                    String avatarPath = (String) member.get("avatarPath");
                    // Example: payNumber 3 and presentId 2 give the sent_gift text, then "3", then
                    // the unit and "[name]" of the gift GiftUtil returns for id 2.
                    String msg = activity.getString(R.string.sent_gift) + payNumber + giftInfo.getGiftUnit() + "[" + giftInfo.getGiftName() + "]";
                    GiftShowAnimation showAnimation = new GiftShowAnimation(getActivity(), nickname, avatarPath, presentId, payNumber);
                    showAnimation.setChatRoomInfo(new ChatRoomInfo(msgType, msg, member));
                    giftShowAnimationList.add(showAnimation);
                } break;
                // Danmaku never enter the chat list; they only go to the host and are dropped when
                // no listener is set.
                case DANMAKU_TYPE: { // 弹幕消息
                    Map<String, Object> member = (Map<String, Object>) data.get("member");
                    String avatarPath = (String) member.get("avatarPath");
                    String nickname = (String) member.get("nickname");
                    String msg = message.getContent();
                    if (messageListener != null) {
                        messageListener.onDanmakuShow(avatarPath, nickname, msg);
                    }
                } break;
                case CONCERN_MSG_TYPE: { // 关注消息
                    Map<String, Object> member = (Map<String, Object>) data.get("member");
                    String msg = activity.getString(R.string.follow);
                    ChatRoomInfo chatInfo = new ChatRoomInfo(msgType, msg, member);
                    chatRoomInfoList.add(chatInfo);
                    chatAdapter.updateData(chatRoomInfoList);
                    chatListView.smoothScrollToPosition(chatRoomInfoList.size() - 1);
                } break;
                case SHARE_LIVE_TYPE: { // 分享直播消息
                    Map<String, Object> member = (Map<String, Object>) data.get("member");
                    String msg = getString(R.string.share_live_info);
                    ChatRoomInfo chatInfo = new ChatRoomInfo(msgType, msg, member);
                    chatRoomInfoList.add(chatInfo);
                    chatAdapter.updateData(chatRoomInfoList);
                    chatListView.smoothScrollToPosition(chatRoomInfoList.size() - 1);
                } break;
                case LIGHTEN_HEART: { // 凑份子点亮小心心
                    Map<String, Object> member = (Map<String, Object>) data.get("member");
                    String msg = getString(R.string.lighten_heart_);
                    ChatRoomInfo chatInfo = new ChatRoomInfo(msgType, msg, member);
                    chatRoomInfoList.add(chatInfo);
                    chatAdapter.updateData(chatRoomInfoList);
                    chatListView.smoothScrollToPosition(chatRoomInfoList.size() - 1);

                    if (messageListener != null) {
                        messageListener.onLightenHeart();
                    }
                } break;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Appends a row built outside handleMessage, such as a message that was sent successfully.
     */
    public void showChatInfo(ChatRoomInfo chatInfo){
        chatRoomInfoList.add(chatInfo);
        chatAdapter.updateData(chatRoomInfoList);
        chatListView.smoothScrollToPosition(chatRoomInfoList.size() - 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after unregistering so onDestroy does not unregister the same receiver a second
        // time.
        if (chatReceiver != null) {
            activity.unregisterReceiver(chatReceiver);
            chatReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        // chatReceiver is null if onCreateView never ran. It is normally released in
        // onDestroyView, since each new view registers a new one.
        if (chatReceiver != null) {
            activity.unregisterReceiver(chatReceiver);
        }
    }

    /**
     * Without a listener, chat rows still appear, but user counts, gift balances, danmaku, row
     * clicks and hearts are not passed on.
     */
    public void setOnMessageReceiveListener(OnMessageReceiveListener listener) {
        messageListener = listener;
    }

    public void addAnnounce(String announce) {
        ChatRoomInfo chatInfo = new ChatRoomInfo(ANNOUNCEMENT_TYPE, announce, new HashMap<String, Object>());
        // Inserted at index 0 so the announcement stays above every message, while the scroll
        // still goes to the newest row at the end.
        chatRoomInfoList.add(0, chatInfo);
        chatAdapter.updateData(chatRoomInfoList);
        chatListView.smoothScrollToPosition(chatRoomInfoList.size() - 1);
    }

    /**
     * Host callbacks: a user entry with the audience count, a gift with the sender's new balance,
     * a danmaku line, a click on a row that has a memCard, and a lit heart.
     */
    public interface OnMessageReceiveListener {
        void onReceiveUserInfo(UserInfo userInfo, String count);
        void onReceiveGift(String userScholarShip);
        void onDanmakuShow(String avatarPath, String nickname, String msg);
        void onChatClicked(ChatRoomInfo chatInfo);
        void onLightenHeart();
    }

    /**
     * The data returned by entering the room is not used; success is only logged.
     */
    static final class EnterChatRoomCallback<T> implements RequestCallback<T> {
        final LiveChatFragment fragment;

        EnterChatRoomCallback(LiveChatFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSuccess(T param) {
            Log.d(fragment.TAG, "entered chat room " + fragment.chatRoomId);
        }

        @Override
        public void onFailed(int code) {
            Toast.makeText(fragment.activity, R.string.network_error, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onException(Throwable exception) {
            // An exception is shown the same way as a failure, with code 0.
            onFailed(0);
        }
    }

    /** Hands the chat room messages of this room to handleMessage. */
    static final class ChatMessageReceiver extends BroadcastReceiver {
        final LiveChatFragment fragment;

        ChatMessageReceiver(LiveChatFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // One broadcast can carry several messages, and each one is checked on its own; a
            // broadcast without this extra is ignored.
            List<ChatRoomMessage> messages = (List<ChatRoomMessage>) intent
                    .getSerializableExtra(Constant.NIM_KEY_CHATROOM_RECEIVE_MSG_LIST);
            if (messages == null) {
                return;
            }
            for (ChatRoomMessage message : messages) {
                if (fragment.chatRoomId != null && fragment.chatRoomId.equals(message.getSessionId())) {
                    fragment.handleMessage(message);
                }
            }
        }
    }

    /** The room does not echo one's own message, so a sent one is shown here. */
    static final class SendMessageCallback implements RequestCallback<Void> {
        final LiveChatFragment fragment;
        final String type;
        final String message;
        final Map<String, Object> member;

        SendMessageCallback(LiveChatFragment fragment, String type, String message, Map<String, Object> member) {
            this.fragment = fragment;
            this.type = type;
            this.message = message;
            this.member = member;
        }

        @Override
        public void onSuccess(Void param) {
            fragment.showChatInfo(new ChatRoomInfo(type, message, member));
        }

        @Override
        public void onFailed(int code) {
            // The text is not shown on failure, and since the input was already cleared it must be
            // typed again.
            Toast.makeText(fragment.activity, R.string.network_error, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onException(Throwable exception) {
            onFailed(0);
        }
    }

    /** A row with a sender goes to the host. */
    static final class ChatItemClickListener implements AdapterView.OnItemClickListener {
        final LiveChatFragment fragment;

        ChatItemClickListener(LiveChatFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Announcement rows carry an empty member map, so they have no memCard and are never
            // forwarded.
            ChatRoomInfo info = fragment.chatRoomInfoList.get(position);
            if (fragment.messageListener != null && info.mMemberMap.get("memCard") != null) {
                fragment.messageListener.onChatClicked(info);
            }
        }
    }
}
