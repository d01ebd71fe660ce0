/*
 * Extends BaseBean with city, project, buyer and payment-record string fields.
 */
package solrinor.app.xft.entity;

public class PendingCommissionEntity extends BaseBean{
	public String City;
	public String ProjName;
	public String BuyerName;
	public String BuyerPhone;
	public String MallPayrecordeID;
}
