/*
 * Wrapper carrying a code and a message around a list of TopicLevel2 topics.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.ArrayList;

public class TopicLevel1 {
	public int code;
	public ArrayList<TopicLevel2>data;
	public String message;
}
