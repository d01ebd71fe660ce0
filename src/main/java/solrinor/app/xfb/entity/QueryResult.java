/*
 * Holds a paged query response: a generic list of T behind accessors, plus many public string
 * fields for paging, status, counts, account review state, profile image addresses and task
 * statistics. Every value is a string that starts as null, so callers parse numbers and flags
 * themselves.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 案场宝查询字段Dao
 */
public class QueryResult<T> implements Serializable
{

	private static final long serialVersionUID = 350954527188831321L;
	
	/**
	 * Written along with this object when it is serialized, so element type T must be serializable
	 * too.
	 */
	private ArrayList<T> list;
	
	public String page;
	public String pagesize;
	public String result;
	public String message;
	public String count;
	
	/** 总数据条数 */
	public String totalcount;
	/** 是否正确城市 */
	public String isCorrentCity;
	/** 是否在线 */
	public String isOnline;
	/** 是否被批准 */
	public String isApproved;
	/** 是否已提交资料 */
	public String isSubmited;
	
	/** 头像 */
	public String template;
	/** 名字 */
	public String realname;
	/** 城市 */
	public String city;
	/** 性别 */
	public String sex;
	/** 员工公司 */
	public String company;
	/** 名片图片地址 */
	public String card_url;
	/** 身份证图片地址 */
	public String id_card_url;
	/** 营业执照地址 */
	public String license_url;
	/** 工被照片地址 */
	public String workpic_url;
	
	//员工帮邀请码新增加
	public String outmessage;
	public String outcode;
    public String enter_invite_code;
    
    /**
     * Distinct from ResultCode below, since Java field names are case-sensitive; the two can hold
     * different values.
     */
    public String resultCode;
    
    /**投诉总数*/
    public String allcount;
    public String EffectStartT;
    public String EffectEndTime;
    /**
     * Separate from totalcount above despite the similar name; each is read and written on its
     * own.
     */
    public String TotalCount;
    public String TotalTaskCount;
    public String AskCount;
	public String shuaCount;
	public String shuaRest;
	public String OrderedTaskCount;
	public String MarkedNoEffectTaskCount;
	public String FinishedTaskCount;
	
    
    /**成交积分总数*/
    public String success_score_sum;
    /**成交金额总数*/
    public String success_money_sum;
    /**全民经纪人Tel400 总数*/
    public String tel400_sum;
    
    /** 订单标签 */
    public String BatchName;
    public String ResultCode;

    
    /**
	 * 我的客户跟进宝增
	 */
	/**确认客户总数*/
	public String confirmed_count_total;
	/**确认我的客户总数*/
	public String confirmed_count_me;
    
    /**
     *Bidding action中出现
     */
    public String bid_count;
    
	public ArrayList<T> getList()
	{
		return list;
	}
	
	public void setList(ArrayList<T> list)
	{
		this.list = list;
	}
	
}
