package com.valbenex.superbaby.mobile.entity;

/**
 * The same class serves both sending and state updates. Fields left unset stay null.
 */
public class MessageLevel3 {
	public String cid;//圈子编号
	public String id;//编号
	public String bid;//业务编号
	public String senderid;//发送者编号
	public String receiverid;//接收者编号
	public String title;//消息标题
	public String content;//消息内容
	public String creatime;//发送时间
	public String mtype;//消息类别（发送消息时mtype是必输属性更新消息状态时不是必输属性）
	public String shopid;//发送消息时的商家的id（发送消息时shopid是 必输属性更新消息状态时不是必输属性）
	public String state;//消息状态
}
