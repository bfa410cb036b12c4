/*
 * One participation record; prod nests an ActivityPro with its own activity and shop, while pid
 * and actid stay as separate strings.
 */
package com.valbenex.superbaby.mobile.entity;

public class MyActivityInfo {
	public String uid;
	public String pageNo;
	public String id;
	public String fromChannel;
	public String mobileno;
	public String nickName;
	public String jointime;
	public String state;
	public String pid;
	/*活动跟参与活动ID交叉获取活动信息
	 活动：开始时间、结束时间、参与活动信息：标题*/
	public ActivityPro prod;
	public String actid;
	public String pageSize;
	public String rulevalue;
}
