/*
 * One forum topic summary: title, content, view and reply counts, image path and the author shown
 * through a TopicLevel3 member.
 */
package com.valbenex.superbaby.mobile.entity;

public class TopicLevel2 {
	public String content; //主题内容
	public String creatime; //创建时间
	public String fromChannel; 
	public String id; //话题编码
	public String mainPicView; //图片路径，含地址
	public TopicLevel3 member;
	public String pageNo;
	public String pageSize;
	public String replynum; //回复次数
	public String rtype;
	public String sid;
	public String sname;
	public String title; //主题标题
	public String userid; //用户编码
	public String viewnum; //查看次数
}
