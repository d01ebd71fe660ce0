package solrinor.app.xft.entity;

/**
 * Adds search metadata to the paged result, all as unparsed Strings.
 */
public class QueryResultSalseHouseInfo<T> extends QueryResult<T> {

	public String query;// 搜索的关键字
	public String sort;// 排序（按照相关性）
	public String allResultNum;// 搜索的结果总数
	public String timeUsed;// 所用时间
	public String correctString;// 纠错关键字
}
