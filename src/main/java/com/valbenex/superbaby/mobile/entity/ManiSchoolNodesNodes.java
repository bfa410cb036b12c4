package com.valbenex.superbaby.mobile.entity;

/**
 * Leaf entry that holds only id and title.
 */
public class ManiSchoolNodesNodes {
	public String id;
	public String title;
}
