/*
 * One page of ServiceDatasContent entries, with page number, page size and total count held as
 * strings.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.List;

public class Service_Detail_Data {
	public String pageNo;
	public String pageSize;
	public String totalCount; //查询总量
	public List<ServiceDatasContent> datas;
}
