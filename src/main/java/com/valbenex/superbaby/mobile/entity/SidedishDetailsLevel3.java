/*
 * One product picture entry, holding both a stored url and a view url.
 */
package com.valbenex.superbaby.mobile.entity;

public class SidedishDetailsLevel3 {
	public String bid;
	public String btype;
	public String creatime;
	public String id;
	public String picname;
	public String picurl;
	public String picurlView;
}
