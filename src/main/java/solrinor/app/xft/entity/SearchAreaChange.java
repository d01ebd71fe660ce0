/*
 * Holds a list of KeywordHistory items that starts as an empty ArrayList rather than null.
 */
package solrinor.app.xft.entity;

import java.util.ArrayList;
import java.util.List;

public class SearchAreaChange {
	public List<KeywordHistory> mCategoryItem = new ArrayList<KeywordHistory>();
}
