package com.solvivo.agentcloud.entity;

/**
 * Numeric values such as counts and rates stay strings; parse before doing arithmetic.
 */
public class ShopMyAppraiseInfo {
	public String count;//总评价数
	public String page;//页数
	public String pagesize;//返回一页的数据条数
	public String evaluationcontent;//评价内容
	public String evaluationuserid;//消费者ID
	public String evaluationusername;//消费者昵称
	public String addtime;//评价时间
	public String good;//好评数
	public String bad;//差评数
	public String goodevaluaterate;//好评率
	public String user_id;//经纪人ID
	public String username;//经纪人昵称
	public String content;//回复内容
	public String createtimestr;//回复时间
	public String is_good;//回复评语
}
