/*
 * Holds the member part of a RecommendTopicLevel3 topic.
 */
package com.valbenex.superbaby.mobile.entity;

public class RecommendTopicLevel4 {

	public String nickname;
	public String areaname;
	public String avatarPath;
	public String avatarPathView;
	
}
