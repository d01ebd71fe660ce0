// Stand-in for the Baidu Map SDK search (not served): an indoor search result (never answered
// here).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
