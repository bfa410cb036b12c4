// Part of the server stand-in: the older version's forum (sections, circles, topics, replies, likes, collecting a post).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.ApiServer.Fail;
import stubserver.ApiServer.Member;
import stubserver.ApiServer.Req;

/**
 * Sections and their groups come from data.json's "forum" object; members joining them, topics
 * (forum posts and, for MarketActions, second-hand listings), replies, likes and collections
 * (the shared store, "topic:id", which is also the collectionId) come from the requests.
 */
class ForumActions {

	/** A forum post or second-hand listing. */
	static class Topic {
		String id, sid, title, content, memCard, creatime, address, provinceId, cityId, countyId, areaname;
		boolean used;
		int viewnum;
		List<String> pics = new ArrayList<String>();
		Set<String> likes = new HashSet<String>();
	}

	/** A reply to a topic (prid "-1") or to another reply. */
	static class Reply {
		String id, tid, prid, content, memCard, creatime;
		List<String> pics = new ArrayList<String>();
		Set<String> likes = new HashSet<String>();
	}

	final ApiServer api;
	final JsonObject forum;
	/** Newest first. */
	final List<Topic> topics = new ArrayList<Topic>();
	final List<Reply> replies = new ArrayList<Reply>();
	/** Member cards that joined each section. */
	final Map<String, Set<String>> joined = new HashMap<String, Set<String>>();
	private int nextId = 1001;

	ForumActions(ApiServer api) {
		this.api = api;
		this.forum = api.data.getAsJsonObject("forum");
		api.add("section.qrySectionList", this::qrySectionList);
		api.add("section.qrySectionAll", this::qrySectionAll);
		api.add("section.getSection", this::getSection);
		api.add("section.joinSection", this::joinSection);
		api.add("section.exitSection", this::exitSection);
		api.add("section.qryMySection", this::qryMySection);
		api.add("section.qryRecommendSection", this::qryRecommendSection);
		api.add("topic.qryMamTopic", this::qryMamTopic);
		api.add("topic.qryPushTopic", this::qryPushTopic);
		api.add("topic.qryTopicById", this::qryTopicById);
		api.add("topic.addMamTopic", this::addMamTopic);
		api.add("topic.delTopic", this::delTopic);
		api.add("topic.qryMyMamTopic", r -> mine(r, false, "post"));
		api.add("topic.qryMyMamColTopic", r -> mine(r, false, "collect"));
		api.add("topic.qryMyMamReplyTopic", r -> mine(r, false, "reply"));
		api.add("topic.qryByMamReplyTopic", r -> mine(r, false, "received"));
		api.add("reply.qryReply", this::qryReply);
		api.add("reply.qryToReply", this::qryToReply);
		api.add("reply.addReply", this::addReply);
		api.add("like.doTopicPraise", this::doTopicPraise);
		api.add("like.doReplyPraise", this::doReplyPraise);
		api.add("collection.collectFornum", this::collectFornum);
		api.add("collection.delCollect", this::delCollect);
		new MarketActions(api, this);
	}

	// ------------------------------------------------------------------ sections

	/** Every section of the group asked for (groupid), as flat rows, with the member's attentionState. */
	Object qrySectionList(Req r) throws Fail {
		JsonArray list = new JsonArray();
		for (JsonObject s : sections()) {
			if (r.get("groupid").isEmpty() || r.get("groupid").equals(s.get("groupid").getAsString())) {
				list.add(section(s, api.member(r)));
			}
		}
		return list;
	}

	/** The groups with their sections, each with the member's attentionState. */
	Object qrySectionAll(Req r) throws Fail {
		Member m = api.member(r);
		JsonArray groups = new JsonArray();
		for (JsonElement e : forum.getAsJsonArray("groups")) {
			JsonObject g = e.getAsJsonObject();
			JsonObject group = new JsonObject();
			group.add("ctype", g.get("ctype"));
			group.add("cname", g.get("cname"));
			JsonArray sections = new JsonArray();
			int jnum = 0;
			for (JsonElement s : g.getAsJsonArray("sections")) {
				JsonObject row = section(s.getAsJsonObject(), m);
				row.addProperty("cname", g.get("cname").getAsString());
				jnum += row.get("jnum").getAsInt();
				sections.add(row);
			}
			group.addProperty("jnum", String.valueOf(jnum));
			group.add("sections", sections);
			groups.add(group);
		}
		return groups;
	}

	Object getSection(Req r) throws Fail {
		return section(sectionById(r.need("id")), api.member(r));
	}

	Object joinSection(Req r) throws Fail {
		Member m = api.byCard(r.need("tokenid"));
		if (!members(sectionById(r.need("id")).get("id").getAsString()).add(m.memCard)) {
			throw new Fail(400, "已加入该圈子");
		}
		r.message = "加入成功";
		return null;
	}

