package com.valbenex.superbaby.mobile.entity;

import java.io.Serializable;

/**
 * Same fields as SecondPhoto, but a separate type with no shared superclass.
 */
public class SecondPostDetailDat2  implements Serializable{
	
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
