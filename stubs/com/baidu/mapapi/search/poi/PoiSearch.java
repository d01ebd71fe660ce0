// Stand-in for the Baidu Map SDK search (not served): the place search. There is no search service
// here: each search answers, on the main thread, through the listener the code set, with the result
// last given by setResults (a test's hook), or with a "not found" result when none was given.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

public class PoiSearch {
    private static PoiResult givenResult;
    private static PoiDetailResult givenDetail;
    private OnGetPoiSearchResultListener listener;

    public static void setResults(PoiResult result, PoiDetailResult detail) {
        givenResult = result;
        givenDetail = detail;
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener l) {
        listener = l;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        return answer(false);
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        return answer(false);
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        return answer(true);
    }

    private boolean answer(final boolean detail) {
        final PoiResult r = givenResult != null ? givenResult : new PoiResult();
        final PoiDetailResult d = givenDetail != null ? givenDetail : new PoiDetailResult();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener == null) {
                    return;
                }
                if (detail) {
                    listener.onGetPoiDetailResult(d);
                } else {
                    listener.onGetPoiResult(r);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
