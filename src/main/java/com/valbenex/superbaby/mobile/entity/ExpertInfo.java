package com.valbenex.superbaby.mobile.entity;

public class ExpertInfo {
	
	/*  "id": "",  参与编号
            "title": "",   标题
            "name": "",   姓名
            "descp": "",   描述
            "state": "",   状态码
            "viewpic": "",  主图路径
            "creatime": "",   创建时间
            "viewpicView": "",  主图路径地址
            "fromChannel": "U",  
            "pageNo": "", 
            "pageSize": ""*/
	
	public String id;
	public String title;
	public String name;
	public String descp;
	public String state;
	public String viewpic;
	public String creatime;
	/**
	 * viewpicView sits beside viewpic. Both come from the response, and neither is derived here.
	 */
	public String viewpicView;
	public String fromChannel;
	public String pageNo;
	public String pageSize;
}
