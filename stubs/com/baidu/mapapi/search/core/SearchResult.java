// Stand-in for the Baidu Map SDK search (not served): the outcome of a search; error says whether
// anything was found.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD, NETWORK_TIME_OUT
    }
}
