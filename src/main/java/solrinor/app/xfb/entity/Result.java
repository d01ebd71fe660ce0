/*
 * Serves as a general response holder: a result and message plus public string fields for project,
 * city, contact number, codes, token, profile counts, rating scores and signing dates. Each field
 * starts as null, and nothing in this class assigns a value.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class Result implements Serializable
{

	private static final long serialVersionUID = 1L;
	
	public String result;
	public String message;
	
	public String projname;
	public String newcode;
	public String citysuo;
	public String blogid;
	public String username;
	
	public String projPic;
	public String picid;
	
	public String qrimg;
	public String addscore;
	
	public String tel400;
	public String tel400_prefix;
	public String city;
	public String district;
	
	/**
	 * Code and code are two separate fields because Java names are case-sensitive; reading one
	 * does not give the other's value.
	 */
	public String Code;
	public String code;
	public String outcode;
	public String realname;
	
	public String outmessage;
	public String token;
	
	//执照
	public String license_url;
	
	//经纪人信息页面
    public String dongtai_count;
    public String huxing_count;
    /**经纪人信息,评价数量*/
    public String comment_count;

    //楼盘访谈需要参数
    public String projDistrict;
    public String projAddress;
    public String projPrice;


	public String scorelevel;
	public String hint1;
	public String hint2;
    public String zhenshi_score;
    public String manyi_score;
    public String zhuanye_score;

    public String experience;
    public String saledhouse;
    public String configvalue;
    /**好评率**/
    public String comment_good_per;

    //评价中新增字段
    public String continue_days;
    public String confirm_sales;
    public String kaidian;
    public String signdate;
    public String signdate_type;

    public String allowdate;
    public String scorelevellink;
    public String scorelevel_new;

	public String evaluation;
}
