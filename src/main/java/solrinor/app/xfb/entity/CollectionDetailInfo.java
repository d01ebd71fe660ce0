/*
 * Serializable record of ten strings based on the sample above. c_type and c_body arrive as
 * numbers in that sample but are held as strings here, and iconurl and result are not in the
 * sample.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class CollectionDetailInfo  implements Serializable {

//	{
//		 "message":"",
//		 "add_time":"2013-10-30 16:20:17",
//		 "c_type":5,
//		 "c_userid":"122144464",
//		 "c_tempname":"公寓/2室2厅2卫",
//		 "c_body":0,
//		 "userid":"48786",
//		 "c_from":"appios"
//	}
	public String message;
	public String add_time;
	public String c_type;
	public String c_userid;
	public String c_tempname;
	public String c_body;// 同163上具体是什么
	public String iconurl;
	public String userid;
	public String c_from;
	public String result;
	
}
