/*
 * Flat record of one listed item; every value, including price, cprice, lat, lng and distance, is
 * a String, so callers must parse numbers themselves.
 */
package com.valbenex.superbaby.mobile.entity;

public class ActivityData {
	public String creatime;
	public String descp;
	public String id;
	public String price;
	public String recommendname;
	public String rtype;
	public String seqno;
	public String shopId;
	public String linkurl;
	public String viewpic;
	public String vnum;
	public String cprice;
	public String shopName;
	public String lng;
	public String lat;
	public String distance;
}
