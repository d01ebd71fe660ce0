package com.calderel.zxchat.entity;

import java.io.Serializable;

/**
 * A conversation a message can be forwarded to: a contact or a group (isGroup), its id, name and
 * picture.
 */
public class TransmitInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * id names a contact or a group depending on isGroup, so read the two together.
	 */
	public String id;
	public String name;
	public String logoUrl;
	/** "0" a contact, else a group */
	public String isGroup;
}
