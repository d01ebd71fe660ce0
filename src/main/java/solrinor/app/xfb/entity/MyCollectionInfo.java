/*
 * Serializable record of String fields. type holds a code whose values are only described in its
 * comment, so nothing here rejects other values.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class MyCollectionInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String userid;// 当前登入人

	public String type;// 收藏类型0为数据1为楼盘

	public String cid;// 数据或楼盘id

	public String c_userid;// 该条收藏所有者userid

	public String content;

	public String from;

	public String add_time;

	public String nickname;

	public String collectuserimg;// 头像
}
