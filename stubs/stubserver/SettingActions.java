// Part of the server stand-in (ApiServer): settings (reminders, password, feedback) and the anchor programme (recommend, apply).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.ApiServer.Fail;
import stubserver.ApiServer.Member;
import stubserver.ApiServer.Req;

class SettingActions {

	/** A recommendation of a future anchor; its code is the invite code the anchor applies with. */
	static class Recommend {
		public String toMemcard, name, mobile, fromMemcard, state, submitTime, code;
	}

	private final ApiServer api;
	/** Feedback kept: member card (or superbaby token) and content. */
	final List<String[]> feedback = new ArrayList<String[]>();
	final List<Recommend> recommends = new ArrayList<Recommend>();
	/** Anchor applications by member card: the form's fields. */
	final Map<String, Map<String, String>> applications = new LinkedHashMap<String, Map<String, String>>();

	SettingActions(ApiServer api) {
		this.api = api;
		api.add("member.concernRemind", this::concernRemind);
		api.add("member.liveRemind", this::liveRemind);
		api.add("member.modifyPwd", this::modifyPwd);
		api.add("feeBack.saveFeeBack", this::saveFeeBack);
		api.add("anchor.submitRecommend", this::submitRecommend);
		api.add("anchor.recommentList", this::recommentList);
		api.add("anchor.applyAnchor", this::applyAnchor);
	}

	Object concernRemind(Req r) throws Fail {
		api.byCard(r.need("passId")).concernRemind = "1".equals(r.need("concernRemind")) ? "1" : "0";
		return null;
	}

	Object liveRemind(Req r) throws Fail {
		api.byCard(r.need("passId")).liveRemind = "1".equals(r.need("liveRemind")) ? "1" : "0";
		return null;
	}

	Object modifyPwd(Req r) throws Fail {
		Member m = api.byCard(r.need("passid"));
		if (m.password == null || !m.password.equals(ApiServer.hash(r.get("oldPwd")))) {
			throw new Fail(400, "原密码错误");
		}
		m.password = ApiServer.hash(r.need("pwd"));
		r.message = "密码修改成功";
		return null;
	}

	/** mmhelper sends createBy (member card), superbaby tokenid; both send content and clientVersion. */
	Object saveFeeBack(Req r) throws Fail {
		Member m = api.byCard(r.superbaby ? r.need("tokenid") : r.need("createBy"));
		if (r.get("content").isEmpty()) {
			throw new Fail(400, "反馈内容不能为空");
		}
		feedback.add(new String[] { m.memCard, r.get("content"), r.get("clientVersion") });
		r.message = "感谢您的反馈";
		return null;
	}

	Object submitRecommend(Req r) throws Fail {
		Member from = api.byCard(r.need("fromMemcard"));
		Recommend rc = new Recommend();
		rc.toMemcard = r.need("toMemcard");
		rc.name = r.need("name");
		rc.mobile = r.need("mobile");
		if (!rc.mobile.matches("1\\d{10}")) {
			throw new Fail(400, "手机号码格式不正确");
		}
		for (Recommend x : recommends) {
			if (x.toMemcard.equals(rc.toMemcard)) {
				throw new Fail(400, "该主播已被推荐");
			}
		}
		rc.fromMemcard = from.memCard;
		rc.state = "待申请";
		rc.submitTime = ApiServer.now();
		rc.code = String.format("%08d", ApiServer.RANDOM.nextInt(100000000));
		recommends.add(rc);
		r.message = "推荐成功";
		return rc;
	}

	/** The member's recommendations, newest first, paged by pageNo/pageSize. */
	Object recommentList(Req r) throws Fail {
		String from = api.byCard(r.need("fromMemcard")).memCard;
		List<Recommend> mine = new ArrayList<Recommend>();
		for (int i = recommends.size() - 1; i >= 0; i--) {
			if (recommends.get(i).fromMemcard.equals(from)) {
				mine.add(recommends.get(i));
			}
		}
		return ApiServer.slice(r, mine, 20);
	}

	/**
	 * Keeps the application; with no reviewer behind the stand-in it is granted at once (the member becomes
	 * an anchor), and the recommendation whose code it names is marked applied.
	 */
	Object applyAnchor(Req r) throws Fail {
		Member m = api.byCard(r.need("memCard"));
		if ("1".equals(m.anchor)) {
			throw new Fail(400, "您已经是主播");
		}
		String name = r.need("name");
		int age;
		try {
			age = Integer.parseInt(r.need("age"));
		} catch (NumberFormatException e) {
			age = 0;
		}
		if (age < 6 || age > 99) {
			throw new Fail(400, "年龄不正确");
		}
		if (!r.need("telno").matches("1\\d{10}")) {
			throw new Fail(400, "手机号码格式不正确");
		}
		r.need("sex");
		r.need("address");
		Recommend rc = null;
		if (!r.get("code").isEmpty()) {
			for (Recommend x : recommends) {
				if (x.code.equals(r.get("code"))) {
					rc = x;
				}
			}
			if (rc == null) {
				throw new Fail(400, "推荐码不存在");
			}
			rc.state = "已申请";
		}
		applications.put(m.memCard, new LinkedHashMap<String, String>(r.params));
		m.anchor = "1";
		r.message = "申请成功，" + name + "已成为主播";
		return null;
	}
}
