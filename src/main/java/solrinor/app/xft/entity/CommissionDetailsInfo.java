/*
 * Serializable holder pairing employ and pay amounts with their names, plus a begin and end time
 * and jili.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

public class CommissionDetailsInfo implements Serializable {
	public String employmoney;
	public String paymoney;
	public String BeginTime;
	public String EndTime;
	public String jili;
	public String employname;
	public String payname;
}
