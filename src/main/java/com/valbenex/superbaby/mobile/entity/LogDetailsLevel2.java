/*
 * One log entry in full; attrs and members are single Strings rather than lists, while logimgs
 * holds LogDetailsLevel3 picture records.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.ArrayList;

public class LogDetailsLevel2 {
	public String addr;
	public String pageNo;
	public String attrs;
	public String id;
	public String pageSize;
	public String content;
	public String fromChannel;
	public String cid;
	public String creatime;
	public String cname;
	public String userid;
	public String members;
	public ArrayList<LogDetailsLevel3> logimgs;

}
