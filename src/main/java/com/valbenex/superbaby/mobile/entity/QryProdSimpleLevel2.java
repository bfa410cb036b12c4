/*
 * One page of QryProdSimpleLevel3 entries in an ArrayList, with the paging counts as strings.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.ArrayList;

public class QryProdSimpleLevel2 {
	public String pageNo;
	public String pageSize;
	public String totalCount;
	public ArrayList<QryProdSimpleLevel3> datas;
}
