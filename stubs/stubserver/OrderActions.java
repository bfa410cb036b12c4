// Part of the server stand-in: the older version's activities (lists, bookings, ratings), shopping cart and shop orders.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Activities come from data.json's "mall" object, goods and shops from "home"; bookings, ratings,
 * cart lines and orders from the requests. The mall's web pages (a goods page's "add to cart", the
 * order confirmation page, an activity's booking page) post shopcar.addShopcar, odBase.submitOrder
 * and shopActivityProd.joinActProd. Booking states: 0 booked, 1 attended (to rate), 2 rated. Order
 * states, as the order rows name them: 2 to pick up, 3 to confirm, 4 to review, 9 cancelled.
 */
public class OrderActions {
	static final String[] ORDER_STATES = { "", "待付款", "待自提", "待确认", "待评价", "已完成", "", "", "", "已取消" };

	final ApiServer api;
	final List<Booking> bookings = new ArrayList<Booking>();
	final List<CartLine> cart = new ArrayList<CartLine>();
	final List<ShopOrder> orders = new ArrayList<ShopOrder>();
	private int nextId = 1;

	static class Booking {
		public String id, actid, pid, jointime, state = "0", mobileno, nickName;
		public JsonObject prod;
		transient String memCard, score, content;
		transient int photos;
	}

	static class CartLine {
		public String shopcarId, productId, skuId, prodName, specName = "", colorName = "", productQty, price, prodPic, itemId;
		transient String memCard, shopId;
	}

	static class ShopOrder {
		public String orderId, orderNo, passId, orderCommittime, orderTotalprice, orderStatus, orderStatusName, shopId;
		public String userName, userMobile, userAddress, addressId, payType = "1", transportType = "1";
		public JsonObject shop;
		public List<JsonObject> prods = new ArrayList<JsonObject>();
		transient String memCard;
	}

	OrderActions(ApiServer api) {
		this.api = api;
		api.add("prodCategoryRecommandItem.qryRecommandAct", this::qryRecommandAct);
		api.add("shopActivityProd.joinActProd", this::joinActProd);
		api.add("shopActivityProd.qryMyActProdUser", this::qryMyActProdUser);
		api.add("shopActivityProd.commentActProd", this::commentActProd);
		api.add("shopcar.addShopcar", this::addShopcar);
		api.add("shopcar.qryShopcar", this::qryShopcar);
		api.add("shopcar.updateprodQty", this::updateprodQty);
		api.add("shopcar.delShopcar", this::delShopcar);
		api.add("odBase.submitOrder", this::submitOrder);
		api.add("odBase.qryMyOrder", r -> myOrders(r, null));
		api.add("odBase.qryMySendOrder", r -> myOrders(r, "2"));
		api.add("odBase.qryMyReceiveOrder", r -> myOrders(r, "3"));
		api.add("odBase.qryMyEvaluateOrder", r -> myOrders(r, "4"));
		api.add("odBase.cancelOrder", r -> change(r, "2", "9"));
		api.add("odBase.takeOrder", r -> change(r, "3", "4"));
	}

	/** The shop marks a booked activity attended (the shop's side, which no job of the apps plays). */
	public void attended(String bookingId) {
		synchronized (api) {
			for (Booking b : bookings) {
				if (b.id.equals(bookingId) && "0".equals(b.state)) {
					b.state = "1";
				}
			}
		}
	}

	/** The shop hands an order over to be confirmed (the shop's side). */
	public void handOver(String orderId) {
		synchronized (api) {
			for (ShopOrder o : orders) {
				if (o.orderId.equals(orderId) && "2".equals(o.orderStatus)) {
					state(o, "3");
				}
			}
		}
	}

	static void state(ShopOrder o, String state) {
		o.orderStatus = state;
		o.orderStatusName = ORDER_STATES[Integer.parseInt(state)];
	}

