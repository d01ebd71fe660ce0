package solrinor.app.xfb.entity;

import java.io.Serializable;

/**
 * Follow-up record; the long key list below differs in case from many fields, so it maps only
 * where a parser ignores case.
 */
public class CloudGenjinInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String t_call_time;
	public String calltime;
	public String t_date;
	public String t_datetime;
	public String t_images;
	public String images;
	public String t_id;
	public String t_text;
	public String t_voice;
	public String t_audit_name;
	public String ac_email;
	public String mallid;// 线上过滤客源标识
	public String fieldusername;
	public String commission;
	public String voice;
	public String remarks;
	/**
	 * Holds "0" or "1" as text.
	 */
	public String paytype;//0表示未交佣金、1表示交佣金
	/**
	 * Null for every record except others' cooperating projects.
	 */
	public String special_img;//只有合作其他楼盘的客旧有此项目，其他为null
	public String HuXing_Combo;
	public String paymoney;
/*		  "Dangfangmoney":"",
		  "Dangfangimages":"",
		  "yingButie":"0.00", //可为null
		  "Chargemoney":"0",
		  "serviceMoney":"0",//可为null
		  "Is_rengou":"0",
		  "Rengou_Time":null,//可为null
		  "RenGouMoney":"0.00",//可为null
		  "RengouImages":null,//可为null
		  "RenChouMoney":"0.00",//可为null
		  "RenChouImages":null,//可为null
		  "RenChou_Reason":null,//可为null
		  "Isdanyuan":1,//可为null
		  "Danyuan":"100",//可为null
		  "ChannelMemberIncome":"1",  //可为null
		  "ChannelEnterpriseIncome":"99",//可为null
		  "ChannelActualIncome":"39.6",  //可为null
		  "State":null,   //可为null
		  "islispan":1,    //可为null
		  "Lispan":"5",  //可为null
		  "Total":"200",  //可为null
		  "Commission":"200",  //可为null
		  "Is_other":false,  //可为null
		  "special_img":null,  //可为null
		  "idfangnum":1, //可为null
		  "Fangnum":"2",  //可为null
		  "fangnumImages":null,  //可为null
		  "qianyue_time":null,  //可为null
		  "qianyueImages":null,  //可为null
		  "islouceng":1,  //可为null
		  "louceng":"3",  //可为null
		  "loucengImages":null,  //可为null
		  "islounum":1,  //可为null
		  "lounum":"1",  //可为null
		  "lounumImages":null,  //可为null
		  "Dfaxinimages":null //导访委托书
		  "TuiRenGouReason":null,//退认购
		  "TuiRenGouImages":null// 退认购资料
		  zhufangimages 配套 住房联保
		  huxing 抄表能耗
*/			
	public String dangfangmoney;
	public String dangfangimages;
	/**
	 * Stored under a snake_case name, though the key listed above is "yingButie".
	 */
	public String ying_butie;
	public String servicemoney;
	public String chargepattern;
	public String is_rengou;
	public String rengou_time;
	public String rengoumoney;
	public String rengouimages;
	public String rengou_message;
	public String renchouimages;
	public String renchoureason;
	public String renchouorigin;
	public String total;
	/**
	 * The sample sends a boolean, stored here as text.
	 */
	public String is_other;
	public String isfangnum;
	public String fangnum;
	public String qianyue_time;
	public String qianyueimages;
	public String islouceng;
	public String louceng;
	public String islounum;
	public String lounum;
	public String draft;
	public String isOnline;
	public String dealmoney;
	public String tuiRenGouReason;
	public String tuirengouimages;
	public String isdanyuan;
	public String danyuan;
	public String ChannelMemberIncome;
	public String ChannelEnterpriseIncome;
	public String ChannelActualIncome;
	public String quekeReason;
	public String t_daofangmoney;
	public String t_editable;
	public String t_editor;
	public String t_status;
	public String t_audit_status;
	public String butie;
	public String butie_huxing;
	public String com_huxing;
	public String area;
	public String ac_userid;
}
