/*
 * Author display data for a topic: avatar paths and nickname.
 */
package com.valbenex.superbaby.mobile.entity;

public class TopicLevel3 {
	public String avatarPath;
	public String avatarPathView; //头像
	public String nickname; //昵称
}
