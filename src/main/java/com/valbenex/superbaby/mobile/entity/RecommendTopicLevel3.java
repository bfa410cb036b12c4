/*
 * Holds one topic of a RecommendTopicLevel2 page. Its author sits in member as a
 * RecommendTopicLevel4 and its images in toppicimgs as RecommendTopicLevel5.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.List;

public class RecommendTopicLevel3 {

	public String id;
	public String sid;
	public String userid;
	public String title;
	public String content; // 帖子内容
	public String creatime;
	/**
	 * Both counts are strings and must be parsed before they are compared or added.
	 */
	public String viewnum;// 浏览量
	public String replynum;// 评论数
	public String pageNo;
	public String pageSize;
	public String fromChannel;
	public RecommendTopicLevel4 member;
	public List<RecommendTopicLevel5> toppicimgs;
	
}
