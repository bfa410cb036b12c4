/*
 * Reply record marked Serializable; serializing it also requires Member to be serializable, since
 * it holds a Member field.
 */
package com.valbenex.superbaby.mobile.entity;

import java.io.Serializable;

public class ToReply_QryReply implements Serializable {
	public String content; // 回帖内容
	public String creatime; // 创建时间
	public String fromChannel;
	public String id; // 回复id
	public Member member;
	public String pageNo;
	public String pageSize;
	public String prid;
	public String ruserid;
	public String sid;
	public String tid;
}
