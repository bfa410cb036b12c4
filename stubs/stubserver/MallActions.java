// Part of the server stand-in: the points mall (apppointshop.*) and the delivery addresses of both apps (address.*).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Goods come from data.json's "mall" object; addresses and mall orders from the requests, per member
 * card. Order states: 1 unpaid, 4 awaiting shipment, 3 shipped, 2 received, 5 cancelled; the list's
 * state filter 1, 2, 3 asks for unpaid, awaiting shipment and shipped.
 */
public class MallActions {
	final ApiServer api;
	final Map<String, List<Address>> addresses = new LinkedHashMap<String, List<Address>>();
	final List<Order> orders = new ArrayList<Order>();
	private int nextId = 1;

	/** A delivery address, in the fields both apps read. */
	static class Address {
		public String addressId, passId, provinceId, province, cityId, city, countyId, county, areaName;
		public String addressDetail, username, mobileno, lng, lat, def = "0";
	}

	/** A points-mall order, in the fields of the app's Order. */
	static class Order {
		public String orderId, orderNo, productId, productName, productCtitle, orderImage, salePrice, totalPrice;
		public String orderCommitTime, userName, mobileNo, address, exchangePoint, totalPoint, type;
		public float unitPrice;
		public int tradeNumber, orderSource = 1, orderStatus;
		transient String memCard;
	}

	MallActions(ApiServer api) {
		this.api = api;
		api.add("address.qryAddress", this::qryAddress);
		api.add("address.saveAddress", this::saveAddress);
		api.add("address.delAddress", this::delAddress);
		api.add("address.setDefAddress", this::setDefAddress);
		api.add("apppointshop.getProductList", this::getProductList);
		api.add("apppointshop.findProductDetail", this::findProductDetail);
		api.add("apppointshop.exchangeProduct", this::exchangeProduct);
		api.add("apppointshop.getOrderList", this::getOrderList);
		api.add("apppointshop.orderReceipt", this::orderReceipt);
		api.add("apppointshop.deleteOrder", this::deleteOrder);
		api.add("apppointshop.againPayOrder", this::againPayOrder);
		api.addPaidNotify("apppointshop.payNotify", this::paid);
	}

	/** The points a recharge gives the member with this account (tests set up a balance with it). */
	public void addPoints(String account, int points) {
		synchronized (api) {
			changePoints(api.byAccount(account), points);
		}
	}

	/** The member's balance (userPoint, which the money area keeps equal to point) changes. */
	static void changePoints(ApiServer.Member m, int points) {
		m.userPoint = String.valueOf(Integer.parseInt(m.userPoint) + points);
		m.point = m.userPoint;
	}

	/** The shop ships an order that awaits shipment (the shop's side, which no job of the apps plays). */
	public void ship(String orderId) {
		synchronized (api) {
			for (Order o : orders) {
				if (o.orderId.equals(orderId) && o.orderStatus == 4) {
					o.orderStatus = 3;
				}
			}
		}
	}

	/** The signed-in member: mmhelper sends passId (or memCard), superbaby its tokenid. */
	ApiServer.Member member(ApiServer.Req r) throws ApiServer.Fail {
		String id = r.get("passId");
		if (id.isEmpty()) {
			id = r.get("memCard");
		}
		return api.byCard(id.isEmpty() ? r.need("tokenid") : id);
	}

	List<Address> addressesOf(ApiServer.Member m) {
		if (!addresses.containsKey(m.memCard)) {
			addresses.put(m.memCard, new ArrayList<Address>());
		}
		return addresses.get(m.memCard);
	}

	Address address(List<Address> list, String id) throws ApiServer.Fail {
		for (Address a : list) {
			if (a.addressId.equals(id)) {
				return a;
			}
		}
		throw new ApiServer.Fail(400, "地址不存在");
	}

	static int parse(String s, int otherwise) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	// ------------------------------------------------------------------ address.*

	/** The member's addresses, the default first. */
	Object qryAddress(ApiServer.Req r) throws ApiServer.Fail {
		List<Address> all = new ArrayList<Address>();
		for (Address a : addressesOf(member(r))) {
			all.add("1".equals(a.def) ? 0 : all.size(), a);
		}
		return ApiServer.page(r, all, 20);
	}

