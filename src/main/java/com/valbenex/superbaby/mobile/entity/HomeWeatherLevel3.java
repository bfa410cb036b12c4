/*
 * Serializable index tip entry made of four text fields.
 */
package com.valbenex.superbaby.mobile.entity;

import java.io.Serializable;

public class HomeWeatherLevel3 implements Serializable {
	public String tipt;
	public String title;
	public String zs;
	public String des;

}
