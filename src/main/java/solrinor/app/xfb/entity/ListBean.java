/*
 * Serializable holder of String fields that puts result and message next to the counts; even
 * counts such as reply_count and agree_count are text that callers must parse before arithmetic.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

/**
 * 
 * 帖子详情
 * 
 * 
 * */
public class ListBean implements Serializable{
	private static final long serialVersionUID = 1L;
 
	
	public String result;
	public String message;
 
	public String forumLogoUrl;
	public String masterId;
	public String backtime;
	public String title;
	public String totalMastercount;// 楼主发帖量
	public String totalcount;// 发帖回帖总数
	public String forum_count;//帖子数
	public String reply_count;//回帖数 
	public String agree_count;//点赞数
	public String pic_count;
	
	public String IsAnswer;
	public String AnswerCount;
}
