/*
 * One page of Reply_QryReply entries, with total, page number and size as strings.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.List;

public class Data {
	public String totalCount;
	public String pageNo;
	public String pageSize;
	public List<Reply_QryReply> datas;
}
