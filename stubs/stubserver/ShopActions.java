// Part of the server stand-in (ApiServer): shops, service organisations, goods, search and their saved items, from data.json's "home".
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.ApiServer.Fail;
import stubserver.ApiServer.Member;
import stubserver.ApiServer.Req;

/**
 * Both apps' shop, organisation and goods lists (distance from the request's lng/lat, filtered by
 * region and category, paged by pageNo/pageSize), the details, search, and collecting them into
 * the shared collections under "shop:", "service:" and "prod:" keys (the key is the collectionId).
 */
class ShopActions {
	final ApiServer api;
	final HomeActions home;
	final JsonObject data;
	/** How often each product's details were opened. */
	final Map<String, Integer> views = new HashMap<String, Integer>();

	ShopActions(ApiServer api, HomeActions home) {
		this.api = api;
		this.home = home;
		this.data = home.home;
		api.add("shopInfo.qryShopList", this::qryShopList);
		api.add("category.qrySerCategory", this::qrySerCategory);
		api.add("servOrg.queryServOrgList", this::queryServOrgList);
		api.add("shopInfo.findShop", this::findShop);
		api.add("shopInfo.qryMyColShop", this::qryMyColShop);
		api.add("category.qryCategory", this::qryCategory);
		api.add("servOrg.qryServOrg", this::qryServOrg);
		api.add("servOrg.getServOrg", this::getServOrg);
		api.add("servOrg.qryMyColServOrg", this::qryMyColServOrg);
		api.add("product.qryProdSimple", this::qryProdSimple);
		api.add("product.getProdSimple", this::getProdSimple);
		api.add("prodBrand.qryProdBrandByStype", this::qryProdBrandByStype);
		api.add("shopitem.qryMyColShopItem", this::qryMyColShopItem);
		api.add("search.searchByKeyword", this::searchByKeyword);
		api.add("collection.collectShop", r -> collect(r, "shop", "shops"));
		api.add("collection.collectService", r -> collect(r, "service", "organs"));
		api.add("collection.collectProd", r -> collect(r, "prod", "products"));
	}

	// ------------------------------------------------------------------ the program (mmhelper)

	/** Shops of the region (provinceId, cityId, countyId), nearest first: {datas[Shop]}. */
	Object qryShopList(Req r) throws Fail {
		JsonArray datas = new JsonArray();
		for (JsonObject s : nearest(r, inRegion(r, "shops"))) {
			datas.add(programShop(r, s, s.get("stype").getAsString()));
		}
		return ApiServer.page(null, datas.asList(), datas.size());
	}

