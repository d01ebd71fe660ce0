/*
 * Holds bank card data as strings: message, name, content, card number and times, plus bank id,
 * name, icon, update time and server time.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

/**
 * 银行卡实体类
 */
public class TakeCashInfo implements Serializable
{
	/**
	 * type 8
	 */
	public String Message;
	public String Name;
	public String Content;
	
	public String CardNumber;
	public String CreateTime;
	
	/**
	 * type 9
	 */
	public String BankID;
	public String BankName;
	public String ID;
	
	public String Icon;
	public String UpdateTime;
	
	public String ServerTime;
}