	JsonObject find(String kind, String key, String value) throws ApiServer.Fail {
		JsonObject area = api.data.getAsJsonObject("activities".equals(kind) ? "mall" : "home");
		for (JsonElement e : area.getAsJsonArray(kind)) {
			if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		throw new ApiServer.Fail(400, "没有该" + ("shops".equals(kind) ? "店铺" : "活动"));
	}

	// ------------------------------------------------------------------ activities

	/**
	 * The activities of the area (its county, else its city), nearest first, with their booking page;
	 * rtype 1 (hot) only those not yet ended, most booked first, rtype 2 (missed) only those ended.
	 */
	Object qryRecommandAct(ApiServer.Req r) throws ApiServer.Fail {
		String county = r.get("countyId");
		String city = r.get("cityId").length() >= 4 ? r.get("cityId").substring(0, 4) : "";
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : api.data.getAsJsonObject("mall").getAsJsonArray("activities")) {
			JsonObject a = e.getAsJsonObject();
			String at = a.get("county").getAsString();
			if (county.isEmpty() ? at.startsWith(city) : at.equals(county)) {
				found.add(a);
			}
		}
		Collections.sort(found, (a, b) -> Double.compare(ShopActions.distance(r, a), ShopActions.distance(r, b)));
		String today = ApiServer.now().substring(0, 10);
		if ("1".equals(r.get("rtype")) || "2".equals(r.get("rtype"))) {
			found.removeIf(a -> "2".equals(r.get("rtype")) == a.get("ends").getAsString().compareTo(today) >= 0);
		}
		if ("1".equals(r.get("rtype"))) {
			found.sort((a, b) -> Long.compare(booked(b), booked(a)));
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject a : found) {
			JsonObject d = new JsonObject();
			d.addProperty("id", a.get("id").getAsString());
			d.addProperty("recommendname", a.get("title").getAsString());
			d.addProperty("descp", a.get("descp").getAsString());
			d.addProperty("price", a.get("price").getAsString());
			d.addProperty("cprice", a.get("cprice").getAsString());
			d.addProperty("viewpic", api.viewUrl(a.get("img").getAsString()));
			d.addProperty("shopId", a.get("shop").getAsString());
			d.addProperty("shopName", find("shops", "id", a.get("shop").getAsString()).get("name").getAsString());
			d.addProperty("linkurl", api.baseUrl().replace(ApiServer.CONTEXT, "/") + "activity/" + a.get("id").getAsString());
			d.addProperty("lng", a.get("lng").getAsString());
			d.addProperty("lat", a.get("lat").getAsString());
			d.addProperty("distance", String.format(Locale.ROOT, "%.1f", ShopActions.distance(r, a) / 1000));
			d.addProperty("rtype", r.get("rtype"));
			rows.add(d);
		}
		return ApiServer.page(r, rows, 20);
	}

	long booked(JsonObject a) {
		return bookings.stream().filter(b -> b.actid.equals(a.get("id").getAsString())).count();
	}

	/** The activity's booking page books it for the member. */
	Object joinActProd(ApiServer.Req r) throws ApiServer.Fail {
		ApiServer.Member m = api.byCard(r.need("tokenid"));
		JsonObject a = find("activities", "id", r.need("actid"));
		Booking b = new Booking();
		b.id = String.valueOf(nextId++);
		b.memCard = m.memCard;
		b.actid = a.get("id").getAsString();
		b.pid = b.actid;
		b.jointime = ApiServer.now();
		b.mobileno = m.mobileno;
		b.nickName = m.nickname;
		b.prod = new JsonObject();
		b.prod.addProperty("id", b.actid);
		b.prod.addProperty("actid", b.actid);
		b.prod.addProperty("title", a.get("title").getAsString());
		b.prod.addProperty("mainpicView", api.viewUrl(a.get("img").getAsString()));
		b.prod.addProperty("content", a.get("descp").getAsString());
		b.prod.addProperty("shopid", a.get("shop").getAsString());
		JsonObject shop = new JsonObject();
		shop.addProperty("shopId", a.get("shop").getAsString());
		shop.addProperty("name", find("shops", "id", a.get("shop").getAsString()).get("name").getAsString());
		b.prod.add("shop", shop);
		JsonObject activity = new JsonObject();
		activity.addProperty("id", b.actid);
		activity.addProperty("title", a.get("title").getAsString());
		activity.addProperty("mainPicView", b.prod.get("mainpicView").getAsString());
		b.prod.add("activity", activity);
		bookings.add(0, b);
		r.message = "预订成功";
		return null;
	}

