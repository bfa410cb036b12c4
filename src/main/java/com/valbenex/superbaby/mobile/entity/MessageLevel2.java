/*
 * Page of MessageLevel3 messages, whose counters are Strings despite holding numbers.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.List;

public class MessageLevel2 {
	public String totalCount;//总条数
	public String pageNo;//当前页码
	public String pageSize;//每页条数
	public List<MessageLevel3> datas;//列表对象接口返回的实体类：

}
