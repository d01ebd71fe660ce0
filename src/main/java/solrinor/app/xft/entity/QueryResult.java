/*
 * Generic wrapper for a paged query reply, holding string paging figures, a result and message,
 * and a list of T entries kept behind getList and setList. It also carries fields for many other
 * reply shapes, such as rent, top listings, scores and certificates, so one class can receive
 * several kinds of response.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class QueryResult<T> implements Serializable {

	private static final long serialVersionUID = 350954527188831321L;
	public String TotalCount;//total count
	public String count;//current page count
	public String page;//Page
	public String pagenum;//current page num
	public String message;
	public String result;
	
	
	public String GivenCount;//赠送经纪人
	public String NewCount;//今日新增经纪人
	
	
	//租房 
	public String sellerid;
	public String mynum;
	public String myimg;
	public String no;
	public String myshowlength;
	
	//楼盘top contents
	public String BigName;
	public String BigUrl;
	public String top_a_num;
	public String top_a_img;
	public String top_a_price;
	public String top_a_name;
	public String top_p_num;
	public String top_p_name;
	public String top_p_gs;
	public String top_p_img;
	public String searchurl;
	public String shequcode;
	public String shequname;
	public String shequsearchurl;
	public String city;
	public String citypy;
	public String searchtype;
	
	
	//看房团
	public String Result;
	public String Message;
	
	//活动积分
	public String Baobei;
	public String Denglu;
	public String Renchou;
	public String Daikan;
	public String Chengjiao;
	public String AvailableScore;
	
	public String Otherbonus;
	public String Allcount;
	public String Sum;
	public String TotalScore;
	public String TotalAllMoney;
	public String TotalAllMoney_1;
	public String TotalAllMoney_2;
	//积分
	public String allScore;
	public String otherScore;
	public String dealScore;
	public String visitScore;
	public String registScore;
	public String shareScore;
	
	
	//电子证书
    public String AgentRealName;
    public String AgentUrl;
	/**
	 * Returns the stored list reference itself, so changes the caller makes to it show up in this
	 * object.
	 */
	public ArrayList<T> getList() {
		return list;
	}
	public void setList(ArrayList<T> list) {
		this.list = list;
	}
	/**
	 * Unlike every other field here, the list is private and reached from outside only through
	 * getList and setList.
	 */
	private ArrayList<T> list;
}
