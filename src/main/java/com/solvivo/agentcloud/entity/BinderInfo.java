package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * 本地绑定所有信息实体类
 */
public class BinderInfo implements Serializable {
	/**
	 * Fixed serial id so that stored instances still deserialize after fields are added.
	 */
	private static final long serialVersionUID = -1511617368568555319L;
	public String city;
	public int agentId;
	public boolean synchronous;// 数据同步中的批量抓取开关　true 开启 false 关闭
	public boolean wifi;// 设置wifi开关
	public String username;
}
