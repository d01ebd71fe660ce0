package solrinor.app.xft.entity;

/**
 * 聚惠金融支持楼盘实体类 1 支持，否则不支持。 IsScore 1 上传图片返回积分，否则不支持
 * 
 */
public class HouseDetail_financial_support {

	/**
	 * state and IsScore count as enabled only when equal to "1".
	 */
	public String result;
	public String state;
	public String IsScore;

	public String rate;// 利率

}
