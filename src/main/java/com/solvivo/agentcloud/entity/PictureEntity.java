/*
 * A serializable picture record with private fields behind plain accessors: status and type are
 * ints, and path, url, id, tag and flagTag are strings. HouseAuthorizationAdapter passes lists of
 * these to GridViewAdapter. Unset ints read 0 and unset strings read null.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/** Data of PictureEntity, with the fields its users read and write. */
public class PictureEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private int status;
	private String path;
	private String url;
	private int type;
	private String id;
	private String tag;
	private String flagTag;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getFlagTag() {
		return flagTag;
	}

	public void setFlagTag(String flagTag) {
		this.flagTag = flagTag;
	}

}
