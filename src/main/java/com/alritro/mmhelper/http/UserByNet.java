package com.alritro.mmhelper.http;

import android.widget.Toast;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.http.base.HttpManager;
import com.alritro.mmhelper.http.base.RequestListener;

import java.util.HashMap;
import java.util.Map;

public class UserByNet {

	// 解析数据失败
	public static final String analyze_data_fail = BaseApplication.globalContext.getString(R.string.analyze_data_fail);

	/**
	 * 用户登录
	 */
	public static final String LOGIN_BROADCAST = "loginBroadCast";// 用户登录回调广播
	public static final String LOGIN_BROADCAST_PARAM_ACTIONFLAG = "loginBroadCastParamActionFlag";// 用户登录参数标记

	public static void login(Map<String, String> paramMap) {
		HttpManager.request(200, paramMap, new LoginResponseListener());
	}

	// ===========================================================================

	public static final String QRY_MYINFO_BROADCAST = "qryUserInfoBroadcast";// 查询个人信息回调广播
	public static final String QRY_MYINFO_BROADCAST_ACTIONFLAG = "qryUserInfoBroadcastActionFlag";// 查询个人信息参数标记
	public static final String QRY_MYINFO_BROADCAST_USERINFO = "qryUserInfoBroadcastUserInfo";// 查询个人信息回调：个人信息对象

	/**
	 * 关注列表
	 */
	public static void getConcernList(int pageNo, String memCard,
			RequestListener listener) {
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
	public static final String CONCERN_ADDCONCERN_BROADCAST_ACTIONFLAG = "addConcernBroadcastActionFlag";
	public static final String CONCERN_REMARK = "addConcernBroadcastRemark";

	public static void addConcernAnchor(String passId) {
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
		map.put("isLiveCencer", "1");
		HttpManager.request(205, map,
				new AddConcernAnchorListener());
	}

	/**
	 * 添加关注
	 */
	public static void addConcern(String passId, RequestListener listener) {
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
		HttpManager.request(205, map,
				new AddConcernListener(position));
	}

	public static void cancelConcern(String passId, int position) {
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
		paramMap.put("userid", MemberInfo.getSharedInstance().getMember()
				.getMemCard());
		HttpManager.request(218, paramMap,
				listener);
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
		Map<String, String> map = new HashMap<String, String>();
		// 发送参数
		map.put("passId", MemberInfo.getSharedInstance().getMember()
				.getPassId());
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
		map.put("liveRemind", flag ? "1" : "0");
		HttpManager.request(223, map,
				new LiveRemindListener(flag));
	}

	// ===========================================================================

	/**
	 * 查询个人信息
	 */
	public static void qryMyInfo(RequestListener listener) {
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
		map.put("videoId", liveId);
		HttpManager.request(258, map, listener);
	}

}
