/*
 * Redeclares count, which hides the count field inherited from QueryResult.
 */
package solrinor.app.xft.entity;

public class QueryResultMyEvaluate<T> extends
		QueryResult<T> {

	public String count;
}
