/*
 * Serializable picture entry with an image address, a type and a title, all as strings.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

/**  
 * @Description:楼盘详情图片实体类
 */
public class ListPicture implements Serializable {
	private static final long serialVersionUID = 1L;
	public String pic;
	public String type;
	public String title;
}
