/*
 * Serializable customer preference response: result and message, area, door model, and a begin and
 * end price.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

public class Customer_Info implements Serializable {

	private static final long serialVersionUID = 1L;

	public String result;
	public String message;
	public String Area; // 区域
	public String DoorModel; // 户型
	public String BPrice;// 开始价格
	public String EPrice;// 结束价格

}
