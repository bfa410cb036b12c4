/*
 * One page of RecommendTopicLevel3 entries in an ArrayList; the paging counts are strings.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.ArrayList;

public class RecommendTopicLevel2 {

	public String pageSize;
	public String pageNo;
	public String totalCount;
	public ArrayList<RecommendTopicLevel3> datas;
	
}
