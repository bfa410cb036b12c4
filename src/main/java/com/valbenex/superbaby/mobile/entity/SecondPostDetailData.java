/*
 * Holds one post in detail. Its author is a SecondMember, its location is spread over areaname,
 * address, provinceId, cityId and countyId, and its pictures sit in toppicimgs as
 * SecondPostDetailDat2 rather than SecondPhoto. Every element type it references is Serializable
 * too, so the whole post can be passed as one value.
 */
package com.valbenex.superbaby.mobile.entity;

import java.io.Serializable;
import java.util.List;

public class SecondPostDetailData  implements Serializable{

	public String id;
	public String userid;
	public SecondMember member;
	public String sid;
	public String title;
	public String content;
	public String creatime;
	public String viewnum;
	public String areaname;
	public String address;
	public String isLike;
	public String replynum;
	public String fromChannel;
	public String isCollect;
	public String pageNo;
	public String pageSize;
	public String attentionState;
	public String cityId;
	public String provinceId;
	public String countyId;
	public List<SecondPostDetailDat2> toppicimgs;
	
	/**
	 * Only isLike has accessors; isCollect and attentionState are read and written through their
	 * public fields.
	 */
	public String getIsLike() {
		return isLike;
	}
	public void setIsLike(String isLike) {
		this.isLike = isLike;
	}
}
