/*
 * Status code, message and a flat, unpaged list of FamilyLevel2 entries.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.List;

public class FamilyLevel1 {
	public int code;
	public List<FamilyLevel2> data;
	public String message;
}
