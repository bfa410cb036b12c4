// Part of the server stand-in (ApiServer): live streams (video.*), gifts and danmaku (present.*), the daily live share.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.neliveplayer.NELivePlayer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StandInPeer;
import com.netease.nimlib.sdk.auth.AuthService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lives that anchors create, go on with and end; viewers entering and leaving; gifts and danmaku
 * paid in points (a gift's points become the anchor's scholarship); the contribution and ladder
 * rankings from the gifts sent. The room hears of an entry and a gift through the IM stand-in.
 */
class LiveActions {

	/** One live, in the fields of the app's AnchorLiveInfo; the rest is this server's own. */
	static class Live {
		public String videoId, passId, chartRoomId, nickname, videoDesc, hName, avatarPath, address;
		public String onlineState = "0", bTime, pushUrl, rtmpPullUrl, httpPullUrl, hlsPullUrl;
		public String persionCount = "0", scholarShip = "0";
		transient long started;
		transient boolean ended;
		transient int received, fansAtStart;
		transient final Set<String> viewers = new LinkedHashSet<String>();
		transient final Set<String> audience = new HashSet<String>();
	}

	private final ApiServer api;
	private final JsonObject data;
	private final List<Live> lives = new ArrayList<Live>();
	private int nextVideo = 1;
	/** Points each giver sent each anchor: anchor card -> giver card -> points. */
	private final Map<String, Map<String, Integer>> given = new HashMap<String, Map<String, Integer>>();
	/** "card:day" of the daily live shares already rewarded. */
	private final Set<String> shared = new HashSet<String>();

	LiveActions(ApiServer api) {
		this.api = api;
		this.data = api.data.getAsJsonObject("live");
		for (JsonElement e : data.getAsJsonArray("members")) {
			JsonObject o = e.getAsJsonObject();
			ApiServer.Member m = api.newMember();
			m.account = o.get("account").getAsString();
			m.mobileno = m.account;
			m.password = ApiServer.hash(o.get("password").getAsString());
			m.nickname = o.get("nickname").getAsString();
			m.sex = o.get("sex").getAsString();
			m.anchor = o.get("anchor").getAsString();
			m.point = o.get("point").getAsString();
			m.userPoint = m.point;
		}
		api.add("video.createVideo", this::createVideo);
		api.add("video.updateVideoState", this::updateVideoState);
		api.add("video.saveVideo", this::saveVideo);
		api.add("video.getVideo", this::getVideo);
		api.add("video.intoVideo", this::intoVideo);
		api.add("video.getAwayLive", this::getAwayLive);
		api.add("present.givingGifts", this::givingGifts);
		api.add("present.sendBarrage", this::sendBarrage);
		api.add("present.giveGiftTop", this::giveGiftTop);
		api.add("member.shareLive", this::shareLive);
	}

