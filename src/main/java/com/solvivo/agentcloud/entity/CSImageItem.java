/*
 * One picture record with its album, uploader, URL, name, added time and description, all held as
 * strings.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class CSImageItem implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String pictureid;
	public String albumid;
	public String userid;
	public String username;
	public String pictureurl;
	public String picturename;
	public String addedtime;
	public String albumname;
	public String description;
}
