package com.valbenex.superbaby.mobile.entity;

/**
 * The sample shows code as "0" and pageSize as "8". code is held as an int, while the paging
 * values stay strings.
 */
public class ExpertResult {
	
	
	/*"code": "0",
	"message": "",
	 "data": { 			对象，返回结果
        "pageNo": "1",   		对象属性，当前页码
        "pageSize": "8", 		对象属性，每页条数
        "totalCount": "1", 		对象属性，总条数,
        "datas": [  			列表对象，接口返回的实体类
            {
                "id": "",  参与编号
            "title": "",   标题
            "name": "",   姓名
            "descp": "",   描述
            "state": "",   状态码
            "viewpic": "",  主图路径
            "creatime": "",   创建时间
            "viewpicView": "",  主图路径地址
            "fromChannel": "U",  
            "pageNo": "", 
            "pageSize": ""
        }]}*/
	
	public int code;
	public String message;
	public ExpertData data;
}
