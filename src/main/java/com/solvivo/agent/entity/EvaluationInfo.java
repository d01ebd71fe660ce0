package com.solvivo.agent.entity;

import java.io.Serializable;

public class EvaluationInfo implements Serializable{
	public String content;//经纪人点评内容
	public String username;//委托人姓名
	public String addtime;//经纪人点评时间
	/**
	 * "0" means a good review and "1" a bad one, compared as text.
	 */
	public String is_good;//是否好评 0 好评，1 差评
	public String user_id;
}
