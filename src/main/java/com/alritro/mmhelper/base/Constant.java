/*
 * Gathers the app's fixed values in one holder: server endpoint strings, integer request tags,
 * string key names and a table of drawable ids. The base address is read from the system property
 * "cjbb.server", with a built-in default, and every endpoint is built by concatenation during
 * static initialization in declaration order: ROOT_URL, then API_URL and VIEW_URL, then
 * LIVE_SHARE_URL and each endpoint ending in "?param=". The chain is evaluated once, so assigning
 * a new value to the non-final ROOT_URL, API_URL or VIEW_URL later leaves the final endpoints
 * unchanged; the property must be set before the class first loads. SHOP_URL reads the same
 * property and replaces "cjbbapi/" with "shop/", so ".../cjbbapi/" becomes ".../shop/".
 */
package com.alritro.mmhelper.base;

import com.alritro.mmhelper.R;

/**
 * Has only static members and is never instantiated by the code shown. Every endpoint ends in
 * "?param=", the same text as PARAM, so a caller appends the encoded argument directly with no
 * separator. HEART_PIC_LIST is final only as a reference, so its eleven entries can still be
 * overwritten; index i holds heart(i+1), making 0 to 10 the valid indices.
 */
public class Constant {
	// ======================================日志调试开关======================================================//
	public static final boolean IS_DEBUG = false;
	// ======================================URL======================================================//
	// ROOT
	public static String ROOT_URL = System.getProperty("cjbb.server", "http://service.example/cjbbapi/");

