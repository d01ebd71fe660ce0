package solrinor.app.xft.entity;

/**
 * The score values are kept as strings exactly as they were received.
 */
public class Aintel {
	public String allScore;// 累计积分
	public String dealScore;// 成交积分
	public String registScore;// 报备积分
	public String visitScore;// 带看积分
	public String otherScore; // 其他积分
}
