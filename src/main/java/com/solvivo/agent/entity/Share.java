/*
 * Serializable share payload of six strings: subject, id, two contents, an image URL and a share
 * URL.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class Share implements Serializable {
	public String subject;
	public String id;
	public String content;
	public String imageurl;
	public String shareurl;
	public String content1;
}
