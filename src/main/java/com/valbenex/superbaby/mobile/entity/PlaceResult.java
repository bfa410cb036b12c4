/*
 * Holds a status code, a message and a list of CityInfo as the data payload.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.List;

public class PlaceResult {

	public int code;
	public List<CityInfo> data;
	public String message;
	
}
