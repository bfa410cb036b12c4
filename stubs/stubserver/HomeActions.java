// Part of the server stand-in (ApiServer): the home tab's and the older version's regions, banners and temporary tokens.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubserver.ApiServer.Fail;
import stubserver.ApiServer.Member;
import stubserver.ApiServer.Req;

/** Regions (area.*), banners (appindeximg.getAppIndexImg, advert.qtyAdvert) and temporary tokens (member.createToken). */
class HomeActions {
	final ApiServer api;
	final JsonObject home;
	/** Temporary tokens (ak) handed out, with the member card each stands for. */
	final Map<String, String> aks = new HashMap<String, String>();

	HomeActions(ApiServer api) {
		this.api = api;
		this.home = api.data.getAsJsonObject("home");
		api.add("area.qryArea", this::qryArea);
		api.add("area.qryAreaAll", this::qryAreaAll);
		api.add("area.locationArea", this::locationArea);
		api.add("appindeximg.getAppIndexImg", this::getAppIndexImg);
		api.add("advert.qtyAdvert", this::qtyAdvert);
		api.add("member.createToken", this::createToken);
		api.add("member.doAppShareState", this::doAppShareState);
		api.add("pushMsg.indexBabyPushMsg", this::indexBabyPushMsg);
		new ShopActions(api, this);
	}

	// ------------------------------------------------------------------ regions

	/** The provinces, or with pcode the cities or districts under it. */
	Object qryArea(Req r) throws Fail {
		String pcode = r.get("pcode");
		return areas(pcode.isEmpty() ? home.getAsJsonArray("regions") : children(pcode), pcode, 0);
	}

	/** The cities under the province pcode, each with its districts in nodes. */
	Object qryAreaAll(Req r) throws Fail {
		String pcode = r.need("pcode");
		return areas(children(pcode), pcode, 1);
	}

	/** The codes of the place named by provinceName, cityName and countyName (the location's names). */
	Object locationArea(Req r) throws Fail {
		String[] names = { r.get("provinceName"), r.get("cityName"), r.get("countyName") };
		String[] keys = { "provinceCode", "cityCode", "countyCode" };
		JsonObject d = new JsonObject();
		JsonArray level = home.getAsJsonArray("regions");
		for (int i = 0; i < names.length; i++) {
			JsonObject found = null;
			for (JsonElement e : level) {
				if (e.getAsJsonObject().get("name").getAsString().equals(names[i])) {
					found = e.getAsJsonObject();
				}
			}
			if (found == null) {
				throw new Fail(400, "没有找到该地区");
			}
			d.addProperty(keys[i], found.get("code").getAsString());
			level = found.has("nodes") ? found.getAsJsonArray("nodes") : new JsonArray();
		}
		return d;
	}

	JsonArray children(String code) throws Fail {
		JsonObject region = region(code);
		if (region == null) {
			throw new Fail(400, "没有该地区");
		}
		return region.has("nodes") ? region.getAsJsonArray("nodes") : new JsonArray();
	}

	/** The region of this code at any level, or null. */
	JsonObject region(String code) {
		List<JsonArray> levels = new ArrayList<JsonArray>();
		levels.add(home.getAsJsonArray("regions"));
		while (!levels.isEmpty()) {
			for (JsonElement e : levels.remove(0)) {
				JsonObject o = e.getAsJsonObject();
				if (o.get("code").getAsString().equals(code)) {
					return o;
				}
				if (o.has("nodes")) {
					levels.add(o.getAsJsonArray("nodes"));
				}
			}
		}
		return null;
	}

	/** Both apps' area rows {id, areaCode, areaName, pcode, seqno, nodes}, nodes filled to the depth given. */
	static JsonArray areas(JsonArray regions, String pcode, int depth) {
		JsonArray list = new JsonArray();
		int seqno = 1;
		for (JsonElement e : regions) {
			JsonObject o = e.getAsJsonObject();
			JsonObject a = new JsonObject();
			a.addProperty("id", o.get("code").getAsString());
			a.addProperty("areaCode", o.get("code").getAsString());
			a.addProperty("areaName", o.get("name").getAsString());
			a.addProperty("pcode", pcode);
			a.addProperty("seqno", String.valueOf(seqno++));
			a.add("nodes", depth > 0 && o.has("nodes") ? areas(o.getAsJsonArray("nodes"), a.get("areaCode").getAsString(), depth - 1)
					: new JsonArray());
			list.add(a);
		}
		return list;
	}

	// ------------------------------------------------------------------ banners

