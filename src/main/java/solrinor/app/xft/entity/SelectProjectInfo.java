/*
 * Holds a project id and name together with IsProtectHidNum, a flag of 1 or 0.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

public class SelectProjectInfo implements Serializable {

	public String TID;
	public String ProjName;
	public String IsProtectHidNum;// 是否提供隐号服务（1是/0否）
}
