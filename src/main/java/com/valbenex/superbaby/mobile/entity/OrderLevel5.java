/*
 * Holds the member part of an OrderLevel3: id, nickname and avatar view value.
 */
package com.valbenex.superbaby.mobile.entity;

public class OrderLevel5 {

	public String memberId;
	public String nickname;
	public String avatarPathView;
	
	
}
