/*
 * Serializable record of eight String fields. With no serialVersionUID declared, the JVM derives
 * one from the class shape.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class MyBankItemInfo implements Serializable {
	public String ID;
	public String BankID;
	public String CardNumber;
	public String Name;
	public String BankName;
	public String Icon;
	public String CreateTime;
	public String UpdateTime;
}
