package com.solvivo.agent.entity;

/**
 * All counts are Strings; havebind plus unbind is not checked against bindmax.
 */
public class XFBPortEntity {

	public String bindmax;//bindmax 总数
	public String unbind;//unbind 未绑定数
	public String agentid;//绑定经纪人id
	public String city;//城市
	public String havebind;//已绑定数
}
