// Part of the server stand-in: the growth record (baby cover photo, logs with photos, photo wall) and the log's own categories, places and family members.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Logs, cover photos, a member's own places and family members come from the requests; the log
 * categories (btype 04) from data.json's "growth" object. Uploaded photos are kept by the server
 * and served back by URL.
 */
class GrowthActions {

	/** One growth log of a member. */
	static class Log {
		String id, memCard, logtime, cname, attrs, addr, members, content, cid;
		boolean shared;
		final List<String> images = new ArrayList<String>();
	}

	private final ApiServer api;
	private final JsonObject growth;
	/** The cover photo's URL per memCard. */
	private final Map<String, String> covers = new HashMap<String, String>();
	/** Every log, newest first. */
	private final List<Log> logs = new ArrayList<Log>();
	/** A member's own categories: memCard -> btype -> code -> name. */
	private final Map<String, Map<String, Map<String, String>>> own = new HashMap<String, Map<String, Map<String, String>>>();
	/** Categories the members marked as their favourites ("memCard:code"). */
	private final java.util.Set<String> favourites = new java.util.HashSet<String>();
	private int nextId = 1;

	GrowthActions(ApiServer api) {
		this.api = api;
		this.growth = api.data.getAsJsonObject("growth");
		api.growth = this;
		api.add("babyinfo.getBabyInfo", this::getBabyInfo);
		api.add("babyinfo.updateBabyPicture", this::updateBabyPicture);
		api.add("timeline.addTimeline", this::addTimeline);
		api.add("timeline.qryMyTimeline", this::qryMyTimeline);
		api.add("timeline.getTimeline", this::getTimeline);
		api.add("timeline.delTimeline", this::delTimeline);
		api.add("timeline.shareTimeline", this::shareTimeline);
		api.add("timeline.qryMyImgline", this::qryMyImgline);
		api.add("category.addCategoryUser", this::addCategoryUser);
		api.add("category.delCategoryUser", this::delCategoryUser);
		api.add("category.addCategroryCol", this::addCategroryCol);
		api.add("category.delCategroryCol", this::delCategroryCol);
	}

	Object getBabyInfo(ApiServer.Req r) throws ApiServer.Fail {
		ApiServer.Member m = api.byCard(r.need("tokenid"));
		JsonObject d = new JsonObject();
		d.addProperty("bgpic", covers.containsKey(m.memCard) ? covers.get(m.memCard) : "");
		return d;
	}

	/** The cover photo (part "file"), kept and served back. */
	Object updateBabyPicture(ApiServer.Req r) throws ApiServer.Fail {
		ApiServer.Member m = api.byCard(r.need("tokenid"));
		byte[] file = first(r, "file");
		if (file == null) {
			throw new ApiServer.Fail(400, "请选择图片");
		}
		covers.put(m.memCard, api.keep(file, "jpg"));
		return null;
	}

