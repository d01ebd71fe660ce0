/*
 * Serializable record of String fields. status, price and the price range are text that callers
 * must parse, and nothing here checks the documented status codes.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class ListBeanCustomerDetail implements Serializable{
	private static final long serialVersionUID = 1L;
	/** 约看状态 客户状态 21：约看  10：有效
	 * 20 - 看楼 非买方未及时 
	 * 30-定房添加 无效 
	 * 40-定房新增 
	 */
	public String status;
	public String clientid;
	public String realname;
	public String mobile;
	public String gender;
	public String purpose;
	public String addtime;
	public String updatetime;
	public String remark;
	/**
	 * price is held apart from price_min and price_max, and nothing here keeps them consistent.
	 */
	public String price;
	public String price_min;
	public String price_max;
	public String huxing;
	public String zygwid;
	public String im_username;
	/**用途：1自住；2投资；3自住兼投资*/
	public String str1;
}
