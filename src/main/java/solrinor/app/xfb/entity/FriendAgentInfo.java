package solrinor.app.xfb.entity;

import java.io.Serializable;

/**
 * 搜房达人信息
 * */
public class FriendAgentInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String user_id; //ID
	public	String username; //昵称
	 public   String license_url; // 执业证url
	 /**
	  * User type as text.
	  */
	 public String xfbUserType;  //用户类型
	 public String newcode;       //楼盘code
	 public	String district;   //客户所在区域
	 /**
	  * "1" male, "2" female.
	  */
	 public	String sex;    //性别，1 男；2 女
	 public	String addtime;    // 注册时间
	 public	String city;      //城市
	 public	String projname; //楼盘名
	 public	String realname;
	 //{
//       "user_id":"200042",
//       "xfbUserType":"1",
//       "newcode":"122016363",
//       "district":"呼和浩特",
//       "sex":"2",
//       "addtime":"00000001-01-01 00:00:00",
//       "projname":"房天下花园15号"
//     }
}