	/** 300: an anchor's new live (not yet on the lists): push address, videoId and its chat room. */
	Object createVideo(ApiServer.Req r) throws ApiServer.Fail {
		ApiServer.Member m = api.byCard(r.need("passId"));
		if (!"1".equals(m.anchor)) {
			throw new ApiServer.Fail(400, "您还不是主播");
		}
		Live live = new Live();
		live.videoId = String.valueOf(nextVideo++);
		live.passId = m.memCard;
		live.chartRoomId = "room" + live.videoId;
		live.nickname = r.need("nickname");
		live.videoDesc = r.get("videoDesc");
		live.hName = m.nickname;
		live.avatarPath = m.avatarPath;
		live.address = m.areaname;
		String host = java.net.URI.create(api.baseUrl()).getHost();
		live.pushUrl = "rtmp://" + host + "/live/" + live.videoId;
		live.rtmpPullUrl = live.pushUrl;
		live.httpPullUrl = "http://" + host + "/live/" + live.videoId + ".flv";
		live.hlsPullUrl = "http://" + host + "/live/" + live.videoId + ".m3u8";
		live.scholarShip = String.valueOf(scholarship(m.memCard));
		live.fansAtStart = m.fans;
		live.started = System.currentTimeMillis();
		live.bTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(live.started));
		for (Live old : lives) {
			if (old.passId.equals(m.memCard) && !old.ended) {
				forceClose(old, m);
			}
		}
		lives.add(live);
		return live;
	}

	/** 248: the stream is up: the live shows on the lists (until it ends). */
	Object updateVideoState(ApiServer.Req r) throws ApiServer.Fail {
		Live live = live(r.need("videoId"));
		if (!live.passId.equals(r.need("passId"))) {
			throw new ApiServer.Fail(400, "不是您的直播");
		}
		live.onlineState = live.ended ? "0" : "1";
		return null;
	}

	/** 302: the anchor's live ends (its stream too: players of it complete); its summary: points received, audience, new fans, scholarship, time. */
	Object saveVideo(ApiServer.Req r) throws ApiServer.Fail {
		ApiServer.Member m = api.byCard(r.need("passId"));
		Live live = null;
		for (Live l : lives) {
			if (l.passId.equals(m.memCard) && !l.ended) {
				live = l;
			}
		}
		if (live == null) {
			throw new ApiServer.Fail(400, "没有进行中的直播");
		}
		return end(live, m);
	}

	/** Ends a live and its stream (players of it complete); its summary. */
	JsonObject end(Live live, ApiServer.Member m) throws ApiServer.Fail {
		live.ended = true;
		live.onlineState = "0";
		NELivePlayer.endStream(live.rtmpPullUrl);
		long seconds = (System.currentTimeMillis() - live.started) / 1000;
		JsonObject d = new JsonObject();
		d.addProperty("money", String.valueOf(live.received));
		d.addProperty("audience", String.valueOf(live.audience.size()));
		d.addProperty("concern", String.valueOf(Math.max(0, m.fans - live.fansAtStart)));
		d.addProperty("scholarship", String.valueOf(scholarship(m.memCard)));
		d.addProperty("liveTime", String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
		return d;
	}

	/**
	 * 207: one page of the lives on air by videoTag: 1 the anchors passId follows, 2 all, 3 male, 4
	 * female anchors; most viewers first; remark "1" where passId follows the anchor.
	 */
	Object getVideo(ApiServer.Req r) throws ApiServer.Fail {
		String tag = r.get("videoTag");
		Set<String> followed = new HashSet<String>();
		if (!r.get("passId").isEmpty()) {
			ApiServer.Req follows = new ApiServer.Req();
			follows.params.put("passId", r.get("passId"));
			follows.params.put("pageSize", "10000");
			for (JsonElement e : ApiServer.GSON.toJsonTree(api.run("cencer.getCencer", follows)).getAsJsonArray()) {
				followed.add(e.getAsJsonObject().get("memCard").getAsString());
			}
		}
		List<Live> found = new ArrayList<Live>();
		for (Live l : lives) {
			if (!"1".equals(l.onlineState)) {
				continue;
			}
			String sex = api.byCard(l.passId).sex;
			if (("1".equals(tag) && followed.contains(l.passId)) || "2".equals(tag) || ("3".equals(tag) && "0".equals(sex))
					|| ("4".equals(tag) && !"0".equals(sex))) {
				found.add(l);
			}
		}
		Collections.sort(found, new Comparator<Live>() {
			@Override
			public int compare(Live a, Live b) {
				return b.viewers.size() - a.viewers.size();
			}
		});
		List<JsonObject> page = new ArrayList<JsonObject>();
		for (Live l : ApiServer.slice(r, found, 20)) {
			JsonObject live = ApiServer.GSON.toJsonTree(l).getAsJsonObject();
			live.addProperty("remark", followed.contains(l.passId) ? "1" : "0");
			page.add(live);
		}
		return page;
	}

	/** 301: a viewer enters: counted, and the room told (type "4", with the viewer and the count). */
	Object intoVideo(ApiServer.Req r) throws ApiServer.Fail {
		Live live = live(r.need("videoId"));
		ApiServer.Member m = api.byCard(r.need("passId"));
		if (!"1".equals(live.onlineState)) {
			throw new ApiServer.Fail(400, "直播已结束");
		}
		live.viewers.add(m.memCard);
		live.audience.add(m.memCard);
		live.persionCount = String.valueOf(live.viewers.size());
		live.scholarShip = String.valueOf(scholarship(live.passId));
		Map<String, Object> ext = new HashMap<String, Object>();
		ext.put("member", member(m));
		ext.put("count", live.persionCount);
		tellRoom(live, m, "4", "", ext);
		return live;
	}

	/** 305: a viewer leaves. */
	Object getAwayLive(ApiServer.Req r) throws ApiServer.Fail {
		Live live = live(r.need("videoId"));
		live.viewers.remove(r.need("passId"));
		live.persionCount = String.valueOf(live.viewers.size());
		return null;
	}

	/** 304: payNumber of gift presentId: the points leave the giver (refused when too few) and become the anchor's scholarship; the room is told (type "3"). */
	Object givingGifts(ApiServer.Req r) throws ApiServer.Fail {
		ApiServer.Member giver = api.byCard(r.need("memCard"));
		ApiServer.Member anchor = api.byCard(r.need("anchorMemcard"));
		JsonArray prices = data.getAsJsonArray("giftPrices");
		int presentId = number(r.need("presentId"), -1);
		int count = number(r.get("payNumber"), 1);
		if (presentId < 0 || presentId >= prices.size() || count < 1) {
			throw new ApiServer.Fail(400, "没有这个礼物");
		}
		int cost = prices.get(presentId).getAsInt() * count;
		pay(giver, cost);
		anchor.scholarShip = String.valueOf(scholarship(anchor.memCard) + cost);
		Map<String, Integer> byGiver = given.get(anchor.memCard);
		if (byGiver == null) {
			byGiver = new HashMap<String, Integer>();
			given.put(anchor.memCard, byGiver);
		}
		byGiver.put(giver.memCard, (byGiver.containsKey(giver.memCard) ? byGiver.get(giver.memCard) : 0) + cost);
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("nowScholarShip", String.valueOf(scholarship(anchor.memCard)));
		result.put("payNumber", String.valueOf(count));
		result.put("presentId", String.valueOf(presentId));
		for (Live live : lives) {
			if (live.passId.equals(anchor.memCard) && "1".equals(live.onlineState)) {
				live.received += cost;
				live.scholarShip = String.valueOf(scholarship(anchor.memCard));
				Map<String, Object> ext = new HashMap<String, Object>();
				ext.put("member", member(giver));
				ext.put("result", result);
				tellRoom(live, giver, "3", "", ext);
			}
		}
		JsonObject d = new JsonObject();
		d.addProperty("point", giver.point);
		d.addProperty("nowScholarShip", String.valueOf(scholarship(anchor.memCard)));
		return d;
	}

	/** 508: a danmaku costs its sender 10 points (VIP) or 20; the answer gives the balance and the content. */
	Object sendBarrage(ApiServer.Req r) throws ApiServer.Fail {
		ApiServer.Member m = api.byCard(r.need("memCard"));
		api.byCard(r.need("anchorMemcard"));
		String content = r.need("content");
		pay(m, data.getAsJsonObject("danmakuPrice").get("1".equals(m.vip) ? "vip" : "other").getAsInt());
		JsonObject d = new JsonObject();
		d.addProperty("point", m.point);
		d.addProperty("content", content);
		return d;
	}

	/** 504: with anchorMemcard, that anchor's givers by points sent; without, the ladder: {content: anchors by scholarship}. */
	Object giveGiftTop(ApiServer.Req r) throws ApiServer.Fail {
		String anchor = r.get("anchorMemcard");
		Map<String, Integer> points = new LinkedHashMap<String, Integer>();
		if (!anchor.isEmpty()) {
			api.byCard(anchor);
			if (given.containsKey(anchor)) {
				points.putAll(given.get(anchor));
			}
		} else {
			for (ApiServer.Member m : api.members) {
				if (number(m.scholarShip, 0) > 0) {
					points.put(m.memCard, number(m.scholarShip, 0));
				}
			}
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Map.Entry<String, Integer> e : points.entrySet()) {
			ApiServer.Member m = api.byCard(e.getKey());
			JsonObject row = new JsonObject();
			row.addProperty("memCard", m.memCard);
			row.addProperty("nickname", m.nickname);
			row.addProperty("avatarPath", m.avatarPath);
			row.addProperty("totalsPoint", String.valueOf(e.getValue()));
			rows.add(row);
		}
		Collections.sort(rows, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return b.get("totalsPoint").getAsInt() - a.get("totalsPoint").getAsInt();
			}
		});
		if (!anchor.isEmpty()) {
			return rows;
		}
		JsonObject d = new JsonObject();
		d.add("content", ApiServer.GSON.toJsonTree(rows));
		return d;
	}

	/** 258: the first live share of a day earns the member points (gold); later ones earn 0. */
	Object shareLive(ApiServer.Req r) throws ApiServer.Fail {
		ApiServer.Member m = api.byCard(r.need("memCard"));
		live(r.need("videoId"));
		int gold = shared.add(m.memCard + ":" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
				? data.get("dailyShareGold").getAsInt() : 0;
		m.point = String.valueOf(number(m.point, 0) + gold);
		m.userPoint = m.point;
		JsonObject d = new JsonObject();
		d.addProperty("gold", gold);
		d.addProperty("point", m.point);
		return d;
	}

	/**
	 * An anchor's live still on when the anchor creates another is closed by the server: the anchor's
	 * account hears it as an IM message of type "10" with the summary (through the IM stand-in, which
	 * holds the account signed in in this process).
	 */
	void forceClose(Live live, ApiServer.Member m) throws ApiServer.Fail {
		Map<String, Object> info = new HashMap<String, Object>();
		for (Map.Entry<String, JsonElement> e : end(live, m).entrySet()) {
			info.put(e.getKey(), e.getValue().getAsString());
		}
		info.put("videoId", live.videoId);
		if (m.memCard.equals(NIMClient.getService(AuthService.class).getAccount())) {
			String msg = data.get("forceCloseMessage").getAsString();
			Map<String, Object> closed = new HashMap<String, Object>();
			closed.put("videoForceCloseInfo", info);
			Map<String, Object> ext = new HashMap<String, Object>();
			ext.put("type", "10");
			ext.put("msg", msg);
			ext.put("data", closed);
			StandInPeer.receive("admin", msg, ext);
		}
	}

	// ------------------------------------------------------------------ helpers

	Live live(String videoId) throws ApiServer.Fail {
		for (Live l : lives) {
			if (l.videoId.equals(videoId)) {
				return l;
			}
		}
		throw new ApiServer.Fail(400, "直播不存在");
	}

	/** The member's scholarship: the points of the gifts received. */
	int scholarship(String card) throws ApiServer.Fail {
		return number(api.byCard(card).scholarShip, 0);
	}

	/** Points (point, which the areas keep equal to userPoint) leave the member; refused when too few. */
	static void pay(ApiServer.Member m, int cost) throws ApiServer.Fail {
		int have = number(m.point, 0);
		if (have < cost) {
			throw new ApiServer.Fail(400, "积分不足");
		}
		m.point = String.valueOf(have - cost);
		m.userPoint = m.point;
	}

	static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	/** The member as a room message carries it (data.member). */
	Map<String, Object> member(ApiServer.Member m) throws ApiServer.Fail {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("memCard", m.memCard);
		map.put("nickname", m.nickname);
		map.put("avatarPath", m.avatarPath);
		map.put("vip", m.vip);
		map.put("official", m.official);
		map.put("point", m.point);
		map.put("concern", String.valueOf(m.concern));
		map.put("fans", String.valueOf(m.fans));
		map.put("scholarShip", m.scholarShip);
		map.put("robot", "0");
		return map;
	}

	/** A message of the server to the live's chat room, through the IM stand-in's incoming path. */
	static void tellRoom(Live live, ApiServer.Member from, String type, String text, Map<String, Object> data) {
		Map<String, Object> ext = new HashMap<String, Object>();
		ext.put("type", type);
		ext.put("data", data);
		StandInPeer.receiveInRoom(live.chartRoomId, from.memCard, text, ext);
	}
}
