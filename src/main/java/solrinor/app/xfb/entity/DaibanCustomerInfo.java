/*
 * Serializable record of result and message plus twelve further strings. Most sample keys above
 * have a matching field, but addtime has none, and custname, mobile and salestatus are not in the
 * sample.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class DaibanCustomerInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public String result;
	public String message;
	/**
                "addtime":"2013-04-25 13:13:21",
                "msgtime":1366870581,
                "sid":1,
                "finished":1,
                "newcode":"0002",
                "status":"1",
                "projname":"房天下花园1号",
                "content":"看中1#楼currentproject",//跟进内容
                "contactid":"00108",//客户id
                "sex":"男"
     */
	public String custname;
	public String msgtime;
	public String sid;
	/**
	 * The sample gives finished as the number 1, but it is held here as a string.
	 */
	public String finished;
	public String newcode;
	public String mobile;
	public String status;
	public String projname;
	public String content;
	public String contactid;
	public String sex;
	public String salestatus; //待办状态
}
