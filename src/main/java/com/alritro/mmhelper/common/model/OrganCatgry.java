/*
 * Plain code-and-name pair with getters and setters. Both fields start null, and nothing checks
 * what is stored.
 */
package com.alritro.mmhelper.common.model;

//机构类别
public class OrganCatgry {
	
	private String code;
	
	private String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
