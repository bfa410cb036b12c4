/*
 * Serializable picture record used in the replypics lists. SecondPostDetailDat2 has a matching set
 * of fields but is not assignable to this type, so a value must be copied field by field.
 */
package com.valbenex.superbaby.mobile.entity;

import java.io.Serializable;

public class SecondPhoto implements Serializable {

	public String picname;
	public String id;
	public String smallpicView;
	public String userid;
	public String creatime;
	public String picurl;
	public String bid;
	public String btype;
	public String picurlView;
	public String seqno;
	
}
