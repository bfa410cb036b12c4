// Part of the server stand-in (ApiServer): the older package's personal centre (counters, profile, points, notes, password).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.ApiServer.Fail;
import stubserver.ApiServer.Member;
import stubserver.ApiServer.Req;

/**
 * Points are earned by what the member does here: completing the profile (utype 01) and a first
 * avatar (utype 02), once each; the log keeps each change (bpoint before, apoint after).
 */
class CenterActions {

	static final String[][] POINT_TYPES = { { "01", "完善资料", "20" }, { "02", "上传头像", "10" } };

	private final ApiServer api;
	private final MemberActions me;
	/** The points log of each member card, oldest first. */
	private final Map<String, List<JsonObject>> pointLog = new HashMap<String, List<JsonObject>>();
	private int nextLog = 1;

	CenterActions(ApiServer api, MemberActions me) {
		this.api = api;
		this.me = me;
		api.add("userCount.qryUserCountForMam", this::qryUserCountForMam);
		api.add("basicInfo.qryBasicInfo", this::qryBasicInfo);
		api.add("member.saveMyInfo", this::saveMyInfo);
		api.add("userpoint.getMyPoint", this::getMyPoint);
		api.add("userpoint.qryUserpointlog", this::qryUserpointlog);
		api.add("member.updatePwd", this::updatePwd);
	}

	List<JsonObject> log(Member m) {
		if (!pointLog.containsKey(m.memCard)) {
			pointLog.put(m.memCard, new ArrayList<JsonObject>());
		}
		return pointLog.get(m.memCard);
	}

	/** Gives the points of the type once; the member's point total follows. */
	void earn(Member m, String utype) {
		for (JsonObject e : log(m)) {
			if (utype.equals(e.get("utype").getAsString())) {
				return;
			}
		}
		for (String[] type : POINT_TYPES) {
			if (type[0].equals(utype)) {
				int before = Integer.parseInt(m.point);
				int after = before + Integer.parseInt(type[2]);
				JsonObject e = new JsonObject();
				e.addProperty("id", String.valueOf(nextLog++));
				e.addProperty("userid", m.memCard);
				e.addProperty("utype", utype);
				e.addProperty("optype", utype);
				e.addProperty("bpoint", String.valueOf(before));
				e.addProperty("apoint", String.valueOf(after));
				e.addProperty("point", type[2]);
				e.addProperty("creatime", ApiServer.now());
				log(m).add(e);
				m.point = String.valueOf(after);
				m.userPoint = m.point;
			}
		}
	}

	/** The hub's counters: points, unread messages, replies to my posts, profile completeness. */
	Object qryUserCountForMam(Req r) throws Fail {
		Member m = api.byCard(r.need("tokenid"));
		JsonObject d = new JsonObject();
		d.addProperty("point", m.point);
		d.addProperty("msgNum", String.valueOf(api.school.unread(m)));
		d.addProperty("replyNum", String.valueOf(api.forum.repliesTo(m)));
		d.addProperty("infoNum", MemberActions.profilePercent(m) + "%");
		return d;
	}

	/** Notes of data.json me.basicInfo by ctype: 01-03 membership, 04 agreement, 05 phone, 08 QQ. */
	Object qryBasicInfo(Req r) throws Fail {
		JsonObject notes = api.data.getAsJsonObject("me").getAsJsonObject("basicInfo");
		JsonArray d = new JsonArray();
		for (String ctype : r.need("ctypes").split(",")) {
			JsonElement note = notes.get(ctype.trim());
			if (note != null) {
				JsonObject o = new JsonObject();
				o.addProperty("id", ctype.trim());
				o.addProperty("ctype", ctype.trim());
				o.addProperty("content", note.getAsString());
				d.add(o);
			}
		}
		if (d.size() == 0) {
			throw new Fail(400, "没有相关信息");
		}
		return d;
	}

