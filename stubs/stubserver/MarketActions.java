// Part of the server stand-in: the older version's second-hand market (listings by region, publishing, my listings).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer.Fail;
import stubserver.ApiServer.Member;
import stubserver.ApiServer.Req;
import stubserver.ForumActions.Topic;

/**
 * Listings are ForumActions' topics marked used, so their detail, replies, likes, collecting and
 * deleting are the forum's actions; the region names come from data.json's home regions.
 */
class MarketActions {

	final ApiServer api;
	final ForumActions forum;

	MarketActions(ApiServer api, ForumActions forum) {
		this.api = api;
		this.forum = forum;
		api.add("topic.qryUsedTopic", this::qryUsedTopic);
		api.add("topic.addUsedTopic", this::addUsedTopic);
		api.add("topic.qryMyUsedTopic", r -> forum.mine(r, true, "post"));
		api.add("topic.qryMyUsedColTopic", r -> forum.mine(r, true, "collect"));
		api.add("topic.qryMyUsedReplyTopic", r -> forum.mine(r, true, "reply"));
	}

	/** The listings of a district (countyId), or of a whole city (provinceId, cityId), newest first. */
	Object qryUsedTopic(Req r) throws Fail {
		Member m = api.member(r);
		String province = r.get("provinceId"), city = r.get("cityId"), county = r.get("countyId");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Topic t : forum.topics) {
			if (t.used && (province.isEmpty() || province.equals(t.provinceId)) && (city.isEmpty() || city.equals(t.cityId))
					&& (county.isEmpty() || county.equals(t.countyId))) {
				rows.add(forum.row(t, m));
			}
		}
		return ApiServer.page(r, rows, 10);
	}

	/** A listing: region (three known codes), address, title and content, photos file1..file5. */
	Object addUsedTopic(Req r) throws Fail {
		Member m = api.byCard(r.need("tokenid"));
		String[] names = names(r.need("provinceId"), r.need("cityId"), r.need("countyId"));
		String address = r.need("address");
		Topic t = forum.newTopic(r, m);
		t.used = true;
		t.provinceId = r.get("provinceId");
		t.cityId = r.get("cityId");
		t.countyId = r.get("countyId");
		t.address = address;
		t.areaname = names[0] + "," + names[1] + "," + names[2];
		r.message = "发布成功";
		return t.id;
	}

	/** The names of a province, a city in it and a district in that. */
	String[] names(String... codes) throws Fail {
		String[] names = new String[codes.length];
		Iterable<JsonElement> level = api.data.getAsJsonObject("home").getAsJsonArray("regions");
		for (int i = 0; i < codes.length; i++) {
			JsonObject found = null;
			for (JsonElement e : level) {
				if (e.getAsJsonObject().get("code").getAsString().equals(codes[i])) {
					found = e.getAsJsonObject();
				}
			}
			if (found == null) {
				throw new Fail(400, "地区不存在");
			}
			names[i] = found.get("name").getAsString();
			level = found.has("nodes") ? found.getAsJsonArray("nodes") : new ArrayList<JsonElement>();
		}
		return names;
	}
}
