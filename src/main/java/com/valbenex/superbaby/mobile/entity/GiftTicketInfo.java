/*
 * Three display strings for a ticket: title, time and price.
 */
package com.valbenex.superbaby.mobile.entity;

public class GiftTicketInfo {
	public String title;
	public String time;
	public String price;
}
