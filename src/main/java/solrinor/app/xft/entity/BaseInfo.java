/*
 * Serializable common response fields: result, message and an isLogin flag kept as a string.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

/**  
 * @Description:存放通用接口返回的实体类
 */
public class BaseInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String result;
	public String message;
	public String isLogin;
}
