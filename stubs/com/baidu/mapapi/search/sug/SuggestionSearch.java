// Stand-in for the Baidu Map SDK search (not served): keyword suggestions. There is no service
// here: each request answers, on the main thread, through the listener the code set, with the
// result last given by setResult (a test's hook), or with "none found" when none was given.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

public class SuggestionSearch {
    private static SuggestionResult given;
    private OnGetSuggestionResultListener listener;

    public static void setResult(SuggestionResult result) {
        given = result;
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener l) {
        listener = l;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        final SuggestionResult r = given != null ? given : new SuggestionResult();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onGetSuggestionResult(r);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
