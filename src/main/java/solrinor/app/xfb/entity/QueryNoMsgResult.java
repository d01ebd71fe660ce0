/*
 * Holds one page of query results: a generic list of T behind accessors, plus paging, status,
 * count and project fields as public strings that start as null.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 案场宝查询字段Dao
 */
public class QueryNoMsgResult<T> implements Serializable
{

	private static final long serialVersionUID = 1L;

	/**
	 * Serializing this object also writes the list, so every element of type T must itself be
	 * serializable or writing fails with NotSerializableException.
	 */
	private ArrayList<T> list;
	
	public String page;
	public String pagesize;
	public String result;
	
	public String resultCode;//返回码
	public String resultMsg;//返回消息
	
	public String count;
	public String date;
	public String bad;
	public String good;
	
	public String aid;
	public String newcode;
	public String projName;
	public String groupname;
	public String IsRedBag;
	
	public String max_did;
	public String max_tid;
	
	/**确认客户总数*/
	public String confirmed_count_total;
	/**确认昨日客户总数*/
	public String confirmed_count_yesterday;
	/**确认我的客户总数*/
	public String confirmed_count_me;
	
	/**
	 * 房源动态新的获取该楼盘的老带新已奖励员工人数：sid
	 */
	public String sid;

	
	public ArrayList<T> getList()
	{
		return list;
	}
	
	public void setList(ArrayList<T> list)
	{
		this.list = list;
	}
}
