package solrinor.app.xfb.entity;

import java.io.Serializable;

/**
 * Customer owned by one adviser, with IM name.
 */
public class CustomerInfo  implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public String zygwid;  //置业顾问id,
	public String realname;  //真实姓名,
	public String mobile; //电话,
	public String sex;  //性别,
	public String status;  //客户状态,
	public String add_time;  //添加时间
	public String update_time;  //修改时间
	public String chatusername;  //im 用户名
    public String clientid;
	
}
