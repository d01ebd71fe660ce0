/*
 * Serializable pair of a history key string and a result string.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

public class SearchHistoryContent implements Serializable {

	private static final long serialVersionUID = 1L;
	public String HistoryKey;
	public String result;
}
