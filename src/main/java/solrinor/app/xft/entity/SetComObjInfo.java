/*
 * Extends BaseBean with a bank account's bank name, account name, account ID, default flag and
 * record ID.
 */
package solrinor.app.xft.entity;

public class SetComObjInfo extends BaseBean {

	public String BankName;
	public String AccountName;
	public String AccountID;
	public String IsDefault;
	public String ID;
}
