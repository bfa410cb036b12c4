/*
 * Builds the request body for the app's network calls as an xUtils RequestParams holding a single
 * "param" field, whose value is a JSON string. The int constants name the request types, and each
 * builder switches on the one it is given to pick which keys go into the JSON. getTokenIdParams
 * takes one string, getParams takes a positional list of strings, and getNoParams takes nothing.
 * Several cases also read coordinates from the shared gps list. A JSONException is only printed,
 * and whatever keys were already put are still sent.
 */
package com.valbenex.superbaby.mobile.net;

import com.lidroid.xutils.http.RequestParams;
import com.valbenex.superbaby.mobile.root.RootApp;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the request type codes, the cached coordinate list, and three static builders that callers
 * pick by the kind of input the request needs.
 */
public class NetGetAddress {
	/**
	 * The codes are only compared against case labels, so two constants with the same value cannot
	 * both appear in one switch without a compile error.
	 */
	public static final int FROUNM_TITLE_CONTENT=1;//论坛类型
	public static final int FROUNM_TITLE_CONTENT_LIST_DTAT=2;//论坛列表内容	
	public static final int FROUNM_TO_COMMENTS_LIST_DATA=4;//帖子评论数据
	public static final int SERVICE_SORT_INFO=5;//足不出户类型
	public static final int SERVICE_ORG_INFO=6;//足不出户信息
	public static final int SERVICE_DETAIL=7;//服务详情
	public static final int SERACH_CONTENT=8;//已知产检结果 查询博客和具体查询
	public static final int LOG_LIST=9;//日志记录列表
	public static final int RELEASE_NEW_POST =10;//发布新帖子
	public static final int SHOP_INFO=11;
	public static final int POST_INFO=12;//城市信息查询
	public static final int QUERY_CITY=13;//通过所在地查询医院
	public static final int POST_DETAIL=15;//查询帖子内容
	public static final int FINDBY_SHOPNAME=16;//搜索商家名称
	public static final int FINDBY_POST_TITLE=17;//搜索帖子标题
	public static final int FINDSHOP_COLLECT=18;//收藏商家
	public static final int SECOND_POST_COMMENT=19;//帖子内容的评论
	public static final int MY_SERVICE=20;//我的服务记录
	public static final int GROWTH_BABY_PHOTO=21;//成长日记宝宝照片
	public static final int FOOD_CATEGORY_CHOOSE=22;//主食选择
	public static final int COLLECTION_TYPE=23;//我的收藏  
	public static final int ADD_CUSTOM_CLASSIFY=24;//添加自定义分类
	public static final int ADD_WRITELOG=25;//日记添加内容
	public static final int QUERY_LOG_DETAILS=26;//日记本具体内容查询
	public static final int GET_CONTENT_DATA=27;//获取类型注解
	public static final int GET_COLLECTION_CONTENT=28;//获取收藏内
	public static final int QUERY_GOOD_INFO_DETAILS=29;//查询内容详情
	public static final int REPLY_HOST=30;//回复主帖
	public static final int QUERY_COLLECT_SHOP=31;//我的商家收藏
	public static final int COLLECT_SECEND_POST=32;//我的帖子收藏
	public static final int QUERY_COLLECT_SPOST=33;//我的帖子
	public static final int MY_KNOWLEDGE=34;//我的产检问题列表
	public static final int MY_FORUM_POST=35;//我的论坛发帖
	public static final int MY_FORUM_REPLY=36;//我的论坛回复
	public static final int MY_FORUM_COLLECT=37;//我的论坛收藏
	public static final int MY_SECOND_REPLY=38;//我的二级回复
	public static final int MY_SECOND_POST=39;//我的帖子
	public static final int QUERY_CITY_INFO=40;//获取省市
	public static final int ADD_ADDRESS_MY=41;//添加收货地址
	public static final int GET_PROD_SORT=43;//获取商品类表
	public static final int GET_QQ_WX_LOGIN=44;//QQ、微信登录
	public static final int GET_ADVERTISE_DATA=45;//获取首页广告
	public static final int GET_COMPLAINT_SUGGEST=46;//提交投诉和建议
	public static final int GET_SEARCH_CONTENT=47;//模糊查询
	public static final int EDIT_MY_INFO=48;//修改的个人信息
	public static final int USER_ERGISTER=49;
	public static final int REGISTER_NEW_USER=50;
	public static final int QUERY_AREA_INFO=51;
	public static final int QUERY_CITY_SHOPINFO=52;//按城市查询店铺信息
	public static final int QUERY_AREA_SHOPINFO=53;//查询更近位置的店铺信息
	public static final int PUBLIC_SECOND_POST=54;//发表二级文章
	public static final int REPLY_SECOND_POST=55;//二级帖子回复主层
	public static final int COMMENT_REPLY_SECOND_POST=56;//二级评论回复楼层
	public static final int COMMENT_TO_REPLY_SECOND_POST=57;//二级帖子回复楼层
	public static final int GET_MEMBER_INTERGRAL=58;//获取会员积分信息
	public static final int GET_Recommend_topic=59;//获取推荐主题
	public static final int GET_MEMBER=60;//获取用户之前添加选择
	public static final int IS_LIKE=61;//帖子点赞
	public static final int MY_MESSAGE_CENTRE=62;//查询我的消息
	public static final int MESSAGE_READ=63;//读取消息后的请求
	//活动模块
	public static final int QRY_ACTIVITY=64;//我的活动列表
	public static final int QRY_MY_ACTIVITY=65;//我的活动
	public static final int QRY_COUNT=66;//活动状态通知
	public static final int QRY_OFFLINE_ACTIVITY=67;//获取活动消息列表
	public static final int QRY_ALL_ACTIVITY=68;//获取所有活动
	public static final int QRY_ALL_FORUM=69;//获取论坛类型
	public static final int QRY_NUMBER=70;
	public static final int QRY_MAIN_ACTIVITY=71;//获取首页活动信息
	public static final int QRY_ALL_DATA=72;//获取地区列表
	public static final int QRY_ALL_SHOP=73;//获取地区商家列表
	public static final int UNIQUE=74;//唯一验证
	public static final int JOIN_EXIT=75;//参加或退出活动
	public static final int QRY_ID=76;//帖子类型获取
	/**
	 * Read once when the class is initialized, and every later request reuses this reference.
	 * Index 0 is always written as "lng" and index 1 as "lat".
	 */
	static ArrayList<String> gps=RootApp.getLongitudeLatitude();

