/*
 * Holds a status code, a message and an ArrayList of SeekGoodLevel2 as data, with no paging level.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.ArrayList;

public class SeekGoodLevel1 {
	public int code;
	public ArrayList<SeekGoodLevel2> data;
	public String message;
}