	/** A new log with up to three photos (file1..file3). */
	Object addTimeline(ApiServer.Req r) throws ApiServer.Fail {
		ApiServer.Member m = api.byCard(r.need("tokenid"));
		Log log = new Log();
		for (String part : new String[] { "file1", "file2", "file3" }) {
			byte[] file = first(r, part);
			if (file != null) {
				log.images.add(api.keep(file, "jpg"));
			}
		}
		log.content = r.get("content");
		log.id = String.valueOf(nextId++);
		log.memCard = m.memCard;
		log.logtime = r.get("logtime").isEmpty() ? new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date())
				: r.get("logtime");
		log.cname = r.get("cname").isEmpty() ? r.get("title") : r.get("cname");
		log.attrs = r.get("attrs");
		log.addr = r.get("addr");
		log.members = r.get("members");
		log.cid = r.get("cid");
		log.shared = "1".equals(r.get("shareState"));
		logs.add(0, log);
		r.message = "添加成功";
		return null;
	}

	/** The member's logs of one month (yyyyMM), by day, newest first. */
	Object qryMyTimeline(ApiServer.Req r) throws ApiServer.Fail {
		ApiServer.Member m = api.byCard(r.need("tokenid"));
		String month = r.need("month");
		String prefix = month.length() == 6 ? month.substring(0, 4) + "-" + month.substring(4) : month;
		Map<String, JsonObject> days = new LinkedHashMap<String, JsonObject>();
		for (Log log : mine(m)) {
			if (!log.logtime.startsWith(prefix)) {
				continue;
			}
			String date = log.logtime.substring(0, 10);
			if (!days.containsKey(date)) {
				JsonObject day = new JsonObject();
				day.addProperty("date", date);
				day.add("datelogs", new JsonArray());
				days.put(date, day);
			}
			JsonObject item = new JsonObject();
			item.addProperty("id", log.id);
			item.addProperty("cname", log.cname);
			item.addProperty("attrs", log.attrs);
			item.addProperty("creatime", log.logtime);
			days.get(date).getAsJsonArray("datelogs").add(item);
		}
		List<Object> list = new ArrayList<Object>();
		for (JsonObject day : days.values()) {
			day.addProperty("dateCount", String.valueOf(day.getAsJsonArray("datelogs").size()));
			list.add(day);
		}
		list.sort((a, b) -> ((JsonObject) b).get("date").getAsString().compareTo(((JsonObject) a).get("date").getAsString()));
		return ApiServer.page(r, list, 10);
	}

	Object getTimeline(ApiServer.Req r) throws ApiServer.Fail {
		return detail(find(r));
	}

	Object delTimeline(ApiServer.Req r) throws ApiServer.Fail {
		logs.remove(find(r));
		r.message = "删除成功";
		return null;
	}

	/** Shares a log to the community. */
	Object shareTimeline(ApiServer.Req r) throws ApiServer.Fail {
		find(r).shared = true;
		r.message = "分享成功";
		return null;
	}

	/** The member's logs that have photos, newest first. */
	Object qryMyImgline(ApiServer.Req r) throws ApiServer.Fail {
		List<Object> list = new ArrayList<Object>();
		for (Log log : mine(api.byCard(r.need("tokenid")))) {
			if (!log.images.isEmpty()) {
				list.add(detail(log));
			}
		}
		return ApiServer.page(r, list, 10);
	}

	/** Adds one of the member's own places (06), family members (05) or categories (04, under pcode). */
	Object addCategoryUser(ApiServer.Req r) throws ApiServer.Fail {
		ApiServer.Member m = api.byCard(r.need("tokenid"));
		String btype = r.need("btype");
		String name = r.need("name");
		Map<String, String> list = own(m, btype);
		if (list.containsValue(name)) {
			throw new ApiServer.Fail(400, "已经存在");
		}
		String code = btype + r.get("pcode") + "u" + nextId++;
		list.put(code, name);
		r.message = "添加成功";
		return node(code, name, "0");
	}

	Object delCategoryUser(ApiServer.Req r) throws ApiServer.Fail {
		ApiServer.Member m = api.byCard(r.need("tokenid"));
		String code = r.need("code");
		if (!own.containsKey(m.memCard)) {
			throw new ApiServer.Fail(400, "不存在");
		}
		for (Map<String, String> list : own.get(m.memCard).values()) {
			if (list.remove(code) != null) {
				r.message = "删除成功";
				return null;
			}
		}
		throw new ApiServer.Fail(400, "不存在");
	}

	/** Marks a log category (cid) as one of the member's favourites. */
	Object addCategroryCol(ApiServer.Req r) throws ApiServer.Fail {
		favourites.add(api.byCard(r.need("tokenid")).memCard + ":" + r.need("cid"));
		return null;
	}

	Object delCategroryCol(ApiServer.Req r) throws ApiServer.Fail {
		favourites.remove(api.byCard(r.need("tokenid")).memCard + ":" + r.need("cid"));
		return null;
	}

	/**
	 * The growth log's categories by btype, for category.qryCategory: 04 the data's categories
	 * with the member's own under their parent, 05 family members and 06 places of the member
	 * (each isUser "1", the member's own); null for another btype.
	 */
	JsonArray categories(String btype, String token) throws ApiServer.Fail {
		if (!btype.matches("0[456]")) {
			return null;
		}
		String card = token.isEmpty() ? "" : api.byCard(token).memCard;
		Map<String, String> mine = card.isEmpty() ? new LinkedHashMap<String, String>() : own(api.byCard(token), btype);
		JsonArray list = new JsonArray();
		if ("04".equals(btype)) {
			for (JsonElement e : growth.getAsJsonArray("logCategories")) {
				JsonObject top = e.getAsJsonObject().deepCopy();
				JsonArray nodes = new JsonArray();
				for (JsonElement n : top.getAsJsonArray("nodes")) {
					String code = n.getAsJsonObject().get("code").getAsString();
					nodes.add(node(code, n.getAsJsonObject().get("name").getAsString(), favourites.contains(card + ":" + code) ? "1" : "0"));
				}
				for (Map.Entry<String, String> c : mine.entrySet()) {
					if (c.getKey().startsWith("04" + top.get("code").getAsString() + "u")) {
						nodes.add(node(c.getKey(), c.getValue(), favourites.contains(card + ":" + c.getKey()) ? "1" : "0"));
					}
				}
				top.add("nodes", nodes);
				list.add(top);
			}
		} else {
			for (Map.Entry<String, String> c : mine.entrySet()) {
				JsonObject n = node(c.getKey(), c.getValue(), "0");
				n.addProperty("isUser", "1");
				list.add(n);
			}
		}
		return list;
	}

	// ------------------------------------------------------------------ helpers

	private static JsonObject node(String code, String name, String colflag) {
		JsonObject n = new JsonObject();
		n.addProperty("code", code);
		n.addProperty("name", name);
		n.addProperty("colflag", colflag);
		return n;
	}

	private Map<String, String> own(ApiServer.Member m, String btype) {
		if (!own.containsKey(m.memCard)) {
			own.put(m.memCard, new HashMap<String, Map<String, String>>());
		}
		if (!own.get(m.memCard).containsKey(btype)) {
			own.get(m.memCard).put(btype, new LinkedHashMap<String, String>());
		}
		return own.get(m.memCard).get(btype);
	}

	private List<Log> mine(ApiServer.Member m) {
		List<Log> list = new ArrayList<Log>();
		for (Log log : logs) {
			if (log.memCard.equals(m.memCard)) {
				list.add(log);
			}
		}
		return list;
	}

	/** The signed-in member's log named by id. */
	private Log find(ApiServer.Req r) throws ApiServer.Fail {
		ApiServer.Member m = api.byCard(r.need("tokenid"));
		String id = r.need("id");
		for (Log log : mine(m)) {
			if (log.id.equals(id)) {
				return log;
			}
		}
		throw new ApiServer.Fail(400, "日志不存在");
	}

	private static JsonObject detail(Log log) {
		JsonObject d = new JsonObject();
		d.addProperty("id", log.id);
		d.addProperty("creatime", log.logtime);
		d.addProperty("cname", log.cname);
		d.addProperty("attrs", log.attrs);
		d.addProperty("addr", log.addr);
		d.addProperty("members", log.members);
		d.addProperty("content", log.content);
		JsonArray images = new JsonArray();
		for (String url : log.images) {
			JsonObject img = new JsonObject();
			img.addProperty("picurlView", url);
			images.add(img);
		}
		d.add("logimgs", images);
		return d;
	}

	private static byte[] first(ApiServer.Req r, String part) {
		List<byte[]> files = r.files.get(part);
		return files == null || files.isEmpty() ? null : files.get(0);
	}
}
