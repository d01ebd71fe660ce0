/*
 * Serializable record whose fields are all Strings, so rank and counts such as chatnum arrive as
 * text and must be parsed by callers before any numeric comparison.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

/**
 * 排名
 * */
public class Heroes  implements Serializable {
	private static final long serialVersionUID = 1L;// rank,realname,userid,chatnum,ordercount,projname,newcode
	public String rank;
	public String realname;
	public String userid;
	public String chatnum;
	public String ordercount;
	public String projname;
	public String newcode;
	public String license_url;
	public String imageUrl;
	/**
	 * Paiming is a separate String from rank, and nothing here links the two.
	 */
	public String Paiming;
	public String housepic;
	public String smallhousepic;

}
