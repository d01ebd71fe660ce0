/*
 * Serializable response holding result, message and error type, plus buyer id, phone, creation
 * time, counts, lock and time-limit fields. Every field is a string.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

public class BaobeiInfo implements Serializable {

	private static final long serialVersionUID = -3689337682020920334L;

	public String result;

	public String message;
	public String buyerid;
	public String CreateTime;
	public String tel;
	public String num;
	public String numall;
	public String dongjie;
	public String safehour;
	public String failtime;
	public String LockIntegral;
	public String BuyerLockNum;
	
	public String DevelopHour;
	public String DevelopName;
	
	public String ErrorType;

}
