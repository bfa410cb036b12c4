/*
 * One forecast day; temperature and wind are free text, with separate day and night picture URLs.
 */
package com.valbenex.superbaby.mobile.entity;

import java.io.Serializable;

public class HomeWeatherLevel4 implements Serializable {
	public String date;
	public String dayPictureUrl;
	public String weather;
	public String wind;
	public String temperature;
	public String nightPictureUrl;
}
