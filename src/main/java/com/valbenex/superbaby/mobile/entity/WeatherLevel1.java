/*
 * Wrapper carrying a code and a message around a plain list of strings.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.ArrayList;

public class WeatherLevel1 {
	public int code;
	public ArrayList<String> data;
	public String message;
}
