/*
 * Base for common response fields. Each capitalized and lower-case spelling is its own field, so
 * setting result leaves Result untouched.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

/**
 * 存放通用接口返回的实体类
 */
public class BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String result;
	public String message;
	public String Message;
	public String Result;
}
