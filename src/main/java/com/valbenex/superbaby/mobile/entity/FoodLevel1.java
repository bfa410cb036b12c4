/*
 * Status code, message and a list of FoodLevel2 entries, each with child nodes.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.ArrayList;

public class FoodLevel1 {
	public int code;
	public String message;
	public ArrayList<FoodLevel2> data;

}
