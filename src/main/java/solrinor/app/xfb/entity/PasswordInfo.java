/*
 * Holds two String fields, return_result and error_reason, with no serialVersionUID declared.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

/**
 * 判断找回密码返回的登录名称是否有效
 * 
 * 
 * */
public class PasswordInfo implements Serializable {
	public String return_result;// 1
	public String error_reason;// 要发送绑定的手机中
}
