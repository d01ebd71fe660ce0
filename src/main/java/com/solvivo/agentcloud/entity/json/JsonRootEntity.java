/*
 * Generic reply envelope: a code and a message around a data payload of whatever type T the user
 * picks.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;

/** Data of JsonRootEntity, with the fields its users read and write. */
public class JsonRootEntity<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	/**
	 * Because T is erased at runtime, this class itself cannot check the payload's actual type.
	 */
	private T data;
	private String message;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
