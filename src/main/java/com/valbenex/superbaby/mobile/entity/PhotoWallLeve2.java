/*
 * One page of PhotoWallLeve3 entries in an ArrayList; the paging counts are strings.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.ArrayList;

public class PhotoWallLeve2 {

	public String pageNo;
	public String pageSize;
	public String totalCount;
	public ArrayList<PhotoWallLeve3> datas;
	
}
