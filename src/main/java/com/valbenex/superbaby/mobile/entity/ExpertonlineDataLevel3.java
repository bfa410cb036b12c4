/*
 * One date's group holding two separate lists: image-text entries and voice entries.
 */
package com.valbenex.superbaby.mobile.entity;

import java.util.ArrayList;

public class ExpertonlineDataLevel3 {
	public String date;
	public ArrayList<ExpertonlineDataLevel4> imgtexts;
	public ArrayList<ExpertonlineDataLevel5> voices;
}
