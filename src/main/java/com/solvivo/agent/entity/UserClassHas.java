/*
 * Three Strings per entry; pidhas ties it to a parent entry's id.
 */
package com.solvivo.agent.entity;

public class UserClassHas {
	public String classsid;// 二级类别序号
	public String classnamehas;// 二级类别名称
	public String pidhas;// 父类别序号
}
