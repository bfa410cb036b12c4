/*
 * Flat record of one advert; it carries both imgPath and imgPathView, and its own pageNo and
 * pageSize strings besides those of the enclosing page.
 */
package com.valbenex.superbaby.mobile.entity;

public class AdvertiseLevel3 {
	public String pushChannel;
	public String pageNo;
	public String pageSize;
	public String imgPath;
	public String advertExp;
	public String imgPathView;
	public String advertTitle;
	public String advertValue;
	public String advertId;
	public String advertType;
	public String status;
	public String fromChannel;
	public String createtime;
}
