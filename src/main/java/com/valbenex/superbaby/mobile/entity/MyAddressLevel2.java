/*
 * One page of MyAddressLevel3 addresses; the paging counts are strings, so parse them before any
 * arithmetic.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.ArrayList;

public class MyAddressLevel2 {

	public String pageNo;
	public String pageSize;
	public String totalCount;
	public ArrayList<MyAddressLevel3> datas;
	
}
