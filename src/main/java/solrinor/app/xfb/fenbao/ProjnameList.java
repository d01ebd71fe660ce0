package solrinor.app.xfb.fenbao;

import java.io.Serializable;

/**
 * Serializable project/listing row. There is no explicit serialVersionUID, so changing the fields
 * changes the computed ID.
 */
public class ProjnameList implements Serializable{
	public ProjnameList() {
		
	}
	public String id;
    public String projName;     	//楼盘名
    public String pricerange;   	//价格
    public String titlepic;		//图片
    /**
     * newCode and newcode are separate fields, because Java names are case sensitive; keep them
     * apart when mapping data.
     */
    public String newCode;      	//新code currentcode
    public String yongjin;			//佣金
    public String butiemoney;
    public String dongid;			//buildingid 楼栋id
    public String dongname;			//楼栋名称
    public String danyuan;			//单元
    public String louceng;			//楼层
    public String fanghao;			//房号
    public String newcode_score;	//已绑定课的分值
	public String newcode;//已绑定客户id
	public String projname;
	public String company;
	/**
	 * "1" means yes and "0" means no, stored as a String.
	 */
	public String is_zygw_house; //1为是，0为否
	public String is_zygw_house_approve;
	public String huXing;
}
