/*
 * Serializable pair of an id and a big-image URL, both stored as given. Member keeps a list of
 * these as albumPics.
 */
package com.alritro.mmhelper.common.model;

import java.io.Serializable;

public class Photo implements Serializable {

	private String id;

	private String bigImageUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBigImageUrl() {
		return bigImageUrl;
	}

	public void setBigImageUrl(String bigImageUrl) {
		this.bigImageUrl = bigImageUrl;
	}
	

}
