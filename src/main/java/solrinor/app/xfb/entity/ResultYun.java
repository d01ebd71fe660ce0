/*
 * Serializable response holder for a time, a result code and a message. It declares no
 * serialVersionUID.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class ResultYun implements Serializable
{
	public String backtime;
	public String result;// 1:成功 0:失败
	public String message;
}
