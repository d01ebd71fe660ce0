/*
 * Serializable record of three response strings: message, result and isLogin, all held as text.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class BaseInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String message;
	public String result;
	public String isLogin;
	
	//{"messages":"请求失败","result":"500"}
	//{"messages":"获取成功","result":"0","isLogin":"2"}
}
