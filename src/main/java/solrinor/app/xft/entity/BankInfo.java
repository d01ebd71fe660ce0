/*
 * Serializable result of a bank card check: result and message, plus card number, bank name, real
 * name and creation time.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

/**  
 * @Description:判断银行卡数据entity类
 */
public class BankInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String result;
	public String message;
	public String bankCard;
	public String bankName;
	public String realName;
	public String createTime;
}
