package com.valbenex.superbaby.mobile.domain;

/**
 * An address as the settings screen keeps it: the id of the area picked.
 */
public class Address {
	private String areaid;

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}
}
