/*
 * Serializable description of one picture: its URL, title, description, id, area figures and room
 * counts.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class PicList implements Serializable
{
	/**
	 * This explicit non-default id must stay as it is for previously serialized instances to load.
	 */
	private static final long serialVersionUID = -5703842318854962745L;
	public String buildingarea;
	public String livingarea;
	public String picdescribe;
	public String url;
	public String hall;
	public String picid;
	public String room;
	public String kitchen;
	public String toilet;
	public String title;
}
