/*
 * Serializable withdrawal record. id, amount, time, desc and state are private strings behind
 * getters and setters, while type is a public field.
 */
package com.alritro.mmhelper.common.model;

import java.io.Serializable;

public class WithdrawRecord implements Serializable {

	private String id;
	private String amount;
	private String time;
	private String desc;
	private String state;
	/**
	 * type has no accessors and starts as "0" rather than null. It is read and written directly.
	 */
	public String type = "0";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

}
