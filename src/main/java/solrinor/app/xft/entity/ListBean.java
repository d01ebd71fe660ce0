/*
 * Flat serializable holder for one forum data response: counts, user, company and agency details,
 * a title, a key and a code, plus result and message. Every field is a String, so counts such as
 * totalcount and forum_count need parsing before any arithmetic.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

/**  
 * @Description:论坛数据实体类
 */
public class ListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String message;
	public String pic_count;
	public String forumLogoUrl;
	public String totalcount;
	public String sellername;
	public String title;
	public String phone;
	public String city;
	public String companyname;
	public String isverify;
	public String topaccountName;
	public String forum_count;
	public String agencyname;
	public String masterId;
	public String code;
	public String type;
	public String result;
	public String topaccount;
	public String key;
	public String AnswerCount;
	public String agencyid;
	public String backtime;
	public String totalMastercount;
}
