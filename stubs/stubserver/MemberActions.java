// Part of the server stand-in (ApiServer): the signed-in member's own profile, album, points and counters ("me" area).
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.ApiServer.Fail;
import stubserver.ApiServer.Member;
import stubserver.ApiServer.Req;

/**
 * My profile for both packages: mmhelper reads the member's own fields (data), superbaby its
 * MyInfo (member, mamainfo, babyinfo beside code and message).
 */
class MemberActions {

	private final ApiServer api;
	/** superbaby's own profile values (area ids, mother's age) per member card. */
	private final Map<String, JsonObject> older = new HashMap<String, JsonObject>();
	private int nextPhoto = 1;
	private final CenterActions center;

	MemberActions(ApiServer api) {
		this.api = api;
		api.add("member.qryMyInfo", this::qryMyInfo);
		api.add("member.replaceMemberImg", this::replaceMemberImg);
		api.add("member.uploadPotots", this::uploadPotots);
		api.add("member.setPhotoToHead", this::setPhotoToHead);
		api.add("member.removeMemberPhoto", this::removeMemberPhoto);
		center = new CenterActions(api, this);
	}

	/** mmhelper sends accid (the member card), superbaby its tokenid. */
	Object qryMyInfo(Req r) throws Fail {
		if (r.superbaby) {
			r.top = myInfo(api.byCard(r.need("tokenid")));
			return r.top;
		}
		Member m = api.byCard(r.need("accid"));
		JsonObject d = ApiServer.GSON.toJsonTree(m).getAsJsonObject();
		d.addProperty("babyState", m.state);
		d.addProperty("stateDes", stateDes(m));
		d.addProperty("profilePercent", profilePercent(m));
		return d;
	}

	static byte[] file(Req r) throws Fail {
		if (!r.files.containsKey("file") || r.files.get("file").isEmpty()) {
			throw new Fail(400, "请选择图片");
		}
		return r.files.get("file").get(0);
	}

	/** The avatar file: mmhelper reads the new address as data, superbaby as data.member.avatarPath. */
	Object replaceMemberImg(Req r) throws Fail {
		Member m = api.byCard(r.superbaby ? r.need("tokenid") : r.need("accid"));
		m.avatarPath = api.keep(file(r));
		center.earn(m, "02");
		r.message = "头像上传成功";
		if (!r.superbaby) {
			return m.avatarPath;
		}
		JsonObject member = new JsonObject();
		member.addProperty("avatarPath", m.avatarPath);
		JsonObject d = new JsonObject();
		d.add("member", member);
		return d;
	}

	/** Album photos, 4 at most (20 for a VIP); answers the photos added. */
	Object uploadPotots(Req r) throws Fail {
		Member m = api.byCard(r.need("passId"));
		List<byte[]> files = r.files.containsKey("file") ? r.files.get("file") : new ArrayList<byte[]>();
		int limit = "1".equals(m.vip) ? 20 : 4;
		if (files.isEmpty()) {
			throw new Fail(400, "请选择图片");
		}
		if (m.albumPics.size() + files.size() > limit) {
			throw new Fail(400, "相册最多上传" + limit + "张照片");
		}
		List<JsonObject> added = new ArrayList<JsonObject>();
		for (byte[] bytes : files) {
			JsonObject photo = new JsonObject();
			photo.addProperty("id", String.valueOf(nextPhoto++));
			photo.addProperty("bigImageUrl", api.keep(bytes));
			added.add(photo);
		}
		m.albumPics.addAll(added);
		r.message = "上传成功";
		return added;
	}

	JsonObject photo(Member m, String id) throws Fail {
		for (JsonObject p : m.albumPics) {
			if (id.equals(p.get("id").getAsString())) {
				return p;
			}
		}
		throw new Fail(400, "照片不存在");
	}

	Object setPhotoToHead(Req r) throws Fail {
		Member m = api.byCard(r.need("memCard"));
		m.avatarPath = photo(m, r.need("id")).get("bigImageUrl").getAsString();
		r.message = "设置头像成功";
		return null;
	}

	/** Only the photo's id is sent: it is removed from the album that holds it. */
	Object removeMemberPhoto(Req r) throws Fail {
		String id = r.need("id");
		for (Member m : api.members) {
			for (JsonObject p : m.albumPics) {
				if (id.equals(p.get("id").getAsString())) {
					m.albumPics.remove(p);
					r.message = "删除成功";
					return null;
				}
			}
		}
		throw new Fail(400, "照片不存在");
	}

	static String stateDes(Member m) {
		if ("1".equals(m.state)) {
			return "怀孕" + m.pregnantWeek + "周";
		}
		return "2".equals(m.state) ? "宝宝已出生" : "0".equals(m.state) ? "备孕中" : "";
	}

	/** The share of the profile filled in: nickname, sex, avatar, area, slogan, baby state. */
	static int profilePercent(Member m) {
		String[] fields = { m.nickname, m.sex, m.avatarPath, m.areaname, m.slogan, m.state };
		int filled = 0;
		for (String f : fields) {
			if (f != null && !f.isEmpty()) {
				filled++;
			}
		}
		return filled * 100 / fields.length;
	}

	JsonObject older(Member m) {
		if (!older.containsKey(m.memCard)) {
			older.put(m.memCard, new JsonObject());
		}
		return older.get(m.memCard);
	}

	static String text(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsString() : "";
	}

	/** superbaby's MyInfo: the mother is the member (mname her nickname), the baby the member's baby. */
	JsonObject myInfo(Member m) {
		JsonObject own = older(m);
		JsonObject member = new JsonObject();
		member.addProperty("memberId", m.memCard);
		member.addProperty("passId", m.passId);
		member.addProperty("nickname", m.nickname);
		member.addProperty("areaname", m.areaname == null ? "" : m.areaname);
		member.addProperty("avatarPath", m.avatarPath);
		member.addProperty("avatarPathView", m.avatarPath);
		for (String key : new String[] { "provinceId", "cityId", "countyId" }) {
			member.addProperty(key, text(own, key));
		}
		JsonObject mama = new JsonObject();
		mama.addProperty("userid", m.memCard);
		mama.addProperty("mname", m.nickname);
		mama.addProperty("haveBaby", "2".equals(m.state) ? "1" : "0");
		mama.addProperty("bweek", String.valueOf(m.pregnantWeek));
		mama.addProperty("age", text(own, "mamAge"));
		JsonObject baby = new JsonObject();
		baby.addProperty("userid", m.memCard);
		baby.addProperty("name", m.babyName == null ? "" : m.babyName);
		baby.addProperty("birthday", m.birthday == null ? "" : m.birthday);
		baby.addProperty("sex", "2".equals(m.state) ? String.valueOf(m.babysex) : "");
		JsonObject info = new JsonObject();
		info.add("member", member);
		info.add("mamainfo", mama);
		info.add("babyinfo", baby);
		return info;
	}
}
