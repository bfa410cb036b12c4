// Stand-in for the app's Alipay payment (billing, no payment service reachable): every payment answers as cancelled (6001) unless a test set it paid.
package com.alritro.mmhelper.pay;

import android.app.Activity;
import android.os.Handler;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pays an order and hands the result to the handler as one message: what is SDK_PAY_FLAG, obj
 * is the result text "resultStatus={...};memo={...};result={...}" (9000 paid, 6001 cancelled).
 * A paid order that names a notify_url is told to the server, as Alipay's own servers do: a form post
 * of out_trade_no and trade_status=TRADE_SUCCESS; it is paid only when the server takes it. Call pay()
 * off the main thread.
 */
public class Alipay {
	public static final int SDK_PAY_FLAG = 1;

	private static volatile boolean paidForTest = false;

	private final Activity activity;
	private final Handler handler;

	public Alipay(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	/**
	 * For tests only: makes the following payments answer as paid (true) or cancelled (false).
	 */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public void pay(String orderInfo) {
		// An order that names no notify_url has no server to tell.
		boolean paid = paidForTest && (field(orderInfo, "notify_url") == null || notifyPaid(orderInfo));
		String result = paid
				? "resultStatus={9000};memo={};result={" + orderInfo + "}"
				: "resultStatus={6001};memo={cancelled};result={}";
		handler.sendMessage(handler.obtainMessage(SDK_PAY_FLAG, result));
	}

	/** The value of key="value" in the order text, or null. */
	static String field(String orderInfo, String key) {
		Matcher m = Pattern.compile("(?:^|&)" + key + "=\"([^\"]*)\"").matcher(orderInfo == null ? "" : orderInfo);
		return m.find() ? m.group(1) : null;
	}

	private static boolean notifyPaid(String orderInfo) {
		String url = field(orderInfo, "notify_url");
		String tradeNo = field(orderInfo, "out_trade_no");
		if (tradeNo == null) {
			return false;
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(("out_trade_no=" + URLEncoder.encode(tradeNo, "UTF-8") + "&trade_status=TRADE_SUCCESS").getBytes("UTF-8"));
			out.close();
			java.util.Scanner answer = new java.util.Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
			boolean ok = answer.hasNext() && answer.next().contains("\"code\":200");
			answer.close();
			connection.disconnect();
			return ok;
		} catch (Exception e) {
			return false;
		}
	}
}
