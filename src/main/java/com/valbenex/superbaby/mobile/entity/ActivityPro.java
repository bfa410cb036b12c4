package com.valbenex.superbaby.mobile.entity;

/*"activityPro": {//返回的type为P点击item 问这个接口返回的json对象数据（）
"creatime": "",//参与活动的创建时间
"id": "",//主键		
"actid": "",//活动编号
"pageNo": "",//
"pageSize": "",//
"rulevalue": "",//活动每日规则	
"title": "",//参与活动的标题
"mainpic": "",//主图路径
"mainpicView": "",//预览主图地址
"num": "",//参与数
"seqno": "",//编号		
"content": "",//参与活动的内容描述		
"shopid": "",//参与活动的商家编号
"fromChannel":"",
"activity": {//活动信息
	"type": "S",//S:秒杀，D:抽奖，P:拍艺
	"state": "U",//活动状态，码表RRuleStateEnum
	"name": "",//
	"mainPic": "",//活动主图路径
	"creator": "",//活动创建人
	"fromChannel": "",//
	"descp": "",//描述
	"creatTime": "",//活动创建时间
	"actId": "",//主键编号
	"mainPicView": "",//主图访问路径
	},
"shop": {
	"name": "",//商家名称
	"mainPic": "",//主图
	"mainPicView": "",//主图访问路径
	"shopId": ""//主键编号
	}
}*/

public class ActivityPro {
	/**
	 * Maps the activityPro object shown above. Keys differ in casing between levels: actid,
	 * mainpic and shopid here, but actId, mainPic and shopId inside activity.
	 */
	public String creatime;
	public String id;
	public String actid;
	public String pageNo;
	public String pageSize;
	public String rulevalue;
	public String title;
	public String mainpic;
	public String mainpicView;
	public String num;
	public String seqno;
	public String content;
	public String shopid;
	public String fromChannel;
	/**
	 * Both nested objects have no initializer and stay null until set, so null-check them before
	 * reading their fields.
	 */
	public ActivityEntity activity;
	public Shop shop;
}
