// Stand-in for the Baidu Map SDK search (not served): where suggestion requests answer.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
