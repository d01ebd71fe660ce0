/*
 * Serializable response record of twelve string fields. Java field names are case-sensitive, so
 * result/Result, message/Message and resultCode/resultMsg are separate fields that can each be
 * filled independently.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class BaseEntity implements Serializable{
	public String resultCode;
	public String resultMsg;
	public String telephonecount;
	public String messagecount;
	public String freemessagecount;
	public String Result;
	public String Message;
	public String SMSString;
	public String LastLoginTime;
	public String imcount;
	public String message;
	public String result;
	//"telephonecount":"0","messagecount":"0","freemessagecount":"1"
}
