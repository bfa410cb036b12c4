/*
 * Holds one image of a topic's toppicimgs list, kept as two string pairs: picurl with picurlView,
 * and smallpic with smallpicView.
 */
package com.valbenex.superbaby.mobile.entity;

public class RecommendTopicLevel5 {
	public String id;
	public String userid;
	public String picurl;
	public String seqno;
	public String creatime;
	public String bid;
	public String btype;
	public String picname;
	public String smallpic;
	public String picurlView;
	public String smallpicView;
}
