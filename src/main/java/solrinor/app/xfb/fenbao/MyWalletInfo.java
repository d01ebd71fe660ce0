/*
 * Serializable holder of wallet and identity-verification values as public strings, with no logic
 * of its own.
 */
package solrinor.app.xfb.fenbao;

import java.io.Serializable;

public class MyWalletInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public MyWalletInfo() {
		
	}
	public String UserInfo_Name;
	public String UserInfo_IDNumber;
	public String IsUserIdCardVerified;
	public String UserInfo_VerifyTime;//获取信息时间
	public String userBalance;	//用户余额
	public String UserPayPasswordIsSet; //是否设置过交易密码 0是未设置 1是设置过
}
