package com.alritro.mylibrary;

import java.math.BigDecimal;

/**
 * Price text helpers: rounding to the cent and dropping a zero fraction.
 */
public class PriceUtil {

	/**
	 * Rounds the amount to two decimals, half up: "3.456" gives "3.46", "0.30000000000000004"
	 * gives "0.30". Empty or unreadable text counts as 0.
	 */
	public static String fixPrecision2Cent(String price) {
		BigDecimal value;
		try {
			value = new BigDecimal(price.trim());
		} catch (RuntimeException e) {
			value = BigDecimal.ZERO;
		}
		return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 * Drops trailing zeros of the fraction, and the point with them: "12.50" gives "12.5",
	 * "12.00" gives "12".
	 */
	public static String fixDot0(String price) {
		if (price == null || price.indexOf('.') < 0) {
			return price;
		}
		String text = price.replaceAll("0+$", "");
		return text.endsWith(".") ? text.substring(0, text.length() - 1) : text;
	}

	/**
	 * The value with the trailing zeros of its decimal form dropped, e.g. 0.30 stays 0.3.
	 */
	public static double fixDot0(double price) {
		return Double.parseDouble(fixDot0(BigDecimal.valueOf(price).toPlainString()));
	}
}
