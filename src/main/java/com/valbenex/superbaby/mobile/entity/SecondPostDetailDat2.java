package com.valbenex.superbaby.mobile.entity;

/**
 * Same fields as SecondPhoto, but a separate type with no shared supertype.
 */
public class SecondPostDetailDat2  {
	
	public String id;
	public String userid;
	public String picurl;
	public String seqno;
	public String creatime;
	public String bid;
	public String btype;
	public String picname;
	public String smallpicView;
	public String picurlView;
}
