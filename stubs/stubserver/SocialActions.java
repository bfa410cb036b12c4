// Part of the server stand-in (ApiServer): other members: profiles, search, follows and fans, blacklist, reports.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.ApiServer.Fail;
import stubserver.ApiServer.Member;
import stubserver.ApiServer.Req;

class SocialActions {
	private final ApiServer api;
	/** The cards each member follows, newest first. */
	private final Map<String, List<String>> follows = new HashMap<String, List<String>>();
	/** The cards each member has blocked, newest first. */
	private final Map<String, List<String>> blocked = new HashMap<String, List<String>>();
	/** The reports received: reporter, reported card, description, anchor flag. */
	final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();

	SocialActions(ApiServer api) {
		this.api = api;
		api.add("member.getUserInfo", this::getUserInfo);
		api.add("member.queryUserInfo", this::queryUserInfo);
		api.add("cencer.addCencer", this::addCencer);
		api.add("cencer.getCencer", this::getCencer);
		api.add("cencer.getFans", this::getFans);
		api.add("member.addBlackList", this::addBlackList);
		api.add("member.findBlackList", this::findBlackList);
		api.add("member.cancelBlackList", this::cancelBlackList);
		api.add("userComplaintCore.complaintUser", this::complaintUser);
	}

	/**
	 * 501: the member accid as the member faccid sees them (remrk: the follow state between the two);
	 * an anchor's with anchorLiveInfo, the live on air (the live area's) or onlineState 0.
	 */
	Object getUserInfo(Req r) throws Fail {
		Member m = api.byCard(r.need("accid"));
		JsonObject o = shown(m, r.get("faccid"));
		if ("1".equals(m.anchor)) {
			Req onAir = new Req();
			onAir.params.put("videoTag", "2");
			onAir.params.put("pageSize", "10000");
			JsonObject live = new JsonObject();
			live.addProperty("onlineState", "0");
			for (JsonElement e : ApiServer.GSON.toJsonTree(api.run("video.getVideo", onAir)).getAsJsonArray()) {
				if (m.memCard.equals(e.getAsJsonObject().get("passId").getAsString())) {
					live = e.getAsJsonObject();
				}
			}
			o.add("anchorLiveInfo", live);
		}
		return o;
	}

	/** 206: members whose card is accid or whose nickname holds nickname, paged. */
	Object queryUserInfo(Req r) throws Fail {
		String accid = r.get("accid");
		String nickname = r.get("nickname");
		if (accid.isEmpty() && nickname.isEmpty()) {
			throw new Fail(400, "请输入搜索内容");
		}
		List<String> found = new ArrayList<String>();
		for (Member m : api.members) {
			if (accid.equals(m.memCard) || (!nickname.isEmpty() && m.nickname != null && m.nickname.contains(nickname))) {
				found.add(m.memCard);
			}
		}
		return page(found, r, r.get("faccid"));
	}

	/** 205: cencerPassId follows passId, or stops following it when cancelConcern is 1. */
	Object addCencer(Req r) throws Fail {
		Member me = api.byCard(r.need("cencerPassId"));
		Member other = api.byCard(r.need("passId"));
		if (me == other) {
			throw new Fail(400, "不能关注自己");
		}
		List<String> mine = list(follows, me.memCard);
		boolean following = mine.contains(other.memCard);
		if ("1".equals(r.get("cancelConcern"))) {
			if (following) {
				mine.remove(other.memCard);
				me.concern--;
				other.fans--;
			}
			r.message = "已取消关注";
		} else {
			if (!following) {
				mine.add(0, other.memCard);
				me.concern++;
				other.fans++;
			}
			r.message = "关注成功";
		}
		return null;
	}

	/** 203: whom passId follows, as remarkPassId sees them. */
	Object getCencer(Req r) throws Fail {
		return page(list(follows, api.byCard(r.need("passId")).memCard), r, r.get("remarkPassId"));
	}

	/** 204: who follows passId, in the members' order, as remarkPassId sees them. */
	Object getFans(Req r) throws Fail {
		String card = api.byCard(r.need("passId")).memCard;
		List<String> fans = new ArrayList<String>();
		for (Member m : api.members) {
			if (list(follows, m.memCard).contains(card)) {
				fans.add(m.memCard);
			}
		}
		return page(fans, r, r.get("remarkPassId"));
	}

	/** 247: memCard blocks blockedId. */
	Object addBlackList(Req r) throws Fail {
		Member me = api.byCard(r.need("memCard"));
		Member other = api.byCard(r.need("blockedId"));
		if (me == other) {
			throw new Fail(400, "不能屏蔽自己");
		}
		List<String> mine = list(blocked, me.memCard);
		if (mine.contains(other.memCard)) {
			throw new Fail(400, "已在黑名单中");
		}
		mine.add(0, other.memCard);
		r.message = "已加入黑名单";
		return null;
	}

	/** 245: the members memCard blocked: data.datas[{blockedId, avatarPath, nickname, vip}]. */
	Object findBlackList(Req r) throws Fail {
		JsonArray datas = new JsonArray();
		for (String card : list(blocked, api.byCard(r.need("memCard")).memCard)) {
			Member m = api.byCard(card);
			JsonObject row = new JsonObject();
			row.addProperty("blockedId", Long.parseLong(m.memCard));
			row.addProperty("avatarPath", m.avatarPath);
			row.addProperty("nickname", m.nickname);
			row.addProperty("vip", m.vip);
			datas.add(row);
		}
		JsonObject d = new JsonObject();
		d.add("datas", datas);
		return d;
	}

	/** 246: memCard unblocks blockedId. */
	Object cancelBlackList(Req r) throws Fail {
		if (!list(blocked, api.byCard(r.need("memCard")).memCard).remove(r.need("blockedId"))) {
			throw new Fail(400, "不在黑名单中");
		}
		r.message = "已解除屏蔽";
		return null;
	}

	/** 303: reportedPassId reports beReportedPassId with a description. */
	Object complaintUser(Req r) throws Fail {
		api.byCard(r.need("reportedPassId"));
		api.byCard(r.need("beReportedPassId"));
		Map<String, String> report = new LinkedHashMap<String, String>();
		report.put("reportedPassId", r.get("reportedPassId"));
		report.put("beReportedPassId", r.get("beReportedPassId"));
		report.put("reportedDesc", r.need("reportedDesc"));
		report.put("anchor", r.get("anchor"));
		reports.add(report);
		r.message = "举报成功，我们会尽快处理";
		return null;
	}

	/** pageNo/pageSize of the cards, each member as viewer sees them. */
	private JsonArray page(List<String> cards, Req r, String viewer) throws Fail {
		JsonArray rows = new JsonArray();
		for (String card : ApiServer.slice(r, cards, 20)) {
			rows.add(shown(api.byCard(card), viewer));
		}
		return rows;
	}

	/**
	 * A member's public fields (no token), with remrk, the follow state as viewer sees it: 0 none,
	 * 1 viewer follows them, 2 they follow viewer, 3 both.
	 */
	private JsonObject shown(Member m, String viewer) {
		JsonObject o = ApiServer.GSON.toJsonTree(m).getAsJsonObject();
		o.remove("token");
		o.remove("tokenid");
		int state = (list(follows, viewer).contains(m.memCard) ? 1 : 0) + (list(follows, m.memCard).contains(viewer) ? 2 : 0);
		o.addProperty("remrk", String.valueOf(state));
		return o;
	}

	private static List<String> list(Map<String, List<String>> map, String card) {
		List<String> list = map.get(card);
		if (list == null) {
			list = new ArrayList<String>();
			map.put(card, list);
		}
		return list;
	}
}
