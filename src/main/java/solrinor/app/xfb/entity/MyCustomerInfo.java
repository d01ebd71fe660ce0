package solrinor.app.xfb.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable as a whole only if the elements stored in list are Serializable too.
 */
public class MyCustomerInfo<T> implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<T> list;
	public String aid;
	public String validTime;
	public String profession;
	public String known_way;
	public String require_huxing;
	public String huxing_desc;
	public String require_purpose;
	public String require_price_min;
	public String require_price_max;
	/**
	 * salestatus and saleStatus, createTime and createtime, and orgin and origin are separate
	 * pairs of fields, each filled only by its exact key.
	 */
	public String salestatus;
	public String saleStatus;
	public String createTime;
	public String createtime;
	public String orgin;
	public String origin;
	public String contact_type;
	public String deny_source;
	public String updatename;
	public String status;
	public String passport_id;
	public String fangyuaninfo;
	/**contact_character*/
	public String customer_character;
	public String newcode;
	/**
	 * newcode and _newcode are separate fields and are not kept in sync with each other.
	 */
	public String _newcode;
	/**少传  新建时mainid为 0  改时传---  房源录入时获得的*/
	public String mainid;
	public String zygwid;
	public String mallid;
	public String contactid;
	public String qualification;
	public String income_min;
	public String income_max;
	public String require_price;
	public String require_trail;
	public String require_louceng;
	public String require_remark;
	public String agent_id;
	public String agent_username;
	public String agent_realname;
	public String agent_mobile;
	public String agent_company;
	public String add_time;
	public String car_type;
	/******变更之后需要的参数******/
	public String city;
	public String realname;
	public String projname;
	public String gender;
	public String mobile;
	/** customer_source 约看报备 客户来源 */
	public String customer_source;
	public String bindtime;
	public String isbanka;
	public String redbagcount;
	public String money;// 认筹金额信息；
	public String usedType;// 卡券信息
	/** 营销案场变更后要传的值
	 * 1  未签约     
	 * 2 已认购   无法操作
	 * 3 已认筹  无法操作 
	 * 4 已签约   无法操作 
	 * 5 已作废    无法操作 
	 * 6 暂时关闭
	 * 7 变更  签约情况下过来  置业顾问再来()
	 * 8 签约   有车位时  且没有认购--
	 * 10 已认购    有车位--
	 * 11 已认筹    有车位--
	 * 12 退款      有车位--
	 * 13 入住      有
	 * */
	public String yeji_status;
	/** 已交房    未交房 判断是否为已交房 */
	public String yeji_backstatus;
	/** 是否 可操作 1可操作 2不可操作 禁止变更和作废 3不可操作 即处于客户报备中且未进行 EOI审核或前端未作废*/
	public String yeji_paystatus;
	/** 客户分行认行  */
	public String yeji_type;
	/** 已有贷款*/
	public String ishaveloan;
	/** focusmainid*/
	public String focus;
	/** buymotivemainid*/
	public String buy_motive;
	/** 买房能力   delivery_plans*/
	public String pay_ability;
	/** 支付方式    chargepatternmainid*/
	public String chargepattern;
	/** 家庭收入    perannualincome*/
	public String income;
	/** 居住区域   familylivingarea*/
	public String live_area;
	/** 户口   residence*/
	public String hukou;
	/** 意向户型   requirehousetype*/
	public String house_pattern;
	/** 意向商圈*/
	public String intent_circle;
	/** 意向区域*/
	public String intent_area;
	/** 家庭结构  familycompositionmainid*/
	public String family_structure;
	/** 是否变更 */
	public String isTransfer; 
	/**变更可参与的筹*/
	 public String trail_count;
	 public String require_projname;
	 public String customer_intent;
	 /**认购用    配合  联动使用   沟通不需要*/
	 public String BaobeiShow;
	 public String IsTransfer;
	 /** 保密协议是否可见 */
	 public String qkdimg;
	 /**关联人下客户来源*/
	 public String c_username;
	 /**  是否能放弃客户 1可以放弃 */
	 public String iscangiveup;
	 public String message;
	 public String result;
	 /**设置为意向客户收费金额*/
	 public String servicemoney;
	/**
	 * Returns the internal list reference, which may be null.
	 */
	public ArrayList<T> getList() {
		return list;
	}
	public void setList(ArrayList<T> list) {
		this.list = list;
	}

}
