package solrinor.app.xft.entity;

/**
 * Plain data holder for one reward row; every field is kept as the raw string sent by the server.
 */
public class AReward {
	public String typeName;//显示的标题
	public String createtime;//时间
	public String buyername;//显示标题
	public String state ;//状态（1已转佣 2已成交 3转佣中 4已报备）',
	public String money;//奖励金额
	public String statename;//状态名称，直接显示
	/**
	 * Capitalised Type sits beside lower-case typeName, so both names must match the incoming keys
	 * exactly.
	 */
	public String Type;//奖励类型：10浏览奖；20拓客奖；30转佣奖
}
