/*
 * Builds the parameter maps for the member-related server calls (sign-in, follow lists, follow and
 * unfollow, profile, reminders, photos, blacklist, spending records) and hands each to
 * HttpManager.request with a numeric type that picks the endpoint. Most calls read the signed-in
 * member's card or pass id from MemberInfo's shared instance, which LoginResponseListener fills on
 * a successful sign-in, so they assume a member is present. Callers either pass their own
 * RequestListener or get one of the nested listeners, which turn the JSON answer into an app-wide
 * broadcast whose action and extra keys are the string constants declared beside each call. A
 * listener counts an answer as a success only when its code field is 200, because HttpManager
 * routes every parsed response to onSuccess whatever code it carries.
 */
package com.alritro.mmhelper.http;

import android.content.Intent;
import android.widget.Toast;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.common.model.Member;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.http.base.HttpManager;
import com.alritro.mmhelper.http.base.RequestListener;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UserByNet {

	// 解析数据失败
	public static final String analyze_data_fail = BaseApplication.globalContext.getString(R.string.analyze_data_fail);

	/**
	 * 用户登录
	 */
	public static final String LOGIN_BROADCAST = "loginBroadCast";// 用户登录回调广播
	/**
	 * Boolean extra, true only when the sign-in answer had code 200 and a data object and the
	 * member was stored.
	 */
	public static final String LOGIN_BROADCAST_PARAM_ACTIONFLAG = "loginBroadCastParamActionFlag";// 用户登录参数标记
	public static final String LOGIN_BROADCAST_PARAM_MESSAGE = "loginBroadCastParamMessage";// 登录失败时服务器的提示

	/**
	 * Type 200; paramMap is sent as given, with no member field added, and the answer is handled
	 * by LoginResponseListener, which stores the member and sends LOGIN_BROADCAST.
	 */
	public static void login(Map<String, String> paramMap) {
		HttpManager.request(200, paramMap, new LoginResponseListener());
	}

	// ===========================================================================

	public static final String QRY_MYINFO_BROADCAST = "qryUserInfoBroadcast";// 查询个人信息回调广播
	public static final String QRY_MYINFO_BROADCAST_ACTIONFLAG = "qryUserInfoBroadcastActionFlag";// 查询个人信息参数标记
	/**
	 * Extra holding the parsed Member object, put only when the flag extra is true.
	 */
	public static final String QRY_MYINFO_BROADCAST_USERINFO = "qryUserInfoBroadcastUserInfo";// 查询个人信息回调：个人信息对象

	/**
	 * 关注列表
	 */
	public static void getConcernList(int pageNo, String memCard,
			RequestListener listener) {
		// passId is whose follow list is read and remarkPassId is the signed-in member; pageNo
		// goes as text (3 becomes "3") and the page size is fixed at 20.
		Map<String, String> map = new HashMap<String, String>();
		// 发送参数
		map.put("passId", memCard);
		map.put("remarkPassId", MemberInfo.getSharedInstance().getMember()
				.getMemCard());
		map.put("pageNo", pageNo + "");
		map.put("pageSize", "20");
		HttpManager.request(203, map, listener);
	}

	// ===========================================================================

	/**
	 * 粉丝列表
	 */
	public static void getFansList(int pageNo, String memCard,
			RequestListener listener) {
		// Same parameters as getConcernList, only the type differs (204 instead of 203), so only
		// the endpoint changes.
		Map<String, String> map = new HashMap<String, String>();
		// 发送参数
		map.put("passId", memCard);
		map.put("remarkPassId", MemberInfo.getSharedInstance().getMember()
				.getMemCard());
		map.put("pageNo", pageNo + "");
		map.put("pageSize", "20");
		HttpManager.request(204, map, listener);
	}

	// ===========================================================================

	/**
	 * 添加关注
	 */
	public static final String CONCERN_ADDCONCERN_BROADCAST = "addConcernBroadcast";
	/**
	 * Boolean extra; AddConcernListener and its subclasses only ever send it as true, because a
	 * failed answer shows a toast instead of broadcasting.
	 */
	public static final String CONCERN_ADDCONCERN_BROADCAST_ACTIONFLAG = "addConcernBroadcastActionFlag";
	/**
	 * Int extra holding the list row the follow change belongs to, or -1 when it came from
	 * addConcernAnchor.
	 */
	public static final String CONCERN_REMARK = "addConcernBroadcastRemark";

	public static void addConcernAnchor(String passId) {
		// Following oneself is refused locally: a toast is shown and no request goes out. passId
		// must not be null, since equals is called on it.
		if (passId.equals(MemberInfo.getSharedInstance().getMember()
				.getMemCard())) {
			Toast.makeText(BaseApplication.globalContext, 2131100367,
					Toast.LENGTH_SHORT).show();
			return;
		}

		Map<String, String> map = new HashMap<String, String>();
		// 发送参数
		map.put("cencerPassId", MemberInfo.getSharedInstance().getMember()
				.getMemCard());
		map.put("passId", passId);
		// Only this variant adds isLiveCencer=1; its answer is broadcast with position -1 through
		// AddConcernAnchorListener.
		map.put("isLiveCencer", "1");
		HttpManager.request(205, map,
				new AddConcernAnchorListener());
	}

	/**
	 * 添加关注
	 */
	public static void addConcern(String passId, RequestListener listener) {
		// Same self-follow check as addConcernAnchor.
		if (passId.equals(MemberInfo.getSharedInstance().getMember()
				.getMemCard())) {
			Toast.makeText(BaseApplication.globalContext, 2131100367,
					Toast.LENGTH_SHORT).show();
			return;
		}

		Map<String, String> map = new HashMap<String, String>();
		// 发送参数
		map.put("cencerPassId", MemberInfo.getSharedInstance().getMember()
				.getMemCard());
		map.put("passId", passId);
		// The caller's listener gets the raw answer and no broadcast is sent.
		HttpManager.request(205, map, listener);
	}

	/**
	 * 添加关注
	 */
	public static void addConcern(String passId, int position) {
		if (passId.equals(MemberInfo.getSharedInstance().getMember()
				.getMemCard())) {
			Toast.makeText(BaseApplication.globalContext, 2131100367,
					Toast.LENGTH_SHORT).show();
			return;
		}

		Map<String, String> map = new HashMap<String, String>();
		// 发送参数
		map.put("cencerPassId", MemberInfo.getSharedInstance().getMember()
				.getMemCard());
		map.put("passId", passId);
		// The row position travels with the listener and comes back in the broadcast's
		// CONCERN_REMARK extra.
		HttpManager.request(205, map,
				new AddConcernListener(position));
	}

	public static void cancelConcern(String passId, int position) {
		// Unfollow reuses type 205 with cancelConcern=1 and has no self-check; success is
		// broadcast under the action stopConcernBroadcast with the same flag and position keys as
		// a follow.
		Map<String, String> map = new HashMap<String, String>();
		// 发送参数
		map.put("cencerPassId", MemberInfo.getSharedInstance().getMember()
				.getMemCard());
		map.put("passId", passId);
		map.put("cancelConcern", "1");
		HttpManager.request(205, map,
				new CancelConcernListener(position));
	}

	// ===========================================================================

	public static void saveUserInfo(Map<String, String> paramMap,
			RequestListener listener) {
		// Writes userid into the caller's own map, replacing any value already under that key, so
		// the map is changed after the call.
		paramMap.put("userid", MemberInfo.getSharedInstance().getMember()
				.getMemCard());
		HttpManager.request(218, paramMap,
				listener);
	}

	/**
	 * Same request as the overload above, but the answer comes back as text through an OkHttp
	 * StringCallback instead of parsed JSON.
	 */
	public static void saveUserInfo(Map<String, String> paramMap, StringCallback callback) {
		paramMap.put("userid", MemberInfo.getSharedInstance().getMember().getMemCard());
		HttpManager.request(218, paramMap, callback);
	}

	// ===========================================================================

	/**
	 * 分享APP
	 */
	public static final String USER_SHAREAPP_BROADCAST = "userShareAppBroadcast";
	public static final String USER_SHAREAPP_BROADCAST_ACTIONFLAG = "userShareAppBroadcastActionFlag";

	public static void shareApp() {
		Map<String, String> map = new HashMap<String, String>();
		// 发送参数
		map.put("passId", MemberInfo.getSharedInstance().getMember()
				.getMemCard());
		// ShareAppListener broadcasts the flag plus the gold read from data.gold.
		HttpManager.request(221, map,
				new ShareAppListener());
	}

	public static void shareLive(String anchorMemcard,
			RequestListener listener) {
	}

	// ===========================================================================

	/**
	 * 关注提醒
	 */
	public static final String USER_CONCERN_REMIND_BROADCAST = "userConcernRemindBroadcast";
	public static final String USER_CONCERN_REMIND_BROADCAST_ACTIONFLAG = "userConcernRemindBroadcastActionFlag";

	public static void enableConcernRemind(boolean flag) {
		// Unlike most calls here, the member is identified by getPassId rather than getMemCard.
		Map<String, String> map = new HashMap<String, String>();
		// 发送参数
		map.put("passId", MemberInfo.getSharedInstance().getMember()
				.getPassId());
		// true is sent as "1" and false as "0".
		map.put("concernRemind", flag ? "1" : "0");
		HttpManager.request(222, map,
				new ConcernRemindListener(flag));
	}

	// ===========================================================================

	/**
	 * 直播提醒
	 */
	public static final String USER_LIVE_REMIND_BROADCAST = "userLiveRemindBroadcast";
	public static final String USER_LIVE_REMIND_BROADCAST_ACTIONFLAG = "userLiveRemindBroadcastActionFlag";

	public static void enableLiveRemind(boolean flag) {
		Map<String, String> map = new HashMap<String, String>();
		// 发送参数
		map.put("passId", MemberInfo.getSharedInstance().getMember()
				.getPassId());
		// Same encoding as the follow reminder: true gives "1", false gives "0".
		map.put("liveRemind", flag ? "1" : "0");
		HttpManager.request(223, map,
				new LiveRemindListener(flag));
	}

	// ===========================================================================

	/**
	 * 查询个人信息
	 */
	public static void qryMyInfo(RequestListener listener) {
		// The answer goes to the caller's listener; the no-argument overload below broadcasts it
		// instead.
		Map<String, String> map = new HashMap<String, String>();
		// 发送参数
		map.put("accid", MemberInfo.getSharedInstance().getMember()
				.getMemCard());
		HttpManager.request(224, map, listener);
	}

	/**
	 * 查询个人信息
	 */
	public static void qryMyInfo() {
		Map<String, String> map = new HashMap<String, String>();
		// 发送参数
		map.put("accid", MemberInfo.getSharedInstance().getMember()
				.getMemCard());
		// QryMyInfoListener broadcasts the parsed Member under QRY_MYINFO_BROADCAST_USERINFO.
		HttpManager.request(224, map,
				new QryMyInfoListener());
	}

	// ===========================================================================

	/**
	 * 查询他人信息
	 */
	public static final String QRY_OTHERINFO_BROADCAST = "qryOtherInfoBroadcast";
	public static final String QRY_OTHERINFO_BROADCAST_ACTIONFLAG = "qryOtherInfoBroadcastActionFlag";
	public static final String QRY_OTHERINFO_BROADCAST_USERINFO = "qryOtherInfoBroadcastUserInfo";

	public static void qryOtherInfo(String accid) {
		Map<String, String> map = new HashMap<String, String>();
		// 发送参数
		map.put("accid", accid);
		// accid is the member being looked at, faccid the signed-in member who asks.
		map.put("faccid", MemberInfo.getSharedInstance().getMember()
				.getMemCard());
		HttpManager.request(501, map,
				new QryOtherInfoListener());
	}

	// ===========================================================================

	/**
	 * 删除照片
	 */
	public static final String DELETE_PHOTO_BROADCAST = "deletePhotoBroadcast";
	public static final String DELETE_PHOTO_BROADCAST_ACTIONFLAG = "deletePhotoActionFlag";

	public static void deletePhoto(String id) {
		Map<String, String> map = new HashMap<String, String>();
		// 发送参数
		map.put("id", id);
		// DeletePhotoListener broadcasts only the success flag.
		HttpManager.request(225, map,
				new DeletePhotoListener());
	}

	/**
	 * 相册专辑修改头像
	 */
	public static void setAvatarByAlbum(String id, RequestListener listener) {
		Map<String, String> map = new HashMap<String, String>();
		// 发送参数
		map.put("memCard", MemberInfo.getSharedInstance().getMember()
				.getMemCard());
		map.put("id", id);
		HttpManager.request(509, map,
				listener);
	}

	/**
	 * 查询用户黑名单列表
	 */
	public static void blackList(RequestListener listener) {
		Map<String, String> map = new HashMap<String, String>();
		// 发送参数
		map.put("memCard", MemberInfo.getSharedInstance().getMember()
				.getMemCard());
		HttpManager.request(245, map, listener);
	}

	/**
	 * 解除黑名单会员
	 */
	public static void relieveBlackList(String blockedId,
			RequestListener listener) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("memCard", MemberInfo.getSharedInstance().getMember()
				.getMemCard());
		paramMap.put("blockedId", blockedId);
		HttpManager.request(246, paramMap,
				listener);
	}

	/**
	 * 获取消费记录
	 */
	public static void getConsumeRecord(int pageNo, String payType,
			RequestListener listener) {
		Map<String, String> map = new HashMap<String, String>();
		// 发送参数
		map.put("passId", MemberInfo.getSharedInstance().getMember()
				.getMemCard());
		// payType is passed through as given; paging is the same as in getConcernList, 20 rows per
		// page.
		map.put("payType", payType);
		map.put("pageNo", pageNo + "");
		map.put("pageSize", "20");
		HttpManager
				.request(209, map, listener);
	}

	public static void getContributeTopList(String anchorMemcard,
			RequestListener listener) {
		Map<String, String> map = new HashMap<String, String>();
		// 发送参数
		map.put("anchorMemcard", anchorMemcard);
		// anchorMemcard is the only parameter; no member field is added.
		HttpManager.request(504, map,
				listener);
	}

	/**
	 * 分享直播信息
	 */
	public static void dailyLiveShare(String liveId, RequestListener listener) {
		Map<String, String> map = new HashMap<String, String>();
		// 发送参数
		map.put("memCard", MemberInfo.getSharedInstance().getMember()
				.getMemCard());
		// The liveId argument is sent under the key videoId.
		map.put("videoId", liveId);
		HttpManager.request(258, map, listener);
	}

	// ===========================================================================

	/** Sends a broadcast of this class, with its success flag. */
	static Intent broadcast(String action, String flagKey, boolean success) {
		// Only builds the intent; nothing goes out until send(), so callers can add extras first,
		// and a later putExtra with the same flag key replaces this value.
		Intent intent = new Intent(action);
		intent.putExtra(flagKey, success);
		return intent;
	}

	static void send(Intent intent) {
		// A global broadcast through the application context, so it does not depend on which
		// screen is in front.
		BaseApplication.globalContext.sendBroadcast(intent);
	}

	static boolean isSuccess(JSONObject object) {
		// A null answer, or any code other than 200 (a missing code reads as 0 through optInt),
		// counts as failure.
		return object != null && object.optInt("code") == 200;
	}

	static Member member(JSONObject object) {
		// Parses the data object into a Member with a fresh Gson; optJSONObject returns null when
		// data is missing or not an object, so both callers check data before calling this.
		return new Gson().fromJson(object.optJSONObject("data").toString(), Member.class);
	}

	/** Signed in: the member becomes the session; the login broadcast tells the screens. */
	static class LoginResponseListener implements RequestListener {
		@Override
		public void onSuccess(JSONObject object) {
			// Starts as a failure broadcast and success overwrites the flag:
			// {"code":200,"data":{...}} stores the member and broadcasts true, while
			// {"code":500,"message":"x"} broadcasts false with message x.
			Intent intent = broadcast(LOGIN_BROADCAST, LOGIN_BROADCAST_PARAM_ACTIONFLAG, false);
			if (isSuccess(object) && object.optJSONObject("data") != null) {
				MemberInfo info = new MemberInfo();
				info.setMember(member(object));
				// Replaces the shared session member that the other requests in this class read.
				MemberInfo.saveSharedInstance(info);
				// The older screens' sign-in is this one: they treat the member as signed in (not onboarding).
				com.valbenex.superbaby.mobile.constant.Constant.ISFIRST = 2;
				intent.putExtra(LOGIN_BROADCAST_PARAM_ACTIONFLAG, true);
			} else {
				// Without a message field the analyze_data_fail text is sent instead.
				intent.putExtra(LOGIN_BROADCAST_PARAM_MESSAGE, object.optString("message", analyze_data_fail));
			}
			send(intent);
		}

		@Override
		public void onFail(String error) {
			Intent intent = broadcast(LOGIN_BROADCAST, LOGIN_BROADCAST_PARAM_ACTIONFLAG, false);
			// A network failure always reports the network_error string, not the error text it was
			// given.
			intent.putExtra(LOGIN_BROADCAST_PARAM_MESSAGE, BaseApplication.globalContext.getString(R.string.network_error));
			send(intent);
		}
	}

	/** Followed or not followed: the concern broadcast tells the lists (with the row's position when there is one). */
	static class AddConcernListener implements RequestListener {
		/**
		 * Row position echoed back in the CONCERN_REMARK extra.
		 */
		private final int position;
		/**
		 * Broadcast action; CancelConcernListener swaps it so receivers can tell an unfollow from
		 * a follow.
		 */
		private final String action;

		AddConcernListener(int position) {
			this(position, CONCERN_ADDCONCERN_BROADCAST);
		}

		AddConcernListener(int position, String action) {
			this.position = position;
			this.action = action;
		}

		@Override
		public void onSuccess(JSONObject object) {
			// A code other than 200 shows the server's message as a toast and sends no broadcast,
			// so receivers only ever see a success.
			if (!isSuccess(object)) {
				Toast.makeText(BaseApplication.globalContext, object.optString("message"), Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = broadcast(action, CONCERN_ADDCONCERN_BROADCAST_ACTIONFLAG, true);
			intent.putExtra(CONCERN_REMARK, position);
			send(intent);
		}

		@Override
		public void onFail(String error) {
			// A network failure gives only a toast, no broadcast.
			Toast.makeText(BaseApplication.globalContext, R.string.network_error, Toast.LENGTH_SHORT).show();
		}
	}

	static class AddConcernAnchorListener extends AddConcernListener {
		AddConcernAnchorListener() {
			// -1 stands for no row position.
			super(-1);
		}
	}

	static class CancelConcernListener extends AddConcernListener {
		CancelConcernListener(int position) {
			// Same flag and position keys as a follow; only the action differs.
			super(position, "stopConcernBroadcast");
		}
	}

	/** Any request whose answer only needs a broadcast with its success flag. */
	static class FlagListener implements RequestListener {
		private final String action;
		private final String flagKey;

		FlagListener(String action, String flagKey) {
			this.action = action;
			this.flagKey = flagKey;
		}

		@Override
		public void onSuccess(JSONObject object) {
			// The flag follows isSuccess, so a non-200 answer still broadcasts, with false; extras
			// lets subclasses add data before sending.
			send(extras(broadcast(action, flagKey, isSuccess(object)), object));
		}

		/** The extras of an answer beyond its flag. */
		Intent extras(Intent intent, JSONObject object) {
			// The default adds nothing; ShareAppListener overrides it.
			return intent;
		}

		@Override
		public void onFail(String error) {
			// Network failures broadcast false with no extras.
			send(broadcast(action, flagKey, false));
		}
	}

	/** The app was shared: the broadcast also carries the gold the share earned. */
	static class ShareAppListener extends FlagListener {
		ShareAppListener() {
			super(USER_SHAREAPP_BROADCAST, USER_SHAREAPP_BROADCAST_ACTIONFLAG);
		}

		@Override
		Intent extras(Intent intent, JSONObject object) {
			JSONObject data = object.optJSONObject("data");
			// Runs for failed answers as well; gold is 0 when data is absent, and optInt also
			// gives 0 when data has no gold field.
			return intent.putExtra("userShareAppBroadcastGold", data == null ? 0 : data.optInt("gold"));
		}
	}

	static class ConcernRemindListener extends FlagListener {
		ConcernRemindListener(boolean flag) {
			super(USER_CONCERN_REMIND_BROADCAST, USER_CONCERN_REMIND_BROADCAST_ACTIONFLAG);
		}
	}

	static class LiveRemindListener extends FlagListener {
		LiveRemindListener(boolean flag) {
			super(USER_LIVE_REMIND_BROADCAST, USER_LIVE_REMIND_BROADCAST_ACTIONFLAG);
		}
	}

	static class DeletePhotoListener extends FlagListener {
		DeletePhotoListener() {
			super(DELETE_PHOTO_BROADCAST, DELETE_PHOTO_BROADCAST_ACTIONFLAG);
		}
	}

	/** A member's data: broadcast with the Member under the user-info key. */
	static class MemberInfoListener implements RequestListener {
		private final String action;
		private final String flagKey;
		private final String infoKey;

		MemberInfoListener(String action, String flagKey, String infoKey) {
			this.action = action;
			this.flagKey = flagKey;
			this.infoKey = infoKey;
		}

		@Override
		public void onSuccess(JSONObject object) {
			// The flag starts false; the Member is attached only when the code is 200 and data is
			// an object, so receivers must check the flag before reading the info extra.
			Intent intent = broadcast(action, flagKey, false);
			if (isSuccess(object) && object.optJSONObject("data") != null) {
				intent.putExtra(flagKey, true);
				intent.putExtra(infoKey, member(object));
			}
			send(intent);
		}

		@Override
		public void onFail(String error) {
			// Network failures broadcast false with no Member.
			send(broadcast(action, flagKey, false));
		}
	}

	static class QryMyInfoListener extends MemberInfoListener {
		QryMyInfoListener() {
			super(QRY_MYINFO_BROADCAST, QRY_MYINFO_BROADCAST_ACTIONFLAG, QRY_MYINFO_BROADCAST_USERINFO);
		}
	}

	static class QryOtherInfoListener extends MemberInfoListener {
		QryOtherInfoListener() {
			super(QRY_OTHERINFO_BROADCAST, QRY_OTHERINFO_BROADCAST_ACTIONFLAG, QRY_OTHERINFO_BROADCAST_USERINFO);
		}
	}
}
