/*
 * Serializable wrapper of a status code, a message and one MyKnowledgeData page.
 */
package com.valbenex.superbaby.mobile.entity;

import java.io.Serializable;

public class MyKnowledgeResult  implements Serializable{

	public MyKnowledgeData data;
	public int code;
	public String message;
	
}
