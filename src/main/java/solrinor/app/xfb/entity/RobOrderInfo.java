/*
 * Holds one order for grabbing: ids, customer and project details, times, status and type codes,
 * agent details, discount messages and a clickable flag.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

/**
 * 抢单实体类
 */
public class RobOrderInfo implements Serializable
{
	public String deliid;
	public String projname;
	public String realname;
	public String origin;
	public String mobile;
	
	public String order_time;
	public String delivered_time;
	/**当前系统时间**/
	public String current_time;
	/**客户ID**/
	public String contact_id;
	
	public String huxing_desc;
	public String newcode;
	
	/**预约状态 1:已处理 2:待处理 3:上限**/
	public String deliver_status;
	public String order_type;
	public String deli_type;
	/**
	 * 员工信息 + 经纪人信息
	 */
    public String agent_id;
    public String agent_username;
    public String agent_realname;
    public String agent_company;

    public String aim_discount_des;//冻结理由
    public String fangyuaninfo;//众测返回字段

    public String discount_msg_1;
    public String discount_msg_2;
    public String discount_msg_3;

    /**
     * A primitive boolean, so it is false until set, unlike the string fields, which start as
     * null.
     */
    public boolean is_clickable;

}
