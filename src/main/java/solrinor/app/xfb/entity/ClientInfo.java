package solrinor.app.xfb.entity;

import java.io.Serializable;

/**
 * Client data; the id field is named cid, not clientid as listed above.
 */
public class ClientInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
		/*
			clientid		客户ID
			realname		姓名
			mobile 			电话号码
			sex 			性别
			huxing			户型
			price_min 		最低价位
			price_max		最高价位
			remark			备注
		 */
	public String realname;
	public String mobile;
	public String sex;
	public String cid;
	public String huxing;
	public String price_min;
	public String price_max;
	public String remark;
}
