package solrinor.app.xfb.entity;

import java.io.Serializable;

/**
 * Field names are capitalised to match the JSON keys listed above.
 */
public class AnCahangInfo implements Serializable{
	/**
	 userid
	 email
	 realname  //当前用户真实姓名
	 newcode	//安居客楼盘id
	 projName	//安居客楼盘名称
	 aid	//合作id
	 */
	private static final long serialVersionUID = 1L;
	public String UserID;
	public String RealName;
	public String Email;
	public String NewCode;
	public String ProjName;
	public String AID;
}
