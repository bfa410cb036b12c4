/*
 * Holds the member part of MyInfo as strings. avatarPath and avatarPathView are separate fields.
 * Location is held as areaid and areaname plus provinceId, cityId and countyId, and nothing here
 * derives one from another.
 */
package com.valbenex.superbaby.mobile.entity;

public class MyInfoLevel1 {

	public String memberId;
	public String passId;
	public String areaid;
	public String areaname;
	public String cityId;
	public String regChannel;
	public String recordStatus;
	public String name;
	public String nickname;
	public String address;
	public String telno;
	public String avatarPath;
	public String avatarPathView;
	public String createtime;
	public String updatetime;
	public String provinceId;
	public String countyId;
	
}
