package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/** Data of SSPChooseImage, with the fields its users read and write. */
public class SSPChooseImage implements Serializable {
	/**
	 * Changing it makes Java deserialization reject instances serialized with the old value.
	 */
	private static final long serialVersionUID = 1L;

	private String picurl;

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

}