	/**
	 * Adds or (with addressId) changes an address. mmhelper sends the region's names, superbaby
	 * one areaname; a name is needed and the phone must be a mobile number.
	 */
	Object saveAddress(ApiServer.Req r) throws ApiServer.Fail {
		ApiServer.Member m = member(r);
		List<Address> list = addressesOf(m);
		if (r.get("username").isEmpty()) {
			throw new ApiServer.Fail(400, "收货人姓名不能为空");
		}
		if (!r.get("mobileno").matches("1[1-9]\\d{9}")) {
			throw new ApiServer.Fail(400, "手机号码格式不正确");
		}
		Address a;
		if (r.get("addressId").isEmpty()) {
			a = new Address();
			a.addressId = String.valueOf(nextId++);
			a.passId = m.passId;
			list.add(a);
		} else {
			a = address(list, r.get("addressId"));
		}
		a.username = r.get("username");
		a.mobileno = r.get("mobileno");
		// an edit that keeps the region sends its names only: the codes stay
		a.provinceId = r.get("provinceId").isEmpty() && a.provinceId != null ? a.provinceId : r.get("provinceId");
		a.cityId = r.get("cityId").isEmpty() && a.cityId != null ? a.cityId : r.get("cityId");
		a.countyId = r.get("countyId").isEmpty() && a.countyId != null ? a.countyId : r.get("countyId");
		String[] names = { r.get("province"), r.get("city"), r.get("county") };
		if (r.get("areaname").length() > 0) {
			// superbaby's one label, "province,city,county"
			names = (r.get("areaname") + ",,").split("[, ]", 3);
		}
		a.province = names[0].trim();
		a.city = names[1].trim();
		a.county = names[2].replaceAll("[, ]", "");
		a.areaName = r.get("areaname").isEmpty() ? a.province + "," + a.city + "," + a.county : r.get("areaname");
		a.addressDetail = r.need("addressDetail");
		a.lng = r.get("lng");
		a.lat = r.get("lat");
		if ("1".equals(r.get("def")) || list.size() == 1) {
			makeDefault(list, a);
		}
		r.message = "保存成功";
		return null;
	}

	static void makeDefault(List<Address> list, Address chosen) {
		for (Address a : list) {
			a.def = a == chosen ? "1" : "0";
		}
	}

	/** mmhelper sends only the addressId; superbaby its tokenid too. */
	Object delAddress(ApiServer.Req r) throws ApiServer.Fail {
		String id = r.need("addressId");
		for (List<Address> list : addresses.values()) {
			for (Iterator<Address> it = list.iterator(); it.hasNext();) {
				if (it.next().addressId.equals(id)) {
					it.remove();
					r.message = "删除成功";
					return null;
				}
			}
		}
		throw new ApiServer.Fail(400, "地址不存在");
	}

	Object setDefAddress(ApiServer.Req r) throws ApiServer.Fail {
		List<Address> list = addressesOf(member(r));
		makeDefault(list, address(list, r.need("addressId")));
		r.message = "设置成功";
		return null;
	}

	// ------------------------------------------------------------------ apppointshop.*

	JsonObject goods(String pid) throws ApiServer.Fail {
		for (JsonElement g : api.data.getAsJsonObject("mall").getAsJsonArray("goods")) {
			if (g.getAsJsonObject().get("pid").getAsString().equals(pid)) {
				return g.getAsJsonObject();
			}
		}
		throw new ApiServer.Fail(400, "商品不存在");
	}

