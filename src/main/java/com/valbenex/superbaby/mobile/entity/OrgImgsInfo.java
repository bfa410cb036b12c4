/*
 * Holds one image record, with picurl and picurlView kept as separate strings.
 */
package com.valbenex.superbaby.mobile.entity;

public class OrgImgsInfo {

	public String id;
	public String picurl;
	public String bid;
	public String btype;
	public String seqno;
	public String picurlView;
	
}
