/*
 * Holds one entry of an OrderLevel2 page. Header values are strings, the line items sit in prods
 * as OrderLe1vel4, the shop is an OrderLevel6 and the member is an OrderLevel5.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.List;

public class OrderLevel3 {

	public String orderId;
	public String orderNo;
	public String passId;
	public String transportType;
	public String payType;
	public String userName;
	public String userMobile;
	public String userAddress;
	public String addressId;
	public String orderCommittime;
	/**
	 * orderTotalprice is a plain string; nothing in this class computes it from prods or keeps the
	 * two in step.
	 */
	public String orderTotalprice;
	/**
	 * orderStatus and orderStatusName are independent fields, so setting one leaves the other
	 * unchanged.
	 */
	public String orderStatus;
	public String orderPayStatus;
	public String shopId;
	public String orderStatusName;
	public List<OrderLe1vel4> prods;
	public OrderLevel6 shop;
	public OrderLevel5 member;
	public String fromChannel;
	public String pageNo;
	public String pageSize;
	public String receivable;
	
}
