/*
 * Top of the recommended topic chain: a status code, a message and one RecommendTopicLevel2 page.
 */
package com.valbenex.superbaby.mobile.entity;

public class RecommendTopicLevel1 {

	public int code;
	public RecommendTopicLevel2 data;
	public String message;
	
}