	Object exitSection(Req r) throws Fail {
		Member m = api.byCard(r.need("tokenid"));
		if (!members(sectionById(r.need("id")).get("id").getAsString()).remove(m.memCard)) {
			throw new Fail(400, "未加入该圈子");
		}
		r.message = "退出成功";
		return null;
	}

	/** The sections the member joined, paged. */
	Object qryMySection(Req r) throws Fail {
		Member m = api.byCard(r.need("tokenid"));
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject s : sections()) {
			if (members(s.get("id").getAsString()).contains(m.memCard)) {
				mine.add(section(s, m));
			}
		}
		return ApiServer.page(r, mine, 10);
	}

	/** The sections the member has not joined. */
	Object qryRecommendSection(Req r) throws Fail {
		Member m = api.byCard(r.need("tokenid"));
		JsonArray list = new JsonArray();
		for (JsonObject s : sections()) {
			if (!members(s.get("id").getAsString()).contains(m.memCard)) {
				list.add(section(s, m));
			}
		}
		return list;
	}

	// ------------------------------------------------------------------ topics

	/** The forum topics of a section (sid), or of every section when none is named, newest first. */
	Object qryMamTopic(Req r) throws Fail {
		Member m = api.member(r);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Topic t : topics) {
			if (!t.used && (r.get("sid").isEmpty() || r.get("sid").equals(t.sid))) {
				rows.add(row(t, m));
			}
		}
		return ApiServer.page(r, rows, 10);
	}

	/** The forum topics with the most replies. */
	Object qryPushTopic(Req r) throws Fail {
		List<Topic> sorted = new ArrayList<Topic>();
		for (Topic t : topics) {
			if (!t.used) {
				sorted.add(t);
			}
		}
		sorted.sort((a, b) -> replyCount(b) - replyCount(a));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Topic t : sorted) {
			rows.add(row(t, null));
		}
		return ApiServer.page(r, rows, 10);
	}

	/** A topic with its photos; viewing counts, and the reader's like, collect and circle state. */
	Object qryTopicById(Req r) throws Fail {
		Topic t = topic(r.need("id"));
		Member m = api.member(r);
		t.viewnum++;
		JsonObject d = row(t, m);
		d.addProperty("viewnum", String.valueOf(t.viewnum));
		d.addProperty("isLike", m != null && t.likes.contains(m.memCard) ? "1" : "0");
		d.addProperty("isCollect", m != null && api.saved(m).contains("topic:" + t.id) ? "1" : "0");
		d.addProperty("attentionState", m != null && (t.used || members(t.sid).contains(m.memCard)) ? "1" : "0");
		d.addProperty("address", t.address);
		d.addProperty("provinceId", t.provinceId);
		d.addProperty("cityId", t.cityId);
		d.addProperty("countyId", t.countyId);
		return d;
	}

	/** A forum post into a section: title and content required, photos file1..file5. */
	Object addMamTopic(Req r) throws Fail {
		Member m = api.byCard(r.need("tokenid"));
		Topic t = newTopic(r, m);
		t.sid = sectionById(r.need("sid")).get("id").getAsString();
		r.message = "发布成功";
		return t.id;
	}

	/** Removes the member's own topic and its replies. */
	Object delTopic(Req r) throws Fail {
		Member m = api.byCard(r.need("tokenid"));
		Topic t = topic(r.need("id"));
		if (!t.memCard.equals(m.memCard)) {
			throw new Fail(400, "只能删除自己的帖子");
		}
		topics.remove(t);
		replies.removeIf(x -> x.tid.equals(t.id));
		r.message = "删除成功";
		return null;
	}

	/**
	 * The member's topics of one kind (forum or second-hand): posted, collected, replied to, or
	 * with replies from others to the member's topics or replies; newest first, paged.
	 */
	Object mine(Req r, boolean used, String which) throws Fail {
		Member m = api.byCard(r.need("tokenid"));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Topic t : topics) {
			if (t.used != used) {
				continue;
			}
			boolean in;
			if ("post".equals(which)) {
				in = t.memCard.equals(m.memCard);
			} else if ("collect".equals(which)) {
				in = api.saved(m).contains("topic:" + t.id);
			} else {
				in = false;
				for (Reply x : replies) {
					if (!x.tid.equals(t.id)) {
						continue;
					}
					if ("reply".equals(which)) {
						in |= x.memCard.equals(m.memCard);
					} else {
						Reply parent = "-1".equals(x.prid) ? null : reply(x.prid);
						String to = parent == null ? t.memCard : parent.memCard;
						in |= to.equals(m.memCard) && !x.memCard.equals(m.memCard);
					}
				}
			}
			if (in) {
				rows.add(row(t, m));
			}
		}
		return ApiServer.page(r, rows, 10);
	}

	// ------------------------------------------------------------------ replies

	/** The replies to a topic, oldest first, each with the replies to it (subReplys). */
	Object qryReply(Req r) throws Fail {
		Topic t = topic(r.need("tid"));
		Member m = api.member(r);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Reply x : replies) {
			if (x.tid.equals(t.id) && "-1".equals(x.prid)) {
				JsonObject row = replyRow(x, m);
				JsonArray subs = new JsonArray();
				for (Reply y : replies) {
					if (x.id.equals(y.prid)) {
						subs.add(replyRow(y, m));
					}
				}
				row.add("subReplys", subs);
				rows.add(row);
			}
		}
		return ApiServer.page(r, rows, 20);
	}

	/** The replies to one reply (prid). */
	Object qryToReply(Req r) throws Fail {
		Reply parent = reply(r.need("prid"));
		Member m = api.member(r);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Reply y : replies) {
			if (parent.id.equals(y.prid)) {
				JsonObject row = replyRow(y, m);
				row.add("parentReply", replyRow(parent, m));
				rows.add(row);
			}
		}
		return ApiServer.page(r, rows, 20);
	}

	/** A reply to a topic (tid), or to one of its replies (prid), with photos file1..file5. */
	Object addReply(Req r) throws Fail {
		Member m = api.byCard(r.need("tokenid"));
		Topic t = topic(r.need("tid"));
		String prid = r.get("prid").isEmpty() ? "-1" : r.get("prid");
		if (!"-1".equals(prid) && !reply(prid).tid.equals(t.id)) {
			throw new Fail(400, "回复不存在");
		}
		Reply x = new Reply();
		x.id = String.valueOf(nextId++);
		x.tid = t.id;
		x.prid = prid;
		x.content = r.need("content");
		x.memCard = m.memCard;
		x.creatime = ApiServer.now();
		x.pics = pics(r);
		replies.add(x);
		r.message = "回复成功";
		return x.id;
	}

	// ------------------------------------------------------------------ likes, collections

	/** islike 1 likes the topic (tid), 2 takes the like back. */
	Object doTopicPraise(Req r) throws Fail {
		Member m = api.byCard(r.need("tokenid"));
		like(topic(r.need("tid")).likes, m, r.need("islike"));
		return null;
	}

	/** The same for a reply (its id in tid). */
	Object doReplyPraise(Req r) throws Fail {
		Member m = api.byCard(r.need("tokenid"));
		like(reply(r.need("tid")).likes, m, r.need("islike"));
		return null;
	}

	/** Saves a topic (bid) for the member; the answer is its collectionId. */
	Object collectFornum(Req r) throws Fail {
		Member m = api.byCard(r.need("tokenid"));
		Topic t = topic(r.need("bid"));
		if (!api.saved(m).add("topic:" + t.id)) {
			throw new Fail(400, "已经收藏过了");
		}
		r.message = "收藏成功";
		return "topic:" + t.id;
	}

	/** Removes a saved item of any area by its collectionId (its key in the shared store). */
	Object delCollect(Req r) throws Fail {
		Member m = api.byCard(r.need("tokenid"));
		if (!api.saved(m).remove(r.need("collectionId"))) {
			throw new Fail(400, "收藏不存在");
		}
		r.message = "取消收藏成功";
		return null;
	}

	// ------------------------------------------------------------------ helpers

	Topic newTopic(Req r, Member m) throws Fail {
		Topic t = new Topic();
		t.title = r.get("title");
		t.content = r.get("content");
		if (t.title.isEmpty() || t.content.isEmpty()) {
			throw new Fail(400, "标题和内容不能为空");
		}
		t.id = String.valueOf(nextId++);
		t.memCard = m.memCard;
		t.creatime = ApiServer.now();
		t.areaname = m.areaname;
		t.pics = pics(r);
		topics.add(0, t);
		return t;
	}

	/** The uploaded photos file1..file5 (in that order), kept and served. */
	List<String> pics(Req r) {
		List<String> urls = new ArrayList<String>();
		for (int i = 1; i <= 5; i++) {
			List<byte[]> files = r.files.get("file" + i);
			if (files != null) {
				for (byte[] f : files) {
					urls.add(api.keep(f));
				}
			}
		}
		return urls;
	}

	/** A topic as the lists read it. */
	JsonObject row(Topic t, Member m) throws Fail {
		JsonObject d = new JsonObject();
		d.addProperty("id", t.id);
		d.addProperty("sid", t.sid);
		d.addProperty("title", t.title);
		d.addProperty("content", t.content);
		d.addProperty("creatime", t.creatime);
		d.addProperty("replynum", String.valueOf(replyCount(t)));
		d.addProperty("viewnum", String.valueOf(t.viewnum));
		d.addProperty("areaname", t.areaname == null ? "" : t.areaname);
		d.addProperty("rtype", "");
		d.addProperty("topint", "0");
		d.addProperty("collectionId", m != null && api.saved(m).contains("topic:" + t.id) ? "topic:" + t.id : "");
		d.add("member", author(t.memCard));
		JsonArray pics = new JsonArray();
		for (int i = 0; i < t.pics.size(); i++) {
			JsonObject p = new JsonObject();
			p.addProperty("id", t.id + "-" + i);
			p.addProperty("bid", t.id);
			p.addProperty("seqno", String.valueOf(i + 1));
			p.addProperty("picurlView", t.pics.get(i));
			p.addProperty("smallpicView", t.pics.get(i));
			pics.add(p);
		}
		d.add("toppicimgs", pics);
		return d;
	}

	JsonObject replyRow(Reply x, Member m) throws Fail {
		JsonObject d = new JsonObject();
		d.addProperty("id", x.id);
		d.addProperty("tid", x.tid);
		d.addProperty("prid", x.prid);
		d.addProperty("content", x.content);
		d.addProperty("creatime", x.creatime);
		d.addProperty("isLike", m != null && x.likes.contains(m.memCard) ? "1" : "0");
		d.addProperty("likenum", String.valueOf(x.likes.size()));
		d.add("member", author(x.memCard));
		JsonArray pics = new JsonArray();
		for (String url : x.pics) {
			JsonObject p = new JsonObject();
			p.addProperty("picurlView", url);
			p.addProperty("smallpicView", url);
			pics.add(p);
		}
		d.add("replypics", pics);
		return d;
	}

	JsonObject author(String memCard) throws Fail {
		Member a = api.byCard(memCard);
		JsonObject d = new JsonObject();
		d.addProperty("nickname", a.nickname);
		d.addProperty("avatarPath", a.avatarPath);
		d.addProperty("avatarPathView", a.avatarPath);
		d.addProperty("areaname", a.areaname);
		return d;
	}

	/** A section row with its member count and, for a member, whether it joined (attentionState). */
	JsonObject section(JsonObject s, Member m) {
		JsonObject d = s.deepCopy();
		String id = s.get("id").getAsString();
		int tnum = 0;
		int vnum = 0;
		for (Topic t : topics) {
			tnum += !t.used && id.equals(t.sid) ? 1 : 0;
			vnum += !t.used && id.equals(t.sid) ? t.viewnum : 0;
		}
		d.addProperty("jnum", String.valueOf(members(id).size()));
		d.addProperty("tnum", String.valueOf(tnum));
		d.addProperty("vnum", String.valueOf(vnum));
		d.addProperty("attentionState", m != null && members(id).contains(m.memCard) ? "1" : "0");
		return d;
	}

	List<JsonObject> sections() {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement g : forum.getAsJsonArray("groups")) {
			for (JsonElement s : g.getAsJsonObject().getAsJsonArray("sections")) {
				list.add(s.getAsJsonObject());
			}
		}
		return list;
	}

	JsonObject sectionById(String id) throws Fail {
		for (JsonObject s : sections()) {
			if (s.get("id").getAsString().equals(id)) {
				return s;
			}
		}
		throw new Fail(400, "圈子不存在");
	}

	Set<String> members(String sectionId) {
		if (!joined.containsKey(sectionId)) {
			joined.put(sectionId, new LinkedHashSet<String>());
		}
		return joined.get(sectionId);
	}

	Topic topic(String id) throws Fail {
		for (Topic t : topics) {
			if (t.id.equals(id)) {
				return t;
			}
		}
		throw new Fail(400, "帖子不存在");
	}

	Reply reply(String id) throws Fail {
		for (Reply x : replies) {
			if (x.id.equals(id)) {
				return x;
			}
		}
		throw new Fail(400, "回复不存在");
	}

	int replyCount(Topic t) {
		int n = 0;
		for (Reply x : replies) {
			n += x.tid.equals(t.id) ? 1 : 0;
		}
		return n;
	}

	/** The replies from others to the member's forum topics. */
	int repliesTo(Member m) {
		int n = 0;
		for (Topic t : topics) {
			if (!t.used && t.memCard.equals(m.memCard)) {
				for (Reply x : replies) {
					n += x.tid.equals(t.id) && !x.memCard.equals(m.memCard) ? 1 : 0;
				}
			}
		}
		return n;
	}

	static void like(Set<String> likes, Member m, String islike) throws Fail {
		if ("1".equals(islike) ? !likes.add(m.memCard) : !likes.remove(m.memCard)) {
			throw new Fail(400, "1".equals(islike) ? "已经赞过了" : "还没有赞过");
		}
	}

}
