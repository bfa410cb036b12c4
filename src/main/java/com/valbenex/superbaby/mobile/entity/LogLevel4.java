/*
 * Short log entry for lists: cname, id, creatime and attrs.
 */
package com.valbenex.superbaby.mobile.entity;

public class LogLevel4 {
	public String cname;
	
	public String id;
	public String creatime;
	public String attrs;
}
