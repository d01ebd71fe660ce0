/*
 * Serializable picture tab entry: an index value, a tab name and a count, all kept as text.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

/**  
 * @Description:图片实体类
 */
public class ListPictureType implements Serializable {
	private static final long serialVersionUID = 1L;
	public String indexValue;
	public String tabName;
	public String count;
}
