package com.valbenex.superbaby.mobile.entity;

import java.util.ArrayList;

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
public class MemberData {
	/**
	 * The sample sends code as "0" in quotes, but here it is held as an int.
	 */
	public int code;
	public String message;
	public ArrayList<MemberData1> data;
}
