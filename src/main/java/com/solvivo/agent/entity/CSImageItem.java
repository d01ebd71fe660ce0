package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 楼盘相册图片实体类
 *
 */
public class CSImageItem implements Serializable {
	/**
	 * Album picture record; picturename names the picture being updated.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 图片id
	 */
	public String pictureid;
	/**
	 * 图片路径
	 */

	public String pictureurl;
	/**
	 * 描述
	 */
	public String description;
	/**
	 * 用户id
	 */

	public String userid;
	/**
	 * 用户名
	 */

	public String username;
	/**
	 * 相册id
	 */

	public String albumid;
	/**
	 * 相册名
	 */

	public String albumname;
	/**
	 * 要跟新的图片是 图片名
	 */
	public String picturename;
	/**
	 * 时间
	 */

	public String addedtime;

}
