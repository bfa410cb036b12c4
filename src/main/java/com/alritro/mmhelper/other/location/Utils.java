/*
 * Holds coordinate-type strings for the location option; LocationService's default option uses the
 * BD09LL type.
 */
package com.alritro.mmhelper.other.location;

public class Utils {

	/** 百度经纬度坐标 */
	public static final String CoorType_BD09LL = "bd09ll";
	/** 百度墨卡托坐标 */
	public static final String CoorType_BD09MC = "bd09";
	/** 国测局坐标（火星坐标） */
	public static final String CoorType_GCJ02 = "gcj02";

	public static float[] EARTH_WEIGHT = { 0.1f, 0.2f, 0.4f, 0.6f, 0.8f };

}
