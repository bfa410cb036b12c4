/*
 * Serializable page of SecondPostCommentInfo comments, held by SecondPostCommentResult; the paging
 * counts are strings.
 */
package com.valbenex.superbaby.mobile.entity;

import java.io.Serializable;
import java.util.List;

public class SecondPostCommentData  implements Serializable{

	public String pageSize;
	public String pageNo;
	public String totalCount;
	public List<SecondPostCommentInfo> datas;
	
}
