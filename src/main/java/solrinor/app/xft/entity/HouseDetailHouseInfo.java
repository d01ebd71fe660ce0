package solrinor.app.xft.entity;

import java.io.Serializable;

/**
 * Every value is raw display text, including rates and fees.
 */
public class HouseDetailHouseInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String developer;	//开发商
	public String hushu;	//隶属户数
	public String lvhualv;	//绿化率
	public String salecard;	//预售证
	public String PropertyManage;	//物业管理公司
	public String PropertyFee;	//物业费
	public String BuildCategory;	//物业类别
	public String livindate;	//入住时间
	public String saledate;		//开盘时间
	public String right_year;	//产权年限
	public String rongjilv;	//容积率
	public String park;	//车位数
	public String operastion;
	
	public String PropFeeType;
	public String FixStatus;
}
