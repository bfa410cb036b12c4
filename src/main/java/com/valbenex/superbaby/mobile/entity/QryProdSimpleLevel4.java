package com.valbenex.superbaby.mobile.entity;

/**
 * All counters are Strings; parse each one and handle null or blank values.
 */
public class QryProdSimpleLevel4 {


	public String salenum; // 已销售数
	public String shopnum; // 入超数
	public String viewnum; // 浏览数
	public String sharenum; // 分享数
	public String commtnum; // 评论数
	
}
