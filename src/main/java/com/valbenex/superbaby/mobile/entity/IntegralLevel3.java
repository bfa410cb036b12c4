/*
 * One addpoints item made of point, utype and name strings.
 */
package com.valbenex.superbaby.mobile.entity;

public class IntegralLevel3 {
	public String point;
	public String utype;
	public String name;
}
