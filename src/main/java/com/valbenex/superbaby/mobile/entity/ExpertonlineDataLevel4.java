/*
 * One image-text entry; it has the voice entry's fields except filepath.
 */
package com.valbenex.superbaby.mobile.entity;

public class ExpertonlineDataLevel4 {
	public String mtype;
	public String mainpic;
	public String title;
	public String id;
}
