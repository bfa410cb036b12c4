/*
 * Holds one page of forum topics with its paging numbers. Only the topic list can be read back;
 * the three counts are only ever set.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.List;

/**
 * A page of forum topics, filled by Resolver_String.
 */
public class ForumListData {
	private int pageNo;
	private int pageSize;
	private int totalCount;
	private List<Forum_Datas> data;

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public List<Forum_Datas> getData() {
		return data;
	}

	public void setData(List<Forum_Datas> data) {
		this.data = data;
	}
}
