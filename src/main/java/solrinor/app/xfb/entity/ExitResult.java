/*
 * Serializable record where status and Status are distinct fields, since Java names are
 * case-sensitive, beside result, message, Bonus and Rate.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class ExitResult  implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	resultCode": "0",//0成功，非0失败
	"resultMsg": "退佣申请成功！如您想修改银行卡信息，可以到搜房达人后台→提现记录中进行更改。"
	 */
	public String result;
	public String message;
	public String status;
	public String Status;
	public String Bonus;
	public String Rate;

}
