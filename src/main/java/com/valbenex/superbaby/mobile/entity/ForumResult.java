/*
 * Status code, message and an unpaged list of ForumData groups.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.List;

public class ForumResult {
	public int code;
	public String message;
	public List<ForumData> data;

}
