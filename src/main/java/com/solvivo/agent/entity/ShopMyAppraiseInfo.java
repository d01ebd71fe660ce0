/*
 * Non-serializable appraisal record that mixes paging fields (count, page, pagesize), totals
 * (good, bad, goodevaluaterate) and per-entry content and evaluator fields, all kept as strings.
 */
package com.solvivo.agent.entity;

public class ShopMyAppraiseInfo {
	public String createtimestr;
	public String user_id;
	public String good;
	public String bad;
	public String count;
	public String page;
	public String pagesize;
	public String username;
	public String goodevaluaterate;
	public String content;
	public String addtime;
	public String is_good;
	public String evaluationuserid;
	public String evaluationusername;
	public String evaluationcontent;
}
