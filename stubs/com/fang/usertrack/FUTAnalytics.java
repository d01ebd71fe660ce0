// Stand-in for the page-tracking analytics SDK com.fang.usertrack (not served): page and event
// records. Nothing is sent anywhere: every call is accepted and dropped.
package com.fang.usertrack;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class FUTAnalytics {
    public static void initialize(Context context, FUTAnalyticsInterfaceListener listener) {
    }

    public static void recordPageStart(Activity activity, String pageName, String referPageName, String beforeReferPageName) {
    }

    public static void recordPageEnd() {
    }

    public static void onEvent(String name, Map<String, String> values) {
    }

    public static void onPageParameters(Map<String, String> values) {
    }
}
