/*
 * Holds one address record, and every field is a String. Because it is Serializable, a whole
 * record can be passed or stored as one value. Location is kept both as provinceId, cityId and
 * countyId and as regionCode and areaName, and nothing here keeps them in step.
 */
package com.valbenex.superbaby.mobile.entity;

import java.io.Serializable;

public class MyAddressLevel3 implements Serializable{

	public String addressId;
	public String passId;
	public String provinceId;
	public String cityId;
	public String countyId;
	public String addressDetail;
	public String regionCode;
	public String username;
	public String mobileno;
	public String telno;
	public String def;
	public String fromChannel;
	public String createBy;
	public String updateBy;
	public String createtime;
	public String updatetime;
	public String recordStatus;
	public String areaName;
}
