/*
 * Serializable section with a contents list; spread starts at 0, and its getter and setter use the
 * public field.
 */
package com.valbenex.superbaby.mobile.entity;

import java.io.Serializable;

import java.util.ArrayList;

public class ManiSchoolNodes implements Serializable {
	public String code;
	public String name;
	public ArrayList<ManiSchoolNodesNodes> contents;
	public int spread = 0;

	public int getSpread() {
		return spread;
	}

	public void setSpread(int spread) {
		this.spread = spread;
	}


}
