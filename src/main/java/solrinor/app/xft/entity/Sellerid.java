/*
 * Holds a seller id with the count, result and message strings of a duplicate-client query.
 */
package solrinor.app.xft.entity;

public class Sellerid {
	public String sellerid;
	/*
	 * 查询经纪人已经报备为重的客户时，返回结果为 result;message;count。数量统计标识字段为
		count，失败返回原因。如果count数量大于等于6个的那么就不能报备了，否则能正常报备。
	 */
	public String count;
	public String result;
	public String message;
}
