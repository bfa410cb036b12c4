/*
 * City record with only String fields, marked Serializable so instances can pass through Java
 * serialization.
 */
package com.valbenex.superbaby.mobile.entity;

import java.io.Serializable;

/**
 * 选择城市实体类
 * 
 */
public class CityInfo implements Serializable {

	public String id;
	public String areaCode;
	public String areaName;
	public String pcode;
	

}
