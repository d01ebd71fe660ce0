/*
 * Holder of six String fields with no methods; it is not Serializable, and every field is null
 * until assigned.
 */
package solrinor.app.xfb.entity;

public class Projname {
	public String result;
	public String message;
	public String mainid;//楼盘id
	public String userid;//应该是同一个
	public String realname;//楼盘名
	public String contactid;//联系人id
			
}