	/**
	 * The program's banners of a channel (1 home, 3 points mall). With withContent=1: the page
	 * {pageNo, pageSize, datas, content}, content holding the image URLs, then the links; else the
	 * list {id, imgUrl, imgHref, imgIndex}.
	 */
	Object getAppIndexImg(Req r) throws Fail {
		JsonArray banners = home.getAsJsonObject("banners").getAsJsonArray(r.need("channel"));
		if (banners == null) {
			banners = new JsonArray();
		}
		JsonArray datas = new JsonArray();
		JsonArray images = new JsonArray();
		JsonArray links = new JsonArray();
		int index = 0;
		for (JsonElement e : banners) {
			JsonObject b = e.getAsJsonObject();
			JsonObject d = new JsonObject();
			d.addProperty("id", index + 1);
			d.addProperty("imgIndex", index++);
			d.addProperty("imgUrl", api.viewUrl(b.get("img").getAsString()));
			d.addProperty("imgHref", pageUrl(b.get("href").getAsString()));
			JsonObject ext = new JsonObject();
			ext.addProperty("type", "1");
			ext.addProperty("href", d.get("imgHref").getAsString());
			ext.addProperty("title", b.get("title").getAsString());
			images.add(d.get("imgUrl"));
			links.add(d.get("imgHref"));
			if ("1".equals(r.get("withContent"))) {
				d.remove("imgHref");
				d.add("ext", ext);
			}
			datas.add(d);
		}
		if (!"1".equals(r.get("withContent"))) {
			return datas;
		}
		JsonObject page = new JsonObject();
		page.addProperty("pageNo", 1);
		page.addProperty("pageSize", datas.size());
		page.add("datas", datas);
		JsonArray content = new JsonArray();
		content.add(images);
		content.add(links);
		page.add("content", content);
		return page;
	}

	/** The older version's adverts of a pushChannel: {totalCount, pageNo, pageSize, datas[{imgPathView, advertType, advertValue, advertId, ...}]}. */
	Object qtyAdvert(Req r) throws Fail {
		String channel = r.need("pushChannel");
		JsonArray datas = new JsonArray();
		int id = 0;
		for (JsonElement e : home.getAsJsonArray("adverts")) {
			JsonObject a = e.getAsJsonObject();
			id++;
			if (!("," + a.get("channels").getAsString() + ",").contains("," + channel + ",")) {
				continue;
			}
			JsonObject d = new JsonObject();
			d.addProperty("advertId", String.valueOf(id));
			d.addProperty("pushChannel", channel);
			d.addProperty("advertTitle", a.get("title").getAsString());
			d.addProperty("imgPath", a.get("img").getAsString());
			d.addProperty("imgPathView", api.viewUrl(a.get("img").getAsString()));
			d.addProperty("advertType", a.get("type").getAsString());
			String value = a.get("value").getAsString();
			d.addProperty("advertValue", "05".equals(a.get("type").getAsString()) ? pageUrl(value) : value);
			d.addProperty("status", "1");
			datas.add(d);
		}
		return ApiServer.page(r, datas.asList(), 10);
	}

	/** A page of the web host beside the API (the older version's MALL_URL): the server root plus the path. */
	String pageUrl(String path) {
		return api.baseUrl().replace(ApiServer.CONTEXT, "/") + path;
	}

	// ------------------------------------------------------------------ member header

	/**
	 * The home header's state of the member (memCard): with the baby state given (1 pregnant, 2
	 * born) the data is certified ("1"): state_info tells the state, certificationInfo and
	 * babyNoticeInfoId the notice for it (a pushed message, pushMsg.qryPushMsgbyId); else it waits
	 * for review ("0").
	 */
	Object indexBabyPushMsg(Req r) throws Fail {
		Member m = api.byCard(r.need("memCard"));
		JsonObject d = new JsonObject();
		d.addProperty("state", "0");
		d.addProperty("state_info", "审核中");
		d.addProperty("productIds", "");
		for (JsonElement e : home.getAsJsonArray("babyNotices")) {
			JsonObject notice = e.getAsJsonObject();
			if (notice.get("state").getAsString().equals(m.state)) {
				d.addProperty("state", "1");
				d.addProperty("state_info", "1".equals(m.state) ? "怀孕" + m.pregnantWeek + "周" : "宝宝已出生");
				d.addProperty("certificationInfo", notice.get("title").getAsString());
				d.addProperty("babyNoticeInfoId", notice.get("pushMsgId").getAsString());
			}
		}
		return d;
	}

	// ------------------------------------------------------------------ daily tasks

	/** Gold a member earns for sharing the app, once a day. */
	static final int SHARE_APP_GOLD = 10;
	/** The day (yyyy-MM-dd) each member card last shared the app. */
	final Map<String, String> sharedOn = new HashMap<String, String>();

	/** The member (passId) shared the app: the day's first share earns gold {gold}; the share state becomes "1". */
	Object doAppShareState(Req r) throws Fail {
		Member m = api.byCard(r.need("passId"));
		String today = java.time.LocalDate.now().toString();
		if (today.equals(sharedOn.get(m.memCard))) {
			throw new Fail(400, "今天已经分享过了");
		}
		sharedOn.put(m.memCard, today);
		m.appShareStatus = "1";
		MallActions.changePoints(m, SHARE_APP_GOLD);
		JsonObject d = new JsonObject();
		d.addProperty("gold", SHARE_APP_GOLD);
		d.addProperty("userPoint", m.userPoint);
		return d;
	}

	// ------------------------------------------------------------------ temporary token

	/** A temporary token (ak) for the signed-in member's H5 pages. */
	Object createToken(Req r) throws Fail {
		Member m = api.byCard(r.need("tokenid"));
		String ak = UUID.randomUUID().toString().replace("-", "");
		aks.put(ak, m.memCard);
		return ak;
	}
}
