/*
 * Status code, message and a list of BrandLevel2 entries, with no paging wrapper.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.ArrayList;

public class BrandLevel1 {
	public ArrayList<BrandLevel2> data;
	public int code;
	public String message;
}
