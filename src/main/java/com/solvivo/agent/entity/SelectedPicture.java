/*
 * Serializable picture entry with string ids and URLs plus two boxed Boolean flags, which stay
 * null rather than false until set.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class SelectedPicture  implements Serializable {
	private static final long serialVersionUID = 1L;
	public String rowid;
	public String pictureurl;
	public String picturename;
	public String picid;
	public String pictureurls;
	public Boolean isSelected;
	public Boolean isAdd;
	 
}
