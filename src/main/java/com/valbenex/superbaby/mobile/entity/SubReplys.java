/*
 * One nested reply: content, creation time, like and hate counters, like state, author Member,
 * plus sid and tid strings.
 */
package com.valbenex.superbaby.mobile.entity;

public class SubReplys {
	public String content; //	回复内容
	public String creatime; //	创建时间
	public String fromChannel;
	public String hatenum; //	被拍次数
	public String id; //	回复ID
	public String isLike;
	public String likenum; //	被赞次数
	public Member member;
	public String ruserid; //	回复者Id
	public String sid;
	public String tid;
}
