/*
 * Adds a real name and a total paid amount to the fields inherited from BaseBean.
 */
package solrinor.app.xft.entity;

/**
 * 公佣广播实体类
 */
public class CommissionBroadcastEntity extends BaseBean{

	public  String RealName;
	public  String TotalPayMoney;
}
