/*
 * Serializable wrapper of a status code, a message and one SecondPostDetailData.
 */
package com.valbenex.superbaby.mobile.entity;

import java.io.Serializable;

public class SecondPostDetailResult  implements Serializable{

	public int code;
	public SecondPostDetailData data;
	public String message;
	
}
