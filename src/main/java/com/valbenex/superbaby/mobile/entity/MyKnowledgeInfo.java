/*
 * Holds one item of a MyKnowledgeData page. Counts such as viewnum and replynum are strings, so
 * callers must parse them before comparing or adding.
 */
package com.valbenex.superbaby.mobile.entity;

import java.io.Serializable;

public class MyKnowledgeInfo implements Serializable{

	public String id;
	public String title;
	public String content;
	public String mainpic;
	public String viewnum;
	public String creatTime;	
	public String pageNo;
	public String pageSize;
	public String fromChannel;
	public String replynum;
	public String collectionId;
	
}
