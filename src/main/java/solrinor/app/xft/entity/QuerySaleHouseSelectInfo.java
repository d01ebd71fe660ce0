/*
 * Adds a title plus head and body image strings to QueryResult.
 */
package solrinor.app.xft.entity;

public class QuerySaleHouseSelectInfo<T> extends QueryResult<T> {

//	例：{"title":"锦华名苑","headimage":"image","bodyimage":"image"}
	public String title;

	public String headimage;
	
	public String bodyimage;
}
