package com.valbenex.superbaby.mobile.entity;

/*{
        "code": "0", 
        "message": "", 
        "data": [{
                "id": "", 
                "nickname": "昵称", 
                "areaname": "上海市", 
                "content": "活动挺不错的，很喜欢", 
                "creatime": "5小时前", 
                "fromChannel": "U", 
                "pageNo": "", 
                "ctype": "活动", 
                "pageSize": ""
        }]*/

public class MemberData1 {
	/**
	 * Holds only part of each sample entry. nickname and areaname have no field here.
	 */
	public String id;
	public String creatime;
	public String content;
	public String fromChannel;
	public String ctype;
	public String pageNo;
	public String pageSize;
}
