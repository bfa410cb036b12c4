/*
 * Status code, message and a list of MamiSchoolData groups.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.ArrayList;

public class MamiSchoolResult {
	public int code;
	public String message;
	public ArrayList<MamiSchoolData> data;
}
