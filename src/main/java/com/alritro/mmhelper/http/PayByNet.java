/*
 * Sends the two payment requests, placing an order and fetching the charge history, for the
 * current member's card. The JSON replies become app-wide broadcasts or toasts. Each request has
 * its own listener class: a code 200 reply is broadcast, another code shows the server's message,
 * and a network failure shows the network error text.
 */
package com.alritro.mmhelper.http;

import android.content.Intent;
import android.widget.Toast;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.common.model.ChargeRecord;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.http.base.HttpManager;
import com.alritro.mmhelper.http.base.RequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PayByNet {

	/**
	 * 充值下单：成功后广播订单信息（extra ORDER）
	 */
	public static final String PAY_GETORDER_BROADCAST = "payGetOrderBroadcast";
	public static final String PAY_GETORDER_BROADCAST_ORDER = "order";

	/**
	 * @param amount 金额
	 * @param type   1 金币充值，2 开通VIP
	 */
	public static void charge(String amount, String type) {
		Map<String, String> map = new HashMap<String, String>();
		// The member must already be loaded. The card number goes as memCard here and as passId in
		// the list request.
		map.put("memCard", MemberInfo.getSharedInstance().getMember().getMemCard());
		map.put("money", amount);
		map.put("type", type);
		HttpManager.request(208, map, new ChargeListener());
	}

	/**
	 * 充值记录：结果以广播送出（extra CHARGE_LIST，失败时没有）
	 */
	public static final String PAY_GETCHARGELIST_BROADCAST = "payGetChargeListBroadcast";
	public static final String PAY_GETCHARGELIST_BROADCAST_LIST = "chargeList";

	public static void getChargeList() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("passId", MemberInfo.getSharedInstance().getMember().getMemCard());
		HttpManager.request(209, map, new ChargeListListener());
	}

	/**
	 * Toasts on the application context, so the listeners can show messages without an activity.
	 */
	static void toast(String message) {
		Toast.makeText(BaseApplication.globalContext, message, Toast.LENGTH_SHORT).show();
	}

	static final class ChargeListener implements RequestListener {
		@Override
		public void onSuccess(JSONObject object) {
			// A missing code reads as 0 and so counts as a failure.
			if (object.optInt("code") != 200) {
				toast(object.optString("message"));
				return;
			}
			Intent intent = new Intent(PAY_GETORDER_BROADCAST);
			// The order goes out as the raw data string. A missing data field gives an empty
			// string.
			intent.putExtra(PAY_GETORDER_BROADCAST_ORDER, object.optString("data"));
			BaseApplication.globalContext.sendBroadcast(intent);
		}

		@Override
		public void onFail(String error) {
			// No broadcast is sent on this path, so receivers of PAY_GETORDER_BROADCAST hear only
			// about placed orders.
			toast(BaseApplication.globalContext.getString(R.string.network_error));
		}
	}

	static final class ChargeListListener implements RequestListener {
		@Override
		public void onSuccess(JSONObject object) {
			// The intent is sent whatever the code, so receivers always get an answer. Only a 200
			// reply carries the list extra.
			Intent intent = new Intent(PAY_GETCHARGELIST_BROADCAST);
			if (object.optInt("code") == 200) {
				// A missing array turns into the text "null", which Gson parses to a null list, so
				// the extra can be present and still be null.
				ArrayList<ChargeRecord> list = new Gson().fromJson(String.valueOf(object.optJSONArray("data")),
						new TypeToken<ArrayList<ChargeRecord>>() {
						}.getType());
				intent.putExtra(PAY_GETCHARGELIST_BROADCAST_LIST, list);
			} else {
				toast(object.optString("message"));
			}
			BaseApplication.globalContext.sendBroadcast(intent);
		}

		@Override
		public void onFail(String error) {
			toast(BaseApplication.globalContext.getString(R.string.network_error));
			// A failure still broadcasts, without the list extra.
			BaseApplication.globalContext.sendBroadcast(new Intent(PAY_GETCHARGELIST_BROADCAST));
		}
	}
}
