/*
 * Holds one entry of a PhotoWallLeve2 page, with its images in logimgs as PhotoWallLeve4. members
 * and attrs are single strings, not lists.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.ArrayList;

public class PhotoWallLeve3 {

	public String id;
	public String attrs;
	public String addr;
	public String cid;
	public String cname;
	public String content;
	public String creatime;
	public String fromChannel;
	public String userid;
	public String members;
	public String pageNo;
	public String pageSize;
	public ArrayList<PhotoWallLeve4> logimgs;
	
}
