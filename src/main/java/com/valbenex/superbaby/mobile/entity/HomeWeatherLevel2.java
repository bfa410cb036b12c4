/*
 * One city's weather: index tips in HomeWeatherLevel3 and daily forecasts in HomeWeatherLevel4.
 */
package com.valbenex.superbaby.mobile.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeWeatherLevel2 implements Serializable {
	public String currentCity;
	public ArrayList<HomeWeatherLevel3> index;
	public ArrayList<HomeWeatherLevel4> weather_data;
}
