/*
 * One appraisal entry with paging and good/bad counts, plus author, time and content.
 */
package solrinor.app.xfb.entity;

/**
 * 我的评价
 */
public class ShopMyAppraiseInfo {
	public String is_good;
	public String username;
	public String count;
	public String page;
	public String pagesize;
	
	public String good;
	public String bad;

	public String addtime;
	public String content;
	public String user_id;
}
