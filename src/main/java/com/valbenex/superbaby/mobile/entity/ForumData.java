package com.valbenex.superbaby.mobile.entity;

import java.util.List;

/*[{
"ctype": "1", //类型编号，1：专家建议、2：活动列表、3：周边商家
"jnum": "5", //成员数量
"cname": "宝贝",//组名称
"sections": [
	{
	"id": "", //专区编号
	"cname": "1", //类别编号，1：宠物，2：活动，3：母婴
	"jnum": "", //成员数量
	"name": "", //圈子名称
	"fromChannel": "U", //来源渠道
	"pageNo": "", 
	"groupid": "36", //所属集团
	"tnum": "2", //帖子数量
	"vnum": "1", //浏览数量
	"mainpic": "326f8271-3b10-4faf-b214-7ceb5c8de9ee", //主图编号
	"pageSize": "", 
	"remark": "", //备注
	"ctype": "1", //类型编号，1：公开圈、2：公益圈
	"mainpicView": "http://localhost:8080/superbaby-inter/m/img/visit?username=xx&password=xx&phoneNo=xx&imgName=326f8271-3b10-4faf-b214-7ceb5c8de9ee" //主图路径
	},……
	]
}*/

public class ForumData {
	/**
	 * One group from the array shown above. This group-level ctype uses different codes from the
	 * ctype inside each ForumInfo section.
	 */
	public String ctype;
	public String cname;
	public String jnum;
	public List<ForumInfo> sections;
}
