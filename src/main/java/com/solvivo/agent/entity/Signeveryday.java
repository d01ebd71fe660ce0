package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * type and status are both string codes, so compare them as text.
 */
public class Signeveryday implements Serializable {
	public String type; // 1 楼盘、2城市专家
	public String category;// 类型 分类
	public String rewardcount;// 签到获得的奖励

	public String status; // 状态 0未签到 1签到

}
