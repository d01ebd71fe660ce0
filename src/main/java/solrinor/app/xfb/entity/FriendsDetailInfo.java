/*
 * Plain holder of fifteen public String fields with no methods; every field starts as null, and
 * callers read and write the fields directly.
 */
package solrinor.app.xfb.entity;

public class FriendsDetailInfo {
	private static final long serialVersionUID = 1L;
	public String userid;
	public String username;
	public String realname;
	public String xfbUserType;
	public String license_url;
	public String sex;
	public String newcode;
	public String projname;
	public String del_button;
	public String content;
	public String cueusers;
	public String picurls; 
	public String create_time;
	public String sharelinkurl;
	public String anonymous;
}
