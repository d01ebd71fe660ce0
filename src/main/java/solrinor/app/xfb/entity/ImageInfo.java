/*
 * Serializable record of five String fields plus two boolean flags, isSelected and isNetImage,
 * which are false on every new instance until a caller sets them.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class ImageInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;

	public String imagePath;

	public String thumbnailPath;

	public String updateTime;

	public String imageId;

	public boolean isSelected = false;

	/**
	 * 是否为网上图片
	 */
	public boolean isNetImage = false;

}
