// Part of the server stand-in (ApiServer): recharge orders and their pay notification, gold and scholarship records, earnings, exchange and withdraw.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.ApiServer.Fail;
import stubserver.ApiServer.Member;
import stubserver.ApiServer.Req;

/**
 * Gold is the member's point, scholarship (the exchangeable gains) the member's scholarShip. A member's
 * bound identity and settled cash (availableMoney, recommendMoney) come from data.json's money.accounts
 * by account, since no job of the app creates them; they are taken in the first time an action here
 * meets the member.
 */
class MoneyActions {

	/** A recharge order (the app's ChargeRecord fields, and what it buys). */
	static class Order {
		public String id, money, payType = "支付宝", payTime, payDesc;
		transient String memCard, type;
		transient boolean paid;
	}

	/** A gold or scholarship movement (the app's SendGiftRecord fields). */
	static class Entry {
		public String avatarPath, nickName, id, payTime, count;
		transient String memCard, payType;
	}

	static class Exchange {
		public String exchangeAmount, exchangeTime, exchageDesc;
		transient String memCard;
	}

	static class Withdraw {
		public String id, amount, time, desc, state = "审核中", type;
		transient String memCard;
	}

	/** Identity and cash of a member, in cents. */
	static class Account {
		String idCard, realName;
		long money, recommend;
	}

	private final ApiServer api;
	private final JsonObject money;
	final List<Order> orders = new ArrayList<Order>();
	final List<Entry> entries = new ArrayList<Entry>();
	final List<Exchange> exchanges = new ArrayList<Exchange>();
	final List<Withdraw> withdraws = new ArrayList<Withdraw>();
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	/** Phones whose SMS code was checked (messageSms.checkAutoCode), each good for one withdrawal. */
	private final Set<String> verified = new HashSet<String>();
	private int nextId = 1;

	MoneyActions(ApiServer api) {
		this.api = api;
		money = api.data.getAsJsonObject("money");
		api.add("alipay.createOrder", this::createOrder);
		api.addPaidNotify("alipay.notify", this::paid);
		api.add("redFlower.getExchangeLog", this::getExchangeLog);
		api.add("gains.findMyGains", this::findMyGains);
		api.add("gains.rechangeRedFlowers", this::rechangeRedFlowers);
		api.add("gains.findMyExchangeLog", this::findMyExchangeLog);
		api.add("messageSms.checkAutoCode", this::checkAutoCode);
		api.add("gains.doPostal", this::doPostal);
		api.add("gains.getMyPostalLog", this::getMyPostalLog);
	}

	Account account(Member m) {
		Account a = accounts.get(m.memCard);
		if (a == null) {
			a = new Account();
			JsonElement seed = money.getAsJsonObject("accounts").get(String.valueOf(m.account));
			if (seed != null) {
				JsonObject s = seed.getAsJsonObject();
				a.idCard = s.get("idCard").getAsString();
				a.realName = s.get("realName").getAsString();
				a.money = cents(s.get("availableMoney").getAsString());
				a.recommend = cents(s.get("recommendMoney").getAsString());
				m.scholarShip = String.valueOf(number(m.scholarShip) + s.get("scholarShip").getAsInt());
			}
			accounts.put(m.memCard, a);
		}
		return a;
	}

	static long cents(String yuan) {
		return new java.math.BigDecimal(yuan).movePointRight(2).longValueExact();
	}

	static String yuan(long cents) {
		return java.math.BigDecimal.valueOf(cents, 2).toPlainString();
	}

