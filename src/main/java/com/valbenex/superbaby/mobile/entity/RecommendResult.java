/*
 * Holds a status code, a message and a list of RecommendData as the payload.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.List;

public class RecommendResult {

	public int code;
	public List<RecommendData> data;
	public String message;
	
}
