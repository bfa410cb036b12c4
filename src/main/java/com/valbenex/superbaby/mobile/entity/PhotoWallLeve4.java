/*
 * Holds one image in a PhotoWallLeve3 logimgs list. seqno is a string, so sorting it as text puts
 * "10" before "9".
 */
package com.valbenex.superbaby.mobile.entity;

public class PhotoWallLeve4 {
	
	public String id;
	public String userid;
	public String picurl;
	public String seqno;
	public String creatime;
	public String bid;
	public String btype;
	public String picname;
	public String picurlView;
	
}
