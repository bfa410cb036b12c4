/*
 * One picture record holding both picurl and picurlView, with seqno kept as text.
 */
package com.valbenex.superbaby.mobile.entity;

public class LogDetailsLevel3 {
	public String bid;
	public String creatime;
	public String seqno;
	public String id;
	public String userid;
	public String btype;
	public String picname;
	public String picurlView;
	public String picurl;
}
