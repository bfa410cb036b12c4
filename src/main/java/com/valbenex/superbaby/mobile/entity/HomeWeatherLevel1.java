/*
 * Serializable weather response with status, date, error and a list of per-city HomeWeatherLevel2
 * results.
 */
package com.valbenex.superbaby.mobile.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeWeatherLevel1 implements Serializable {
	public String status;
	public ArrayList<HomeWeatherLevel2> results;
	public String date;
	public String error;
}
