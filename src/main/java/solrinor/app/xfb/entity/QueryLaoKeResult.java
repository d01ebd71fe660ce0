/*
 * Generic Serializable record holding a private list of T behind a getter and setter, plus public
 * String fields. Its explicit serialVersionUID fixes the stream version, so adding or removing
 * fields does not by itself break reading older streams; missing fields are left at their
 * defaults.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 查询到的老客户实体类
 * */
public class QueryLaoKeResult<T>  implements Serializable {
	private static final long serialVersionUID = 350954527188831321L;
	
	/**
	 * The list is written with the object, so its T elements must be Serializable at runtime.
	 */
	private ArrayList<T> list;
	public String aid;
	public String result;
	public String message;  
	 public String customer_source;//: "买房团-买房团线下优惠券-买房团线下优惠券"
	 public String customer_intent;//: 0,  
	 public String contactid;
	  public String isothernewcode;//: 0, 
	 public String realname;//客户     
	 public String mobile;//客户   
	 /**
	  * biaoshi is text, so the codes 1, 2 and 3 from its comment arrive as the strings "1", "2"
	  * and "3", and nothing here checks them.
	  */
	 public String biaoshi;//: 1,//a标识，蓝色是1，b标识，黑色是2，c标识，灰色是3     
	 public String gender;//: "男",//女     
	 public String buy_motive;//: "自住改善",//改善自住     
	 public String require_huxing;//: "2室2厅,2室1厅",//老客户户型     
	 public String oneweekcallcount;//: "0",     
	 public String projname;//楼盘名
	 public String family_structure;
	 public String focus;// 关注因素
	 public String giveupreason;//: "1"放弃客户原因
	 public String pay_ability;//: "130万以上", 
	 public String income;//家庭收入
	 public String hukou;
	 public String live_area;//现居住区域b 
	 public String intent_circle;//商圈b 
	 public String house_pattern;//: "5居室",//意向户型b    
	 public String qualification;//资质b
	 /**
	  * count is text; by its comment "0" marks an ordinary record, so callers compare it as a
	  * string or parse it first.
	  */
	 public String count;//推荐个数，0个代表的是普通老客户     
	 public String profession;//: "农、林、牧、渔",//职业   
	  public String intent_area;//意向区域    
	public String require_price_min;//购房最小价格b
	 public String require_price_max;//购房最大价格b
	 public ArrayList<T> getList()
	 {
		 return list;
	 }
	 /**
	  * Stores the caller's list reference, so later changes to that list are visible here.
	  */
	 public void setList(ArrayList<T> list)
	 {
		 this.list=list;
	 }
}
