package com.valbenex.superbaby.mobile.entity;

/*{
	     "datas":[
	    {
			"id":"",//编号
			"title":"",//标题
			"content":"",//正文
			"ctype":"", //正文类型 0、普通 1、url链接
			"cvalue":"",//正文不为空时 ctype为 0 内容不能为空 1 内容为url链接
			"state":"",//状态
			"mtype":"",//状态 自定义推送 自定义推送：mt_selfpush 业务模块自动推送：mt_sysmsg 买家消息:mt_buyermsg 分享推送:mt_sharemsg
			"pushtime":"",//推送时间
			"failureTime":"",//失效时间
			"pushState":"",//推送状态 未推送：f 推送成功：t 推送失败:x
			"creatime":"",//创建时间
			"fromChannel":"",//来自渠道"pageNo":0,
			"pageNo":"",//第几页
			"pageSize":"",  //每页显示条数
		}],
		"totalCount":"",//总条数
		"pageNo":1,//第几页
		"pageSize":1 //每页显示条数
		}*/

/*[
 {
 "code": "0", 			状态码
 "message": "", 			描述
 "data": {}]*/
public class MsgInfo {
	/**
	 * Maps one entry of datas shown above. ctype and pushState are short text codes, so compare
	 * them as strings. pushtime and failureTime stay as raw text.
	 */
	public String id;
	public String title;
	public String content;
	public String ctype;
	public String cvalue;
	public String state;
	public String mtype;
	public String pushtime;
	public String failureTime;
	public String pushState;
	public String creatime;
	public String fromChannel;
	public String pageNo;
	public String pageSize;
}
