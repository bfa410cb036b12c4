package com.valbenex.superbaby.mobile.entity;

import java.io.Serializable;

/**
 * Four text fields, one for each key listed above.
 */
public class Member implements Serializable {
	
	/*"nickname": "",  用户昵称
	       "areaname": "",  用户所在地区
	       "avatarPath": "", 用户头像文件路径
	       "avatarPathView": "" 用户头像访问路径*/
	public String nickname;
	public String areaname;
	public String avatarPath;
	public String avatarPathView;
	
	
}
