package solrinor.app.xft.entity;

/**
 * 经纪人佣金账户数据封装类
 */
public class ApplySetComInfo extends BaseBean {
	/**
	 * Inherits result and message from BaseBean, so one instance carries both the status and the
	 * account data.
	 */
	public String Id;
	public String CommAccountInfoId;//[编号]',
	public String AccountID;//[编号]',
	public String BuildName;//[楼盘名称]',
	public String UnitNo;//区',
	public String FloorNo;//楼',
	public String RoomNo;//号',
	public String RoomArea;//[面积]',
	public String TotalRoomMoney;//[总价]',
	/**
	 * Flags arrive as strings, so compare them with equals("1"), not numerically.
	 */
	public String IsDefault;//[是否设为默认 1是 0否]',
	public String AccountType;//[账户类型 1经纪人中心 2公司中心]',
	public String AccountName;//[经纪人姓名]',
	public String BankName;//[银行名]
	public String CJFile ;// 合同文件
}
