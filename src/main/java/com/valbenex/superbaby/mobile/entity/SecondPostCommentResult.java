/*
 * Serializable wrapper of a status code, a message and one SecondPostCommentData page.
 */
package com.valbenex.superbaby.mobile.entity;

import java.io.Serializable;

public class SecondPostCommentResult  implements Serializable{

	public int code;
	public SecondPostCommentData data;
	public String message;
	
}
