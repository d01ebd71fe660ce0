package solrinor.app.xft.entity;

/**
 * Code flags are Strings, so compare with equals; for example ActivityState "-2" means ended and
 * IsFull "-1" means full.
 */
public class QueryResultEventJoin<T> extends QueryResult<T> {
//	活动接口：字段意义请参照网销进行匹配。
//	活动报名：返回结果为 result;message。失败返回原因。
	public String tid;
	public String Picurl;
	public String Title;
	public String Summary;
	public String ActivityState;//1--正在进行 0—将要进行 -1---未开始 -2---已结束
	public String Address;
	public String Isproj;
	public String projURL;
	public String ActivityWebUrl;
	public String ActivityAppUrl;
	public String projname;
	public String imgsrc0;
	public String imgsrc1;
	public String imgsrc2;
	public String imgsrc3;
	public String imgsrc4;
	public String imgsrc5;
	public String baidu_coord_x;
	public String baidu_coord_y;
	//活动报名
	//看房团活动报名
	public String IsFull;//满员提示标识 1--未满员 -1---已满员
	public String IsSignUp;//是否已报名 1---已报名 -1---未报名
	public String  signUpNum;//当前报名人数	
	//看房团活动报名END
	public String BTime;
	public String ETime;
}