	Object qryMyActProdUser(ApiServer.Req r) throws ApiServer.Fail {
		ApiServer.Member m = api.byCard(r.need("tokenid"));
		List<Booking> mine = new ArrayList<Booking>();
		for (Booking b : bookings) {
			if (b.memCard.equals(m.memCard)) {
				mine.add(b);
			}
		}
		return ApiServer.page(r, mine, 20);
	}

	/** Rates an attended activity (score, words, up to five photos): it becomes rated. */
	Object commentActProd(ApiServer.Req r) throws ApiServer.Fail {
		ApiServer.Member m = api.byCard(r.need("tokenid"));
		for (Booking b : bookings) {
			if (b.id.equals(r.need("prodUserId")) && b.memCard.equals(m.memCard)) {
				if (!"1".equals(b.state)) {
					throw new ApiServer.Fail(400, "该活动不能评价");
				}
				b.score = r.need("score");
				b.content = r.need("content");
				for (List<byte[]> files : r.files.values()) {
					b.photos += files.size();
				}
				b.state = "2";
				r.message = "评价成功";
				return null;
			}
		}
		throw new ApiServer.Fail(400, "没有该活动");
	}

	// ------------------------------------------------------------------ cart

	/** A goods page's "add to cart": the shop's item of a product; the same item again adds to its line. */
	Object addShopcar(ApiServer.Req r) throws ApiServer.Fail {
		ApiServer.Member m = api.byCard(r.need("tokenid"));
		String shopId = r.need("shopId");
		String itemId = r.need("itemId");
		int qty = Math.max(1, MallActions.parse(r.get("productQty"), 1));
		for (CartLine l : cart) {
			if (l.memCard.equals(m.memCard) && l.itemId.equals(itemId)) {
				l.productQty = String.valueOf(Integer.parseInt(l.productQty) + qty);
				return null;
			}
		}
		for (JsonElement e : api.data.getAsJsonObject("home").getAsJsonArray("products")) {
			JsonObject p = e.getAsJsonObject();
			for (JsonElement s : p.getAsJsonArray("shops")) {
				JsonObject offer = s.getAsJsonObject();
				if (offer.get("shop").getAsString().equals(shopId) && offer.get("item").getAsString().equals(itemId)) {
					CartLine l = new CartLine();
					l.memCard = m.memCard;
					l.shopId = shopId;
					l.shopcarId = String.valueOf(nextId++);
					l.productId = p.get("id").getAsString();
					l.skuId = itemId;
					l.itemId = itemId;
					l.prodName = p.get("name").getAsString();
					l.specName = p.get("intro").getAsString();
					l.productQty = String.valueOf(qty);
					l.price = offer.get("price").getAsString();
					l.prodPic = api.viewUrl(p.get("img").getAsString());
					cart.add(l);
					r.message = "已加入购物车";
					return null;
				}
			}
		}
		throw new ApiServer.Fail(400, "没有该商品");
	}

	/** The member's cart lines, one row per shop. */
	Object qryShopcar(ApiServer.Req r) throws ApiServer.Fail {
		ApiServer.Member m = api.byCard(r.need("tokenid"));
		List<JsonObject> shops = new ArrayList<JsonObject>();
		for (CartLine l : cart) {
			if (!l.memCard.equals(m.memCard)) {
				continue;
			}
			JsonObject row = null;
			for (JsonObject s : shops) {
				if (s.get("shopId").getAsString().equals(l.shopId)) {
					row = s;
				}
			}
			if (row == null) {
				JsonObject shop = find("shops", "id", l.shopId);
				row = new JsonObject();
				row.addProperty("shopId", l.shopId);
				row.addProperty("shopName", shop.get("name").getAsString());
				row.addProperty("mainPic", api.viewUrl(shop.get("img").getAsString()));
				row.add("prods", new JsonArray());
				shops.add(row);
			}
			row.getAsJsonArray("prods").add(ApiServer.GSON.toJsonTree(l));
		}
		return ApiServer.page(r, shops, 20);
	}

	CartLine line(ApiServer.Member m, String id) throws ApiServer.Fail {
		for (CartLine l : cart) {
			if (l.shopcarId.equals(id) && l.memCard.equals(m.memCard)) {
				return l;
			}
		}
		throw new ApiServer.Fail(400, "购物车里没有该商品");
	}

