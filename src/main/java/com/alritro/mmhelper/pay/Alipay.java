// Stand-in for the app's Alipay payment (billing, no payment service reachable): every payment answers as cancelled (6001) unless a test set it paid.
package com.alritro.mmhelper.pay;

import android.app.Activity;
import android.os.Handler;

/**
 * Pays an order and hands the result to the handler as one message: what is SDK_PAY_FLAG, obj
 * is the result text "resultStatus={...};memo={...};result={...}" (9000 paid, 6001 cancelled).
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
		String result = paidForTest
				? "resultStatus={9000};memo={};result={" + orderInfo + "}"
				: "resultStatus={6001};memo={cancelled};result={}";
		handler.sendMessage(handler.obtainMessage(SDK_PAY_FLAG, result));
	}
}
