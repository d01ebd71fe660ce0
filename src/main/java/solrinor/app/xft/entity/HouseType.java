/*
 * Serializable layout entry whose four fields start as empty strings, so readers get an empty
 * value rather than null until they are set.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

public class HouseType implements Serializable {
	private static final long serialVersionUID = 1L;

	public String imageSrc="";//户型图（户型图的url地址）
	public String floor_type ="";//户型（两室两厅两卫）
	public String type_detail="";//户型详细描述（总价、单价、面积、朝向）
	public String huxingsalingnum="";
}
