/*
 * Serializable leaf item with just an id and a title.
 */
package com.valbenex.superbaby.mobile.entity;

import java.io.Serializable;

public class ManiSchoolNodesNodes implements Serializable {
	public String id;
	public String title;
}
