package solrinor.app.xft.entity;

public class DynamicDetail {
	
	public String result;
	public String message;
	/**
	 * admireState uses 1 and 2, not 0 and 1, to tell the two states apart.
	 */
	public String admireState; 		// 状态 1 未点赞 2 已点赞
	public String clickTimes ;	// 点击次数
	public String admireTimes ; //赞次数
	
}
