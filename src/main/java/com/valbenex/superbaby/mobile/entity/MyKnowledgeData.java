/*
 * One Serializable page of MyKnowledgeInfo items, held by MyKnowledgeResult; the paging counts are
 * strings.
 */
package com.valbenex.superbaby.mobile.entity;

import java.io.Serializable;
import java.util.List;

public class MyKnowledgeData  implements Serializable{
	
	public String pageNo;
	public String pageSize;
	public String totalCount;
	public List<MyKnowledgeInfo> datas;
	
}
