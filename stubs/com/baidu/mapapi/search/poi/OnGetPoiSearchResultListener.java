// Stand-in for the Baidu Map SDK search (not served): where place searches answer.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);

    default void onGetPoiIndoorResult(PoiIndoorResult result) {
    }
}
