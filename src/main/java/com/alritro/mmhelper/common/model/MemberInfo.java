/*
 * Keeps at most one process-wide MemberInfo in a static slot. saveSharedInstance replaces it,
 * destroySharedInstance sets it back to null, and getSharedInstance returns whatever is there,
 * possibly null, wrapping a Member.
 */
package com.alritro.mmhelper.common.model;

import java.io.Serializable;

public class MemberInfo implements Serializable{

	private static MemberInfo sharedInstance = null;
	
	private Member member;
	
	public static MemberInfo getSharedInstance(){
		return sharedInstance;
	}
	
	public static void saveSharedInstance(MemberInfo info){
		sharedInstance = info;
	}
	
	public static void destroySharedInstance() {
		sharedInstance = null;
	}

	public Member getMember() {
		return member;
	}

	public void setMember(Member member) {
		this.member = member;
	}
	
}
