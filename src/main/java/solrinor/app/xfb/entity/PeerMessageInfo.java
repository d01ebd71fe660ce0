/*
 * Holder of ten String fields with no methods; it is not Serializable, so it cannot go into an
 * ObjectOutputStream.
 */
package solrinor.app.xfb.entity;

/**
 * 
 * 同行信息
 * 
 * 
 * */
public class PeerMessageInfo {
	public String text1;//        tid<THT>---text1<THT>主题发帖用户ID<BRI>
	/**
	 * The comment speaks of a time cast to long, but the field is a String, so callers parse it,
	 * for example with Long.parseLong, which throws NumberFormatException on non-numeric text.
	 */
	public String text2;//        text2<THT>-现在时间---强制类型转换long
	public String reply_userid;//tid<THT>---reply_userid<THT>($res1['rid'])<BRI>//userid
	public String reply_username;//tid<THT>---reply_username<THT>($r[usertitle])<BRI><b>$r[r_realname]</b>
	public String reply_license_url;//tid<THT>---reply_license_url<THT>($res1['ask'])<BRI><b>回复我的评论 匿名0</b>
	public String reply_content;//tid<THT>---reply_content<THT>($res1['message'])<BRI>$r[_tid]
	public String reply_projname;//tid<THT>---reply_projname<THT>($res1['notevalue'])<BRI>楼盘名$r[projname]
	public String reply_anonymous;//tid<THT>---reply_anonymous<THT>($res1['notevalue'])<BRI>是否匿名
	public String reply_time;//tid<THT>---reply_time<THT>($res1['notevalue'])<BRI>评论时间
	/**
	 * tid is kept as text like the other fields, and nothing here ties it to reply_userid.
	 */
	public String tid;//tid<THT>---tid<THT>($res1['notevalue'])<BRI>tid

}
