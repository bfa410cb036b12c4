/*
 * Holds one comment of a SecondPostCommentData page. Its author is a SecondMember, its pictures
 * are in replypics and the reply it answers is in parentReply. Unlike Reply_QryReply, it has no
 * subReplys list.
 */
package com.valbenex.superbaby.mobile.entity;

import java.io.Serializable;
import java.util.List;

public class SecondPostCommentInfo  implements Serializable{

	public String content;
	public String tid;
	public SecondMember member;
	public String id;
	public String creatime;
	public String areaname;
	public String ruserid;
	public String prid;
	public String isLike;
	public ToReply_QryReply parentReply;
	public String pageNo;
	public String pageSize;
	public String fromChannel;
	public List<SecondPhoto> replypics;
	
	/**
	 * isLike is public too, so this accessor pair and direct field access share one value.
	 */
	public String getIsLike() {
		return isLike;
	}
	public void setIsLike(String isLike) {
		this.isLike = isLike;
	}
}
