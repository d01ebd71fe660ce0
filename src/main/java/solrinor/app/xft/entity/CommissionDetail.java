/*
 * Serializable commission detail for one buyer order: money amounts, tax point, and begin and end
 * times as strings, plus the response's result and message.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

public class CommissionDetail implements Serializable {

	public String BuyerPhone ;
	public String Orderno ;
	public String BuyerName ;
	public String ProjName ;
	public String BeginTime ;
	public String EndTime ;
	public String AllMoney ;
	public String Type ;	
	public String AcountMoney ;
	public String AcountMoneyTax ;
	public String TaxPoint ;
	public String WaitMoney ;

	public String result; // 判断返回数据
	
	public String message;
}
