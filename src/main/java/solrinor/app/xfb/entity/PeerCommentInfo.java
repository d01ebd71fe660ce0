package solrinor.app.xfb.entity;

/**
 * 
 * 同行评论
 * 
 * 
 * */
public class PeerCommentInfo {
	/**
	 * Not Serializable; the notes record a source expression for each field.
	 */
	public String fid;//tid<THT>--楼层id<THT>($r[fid])<BRI>
	public String tid;//tid<THT>--主题id<THT>($r[tid])<BRI>
	public String t_userid;//t_userid<THT>--主题发帖用户ID<THT>($r[t_userid])<BRI>
	 public String t_realname;//        楼主真实姓名
	 public String t_content;//        主题内容
	     /**
	      * t_anonymous is "1" for an anonymous poster, and any other value means the poster is
	      * named.
	      */
	     public String t_anonymous;//       楼主是否匿名 1----匿名  其它为0
	 public String r_userid;//        评论发帖用户ID
	 public String r_realname;//        评论人真实姓名
	 public String r_license_url;//     评论人头像
	 public String r_newcode;//         评论所属楼盘新房code 
	 public String r_projname;//        评论所属楼盘名称  
	 public String r_content;//         评论内容
	 /**
	  * r_anonymous uses the same rule: "1" means anonymous.
	  */
	 public String r_anonymous;//       评论人是否匿名   1----匿名  其它为0
	 public String r_create_time;//     评论时间

}
