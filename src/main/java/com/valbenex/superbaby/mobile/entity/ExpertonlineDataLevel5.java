/*
 * One voice entry; it matches the image-text entry plus a filepath.
 */
package com.valbenex.superbaby.mobile.entity;

public class ExpertonlineDataLevel5 {
	public String filepath;
	public String mtype;
	public String mainpic;
	public String title;
	public String id;
}