	/**
	 * whichNumber always goes out as pageNo. The single string is stored under a key that depends
	 * on the type, such as tokenid, mobiles, cityId, pcode, btype, name, title, prid, provinceId,
	 * sid, ctype, pushChannel, code or ctypes.
	 */
	public static RequestParams getTokenIdParams(int whichNumber,
			String tokenID, int netGetAddress) {
		
		RequestParams params = new RequestParams();
		JSONObject jb_content = new JSONObject();
		try {
			// Every body from this builder starts with the same channel value and page number,
			// before any type-specific keys.
			jb_content.put("fromChannel", "100010");// 渠道参数
			jb_content.put("pageNo", whichNumber);// 页数
			// A type with an empty case, or with no case at all, falls through to a body holding
			// only fromChannel and pageNo.
			switch (netGetAddress) {
			case USER_ERGISTER:
				jb_content.put("mobiles", tokenID);
				
				break;
			case QUERY_CITY_SHOPINFO:
				// gps.get throws IndexOutOfBoundsException when the list has fewer than two
				// entries. The catch below handles only JSONException, so that exception reaches
				// the caller.
				jb_content.put("lng", gps.get(0));
				jb_content.put("lat", gps.get(1));
				jb_content.put("provinceId", "520000");
				jb_content.put("cityId", tokenID);
				break;
			case QUERY_CITY:
				jb_content.put("pcode", tokenID);
				break;
			case SERVICE_SORT_INFO:
				jb_content.put("btype", tokenID);// 1 商家列表
				break;
			case MY_SERVICE:
				jb_content.put("tokenid", tokenID);
				break;
			case GROWTH_BABY_PHOTO:
				jb_content.put("tokenid", tokenID);
				break;

			case SHOP_INFO:
				jb_content.put("tokenid", tokenID);
				// When the coordinate list is empty, lng and lat are left out and the request goes
				// with only tokenid, channel and page.
				if (gps.size() > 0) {
					jb_content.put("lng", gps.get(0));
					jb_content.put("lat", gps.get(1));
				}

				break;
			case QUERY_COLLECT_SPOST://我的帖子
				jb_content.put("tokenid", tokenID);
				break;
			case QUERY_COLLECT_SHOP:
				jb_content.put("tokenid", tokenID);
				break;
			case FINDBY_SHOPNAME:
				// A null string leaves the name key out, so the body carries just channel, page
				// and coordinates.
				if (tokenID != null) {
					jb_content.put("name", tokenID);
				}
				jb_content.put("lng", gps.get(0));
				jb_content.put("lat", gps.get(1));
				break;
			case FINDBY_POST_TITLE:
				// As with the shop search, a null string means no title key is sent.
				if (tokenID != null) {
					jb_content.put("title", tokenID);
				}
				jb_content.put("provinceId", "24");
				break;
			case FINDSHOP_COLLECT:
				jb_content.put("tokenid", tokenID);
				jb_content.put("bid", "123");
				break;
			case COMMENT_REPLY_SECOND_POST:
				jb_content.put("prid", tokenID);
				break;
			case POST_DETAIL:
				
				break;
			case POST_INFO:
				jb_content.put("provinceId", tokenID);
				break;
			case SERVICE_DETAIL:

				break;
			case SERVICE_ORG_INFO:

				break;
			case FROUNM_TITLE_CONTENT_LIST_DTAT:
				jb_content.put("sid", tokenID);
				break;
			case FROUNM_TO_COMMENTS_LIST_DATA:
				jb_content.put("prid", tokenID);
				break;
			case ADD_CUSTOM_CLASSIFY:
				break;
				
			case QRY_MY_ACTIVITY:
				jb_content.put("tokenid", tokenID);
				break;
			case QRY_COUNT:
				jb_content.put("tokenid", tokenID);
				break;
			case GET_CONTENT_DATA:
				jb_content.put("ctype", tokenID);
				break;
			case MY_KNOWLEDGE:
				jb_content.put("tokenid", tokenID);
				break;
			case MY_FORUM_POST:
				jb_content.put("tokenid", tokenID);
				break;
			case MY_FORUM_REPLY:
				jb_content.put("tokenid", tokenID);
				break;
			case MY_FORUM_COLLECT:
				jb_content.put("tokenid", tokenID);
				break;
			case MY_SECOND_REPLY:
				jb_content.put("tokenid", tokenID);
				break;
			case MY_SECOND_POST:
				jb_content.put("tokenid", tokenID);
				break;
			case GET_ADVERTISE_DATA:
				// The string is sent as a JSON number, not text: "3" becomes 3. Long.parseLong
				// throws NumberFormatException on null or non-digits, and that exception escapes
				// the JSONException catch.
				jb_content.put("pushChannel", Long.parseLong(tokenID));
				break;
			case UNIQUE:
				jb_content.put("code", tokenID);
				break;
			case JOIN_EXIT:
				// The id is a fixed value here; only the tokenid comes from the caller.
				jb_content.put("id", "7");
				jb_content.put("tokenid", tokenID);
				break;
			case GET_MEMBER_INTERGRAL:
				jb_content.put("tokenid", tokenID);
				break;
			case GET_MEMBER:
				jb_content.put("ctypes", tokenID);
				break;
			default:
				break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Serialized even after a JSONException, so a failed put yields a body with only the keys
		// added before the failure.
		params.addBodyParameter("param", jb_content.toString());
		return params;
	}

	/**
	 * Each case reads fixed list positions, so callers must fill the list in that order. For
	 * example, REGISTER_NEW_USER expects mobile, password and authcode at indices 0, 1 and 2. A
	 * list too short for its case throws IndexOutOfBoundsException, and a null list throws
	 * NullPointerException in any case that reads it.
	 */
	public static RequestParams getParams(int whichNumber,
			ArrayList<String> type, int netGetAddress) {
		RequestParams params = new RequestParams();
		JSONObject jb_content = new JSONObject();
		try {
			jb_content.put("fromChannel", "100010");
			// The same common pair as getTokenIdParams is written first, so type-specific keys
			// never lack channel or page.
			jb_content.put("pageNo", whichNumber);
			switch (netGetAddress) {
			case QRY_ACTIVITY://活动列表
				
				break;
			case REGISTER_NEW_USER:
				jb_content.put("mobile", type.get(0));
				jb_content.put("password", type.get(1));
				jb_content.put("authcode", type.get(2));
				break;
			case QUERY_AREA_INFO:
				jb_content.put("provinceId", type.get(0));
				jb_content.put("cityId", type.get(1));
				jb_content.put("countyId", type.get(2));
				break;
			// Location comes from the cached gps field, and the area codes come from the caller's
			// list at indices 0 to 2.
			case QUERY_AREA_SHOPINFO:
				jb_content.put("lng", gps.get(0));
				jb_content.put("lat", gps.get(1));
				jb_content.put("provinceId", type.get(0));
				jb_content.put("cityId", type.get(1));
				jb_content.put("countyId", type.get(2));
				break;
			case PUBLIC_SECOND_POST:
				jb_content.put("lng", gps.get(0));
				jb_content.put("lat", gps.get(1));
				jb_content.put("provinceId", type.get(0));
				jb_content.put("cityId", type.get(1));
				jb_content.put("countyId", type.get(2));
				jb_content.put("", type.get(3));
				jb_content.put("", type.get(4));
				jb_content.put("tokenid", type.get(0));
				jb_content.put("provinceId", type.get(1));
				jb_content.put("cityId", type.get(2));
				jb_content.put("countyId", type.get(3));
				jb_content.put("address", type.get(4));
				jb_content.put("title", type.get(5));
				jb_content.put("content", type.get(6));
				break;
			case LOG_LIST:
				// The month string is passed through unchanged, in whatever format the caller
				// built.
				jb_content.put("tokenid", type.get(0));
				jb_content.put("month", type.get(1));
				break;
			case QUERY_LOG_DETAILS:
				jb_content.put("id", type.get(0));
				jb_content.put("tokenid", type.get(1));
				break;
			case MESSAGE_READ:
				jb_content.put("id", type.get(0));
				break;
			case SERACH_CONTENT:
				jb_content.put("sid", type.get(0));
				jb_content.put("title", type.get(1));
				break;
			case RELEASE_NEW_POST:
				jb_content.put("title", type.get(0));
				jb_content.put("content", type.get(1));
				jb_content.put("sid", type.get(2));
				jb_content.put("tokenid", type.get(3));
				break;
			case MY_SECOND_POST:
				break;
			case FROUNM_TITLE_CONTENT:
				jb_content.put("groupid", "02");
				// This is the one case that accepts a null list. org.json drops a key put with a
				// null value, so the body then has no tokenid.
				jb_content.put("tokenid", type == null ? null : type.get(0));
				break;
			case ADD_ADDRESS_MY:
				/*
				 * areaname,address,addressDetail:收货人详细地址。
				 * 
				 */
				jb_content.put("username", type.get(0));
				
				// Ten entries are needed, from username at 0 to addressId at 9. Values are sent as
				// strings even where they are codes or flags.
				jb_content.put("areaname", type.get(1));
				jb_content.put("addressDetail",type.get(2));
				jb_content.put("provinceId", type.get(3));//省code
				jb_content.put("cityId", type.get(4));//市code	
				jb_content.put("countyId", type.get(5));//县code
				jb_content.put("mobileno", type.get(6));//电话
				jb_content.put("tokenid", type.get(7));
				jb_content.put("def", type.get(8));//是否默认
				jb_content.put("addressId", type.get(9));
				break;
			case REPLY_SECOND_POST://二级回复主层
				jb_content.put("tokenid", type.get(0));
				jb_content.put("tid", type.get(1));
				jb_content.put("content", type.get(2));
				break;
			case COMMENT_TO_REPLY_SECOND_POST://评论二级帖子
				jb_content.put("tokenid", type.get(0));
				jb_content.put("tid", type.get(1));
				jb_content.put("content", type.get(2));
				jb_content.put("prid", type.get(3));
				break;
			// The type and token come from the list, while the coordinates always come from the
			// cached gps field, not from the caller.
			case SERVICE_ORG_INFO://商家和医院
				jb_content.put("otype", type.get(0));
				jb_content.put("tokenid", type.get(1));
				jb_content.put("lng", gps.get(0));
				jb_content.put("lat", gps.get(1));
				break;
			case SERVICE_DETAIL:
				jb_content.put("oId", type.get(0));
				jb_content.put("tokenid", type.get(1));
				jb_content.put("lng", gps.get(0));
				jb_content.put("lat", gps.get(1));
				break;
			case FROUNM_TITLE_CONTENT_LIST_DTAT:
				break;
			case FROUNM_TO_COMMENTS_LIST_DATA:
				break;
			case SERVICE_SORT_INFO:
				break;
			case POST_DETAIL:
				jb_content.put("id", type.get(0));
				jb_content.put("tokenid", type.get(1));
				break;
			case FINDSHOP_COLLECT:
				break;
			case SECOND_POST_COMMENT:
				/*
				 * tokenid:用户id tid:帖子id
				 */
				jb_content.put("tokenid", type.get(0));
				jb_content.put("tid", type.get(1));
				break;
			case FOOD_CATEGORY_CHOOSE:
				/*
				 * btype：品类编码 tokenid:用户id
				 */
				jb_content.put("btype", type.get(0));
				jb_content.put("tokenid", type.get(1));

				break;
			case COLLECTION_TYPE:
				/*
				 * cid:分类id tokenid:用户id
				 */

				jb_content.put("cid", type.get(0));
				jb_content.put("tokenid", type.get(1));
				break;
			case ADD_CUSTOM_CLASSIFY:
				jb_content.put("btype", type.get(0));
				jb_content.put("name", type.get(1));
				jb_content.put("tokenid", type.get(2));
				// The fourth entry is optional. With only three entries, pcode is simply not sent.
				if (type.size() > 3) {
					jb_content.put("pcode", type.get(3));
				}
				break;

			case GET_CONTENT_DATA:
				break;

			case QUERY_COLLECT_SHOP:
				break;

			case GET_COLLECTION_CONTENT:
				jb_content.put("bid", type.get(0));
				jb_content.put("tokenid", type.get(1));
				break;

			case QUERY_GOOD_INFO_DETAILS:
				jb_content.put("pid", type.get(0));
				jb_content.put("tokenid", type.get(1));
				jb_content.put("lng", gps.get(0));
				jb_content.put("lat", gps.get(1));
				break;
			case REPLY_HOST:
				/*
				 * tid：回复主贴id content：回复内容 tokenid：用户id prid：父级id
				 */
				if (type.size() > 3) {
					jb_content.put("prid", type.get(3));
				}
				jb_content.put("tid", type.get(0));
				jb_content.put("content", type.get(1));
				jb_content.put("tokenid", type.get(2));
				break;
			case COLLECT_SECEND_POST://收藏帖子
				jb_content.put("bid", type.get(0));
				jb_content.put("tokenid", type.get(1));
				break;

			case MY_KNOWLEDGE:

				break;
			case MY_FORUM_POST:
				break;
			case MY_FORUM_REPLY:
				break;
			case MY_FORUM_COLLECT:
				break;
			case MY_SECOND_REPLY:
				break;
			case GET_PROD_SORT:
				/*
				 * 商品分类 fromChannel 客户平台 100010 ctype 商品类型 brandcode 品牌类型 provinceId
				 * 省id cityId 市id countyId 区县id sort 排序方式
				 */
				jb_content.put("ctype", type.get(0));
				jb_content.put("brandcode", type.get(1));
				jb_content.put("provinceId", type.get(2));
				jb_content.put("cityId", type.get(3));
				jb_content.put("countyId", type.get(4));
				jb_content.put("sort", type.get(5));
				break;
			case GET_QQ_WX_LOGIN:
				/*
				 * QQ,WeiX登录 nickname 昵称 headimg 头像 sex 性别 openid 用户ID stype::1.QQ ;2.WeiX
				 */
				jb_content.put("nickname", type.get(0));
				jb_content.put("headimg", type.get(1));
				// sex is converted to a JSON number, while stype stays a string. Integer.parseInt
				// throws NumberFormatException on text such as "" or "男", and this exception is
				// not caught here.
				jb_content.put("sex", Integer.parseInt(type.get(2)));
				jb_content.put("openid", type.get(3));
				jb_content.put("stype", type.get(4));
				break;
			case GET_COMPLAINT_SUGGEST:
				/*
				 * 投诉归类 fromChannel 客户平台 100010 content 具体建议信息 clientVersion
				 * 客户端版本 tokenid 用户id
				 */
				jb_content.put("content", type.get(0));
				jb_content.put("clientVersion", type.get(1));
				jb_content.put("tokenid", type.get(2));
				break;
			case GET_SEARCH_CONTENT:
				/*
				 * 模糊查询， keyWord 模糊查询内容 otype 1,商家 2，帖子 3，医生
				 */
				jb_content.put("keyWord", type.get(1));
				jb_content.put("otype", type.get(2));

				break;
			case EDIT_MY_INFO:
				/*
				 * 编辑我的资料： provinceId: 省id cityId: 市id countyId: 县id areaname: 地区
				 * address: 详细地址 mname: 配偶 bweek: 怀孕周期 haveBaby: 是否有娃，0：无，1：有
				 * tokenid: 用户id name: 宝宝名字 birthday: 宝宝生日 mamAge: 母亲年龄(岁)
				 * babySex: 宝宝性别 1、男；2、女
				 */
				jb_content.put("provinceId", type.get(0));
				jb_content.put("cityId", type.get(1));
				jb_content.put("countyId", type.get(2));
				jb_content.put("areaname", type.get(3));
				jb_content.put("address", type.get(4));
				jb_content.put("mname", type.get(5));
				jb_content.put("bweek", type.get(6));
				jb_content.put("haveBaby", type.get(7));
				jb_content.put("tokenid", type.get(8));
				// Entries 9 to 12 are optional. An empty string leaves the key out, so for
				// type.get(9) = "" no name is sent. The list must still have all 13 entries, and a
				// null entry throws NullPointerException on equals.
				if (!type.get(9).equals("")) {
					jb_content.put("name", type.get(9));
				}
				if (!type.get(10).equals("")) {
					jb_content.put("birthday", type.get(10));
				}
				if (!type.get(11).equals("")) {
					jb_content.put("mamAge", type.get(11));
				}
				if (!type.get(12).equals("")) {
					jb_content.put("babySex", type.get(12));
				}
				break;
			case GET_MEMBER_INTERGRAL:
				// utype is at index 0 and tokenid at index 1, the reverse of the order most cases
				// here use.
				jb_content.put("utype", type.get(0));
				jb_content.put("tokenid", type.get(1));
				break;
			case GET_Recommend_topic:
				/*
				 * ctype:栏目id 1:博客,3：菜谱 rcond:宝宝期 eg:孕期(rcond=0)
				 * 新生儿(rcond=1)等以此类推 大于10,0-6个月(rcond=11)以此类推
				 * tokenid:用户
				 */
				jb_content.put("ctype", type.get(0));
				jb_content.put("rcond", type.get(1));
				
				jb_content.put("tokenid", type.get(2));
				break;
			case IS_LIKE:
				/*
				 * islike：0:点赞帖子 1：取消点赞 tokenid:用户id tid:帖子id
				 */
				jb_content.put("tokenid", type.get(0));
				jb_content.put("tid", type.get(1));
				jb_content.put("islike", type.get(2));
				break;
			case MY_MESSAGE_CENTRE:
				/*
				 * mtype：0:系统消息1：帖子回复/评论2：点赞   tokenid:用户id
				 */
				jb_content.put("mtype", type.get(0));
				jb_content.put("tokenid", type.get(1));
				break;
			case QRY_ALL_ACTIVITY:
				
				// Unlike the other location cases, this one takes lng and lat from the caller's
				// list instead of the cached gps field.
				jb_content.put("lng", type.get(0));
				jb_content.put("lat", type.get(1));
				break;
			case QRY_NUMBER:
				jb_content.put("provinceName", type.get(0));
				jb_content.put("cityName", type.get(1));
				jb_content.put("countyName", type.get(2));
				break;
			case QRY_OFFLINE_ACTIVITY:
				jb_content.put("provinceId", type.get(0));
				jb_content.put("cityId", type.get(1));
				jb_content.put("countyId", type.get(2));
				jb_content.put("lng", type.get(3));
				jb_content.put("lat", type.get(4));
				// The sixth entry is optional and is sent as ingType only when present.
				if(type.size()>5)
				{
					jb_content.put("ingType", type.get(5));
				}
				
				break;
			case QRY_ALL_FORUM:
				// The group id is fixed, and only the tokenid comes from the list.
				jb_content.put("groupid", "02");
				jb_content.put("tokenid", type.get(0));
				break;
			case QRY_MAIN_ACTIVITY:
				jb_content.put("provinceId", type.get(0));
				jb_content.put("cityId", type.get(1));
				jb_content.put("countyId", type.get(2));
				jb_content.put("lng", type.get(3));
				jb_content.put("lat", type.get(4));
				jb_content.put("rtype", type.get(5));
				break;
			case QRY_ALL_DATA:
				jb_content.put("provinceId", type.get(0));
				jb_content.put("cityId", type.get(1));
				break;
			case QRY_ALL_SHOP:
				// Shop queries by area combine cached coordinates with the caller's province and
				// city codes.
				jb_content.put("lng", gps.get(0));
				jb_content.put("lat", gps.get(1));
				jb_content.put("provinceId", type.get(0));
				jb_content.put("cityId", type.get(1));
				break;
			default:
				break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The whole JSON object is carried in one form field named "param", as in the other
		// builders.
		params.addBodyParameter("param", jb_content.toString());
		return params;
	}

	/**
	 * For requests with no caller data. The body has fromChannel but never pageNo, plus a fixed
	 * value for the two listed types.
	 */
	public static RequestParams getNoParams(int netGetAddress) {
		RequestParams params = new RequestParams();
		JSONObject jb_content = new JSONObject();
		try {
			jb_content.put("fromChannel", "100010");
			switch (netGetAddress) {
			case QRY_ALL_FORUM:
				jb_content.put("groupid", "02");

				break;
			case QRY_ID:
				jb_content.put("id", "7");
				break;

			default:
				break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Types without a case still get a body holding just the channel value.
		params.addBodyParameter("param", jb_content.toString());
		return params;
	}
}