	static int number(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	String id() {
		return String.format("%d%06d", System.currentTimeMillis() / 1000, nextId++);
	}

	void log(Member m, String payType, String what, int count) {
		Entry e = new Entry();
		e.memCard = m.memCard;
		e.payType = payType;
		e.id = id();
		e.nickName = what;
		e.avatarPath = m.avatarPath;
		e.payTime = ApiServer.now();
		e.count = (count > 0 ? "+" : "") + count;
		entries.add(e);
	}

	/** type 1 buys gold, 2 VIP, at the amounts of money.prices; answers the order text Alipay pays. */
	Object createOrder(Req r) throws Fail {
		Member m = api.byCard(r.need("memCard"));
		String type = r.need("type");
		String amount = r.need("money");
		JsonArray prices = money.getAsJsonObject("prices").getAsJsonArray(type);
		if (prices == null || !prices.contains(new com.google.gson.JsonPrimitive(amount))) {
			throw new Fail(400, "充值金额不正确");
		}
		Order o = new Order();
		o.id = id();
		o.memCard = m.memCard;
		o.type = type;
		o.money = amount;
		o.payTime = ApiServer.now();
		o.payDesc = "1".equals(type) ? "充值" + gold(amount) + "金币" : "开通VIP";
		orders.add(o);
		return api.payOrder(o.id, o.payDesc, amount, "alipay.notify");
	}

	int gold(String amount) {
		return number(amount) * money.get("goldPerYuan").getAsInt();
	}

	/** Alipay's notification of a paid order: the gold or VIP it bought is granted, once. */
	void paid(String tradeNo) throws Fail {
		for (Order o : orders) {
			if (o.id.equals(tradeNo)) {
				if (o.paid) {
					return;
				}
				o.paid = true;
				Member m = api.byCard(o.memCard);
				if ("1".equals(o.type)) {
					m.point = String.valueOf(number(m.point) + gold(o.money));
					m.userPoint = m.point;
					log(m, "1", o.payDesc, gold(o.money));
				} else {
					m.vip = "1";
				}
				return;
			}
		}
		throw new Fail(400, "订单不存在");
	}

	/** With payType: the gold (1) or scholarship (2) records, newest first, paged; without: the recharge orders. */
	Object getExchangeLog(Req r) throws Fail {
		Member m = api.byCard(r.need("passId"));
		String payType = r.get("payType");
		if (payType.isEmpty()) {
			List<Order> mine = new ArrayList<Order>();
			for (int i = orders.size() - 1; i >= 0; i--) {
				Order o = orders.get(i);
				if (o.memCard.equals(m.memCard)) {
					Order shown = new Order();
					shown.id = o.id;
					shown.money = o.money;
					shown.payTime = o.payTime;
					shown.payDesc = o.payDesc + (o.paid ? "" : "（未支付）");
					mine.add(shown);
				}
			}
			return mine;
		}
		List<Entry> mine = new ArrayList<Entry>();
		for (int i = entries.size() - 1; i >= 0; i--) {
			if (entries.get(i).memCard.equals(m.memCard) && entries.get(i).payType.equals(payType)) {
				mine.add(entries.get(i));
			}
		}
		return ApiServer.slice(r, mine, 20);
	}

	Object findMyGains(Req r) throws Fail {
		Member m = api.byCard(r.need("memCard"));
		Account a = account(m);
		JsonObject d = new JsonObject();
		d.addProperty("availableGains", m.scholarShip);
		d.addProperty("availableMoney", yuan(a.money));
		d.addProperty("recommendMoney", yuan(a.recommend));
		d.addProperty("idCard", a.idCard);
		d.addProperty("realName", a.realName);
		return d;
	}

	/** Scholarship to gold, one for one, 500 to 10000 at a time and no more than the member has. */
	Object rechangeRedFlowers(Req r) throws Fail {
		Member m = api.byCard(r.need("passId"));
		account(m);
		int amount = number(r.need("payNumber"));
		if (amount < 500 || amount > 10000) {
			throw new Fail(400, "兑换数量须在500到10000之间");
		}
		if (amount > number(m.scholarShip)) {
			throw new Fail(400, "收益不足");
		}
		m.scholarShip = String.valueOf(number(m.scholarShip) - amount);
		m.point = String.valueOf(number(m.point) + amount);
		m.userPoint = m.point;
		Exchange e = new Exchange();
		e.memCard = m.memCard;
		e.exchangeAmount = String.valueOf(amount);
		e.exchangeTime = ApiServer.now();
		e.exchageDesc = "收益兑换" + amount + "金币";
		exchanges.add(e);
		log(m, "1", "收益兑换", amount);
		log(m, "2", "兑换金币", -amount);
		r.message = "兑换成功";
		return null;
	}

	Object findMyExchangeLog(Req r) throws Fail {
		String card = api.byCard(r.need("exchangePassId")).memCard;
		List<Exchange> mine = new ArrayList<Exchange>();
		for (int i = exchanges.size() - 1; i >= 0; i--) {
			if (exchanges.get(i).memCard.equals(card)) {
				mine.add(exchanges.get(i));
			}
		}
		return mine;
	}

	Object checkAutoCode(Req r) throws Fail {
		String mobile = r.need("mobile");
		ApiServer.useCode(mobile, r.get("authcode"));
		verified.add(mobile);
		return null;
	}

	/** type 0 draws on the available cash, 1 on the recommendation money; needs a checked SMS code and a bound identity. */
	Object doPostal(Req r) throws Fail {
		Member m = api.byCard(r.need("memCard"));
		Account a = account(m);
		if (!verified.remove(m.account)) {
			throw new Fail(400, "请先验证手机");
		}
		if (a.idCard == null) {
			throw new Fail(400, "请先绑定身份信息");
		}
		long amount;
		try {
			amount = cents(r.need("postalMoney"));
		} catch (RuntimeException e) {
			amount = 0;
		}
		boolean recommend = "1".equals(r.get("type"));
		if (amount <= 0 || amount > (recommend ? a.recommend : a.money)) {
			throw new Fail(400, "可提现金额不足");
		}
		if (recommend) {
			a.recommend -= amount;
		} else {
			a.money -= amount;
		}
		Withdraw w = new Withdraw();
		w.memCard = m.memCard;
		w.id = id();
		w.amount = yuan(amount);
		w.time = ApiServer.now();
		w.type = recommend ? "1" : "0";
		w.desc = recommend ? "推荐奖励提现" : "收益提现";
		withdraws.add(w);
		r.message = "提现申请已提交";
		return null;
	}

	Object getMyPostalLog(Req r) throws Fail {
		String card = api.byCard(r.need("passId")).memCard;
		List<Withdraw> mine = new ArrayList<Withdraw>();
		for (int i = withdraws.size() - 1; i >= 0; i--) {
			if (withdraws.get(i).memCard.equals(card)) {
				mine.add(withdraws.get(i));
			}
		}
		return mine;
	}
}