	// SHARE
	public static final String SHOP_URL = System.getProperty("cjbb.server", "http://www.service.example/cjbbapi/").replace("cjbbapi/", "shop/");
	// SHARE API
	public static String API_URL = ROOT_URL + "api/";
	// IMG SHOW
	public static String VIEW_URL = ROOT_URL + "view/";
	// LIVE SHARE
	public static String LIVE_SHARE_URL = VIEW_URL + "fbmOnLineLive.html?mid=";
	// USER LOGIN
	public static final String LOGIN_URL = API_URL + "member.login.action?param=";
	// VERIFY CODE
	public static final String VERIFY_CODE_URL = API_URL + "messageSms.sendSms.action?param=";
	// USER REGISTER
	public static final String REGISTER_URL = API_URL + "member.reg.action?param=";
	// MY_FANS
	public static final String MYFANS_URL = API_URL + "cencer.getFans.action?param=";
	// MY_CONCERN
	public static final String MYCONCERN_URL = API_URL + "cencer.getCencer.action?param=";
	// ADD_CONCERN
	public static final String ADD_CONCERN_URL = API_URL + "cencer.addCencer.action?param=";
	// SEARCH_USERLIST
	public static final String SEARCH_USERLIST_URL = API_URL + "member.queryUserInfo.action?param=";
	//  LIVE_LIST_URL
	public static final String LIVE_GETLIST_URL = API_URL + "video.getVideo.action?param=";
	// ANCHOR_URL
	public static final String ANCHOR_URL = API_URL + "video.createVideo.action?param=";
	// LIVE_URL
	public static final String LIVE_URL = API_URL + "video.intoVideo.action?param=";
	// LIVING_END_URL
	public static final String LIVE_END_URL = API_URL + "video.saveVideo.action?param=";
	// REPORT_URL
	public static final String REPORT_URL = API_URL + "userComplaintCore.complaintUser.action?param=";
	// GIFT_URL
	public static final String GIFT_URL = API_URL + "present.givingGifts.action?param=";
	// CLOSE_LIVE_URL
	public static final String CLOSE_LIVE_URL = API_URL + "video.getAwayLive.action?param=";
	// PAY_GETORDER_URL
	public static final String PAY_GETORDER_URL = API_URL + "alipay.createOrder.action?param=";
	// PAY_GETPAYLIST_URL
	public static final String PAY_GETPAYLIST_URL = API_URL + "redFlower.getExchangeLog.action?param=";
	// GET_EARN_DATA_URL
	public static final String GET_EARN_DATA_URL = API_URL + "gains.findMyGains.action?param=";
	// EXCHANGE_URL
	public static final String EXCHANGE_URL = API_URL + "gains.rechangeRedFlowers.action?param=";
	// CHECK_VERIF_CODE_URL
	public static final String CHECK_VERIF_CODE_URL = API_URL + "messageSms.checkAutoCode.action?param=";
	// APPLY_WITHDRAW_URL
	public static final String APPLY_WITHDRAW_URL = API_URL + "gains.doPostal.action?param=";
	// WITHDRAW_RECORDLIST_URL
	public static final String WITHDRAW_RECORDLIST_URL = API_URL + "gains.getMyPostalLog.action?param=";
	// EXCHANGE_RECORDLIST_URL
	public static final String EXCHANGE_RECORDLIST_URL = API_URL + "gains.findMyExchangeLog.action?param=";
	// GET_ADS_URL
	public static final String GET_ADS_URL = API_URL + "appindeximg.getAppIndexImg.action?param=";
	// GET_UPDATE_VERSIONINFO_URL
	public static final String GET_UPDATE_VERSIONINFO_URL = API_URL + "versionUpgrade.getLastVersion.action?param=";
	// SAVE_USERINFO_URL
	public static final String SAVE_USERINFO_URL = API_URL + "mamainfo.saveMamainfo.action?param=";
	// SET_PASSWORD_URL
	public static final String SET_PASSWORD_URL = API_URL + "member.modifyPwd.action?param=";
	// COMMIT_FEEDBACK_URL
	public static final String COMMIT_FEEDBACK_URL = API_URL + "feeBack.saveFeeBack.action?param=";
	// GET_MYINFO_URL
	public static final String GET_MYINFO_URL = API_URL + "member.qryMyInfo.action?param=";
	// GET_OTHERINFO_URL
	public static final String GET_OTHERINFO_URL = API_URL + "member.getUserInfo.action?param=";
	// DELETE_PHOTO_URL
	public static final String DELETE_PHOTO_URL = API_URL + "member.removeMemberPhoto.action?param=";
	// SET_AVATAR_BY_ALBUM_URL
	public static final String SET_AVATAR_BY_ALBUM_URL = API_URL + "member.setPhotoToHead.action?param=";
	// CREDIT_MALL_AD_URL
	public static final String CREDIT_MALL_AD_URL = API_URL + "appindeximg.getAppIndexImg.action?param=";
	// CREDIT_MALL_GOODS_LIST_URL
	public static final String CREDIT_MALL_GOODS_LIST_URL = API_URL + "apppointshop.getProductList.action?param=";
	// CREDIT_MALL_GOODS_DETAIL_URL
	public static final String CREDIT_MALL_GOODS_DETAIL_URL = API_URL + "apppointshop.findProductDetail.action?param=";
	// ORDER_COMMIT_URL
	public static final String ORDER_COMMIT_URL = API_URL + "apppointshop.exchangeProduct.action?param=";
	// ORDER_LIST_URL
	public static final String ORDER_LIST_URL = API_URL + "apppointshop.getOrderList.action?param=";
	// ORDER_DETAIL_URL
	public static final String ORDER_DETAIL_URL = API_URL + "apppointshop.orderDetail.action?param=";
	// ORDER_RECEIPT_URL
	public static final String ORDER_RECEIPT_URL = API_URL + "apppointshop.orderReceipt.action?param=";
	// ORDER_DELETE_URL
	public static final String ORDER_DELETE_URL = API_URL + "apppointshop.deleteOrder.action?param=";
	// ADDRESS_LIST_URL
	public static final String ADDRESS_LIST_URL = API_URL + "address.qryAddress.action?param=";
	// ADDRESS_DETAIL_URL
	public static final String ADDRESS_DETAIL_URL = API_URL + "address.getAddrDetail.action?param=";
	// ADDRESS_SAVE_URL
	public static final String ADDRESS_SAVE_URL = API_URL + "address.saveAddress.action?param=";
	// ADDRESS_DELETE_URL
	public static final String ADDRESS_DELETE_URL = API_URL + "address.delAddress.action?param=";
	// ADDRESS_DEFAULT_URL
	public static final String ADDRESS_DEFAULT_URL = API_URL + "address.setDefAddress.action?param=";
	// EXCHANGE_RECORD_URL
	public static final String EXCHANGE_RECORD_URL = API_URL + "apppointshop.exchangeList.action?param=";
	// PCD_LIST_URL
	public static final String PCD_LIST_URL = API_URL + "area.qryAreaAll.action?param=";
	// FORGET_PWD_URL
	public static final String FORGET_PWD_URL = API_URL + "member.retrievePassword.action?param=";
	// FIND_SHOP_URL
	public static final String FIND_SHOP_URL = API_URL + "shopInfo.qryShopList.action?param=";
	// FIND_CATEGORY_URL
	public static final String FIND_CATEGORY_URL = API_URL + "category.qrySerCategory.action?param=";
	// FIND_SERVICE_URL
	public static final String FIND_SERVICE_URL = API_URL + "servOrg.queryServOrgList.action?param=";
	// BLACK_LIST_URL
	public static final String BLACK_LIST_URL = API_URL + "member.findBlackList.action?param=";
	// DO_PULL_BLACK_URL
	public static final String DO_PULL_BLACK_URL = API_URL + "member.addBlackList.action?param=";
	// BLACK_LIST_RELIEVE_URL
	public static final String BLACK_LIST_RELIEVE_URL = API_URL + "member.cancelBlackList.action?param=";
	// ANCHOR_CONFIRM_URL
	public static final String ANCHOR_CONFIRM_URL = API_URL + "video.updateVideoState.action?param=";
	// BABY_NOTICE_URL
	public static final String BABY_NOTICE_URL = API_URL + "pushMsg.indexBabyPushMsg.action?param=";
	// BABY_NOTICE_INFO_URL
	public static final String BABY_NOTICE_INFO_URL = API_URL + "pushMsg.indexBabyPushMsgDetail.action?param=";
	// ORGAN_GETCATELIST_URL
	public static final String ORGAN_GETCATELIST_URL = API_URL + "category.qryCategory.action?param=";
	// ORGAN_GETORGANLIST_URL
	public static final String ORGAN_GETORGANLIST_URL = API_URL + "servOrg.qryServOrg.action?param=";
	// GET_QUERY_CITY_URL
	public static final String GET_QUERY_CITY_URL = API_URL + "area.qryArea.action?param=";
	// SHOP_GETLIST_URL
	public static final String SHOP_GETLIST_URL = API_URL + "shopInfo.findShop.action?param=";
	// ADDRESS_GETLIST_URL
	public static final String ADDRESS_GETLIST_URL = API_URL + "address.qryAddress.action?param=";
	// SHARE_APP_URL
	public static final String ADDRESS_SHARE_APP_URL = API_URL + "member.doAppShareState.action?param=";
	// SHARE_LIVE_URL
	public static final String SHARE_LIVE_URL = API_URL + "member.shareLive.action?param=";
	// CONCERN_REMIND_URL
	public static final String ADDRESS_CONCERN_REMIND_URL = API_URL + "member.concernRemind.action?param=";
	// LIVE_REMIND_URL
	public static final String ADDRESS_LIVE_REMIND_URL = API_URL + "member.liveRemind.action?param=";
	// LIVE_CONTRIBUTE_TOP_LIST_URL
	public static final String LIVE_CONTRIBUTE_TOP_LIST_URL = API_URL + "present.giveGiftTop.action?param=";
	// RCMD_ANCHOR_URL
	public static final String RCMD_ANCHOR_URL = API_URL + "anchor.submitRecommend.action?param=";
	// RCMD_LIST_URL
	public static final String RCMD_LIST_URL = API_URL + "anchor.recommentList.action?param=";
	// APPLY_ANCHOR_URL
	public static final String APPLY_ANCHOR_URL = API_URL + "anchor.applyAnchor.action?param=";
	// SEND_DANMAKU_URL
	public static final String SEND_DANMAKU_URL = API_URL + "present.sendBarrage.action?param=";
	// DAILY_LIVE_SHARE_URL
	public static final String DAILY_LIVE_SHARE_URL = API_URL + "member.shareLive.action?param=";
	// ORDER_PAY_URL
	public static final String ORDER_PAY_URL = API_URL + "apppointshop.againPayOrder.action?param=";
	// APP_START_PAGE_URL
	public static final String APP_START_PAGE_URL = API_URL + "appindeximg.loadStartImg.action?param=";
	// ======================================TAG======================================================//
	public static final int LOGIN_TAG = 200;
	/**
	 * The 200 series rises by one per request from LOGIN_TAG. Every tag value in this class is
	 * distinct, so a given int names exactly one constant; a new tag must take a number no other
	 * constant uses.
	 */
	public static final int VERIFY_CODE_TAG = 201;
	public static final int REGISTER_TAG = 202;
	public static final int GET_CONCERNLIST_TAG = 203;
	/**
	 * No URL constant is named after this tag or the one above; the nearest names are MYFANS_URL
	 * and MYCONCERN_URL, so a search by prefix will not pair them.
	 */
	public static final int GET_FANSLIST_TAG = 204;
	public static final int ADD_CONCERN_TAG = 205;
	public static final int SEARCH_USERLIST_TAG = 206;
	public static final int LIVE_GETLIST_TAG = 207;
	/**
	 * Tags are bare ints with no link to a URL in this class; which endpoint a tag goes with is
	 * fixed only by the code that sends the request.
	 */
	public static final int PAY_GETORDER_TAG = 208;
	public static final int PAY_GETPAYLIST_TAG = 209;
	public static final int GET_EARN_DATA_TAG = 210;
	public static final int EXCHANGE_TAG = 211;
	/**
	 * Spelled CHECK_VERIFYCODE here but CHECK_VERIF_CODE on the URL constant, so a text search on
	 * one name misses the other.
	 */
	public static final int CHECK_VERIFYCODE_TAG = 212;
	public static final int APPLY_WITHDRAW_TAG = 213;
	public static final int WITHDRAW_RECORDLIST_TAG = 214;
	public static final int EXCHANGE_RECORDLIST_TAG = 215;
	/**
	 * CREDIT_MALL_AD_URL holds the same string as GET_ADS_URL, so this tag and CREDIT_MALL_AD_TAG
	 * (226) are the only way to tell the two requests apart.
	 */
	public static final int GET_ADS_TAG = 216;
	public static final int GET_UPDATE_VERSIONINFO_TAG = 217;
	public static final int SAVE_USERINFO_TAG = 218;
	public static final int SET_PASSWORD_TAG = 219;
	public static final int COMMIT_FEEDBACK_TAG = 220;
	/**
	 * Its URL constant carries an extra ADDRESS_ prefix (ADDRESS_SHARE_APP_URL), as do the URLs
	 * for the two reminder tags that follow.
	 */
	public static final int SHARE_APP_TAG = 221;
	public static final int CONCERN_REMIND_TAG = 222;
	public static final int LIVE_REMIND_TAG = 223;
	public static final int GET_MYINFO_TAG = 224;
	public static final int DELETE_PHOTO_TAG = 225;
	/**
	 * Shares its endpoint string with GET_ADS_TAG (216); see that tag.
	 */
	public static final int CREDIT_MALL_AD_TAG = 226;
	public static final int CREDIT_MALL_GOODS_LIST_TAG = 227;
	public static final int CREDIT_MALL_GOODS_DETAIL_TAG = 228;
	public static final int ORDER_COMMIT_TAG = 229;
	public static final int ORDER_LIST_TAG = 230;
	public static final int ORDER_DETAIL_TAG = 231;
	public static final int ORDER_RECEIPT_TAG = 232;
	public static final int ORDER_DELETE_TAG = 233;
	/**
	 * ADDRESS_LIST_URL and ADDRESS_GETLIST_URL hold identical strings, so this tag and
	 * ADDRESS_GETLIST_TAG (255) are the only difference between the two requests.
	 */
	public static final int ADDRESS_LIST_TAG = 234;
	public static final int ADDRESS_DETAIL_TAG = 235;
	public static final int ADDRESS_SAVE_TAG = 236;
	public static final int ADDRESS_DELETE_TAG = 237;
	public static final int ADDRESS_DEFAULT_TAG = 238;
	public static final int EXCHANGE_RECORD_TAG = 239;
	public static final int PCD_LIST_TAG = 240;
	public static final int FORGET_PWD_TAG = 241;
	public static final int FIND_SHOP_TAG = 242;
	public static final int FIND_CATEGORY_TAG = 243;
	public static final int FIND_SERVICE_TAG = 244;
	public static final int BLACK_LIST_TAG = 245;
	public static final int BLACK_LIST_RELIEVE_TAG = 246;
	public static final int DO_PULL_BLACK_TAG = 247;
	/**
	 * After this value the numbering jumps from 248 to 250; no constant in this class uses 249.
	 */
	public static final int ANCHOR_CONFIRM_TAG = 248;
	public static final int ORGAN_GETCATELIST_TAG = 250;
	public static final int ORGAN_GETORGANLIST_TAG = 251;
	public static final int GET_QUERY_CITY_TAG = 252;
	public static final int SHOP_GETLIST_TAG = 253;
	/**
	 * Despite the similar name this is 254, not the 502 of BABY_NOTICE_TAG, and it lacks the _TAG
	 * suffix the rest of the block uses.
	 */
	public static final int GET_BABY_NOTICE = 254;
	/**
	 * Second tag for the address query string; see ADDRESS_LIST_TAG (234).
	 */
	public static final int ADDRESS_GETLIST_TAG = 255;
	public static final int ORDER_PAY_TAG = 256;
	public static final int APP_START_PAGE_TAG = 257;
	/**
	 * Highest value in the 200 series. DAILY_LIVE_SHARE_URL and SHARE_LIVE_URL hold the same
	 * string, and no tag is named after SHARE_LIVE_URL.
	 */
	public static final int DAILY_LIVE_SHARE_TAG = 258;

