// Part of the server stand-in: Mom School articles, the daily experts and their pushed posts, reminders, messages and notices.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Articles, experts, posts, reminders and notices come from data.json's "growth" object; view
 * counts, collections (the server's shared store, "cont:id") and read messages come from the
 * requests.
 */
class SchoolActions {

	private final ApiServer api;
	private final JsonObject growth;
	private final Map<String, Integer> views = new HashMap<String, Integer>();
	/** Message ids each member has read ("memCard:id"). */
	private final Set<String> read = new HashSet<String>();

	SchoolActions(ApiServer api) {
		this.api = api;
		this.growth = api.data.getAsJsonObject("growth");
		api.add("content.qryContCategory", this::qryContCategory);
		api.add("content.qryContent", this::qryContent);
		api.add("content.getContent", this::getContent);
		api.add("content.qryMyColContent", this::qryMyColContent);
		api.add("collection.collectCont", this::collectCont);
		api.add("bsExpertInfo.qryPassExpInfo", this::qryPassExpInfo);
		api.add("pushMsg.queryMessageOnline", this::queryMessageOnline);
		api.add("pushMsg.qryPushMsgbyId", this::qryPushMsgbyId);
		api.add("pushMsg.querynewMessage", this::querynewMessage);
		api.add("message.qryMyMsg", this::qryMyMsg);
		api.add("message.setMsgRead", this::setMsgRead);
	}

	/** The school's categories (btype 03), each node with its articles' ids and titles. */
	Object qryContCategory(ApiServer.Req r) throws ApiServer.Fail {
		JsonArray tree = new JsonArray();
		for (JsonElement e : growth.getAsJsonArray("school")) {
			JsonObject top = e.getAsJsonObject().deepCopy();
			for (JsonElement n : top.getAsJsonArray("nodes")) {
				JsonArray contents = new JsonArray();
				for (JsonObject a : articles(n.getAsJsonObject().get("code").getAsString())) {
					JsonObject c = new JsonObject();
					c.add("id", a.get("id"));
					c.add("title", a.get("title"));
					contents.add(c);
				}
				n.getAsJsonObject().add("contents", contents);
				n.getAsJsonObject().addProperty("spread", 1);
			}
			tree.add(top);
		}
		return tree;
	}

	/** The articles of one category (ctype), a page at a time. */
	Object qryContent(ApiServer.Req r) throws ApiServer.Fail {
		List<Object> list = new ArrayList<Object>();
		for (JsonObject a : articles(r.need("ctype"))) {
			list.add(article(a));
		}
		return ApiServer.page(r, list, 10);
	}

	/** One article, counted as viewed, with isCollect for the signed-in member (tokenid may be empty). */
	Object getContent(ApiServer.Req r) throws ApiServer.Fail {
		JsonObject a = byId(growth.getAsJsonArray("articles"), r.need("id"));
		if (a == null) {
			throw new ApiServer.Fail(400, "内容不存在");
		}
		String id = a.get("id").getAsString();
		views.put(id, views.containsKey(id) ? views.get(id) + 1 : 1);
		JsonObject d = article(a);
		String token = r.get("tokenid");
		d.addProperty("isCollect", !token.isEmpty() && api.saved(api.byCard(token)).contains("cont:" + id) ? "1" : "0");
		return d;
	}

	/** The articles the member collected. */
	Object qryMyColContent(ApiServer.Req r) throws ApiServer.Fail {
		Set<String> saved = api.saved(api.byCard(r.need("tokenid")));
		List<Object> list = new ArrayList<Object>();
		for (JsonElement e : growth.getAsJsonArray("articles")) {
			String id = e.getAsJsonObject().get("id").getAsString();
			if (saved.contains("cont:" + id)) {
				JsonObject a = article(e.getAsJsonObject());
				a.addProperty("collectionId", "cont:" + id);
				list.add(a);
			}
		}
		return ApiServer.page(r, list, 10);
	}

	/** Collects an article (bid) for the member. */
	Object collectCont(ApiServer.Req r) throws ApiServer.Fail {
		ApiServer.Member m = api.byCard(r.need("tokenid"));
		String id = r.need("bid");
		if (byId(growth.getAsJsonArray("articles"), id) == null) {
			throw new ApiServer.Fail(400, "内容不存在");
		}
		if (!api.saved(m).add("cont:" + id)) {
			throw new ApiServer.Fail(400, "已经收藏过了");
		}
		r.message = "收藏成功";
		return null;
	}

	Object qryPassExpInfo(ApiServer.Req r) throws ApiServer.Fail {
		List<Object> list = new ArrayList<Object>();
		for (JsonElement e : growth.getAsJsonArray("experts")) {
			JsonObject x = e.getAsJsonObject().deepCopy();
			x.addProperty("viewpicView", api.viewUrl(x.get("viewpic").getAsString()));
			list.add(x);
		}
		return ApiServer.page(r, list, 10);
	}

	/** An expert's (bid) posts by day, newest day first: image-text posts and voice clips. */
	Object queryMessageOnline(ApiServer.Req r) throws ApiServer.Fail {
		api.byCard(r.need("tokenid"));
		String expert = r.need("bid");
		Map<String, JsonObject> days = new LinkedHashMap<String, JsonObject>();
		for (JsonElement e : growth.getAsJsonArray("pushMsgs")) {
			JsonObject p = e.getAsJsonObject();
			if (!expert.equals(p.get("bid").getAsString())) {
				continue;
			}
			String date = p.get("date").getAsString();
			if (!days.containsKey(date)) {
				JsonObject day = new JsonObject();
				day.addProperty("date", date);
				day.add("imgtexts", new JsonArray());
				day.add("voices", new JsonArray());
				days.put(date, day);
			}
			JsonObject item = new JsonObject();
			item.add("id", p.get("id"));
			item.add("title", p.get("title"));
			item.add("mtype", p.get("mtype"));
			item.addProperty("mainpic", api.viewUrl(p.get("mainpic").getAsString()));
			if (p.has("filepath")) {
				item.addProperty("filepath", api.viewUrl(p.get("filepath").getAsString()));
				days.get(date).getAsJsonArray("voices").add(item);
			} else {
				days.get(date).getAsJsonArray("imgtexts").add(item);
			}
		}
		List<Object> list = new ArrayList<Object>(days.values());
		list.sort((a, b) -> ((JsonObject) b).get("date").getAsString().compareTo(((JsonObject) a).get("date").getAsString()));
		return ApiServer.page(r, list, 10);
	}

	/** A pushed post's (or reminder's) title and text. */
	Object qryPushMsgbyId(ApiServer.Req r) throws ApiServer.Fail {
		String id = r.need("id");
		JsonObject p = byId(growth.getAsJsonArray("pushMsgs"), id);
		if (p == null) {
			p = byId(growth.getAsJsonArray("reminds"), id);
		}
		if (p == null) {
			throw new ApiServer.Fail(400, "消息不存在");
		}
		JsonObject d = new JsonObject();
		d.add("id", p.get("id"));
		d.add("title", p.get("title"));
		d.addProperty("conent", p.has("conent") ? p.get("conent").getAsString() : "");
		return d;
	}

	/** The reminders pushed to the member. */
	Object querynewMessage(ApiServer.Req r) throws ApiServer.Fail {
		api.byCard(r.need("tokenid"));
		List<Object> list = new ArrayList<Object>();
		for (JsonElement e : growth.getAsJsonArray("reminds")) {
			JsonObject x = e.getAsJsonObject().deepCopy();
			x.addProperty("mainpic", api.viewUrl(x.get("mainpic").getAsString()));
			list.add(x);
		}
		return ApiServer.page(r, list, 10);
	}

	/** The member's messages of one type (03 shops' messages, 01 notices), newest first, with state 1 once read. */
	Object qryMyMsg(ApiServer.Req r) throws ApiServer.Fail {
		ApiServer.Member m = api.byCard(r.need("tokenid"));
		String mtype = r.need("mtype");
		List<Object> list = new ArrayList<Object>();
		for (JsonElement e : growth.getAsJsonArray("messages")) {
			JsonObject x = e.getAsJsonObject();
			if (mtype.equals(x.get("mtype").getAsString())) {
				x = x.deepCopy();
				String id = m.memCard + "-" + x.get("id").getAsString();
				x.addProperty("id", id);
				x.addProperty("state", read.contains(id) ? "1" : "0");
				list.add(0, x);
			}
		}
		return ApiServer.page(r, list, 10);
	}

	/** How many of the member's messages are unread. */
	int unread(ApiServer.Member m) {
		int n = 0;
		for (JsonElement e : growth.getAsJsonArray("messages")) {
			n += read.contains(m.memCard + "-" + e.getAsJsonObject().get("id").getAsString()) ? 0 : 1;
		}
		return n;
	}

	/** Marks one of a member's messages read (its id names the member). */
	Object setMsgRead(ApiServer.Req r) throws ApiServer.Fail {
		String id = r.need("id");
		int dash = id.indexOf('-');
		if (dash < 0 || byId(growth.getAsJsonArray("messages"), id.substring(dash + 1)) == null) {
			throw new ApiServer.Fail(400, "消息不存在");
		}
		read.add(id);
		return null;
	}

	// ------------------------------------------------------------------ helpers

	private List<JsonObject> articles(String ctype) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : growth.getAsJsonArray("articles")) {
			if (ctype.equals(e.getAsJsonObject().get("ctype").getAsString())) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	private JsonObject article(JsonObject a) {
		JsonObject d = a.deepCopy();
		String id = a.get("id").getAsString();
		d.addProperty("mainpic", api.viewUrl(a.get("mainpic").getAsString()));
		d.addProperty("viewnum", String.valueOf(views.containsKey(id) ? views.get(id) : 0));
		d.addProperty("replynum", "0"); // no action replies to an article
		return d;
	}

	static JsonObject byId(JsonArray list, String id) {
		for (JsonElement e : list) {
			if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

}
