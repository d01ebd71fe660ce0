/*
 * Carries a wallet summary as strings: balance and cash-out figures, a bank binding flag, a seller
 * id, and a result and message.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

public class MyWalletInfo implements Serializable{
	public String balance;
	public String result;
	public String daygetcashnum;
	public String allmoney;
	public String alreadycash;
	public String isbindingbank;
	public String cangetcash;
	public String sellerid;
	public String message;
	public String moneyproportion;
}
