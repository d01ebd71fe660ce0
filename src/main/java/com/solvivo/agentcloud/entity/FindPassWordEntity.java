package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * 重置密码
 */
public class FindPassWordEntity implements Serializable {
	/**result：1成功 0失败 -1出错，会显示出错信息(message)*/
	public String result;
	/**当前状态(如成功，失败等)*/
	public String message;
}