	Object updateprodQty(ApiServer.Req r) throws ApiServer.Fail {
		CartLine l = line(api.byCard(r.need("tokenid")), r.need("shopcarId"));
		int qty = MallActions.parse(r.get("productQty"), 0);
		if (qty < 1) {
			throw new ApiServer.Fail(400, "数量不能少于1件");
		}
		l.productQty = String.valueOf(qty);
		return null;
	}

	/** carIds: one id, or several separated by commas. */
	Object delShopcar(ApiServer.Req r) throws ApiServer.Fail {
		ApiServer.Member m = api.byCard(r.need("tokenid"));
		for (String id : r.need("carIds").split(",")) {
			cart.remove(line(m, id.trim()));
		}
		return null;
	}

	// ------------------------------------------------------------------ orders

	/** The order confirmation page of a shop: the member's cart lines of that shop become one order, to the default address. */
	Object submitOrder(ApiServer.Req r) throws ApiServer.Fail {
		ApiServer.Member m = api.byCard(r.need("tokenid"));
		String shopId = r.need("shopId");
		ShopOrder o = new ShopOrder();
		double total = 0;
		for (Iterator<CartLine> it = cart.iterator(); it.hasNext();) {
			CartLine l = it.next();
			if (l.memCard.equals(m.memCard) && l.shopId.equals(shopId)) {
				JsonObject p = new JsonObject();
				p.addProperty("productName", l.prodName);
				p.addProperty("imgPathView", l.prodPic);
				p.addProperty("productQty", l.productQty);
				p.addProperty("salePrice", l.price);
				p.addProperty("specName", l.specName);
				p.addProperty("itemId", l.itemId);
				p.addProperty("skuId", l.skuId);
				p.addProperty("shopId", shopId);
				o.prods.add(p);
				total += Double.parseDouble(l.price) * Integer.parseInt(l.productQty);
				it.remove();
			}
		}
		if (o.prods.isEmpty()) {
			throw new ApiServer.Fail(400, "购物车里没有该店的商品");
		}
		o.memCard = m.memCard;
		o.passId = m.passId;
		o.orderId = String.valueOf(nextId++);
		o.orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.orderId;
		o.orderCommittime = ApiServer.now();
		o.orderTotalprice = String.format(Locale.ROOT, "%.2f", total);
		o.shopId = shopId;
		JsonObject shop = find("shops", "id", shopId);
		o.shop = new JsonObject();
		o.shop.addProperty("shopId", shopId);
		o.shop.addProperty("name", shop.get("name").getAsString());
		o.shop.addProperty("mainPicView", api.viewUrl(shop.get("img").getAsString()));
		List<MallActions.Address> addresses = api.mall.addresses.get(m.memCard);
		if (addresses != null) {
			for (MallActions.Address a : addresses) {
				if ("1".equals(a.def)) {
					o.addressId = a.addressId;
					o.userName = a.username;
					o.userMobile = a.mobileno;
					o.userAddress = a.areaName + a.addressDetail;
				}
			}
		}
		for (JsonObject p : o.prods) {
			p.addProperty("orderId", o.orderId);
		}
		state(o, "2");
		orders.add(0, o);
		r.message = "下单成功";
		return o;
	}

	Object myOrders(ApiServer.Req r, String state) throws ApiServer.Fail {
		ApiServer.Member m = api.byCard(r.need("tokenid"));
		List<ShopOrder> mine = new ArrayList<ShopOrder>();
		for (ShopOrder o : orders) {
			if (o.memCard.equals(m.memCard) && (state == null || state.equals(o.orderStatus))) {
				mine.add(o);
			}
		}
		return ApiServer.page(r, mine, 20);
	}

	/** Cancels an order still to pick up, or confirms one handed over. */
	Object change(ApiServer.Req r, String from, String to) throws ApiServer.Fail {
		ApiServer.Member m = api.byCard(r.need("tokenid"));
		for (ShopOrder o : orders) {
			if (o.orderId.equals(r.need("orderId")) && o.memCard.equals(m.memCard)) {
				if (!from.equals(o.orderStatus)) {
					throw new ApiServer.Fail(400, "订单状态已改变");
				}
				state(o, to);
				return null;
			}
		}
		throw new ApiServer.Fail(400, "订单不存在");
	}
}
