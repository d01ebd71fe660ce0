package com.solvivo.agentcloud.entity;

import java.io.Serializable;

/**
 * Holds the fields of a phone registration reply, all kept as raw strings, flags and times
 * included.
 */
public class RegisterPhoneNumberEntity implements Serializable {
	
	public String return_result;
	public String username;//用户名
	public String cid;
	public String userid;//用户id
	public String entrance;//入口
	public String mobilephone;//手机号
	public String addtime;//添加时间
	public String isvalid;//是否有效
	public String validtime;//有效时间
	public String ismobilevalid;//是否是手机有效
	public String isvalidsms;//是否发送有效短信
	public String new_soufuncard;//卡号
	public String iscardbind;//是否绑定卡 
	public String cardbindfrom;//绑定卡的来路 
	public String cardbindtime;//绑定卡时间
}
