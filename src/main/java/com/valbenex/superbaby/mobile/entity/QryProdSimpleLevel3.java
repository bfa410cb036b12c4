/*
 * Holds one product entry of a QryProdSimpleLevel2 page; its counters sit in the nested
 * QryProdSimpleLevel4 prodNum.
 */
package com.valbenex.superbaby.mobile.entity;

public class QryProdSimpleLevel3 {


	
	public String pcode;
	public String ctitle;
	public String name;
	public String pid;
	public String pageNo;
	public String pageSize;
	public String fromChannel;
	public QryProdSimpleLevel4 prodNum;
	public String mainpic;
}
