/*
 * Has the same fields as OrgImgsInfo plus picname, but it is a separate type.
 */
package com.valbenex.superbaby.mobile.entity;

public class Orgimgs {

	public String id;
	public String picurl;
	public String bid;
	public String btype;
	public String seqno;
	public String picname;
	public String picurlView;
	
}
