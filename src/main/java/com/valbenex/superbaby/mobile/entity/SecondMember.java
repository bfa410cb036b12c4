/*
 * Serializable member summary used by both SecondPostCommentInfo and SecondPostDetailData.
 */
package com.valbenex.superbaby.mobile.entity;

import java.io.Serializable;

public class SecondMember  implements Serializable{

	public String avatarPath;
	public String nickname;
	public String avatarPathView;
	
}