	/** The older profile: the mother's nickname, area, pregnancy week or the baby. */
	Object saveMyInfo(Req r) throws Fail {
		Member m = api.byCard(r.need("tokenid"));
		String mname = r.need("mname");
		JsonObject own = me.older(m);
		for (String key : new String[] { "provinceId", "cityId", "countyId", "mamAge" }) {
			if (!r.get(key).isEmpty()) {
				own.addProperty(key, r.get(key));
			}
		}
		m.nickname = mname;
		m.areaname = r.get("areaname").isEmpty() ? m.areaname : r.get("areaname");
		if (r.get("areaname").isEmpty() && !r.get("countyId").isEmpty()) {
			m.areaname = areaName(api.data.getAsJsonObject("home").getAsJsonArray("regions"),
					new String[] { r.get("provinceId"), r.get("cityId"), r.get("countyId") }, 0);
		}
		if ("1".equals(r.get("haveBaby"))) {
			m.state = "2";
			m.pregnantWeek = 0;
			m.babyName = r.get("name");
			m.birthday = r.get("birthday");
			m.babysex = "1".equals(r.get("babySex")) ? 1 : 0;
		} else {
			m.state = "1";
			m.pregnantWeek = Integer.parseInt(r.need("bweek"));
		}
		earn(m, "01");
		JsonObject d = new JsonObject();
		d.addProperty("babyState", m.state);
		d.addProperty("babyInt", "2".equals(m.state) ? 0 : m.pregnantWeek);
		r.message = "保存成功";
		return d;
	}

	/** The screen sends the picked area's codes only: its names (province,city,district) from data.json's regions. */
	static String areaName(JsonArray regions, String[] codes, int level) {
		for (JsonElement e : regions) {
			JsonObject region = e.getAsJsonObject();
			if (codes[level].equals(region.get("code").getAsString())) {
				String name = region.get("name").getAsString();
				return level == 2 || !region.has("nodes") ? name
						: name + "," + areaName(region.getAsJsonArray("nodes"), codes, level + 1);
			}
		}
		return "";
	}

	/** The points left, used and earned, and the earned ones by type. */
	Object getMyPoint(Req r) throws Fail {
		Member m = api.byCard(r.need("tokenid"));
		JsonArray add = new JsonArray();
		int earned = 0;
		for (String[] type : POINT_TYPES) {
			int sum = 0;
			for (JsonObject e : log(m)) {
				sum += type[0].equals(e.get("utype").getAsString()) ? e.get("point").getAsInt() : 0;
			}
			earned += sum;
			JsonObject p = new JsonObject();
			p.addProperty("utype", type[0]);
			p.addProperty("name", type[1]);
			p.addProperty("point", String.valueOf(sum));
			add.add(p);
		}
		JsonObject d = new JsonObject();
		d.addProperty("userid", m.memCard);
		d.addProperty("point", String.valueOf(earned));
		d.addProperty("surplusint", m.point);
		d.addProperty("useint", String.valueOf(earned - Integer.parseInt(m.point)));
		d.add("addpoints", add);
		return d;
	}

	/** The log of one type (utype; none: all), newest first, paged. */
	Object qryUserpointlog(Req r) throws Fail {
		Member m = api.byCard(r.need("tokenid"));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject e : log(m)) {
			if (r.get("utype").isEmpty() || r.get("utype").equals(e.get("utype").getAsString())) {
				rows.add(0, e);
			}
		}
		return ApiServer.page(r, rows, 10);
	}

	/** Password recovery: mobile, SMS code (authcode), new password. */
	Object updatePwd(Req r) throws Fail {
		String mobile = r.need("mobile");
		String password = r.need("password");
		Member m = api.byAccount(mobile);
		if (m == null) {
			throw new Fail(400, "该手机号未注册");
		}
		ApiServer.useCode(mobile, r.get("authcode"));
		m.password = ApiServer.hash(password);
		r.message = "密码修改成功";
		return null;
	}
}
