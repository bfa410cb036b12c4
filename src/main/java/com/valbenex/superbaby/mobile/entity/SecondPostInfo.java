/*
 * A read-only post record with no setters: its fields are filled by reflection, as Gson does in
 * Forum_Datas, and read through getters. Counts such as replynum are kept as strings, exactly as
 * received.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.List;

/**
 * One post (second-hand listing or forum topic) of a post list.
 */
public class SecondPostInfo {
	private String id;
	private String title;
	private String content;
	private String creatime;
	private String replynum;
	private String areaname;
	private String rtype;
	private String topint;
	private String collectionId;
	/**
	 * The author of the post, as a nested Member object.
	 */
	private Member member;
	private List<SecondPhoto> toppicimgs;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreatime() {
		return creatime;
	}

	public String getReplynum() {
		return replynum;
	}

	public String getAreaname() {
		return areaname;
	}

	public String getRtype() {
		return rtype;
	}

	public String getTopint() {
		return topint;
	}

	public String getCollectionId() {
		return collectionId;
	}

	public Member getMember() {
		return member;
	}

	public List<SecondPhoto> getToppicimgs() {
		return toppicimgs;
	}
}
