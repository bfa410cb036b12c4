/*
 * Serializable holder for one area record with four public string fields and no behavior.
 */
package com.alritro.mmhelper.common.model;

import java.io.Serializable;

public class CityInfo implements Serializable{
	public String id;
	public String pcode;
	public String areaName;
	public String areaCode;
}