	/** The service categories: {datas[{code, name, viewPic}]}. */
	Object qrySerCategory(Req r) throws Fail {
		JsonArray datas = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("serviceCategories")) {
			JsonObject c = e.getAsJsonObject();
			JsonObject d = new JsonObject();
			d.addProperty("code", c.get("code").getAsString());
			d.addProperty("name", c.get("name").getAsString());
			d.addProperty("viewPic", api.viewUrl(c.get("img").getAsString()));
			datas.add(d);
		}
		return ApiServer.page(null, datas.asList(), datas.size());
	}

	/** Organisations of the category otype in the region, nearest first, as the program's Shop rows. */
	Object queryServOrgList(Req r) throws Fail {
		JsonArray datas = new JsonArray();
		for (JsonObject o : nearest(r, ofType(r.need("otype"), inRegion(r, "organs")))) {
			datas.add(programShop(r, o, o.get("otype").getAsString()));
		}
		return ApiServer.page(null, datas.asList(), datas.size());
	}

	JsonObject programShop(Req r, JsonObject s, String stype) {
		String[] codes = codes(s);
		JsonObject d = new JsonObject();
		d.addProperty("shopId", s.get("id").getAsString());
		d.addProperty("name", s.get("name").getAsString());
		d.addProperty("areaName", areaName(codes));
		d.addProperty("addr", s.get("addr").getAsString());
		d.addProperty("mainPic", api.viewUrl(s.get("img").getAsString()));
		d.addProperty("state", "1");
		d.addProperty("provinceId", Integer.parseInt(codes[0]));
		d.addProperty("cityId", Integer.parseInt(codes[1]));
		d.addProperty("countyId", Integer.parseInt(codes[2]));
		d.addProperty("stype", stype);
		d.addProperty("distance", distance(r, s));
		return d;
	}

	// ------------------------------------------------------------------ the older version: shops

	/** Shops near the member (or of the region sent), nearest first, paged: ShopInfo rows. */
	Object findShop(Req r) throws Fail {
		return shopPage(r, nearest(r, inRegion(r, "shops")));
	}

	/** The shops the member saved, each with its collectionId; isCollect is left empty (its list hides removal for "1"). */
	Object qryMyColShop(Req r) throws Fail {
		JsonObject page = (JsonObject) shopPage(r, saved(r, "shop", "shops"));
		for (JsonElement e : page.getAsJsonArray("datas")) {
			e.getAsJsonObject().addProperty("isCollect", "");
		}
		return page;
	}

	Object shopPage(Req r, List<JsonObject> shops) throws Fail {
		Member m = api.member(r);
		JsonArray datas = new JsonArray();
		for (JsonObject s : shops) {
			JsonObject d = new JsonObject();
			d.addProperty("shopId", s.get("id").getAsString());
			d.addProperty("name", s.get("name").getAsString());
			d.addProperty("addr", s.get("addr").getAsString());
			d.addProperty("mainPic", api.viewUrl(s.get("img").getAsString()));
			d.addProperty("distance", String.valueOf(Math.round(distance(r, s))));
			collected(d, m, "shop", s);
			datas.add(d);
		}
		return ApiServer.page(r, datas.asList(), 10);
	}

	// ------------------------------------------------------------------ the older version: service organisations

	/** The category tree of btype: 01 goods (three levels), 02 services (two levels). */
	Object qryCategory(Req r) throws Fail {
		String btype = r.need("btype");
		JsonArray growth = api.growth.categories(btype, r.get("tokenid"));
		if (growth != null) {
			return growth;
		}
		JsonArray tree = data.getAsJsonArray("01".equals(btype) ? "goodsCategories" : "serviceCategories");
		return categories(tree, "", btype);
	}

	JsonArray categories(JsonArray tree, String pcode, String btype) {
		JsonArray list = new JsonArray();
		int seqno = 1;
		for (JsonElement e : tree) {
			JsonObject c = e.getAsJsonObject();
			JsonObject d = new JsonObject();
			d.addProperty("code", c.get("code").getAsString());
			d.addProperty("name", c.get("name").getAsString());
			d.addProperty("pcode", pcode);
			d.addProperty("btype", btype);
			d.addProperty("seqno", String.valueOf(seqno++));
			String img = c.has("img") ? c.get("img").getAsString() : "organ.png";
			d.addProperty("viewpic", api.viewUrl(img));
			d.addProperty("viewpicView", api.viewUrl(img));
			if (c.has("nodes")) {
				d.add("nodes", categories(c.getAsJsonArray("nodes"), c.get("code").getAsString(), btype));
			}
			list.add(d);
		}
		return list;
	}

	/** Organisations of the category otype, nearest first, paged. */
	Object qryServOrg(Req r) throws Fail {
		return organPage(r, nearest(r, ofType(r.get("otype"), inRegion(r, "organs"))));
	}

	Object qryMyColServOrg(Req r) throws Fail {
		return organPage(r, saved(r, "service", "organs"));
	}

	Object organPage(Req r, List<JsonObject> organs) throws Fail {
		Member m = api.member(r);
		JsonArray datas = new JsonArray();
		for (JsonObject o : organs) {
			datas.add(organ(r, m, o));
		}
		return ApiServer.page(r, datas.asList(), 10);
	}

	JsonObject organ(Req r, Member m, JsonObject o) {
		JsonObject d = new JsonObject();
		d.addProperty("oId", o.get("id").getAsString());
		d.addProperty("otype", o.get("otype").getAsString());
		d.addProperty("acct", o.get("acct").getAsString());
		d.addProperty("name", o.get("name").getAsString());
		d.addProperty("addr", o.get("addr").getAsString());
		d.addProperty("areaName", areaName(codes(o)));
		d.addProperty("mainPic", api.viewUrl(o.get("img").getAsString()));
		d.addProperty("distance", String.valueOf(Math.round(distance(r, o))));
		d.addProperty("linkor", o.get("linkor").getAsString());
		d.addProperty("linktel", o.get("tel").getAsString());
		collected(d, m, "service", o);
		return d;
	}

	/** One organisation (oId): its fields, place, pictures and whether the member saved it. */
	Object getServOrg(Req r) throws Fail {
		JsonObject o = byId("organs", r.need("oId"));
		JsonObject d = organ(r, api.member(r), o);
		String[] codes = codes(o);
		d.addProperty("provinceId", codes[0]);
		d.addProperty("cityId", codes[1]);
		d.addProperty("countyId", codes[2]);
		d.addProperty("descp", o.get("descp").getAsString());
		d.addProperty("lat", o.get("lat").getAsString());
		d.addProperty("lng", o.get("lng").getAsString());
		JsonArray pics = new JsonArray();
		JsonObject pic = new JsonObject();
		pic.addProperty("id", "1");
		pic.addProperty("bid", o.get("id").getAsString());
		pic.addProperty("picurl", o.get("img").getAsString());
		pic.addProperty("picurlView", api.viewUrl(o.get("img").getAsString()));
		pics.add(pic);
		d.add("orgimgs", pics);
		return d;
	}

	// ------------------------------------------------------------------ the older version: goods

	/** Products of the category ctype (and brandcode), sold in the region sent; sort salenum or commtnum: the most first. */
	Object qryProdSimple(Req r) throws Fail {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject p : list("products")) {
			if (p.get("ctype").getAsString().startsWith(r.get("ctype"))
					&& (r.get("brandcode").isEmpty() || r.get("brandcode").equals(p.get("brand").getAsString()))
					&& !inRegion(r, shopsOf(p)).isEmpty()) {
				found.add(p);
			}
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject p : found) {
			rows.add(product(p));
		}
		String sort = r.get("sort");
		if ("salenum".equals(sort) || "commtnum".equals(sort)) {
			Collections.sort(rows, (a, b) -> Integer.compare(b.getAsJsonObject("prodNum").get(sort).getAsInt(),
					a.getAsJsonObject("prodNum").get(sort).getAsInt()));
		}
		return ApiServer.page(r, rows, 10);
	}

	JsonObject product(JsonObject p) {
		JsonObject d = new JsonObject();
		d.addProperty("pid", p.get("id").getAsString());
		d.addProperty("name", p.get("name").getAsString());
		d.addProperty("ctitle", p.get("ctitle").getAsString());
		d.addProperty("mainpic", api.viewUrl(p.get("img").getAsString()));
		d.addProperty("mainpicView", api.viewUrl(p.get("img").getAsString()));
		JsonObject num = new JsonObject();
		num.addProperty("pid", p.get("id").getAsString());
		num.addProperty("salenum", p.get("salenum").getAsString());
		num.addProperty("shopnum", String.valueOf(p.getAsJsonArray("shops").size()));
		num.addProperty("viewnum", String.valueOf(views.getOrDefault(p.get("id").getAsString(), 0)));
		// no action shares or comments on a product
		num.addProperty("sharenum", "0");
		num.addProperty("commtnum", "0");
		d.add("prodNum", num);
		return d;
	}

	/** One product (pid) with its pictures and the shops that sell it, nearest first. */
	Object getProdSimple(Req r) throws Fail {
		JsonObject p = byId("products", r.need("pid"));
		Member m = api.member(r);
		views.merge(p.get("id").getAsString(), 1, Integer::sum);
		JsonObject d = product(p);
		d.addProperty("ctype", p.get("ctype").getAsString());
		d.addProperty("brandcode", p.get("brand").getAsString());
		d.addProperty("brandname", byCode("brands", p.get("brand").getAsString()).get("name").getAsString());
		d.addProperty("descp", p.get("descp").getAsString());
		d.addProperty("intro", p.get("intro").getAsString());
		d.addProperty("state", "1");
		JsonArray pics = new JsonArray();
		JsonObject pic = new JsonObject();
		pic.addProperty("id", "1");
		pic.addProperty("bid", p.get("id").getAsString());
		pic.addProperty("picurl", p.get("img").getAsString());
		pic.addProperty("picurlView", api.viewUrl(p.get("img").getAsString()));
		pics.add(pic);
		d.add("prodpics", pics);
		JsonArray shops = new JsonArray();
		for (JsonObject s : nearest(r, shopsOf(p))) {
			JsonObject item = null;
			for (JsonElement e : p.getAsJsonArray("shops")) {
				if (e.getAsJsonObject().get("shop").getAsString().equals(s.get("id").getAsString())) {
					item = e.getAsJsonObject();
				}
			}
			JsonObject x = new JsonObject();
			x.addProperty("shopId", s.get("id").getAsString());
			x.addProperty("itemId", item.get("item").getAsString());
			x.addProperty("name", s.get("name").getAsString());
			x.addProperty("addr", s.get("addr").getAsString());
			x.addProperty("areaId", s.get("county").getAsString());
			x.addProperty("areaName", areaName(codes(s)));
			x.addProperty("mainPic", api.viewUrl(s.get("img").getAsString()));
			x.addProperty("distance", String.valueOf(Math.round(distance(r, s))));
			x.addProperty("descp", "￥" + item.get("price").getAsString());
			collected(x, m, "prod", itemOf(p, item));
			shops.add(x);
		}
		d.add("shops", shops);
		return d;
	}

	/** Brands of a goods category (stype: its code): [{id, bcode, bname, stype}]. */
	Object qryProdBrandByStype(Req r) throws Fail {
		JsonArray list = new JsonArray();
		for (JsonObject b : list("brands")) {
			if (r.get("stype").startsWith(b.get("stype").getAsString())) {
				JsonObject d = new JsonObject();
				d.addProperty("id", b.get("code").getAsString());
				d.addProperty("bcode", b.get("code").getAsString());
				d.addProperty("bname", b.get("name").getAsString());
				d.addProperty("stype", b.get("stype").getAsString());
				list.add(d);
			}
		}
		return list;
	}

	/** The goods (a product in a shop, "prod:<itemId>") the member saved. */
	Object qryMyColShopItem(Req r) throws Fail {
		Member m = api.byCard(r.need("tokenid"));
		JsonArray datas = new JsonArray();
		for (JsonObject p : list("products")) {
			for (JsonElement e : p.getAsJsonArray("shops")) {
				JsonObject item = e.getAsJsonObject();
				String key = "prod:" + item.get("item").getAsString();
				if (!api.saved(m).contains(key)) {
					continue;
				}
				JsonObject d = new JsonObject();
				d.addProperty("collectionId", key);
				d.addProperty("pId", p.get("id").getAsString());
				d.addProperty("itemId", item.get("item").getAsString());
				d.addProperty("shopId", item.get("shop").getAsString());
				d.addProperty("price", item.get("price").getAsString());
				d.add("prod", product(p));
				JsonObject shop = new JsonObject();
				shop.addProperty("name", byId("shops", item.get("shop").getAsString()).get("name").getAsString());
				d.add("shop", shop);
				datas.add(d);
			}
		}
		return ApiServer.page(r, datas.asList(), 10);
	}

	// ------------------------------------------------------------------ search and collecting

	/**
	 * keyWord in the names of otype's items: 1 shops, 2 organisations, 3 goods; none, all of them as
	 * documents. 4 and 5 (second-hand listings, posts) are the forum's topics with the word in title or text.
	 */
	Object searchByKeyword(Req r) throws Fail {
		String word = r.get("keyWord");
		String otype = r.get("otype");
		if ("1".equals(otype)) {
			return shopPage(r, named(word, list("shops")));
		} else if ("2".equals(otype)) {
			return organPage(r, named(word, list("organs")));
		} else if ("3".equals(otype)) {
			JsonArray datas = new JsonArray();
			for (JsonObject p : named(word, list("products"))) {
				datas.add(product(p));
			}
			return ApiServer.page(r, datas.asList(), 10);
		} else if ("4".equals(otype) || "5".equals(otype)) {
			JsonArray datas = new JsonArray();
			for (ForumActions.Topic t : api.forum.topics) {
				if (t.used == "4".equals(otype) && (t.title + t.content).contains(word)) {
					datas.add(api.forum.row(t, null));
				}
			}
			return ApiServer.page(r, datas.asList(), 10);
		}
		JsonArray datas = new JsonArray();
		String[][] kinds = { { "1", "shops" }, { "2", "organs" }, { "3", "products" } };
		for (String[] kind : kinds) {
			for (JsonObject x : named(word, list(kind[1]))) {
				JsonObject d = new JsonObject();
				d.addProperty("docid", x.get("id").getAsString());
				d.addProperty("otype", kind[0]);
				d.addProperty("mainpic", api.viewUrl(x.get("img").getAsString()));
				JsonObject contents = new JsonObject();
				contents.addProperty("name", x.get("name").getAsString());
				contents.addProperty("ctitle", x.has("ctitle") ? x.get("ctitle").getAsString() : x.get("addr").getAsString());
				contents.addProperty("descp", x.has("intro") ? x.get("intro").getAsString() : x.get("addr").getAsString());
				d.add("contents", contents);
				datas.add(d);
			}
		}
		return ApiServer.page(r, datas.asList(), 10);
	}

	/** Saves the shop, organisation or goods (bid) for the member (tokenid). */
	Object collect(Req r, String kind, String table) throws Fail {
		Member m = api.byCard(r.need("tokenid"));
		String bid = r.need("bid");
		boolean known = false;
		for (JsonObject x : list(table)) {
			known |= x.get("id").getAsString().equals(bid);
			if ("products".equals(table)) {
				for (JsonElement e : x.getAsJsonArray("shops")) {
					known |= e.getAsJsonObject().get("item").getAsString().equals(bid);
				}
			}
		}
		if (!known) {
			throw new Fail(400, "收藏的对象不存在");
		}
		if (!api.saved(m).add(kind + ":" + bid)) {
			throw new Fail(400, "已经收藏过了");
		}
		r.message = "收藏成功";
		return kind + ":" + bid;
	}

	// ------------------------------------------------------------------ helpers

	void collected(JsonObject d, Member m, String kind, JsonObject x) {
		String key = kind + ":" + x.get("id").getAsString();
		boolean saved = m != null && api.saved(m).contains(key);
		d.addProperty("isCollect", saved ? "1" : "0");
		d.addProperty("collectionId", saved ? key : "");
	}

	List<JsonObject> saved(Req r, String kind, String table) throws Fail {
		Member m = api.byCard(r.need("tokenid"));
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject x : list(table)) {
			if (api.saved(m).contains(kind + ":" + x.get("id").getAsString())) {
				found.add(x);
			}
		}
		return found;
	}

	List<JsonObject> list(String table) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray(table)) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	JsonObject byId(String table, String id) throws Fail {
		for (JsonObject x : list(table)) {
			if (x.get("id").getAsString().equals(id)) {
				return x;
			}
		}
		throw new Fail(400, "没有找到");
	}

	JsonObject byCode(String table, String code) throws Fail {
		for (JsonObject x : list(table)) {
			if (x.get("code").getAsString().equals(code)) {
				return x;
			}
		}
		throw new Fail(400, "没有找到");
	}

	List<JsonObject> shopsOf(JsonObject p) throws Fail {
		List<JsonObject> shops = new ArrayList<JsonObject>();
		for (JsonElement e : p.getAsJsonArray("shops")) {
			shops.add(byId("shops", e.getAsJsonObject().get("shop").getAsString()));
		}
		return shops;
	}

	/** A product in one shop, under the item's id (the goods a member saves). */
	static JsonObject itemOf(JsonObject p, JsonObject item) {
		JsonObject x = new JsonObject();
		x.addProperty("id", item.get("item").getAsString());
		return x;
	}

	List<JsonObject> inRegion(Req r, String table) {
		return inRegion(r, list(table));
	}

	/** The items in the region the request names (provinceId, cityId, countyId; each optional). */
	List<JsonObject> inRegion(Req r, List<JsonObject> items) {
		String[] sent = { r.get("provinceId"), r.get("cityId"), r.get("countyId") };
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject x : items) {
			String[] codes = codes(x);
			boolean in = true;
			for (int i = 0; i < 3; i++) {
				in &= sent[i].isEmpty() || sent[i].equals(codes[i]);
			}
			if (in) {
				found.add(x);
			}
		}
		return found;
	}

	static List<JsonObject> ofType(String otype, List<JsonObject> items) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject x : items) {
			if (x.get("otype").getAsString().startsWith(otype)) {
				found.add(x);
			}
		}
		return found;
	}

	static List<JsonObject> named(String word, List<JsonObject> items) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject x : items) {
			if (!word.isEmpty() && x.get("name").getAsString().contains(word)) {
				found.add(x);
			}
		}
		return found;
	}

	List<JsonObject> nearest(Req r, List<JsonObject> items) {
		List<JsonObject> sorted = new ArrayList<JsonObject>(items);
		Collections.sort(sorted, (a, b) -> Double.compare(distance(r, a), distance(r, b)));
		return sorted;
	}

	/** Metres from the request's lng/lat to the place (0 when the request has no position). */
	static double distance(Req r, JsonObject place) {
		if (r.get("lat").isEmpty() || r.get("lng").isEmpty()) {
			return 0;
		}
		double lat1 = Math.toRadians(Double.parseDouble(r.get("lat")));
		double lat2 = Math.toRadians(place.get("lat").getAsDouble());
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(place.get("lng").getAsDouble() - Double.parseDouble(r.get("lng")));
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Province, city and county codes of a place (its county's parents). */
	String[] codes(JsonObject place) {
		String county = place.get("county").getAsString();
		for (JsonElement p : data.getAsJsonArray("regions")) {
			for (JsonElement c : p.getAsJsonObject().getAsJsonArray("nodes")) {
				for (JsonElement d : c.getAsJsonObject().getAsJsonArray("nodes")) {
					if (d.getAsJsonObject().get("code").getAsString().equals(county)) {
						return new String[] { p.getAsJsonObject().get("code").getAsString(),
								c.getAsJsonObject().get("code").getAsString(), county };
					}
				}
			}
		}
		throw new IllegalStateException("no region " + county);
	}

	String areaName(String[] codes) {
		StringBuilder name = new StringBuilder();
		for (String code : codes) {
			String n = home.region(code).get("name").getAsString();
			if (name.indexOf(n) < 0) {
				name.append(n);
			}
		}
		return name.toString();
	}
}
