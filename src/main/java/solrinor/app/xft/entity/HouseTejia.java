/*
 * Serializable code and message pair for the offline special-price check. Both fields start null.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

/**
 *楼盘线下特价实体类
 */

public class HouseTejia implements Serializable {

	public static final long serialVersionUID = 1L;

	/**
	 * 0为存在 不存在
	 */
	public String outcode;
	
	public String outmessage;
}