	/**
	 * The 300 series covers the live-room requests and runs from 300 to 305.
	 */
	public static final int LIVE_TAG = 301;
	public static final int LIVE_END_TAG = 302;
	public static final int REPORT_TAG = 303;
	public static final int GIFT_TAG = 304;
	public static final int CLOSE_LIVE_TAG = 305;
	/**
	 * Lowest value of the 300 series though declared last; the order of declaration has no effect
	 * on the values.
	 */
	public static final int ANCHOR_TAG = 300;

	/**
	 * The 500 series runs from 501 to 509; no constant in this class takes a value between 306 and
	 * 500.
	 */
	public static final int BABY_NOTICE_TAG = 502;
	public static final int BABY_NOTICE_INFO_TAG = 503;
	public static final int LIVE_CONTRIBUTE_TOP_LIST_TAG = 504;
	public static final int RCMD_ANCHOR_TAG = 505;
	public static final int RCMD_LIST_TAG = 506;
	public static final int APPLY_ANCHOR_TAG = 507;
	public static final int SEND_DANMAKU_TAG = 508;
	/**
	 * Named SETAVATAR here but SET_AVATAR on the URL constant, so the two do not share a
	 * searchable prefix.
	 */
	public static final int SETAVATAR_BY_ALBUM_TAG = 509;
	/**
	 * Lowest value of the 500 series though declared last in the block.
	 */
	public static final int GET_OTHERINFO_TAG = 501;
	// ======================================EXTRA======================================================//
	public static final String PARAM = "param=";
	/**
	 * Each of these three values spells its own identifier. Renaming the constant in Java is
	 * harmless, but editing the string changes the name every lookup uses.
	 */
	public static final String APP_START_PAGE_PATH = "APP_START_PAGE_PATH";
	public static final String APP_START_PAGE_UPDATE_TIME = "APP_START_PAGE_UPDATE_TIME";
	public static final String APP_START_PAGE_LENGTH = "APP_START_PAGE_LENGTH";
	public static final String SECRET_KEY = "YOUR_SECRET_KEY";
	/**
	 * Short lowercase names, unlike the upper-case values above; they are plain strings, so any
	 * comparison against them is exact and case-sensitive.
	 */
	public static final String OPENID = "openid";
	public static final String ACCOUNT = "account";
	public static final String PASSWORD = "password";
	public static final String IS_LOGIN = "isLogin";
	public static final String IS_FIRST = "isFirst";
	/**
	 * LOGIN_TYPE is the name of a slot, while the three LOGIN_BY_* values below are distinct
	 * strings, so whichever of them is held can be told apart with equals.
	 */
	public static final String LOGIN_TYPE = "loginType";
	public static final String LOGIN_BY_PHONE = "loginByPhone";
	public static final String LOGIN_BY_QQ = "loginByQQ";
	public static final String LOGIN_BY_WECHAT = "loginByWechat";
	/**
	 * Unlike the key names above, these two values differ from their identifiers, so tracing them
	 * needs a search by value as well as by name.
	 */
	public static final String BABY_NOTICE_ACCOUNT = "baby_msg";
	public static final String NOTICE_ACCOUNT= "fbm_msg";
	// ======================================NIM======================================================//
	public static final String NIM_ACCOUNT = "NIM_ACCOUNT";
	/**
	 * Both this and NIM_ACCOUNT have values equal to their identifiers.
	 */
	public static final String NIM_TOKEN = "NIM_TOKEN";
	/**
	 * The following constants come in pairs, a BROADCAST name followed by a KEY name, for five
	 * topics: received messages, chatroom messages, message receipts, online status and login sync
	 * status. Each value repeats its identifier, so the pairs stay distinct.
	 */
	public static final String NIM_BROADCAST_RECEIVE_MSG = "NIM_BROADCAST_RECEIVE_MSG";
	public static final String NIM_KEY_RECEIVE_MSG_LIST = "NIM_KEY_RECEIVE_MSG_LIST";
	public static final String NIM_BROADCAST_CHATROOM_RECEIVE_MSG = "NIM_BROADCAST_CHATROOM_RECEIVE_MSG";
	public static final String NIM_KEY_CHATROOM_RECEIVE_MSG_LIST = "NIM_KEY_CHATROOM_RECEIVE_MSG_LIST";
	public static final String NIM_BROADCAST_MSG_RECEIPT = "NIM_BROADCAST_MSG_RECEIPT";
	public static final String NIM_KEY_MSG_RECEIPT_LIST = "NIM_KEY_MSG_RECEIPT_LIST";
	public static final String NIM_BROADCAST_ONLINE_STATUS = "NIM_BROADCAST_ONLINE_STATUS";
	public static final String NIM_KEY_ONLINE_STATUS = "NIM_KEY_ONLINE_STATUS";
	public static final String NIM_BROADCAST_LOGIN_SYNC_STATUS = "NIM_BROADCAST_LOGIN_SYNC_STATUS";
	public static final String NIM_KEY_LOGIN_SYNC_STATUS = "NIM_KEY_LOGIN_SYNC_STATUS";
	// ======================================SETTINGS====================================================//
	public static final String ENABLE_VIBRATION_HINT = "enable_vibration_hint";
	/**
	 * These two setting names are lowercase with underscores, unlike the upper-case values
	 * elsewhere, so they must be copied exactly rather than derived from the identifier.
	 */
	public static final String ENABLE_SOUND_HINT = "enable_sound_hint";
	// ======================================DANMUKU====================================================//
	public static final int[] HEART_PIC_LIST = { R.drawable.heart1, R.drawable.heart2, R.drawable.heart3,
			R.drawable.heart4, R.drawable.heart5, R.drawable.heart6, R.drawable.heart7, R.drawable.heart8,
			R.drawable.heart9, R.drawable.heart10, R.drawable.heart11 };
}
