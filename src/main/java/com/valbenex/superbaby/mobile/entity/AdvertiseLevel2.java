/*
 * Paged list of AdvertiseLevel3 entries, with total, page number and size as strings.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.List;

public class AdvertiseLevel2 {
	public String totalCount;
	public String pageNo;
	public String pageSize;
	public List<AdvertiseLevel3> datas;
}