	/** The goods of one type (1 points, 2 points and cash, 3 cash; none: all), one page as a list. */
	Object getProductList(ApiServer.Req r) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonElement g : api.data.getAsJsonObject("mall").getAsJsonArray("goods")) {
			JsonObject goods = g.getAsJsonObject();
			if (r.get("type").isEmpty() || r.get("type").equals(goods.get("type").getAsString())) {
				all.add(withImage(goods));
			}
		}
		return ApiServer.page(r, all, 20).get("datas");
	}

	JsonObject withImage(JsonObject goods) {
		JsonObject g = goods.deepCopy();
		String image = api.viewUrl(g.remove("image").getAsString());
		g.addProperty("pimgUrl", image);
		g.addProperty("orderImg", image);
		g.addProperty("detailImgs", image);
		return g;
	}

	Object findProductDetail(ApiServer.Req r) throws ApiServer.Fail {
		return withImage(goods(r.need("pid")));
	}

	/**
	 * Commits an exchange: the points are taken at once; goods with a cash part wait unpaid, and
	 * the answer is the payment order that goes to the billing service.
	 */
	Object exchangeProduct(ApiServer.Req r) throws ApiServer.Fail {
		ApiServer.Member m = member(r);
		JsonObject g = withImage(goods(r.need("productId")));
		Address a = address(addressesOf(m), r.need("addressId"));
		int number = parse(r.get("exchangeNumber"), 0);
		if (number < 1) {
			throw new ApiServer.Fail(400, "兑换数量不正确");
		}
		int points = g.get("needPoint").getAsInt() * number;
		if (Integer.parseInt(m.userPoint) < points) {
			throw new ApiServer.Fail(400, "积分不足");
		}
		changePoints(m, -points);
		JsonObject goods = goods(g.get("pid").getAsString());
		goods.addProperty("exchangeNumber", goods.get("exchangeNumber").getAsInt() + number);

		Order o = new Order();
		o.memCard = m.memCard;
		o.orderId = String.valueOf(nextId++);
		o.orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.orderId;
		o.productId = g.get("pid").getAsString();
		o.productName = g.get("pname").getAsString();
		o.productCtitle = g.get("ctitle").getAsString();
		o.orderImage = g.get("orderImg").getAsString();
		o.type = g.get("type").getAsString();
		o.salePrice = g.get("salePrice").getAsString();
		o.unitPrice = Float.parseFloat(o.salePrice);
		o.tradeNumber = number;
		o.totalPrice = String.format("%.2f", o.unitPrice * number);
		o.exchangePoint = g.get("needPoint").getAsString();
		o.totalPoint = String.valueOf(points);
		o.orderCommitTime = ApiServer.now();
		o.userName = a.username;
		o.mobileNo = a.mobileno;
		o.address = a.province + a.city + a.county + a.addressDetail;
		o.orderStatus = "1".equals(o.type) ? 4 : 1;
		orders.add(0, o);
		r.message = "下单成功";
		return o.orderStatus == 1 ? payOrder(o) : null;
	}

	/** The payment order text the billing service is handed; it tells payNotify when the order is paid. */
	String payOrder(Order o) {
		return api.payOrder(o.orderNo, o.productName, o.totalPrice, "apppointshop.payNotify");
	}

	/** The billing service's word that an order is paid: it then awaits shipment. */
	void paid(String orderNo) throws ApiServer.Fail {
		for (Order o : orders) {
			if (o.orderNo.equals(orderNo) && o.orderStatus == 1) {
				o.orderStatus = 4;
				return;
			}
		}
		throw new ApiServer.Fail(400, "订单不存在或已支付");
	}

	Order order(ApiServer.Req r) throws ApiServer.Fail {
		String id = r.need("orderId");
		for (Order o : orders) {
			if (o.orderId.equals(id)) {
				return o;
			}
		}
		throw new ApiServer.Fail(400, "订单不存在");
	}

	Object getOrderList(ApiServer.Req r) throws ApiServer.Fail {
		ApiServer.Member m = member(r);
		int wanted = new int[] { 0, 1, 4, 3 }[Math.max(0, Math.min(3, parse(r.get("state"), 0)))];
		List<Order> all = new ArrayList<Order>();
		for (Order o : orders) {
			if (o.memCard.equals(m.memCard) && (wanted == 0 || o.orderStatus == wanted)) {
				all.add(o);
			}
		}
		JsonObject d = ApiServer.page(r, all, 20);
		d.remove("totalCount");
		return d;
	}

	Object orderReceipt(ApiServer.Req r) throws ApiServer.Fail {
		Order o = order(r);
		if (o.orderStatus != 3) {
			throw new ApiServer.Fail(400, "订单尚未发货");
		}
		o.orderStatus = 2;
		r.message = "已确认收货";
		return null;
	}

	/** Cancels an unpaid order (its points go back) or deletes a received or cancelled one. */
	Object deleteOrder(ApiServer.Req r) throws ApiServer.Fail {
		Order o = order(r);
		if (o.orderStatus == 1) {
			o.orderStatus = 5;
			ApiServer.Member m = api.byCard(o.memCard);
			changePoints(m, Integer.parseInt(o.totalPoint));
			r.message = "订单已取消";
		} else if (o.orderStatus == 2 || o.orderStatus == 5) {
			orders.remove(o);
			r.message = "订单已删除";
		} else {
			throw new ApiServer.Fail(400, "订单处理中，不能删除");
		}
		return null;
	}

	Object againPayOrder(ApiServer.Req r) throws ApiServer.Fail {
		Order o = order(r);
		if (!o.memCard.equals(member(r).memCard) || o.orderStatus != 1) {
			throw new ApiServer.Fail(400, "订单不能支付");
		}
		return payOrder(o);
	}
}
