/*
 * Holds a paged score query response: a generic list of T behind accessors, plus public string
 * fields for paging, return codes and messages, ratings, batch progress and customer counts, all
 * starting as null.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 案场宝查询字段Dao
 */
public class QueryScoreResult<T> implements Serializable
{

	private static final long serialVersionUID = 1L;

	/**
	 * Serialized with this object, so every element of type T must be serializable.
	 */
	private ArrayList<T> list;
	
	public String page;
	public String pagesize;
	public String result;
	public String count;
	
	public String outmessage;//返回消息
	public String message;//返回消息
	
	public String outcode;
	public String code;//返回码
	
	public String totalcount;
	
	public String sid;
	
	public String good;//好评
	public String bad;//差评
	public String date;
	public String groupname;
	
	/**手机实名认证进度**/

	/**总批次**/
	public String TotalBatchCount;
	/**完成批次**/
	public String FinishedBatchCount;
	/**未完成批次**/
	public String UnFinishedBatchCount;
	/**认证截止日期**/
	public String LastEffectEndTime;

	/**
	 * 新积分指标
	 */
	public String counts;

	public String max_did;
	public String max_tid;

	/**
	 * Separate from totalcount above; Java names are case-sensitive, so each keeps its own value.
	 */
	public String TotalCount;
	public String ResultCode;

	/**
	 * 培训宝增
	 */
	/**确认客户总数*/
	public String confirmed_count_total;
	/**确认我的客户总数*/
	public String confirmed_count_me;
	/**确认昨日客户总数*/
	public String confirmed_count_yesterday;
	
	public ArrayList<T> getList()
	{
		return list;
	}
	
	public void setList(ArrayList<T> list)
	{
		this.list = list;
	}
	
}
