/*
 * One group with a code and name, whose nodes are ManiSchoolNodes sections.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.ArrayList;

public class MamiSchoolData {
	public String code;
	public String name;
	public ArrayList<ManiSchoolNodes> nodes;
}
