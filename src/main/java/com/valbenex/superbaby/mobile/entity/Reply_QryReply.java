/*
 * Holds one reply. Its author is in member, its pictures in replypics as SecondPhoto, the reply it
 * answers in parentReply and the nested replies in subReplys.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.List;

public class Reply_QryReply {

	public String id;
	public String sid;
	public String tid;
	public String prid;
	public String ruserid;
	public String content;
	public String creatime;
	public String fromChannel;
	public String isLike;
	public Member member;
	public List<SecondPhoto> replypics;
	public ToReply_QryReply parentReply;
	public List<SubReplys> subReplys;
	public String pageNo;
	public String pageSize;
	
	/**
	 * isLike is also public, so this getter and setter and direct field access all read and write
	 * the same string.
	 */
	public String getIsLike() {
		return isLike;
	}

	public void setIsLike(String isLike) {
		this.isLike = isLike;
	}

}
