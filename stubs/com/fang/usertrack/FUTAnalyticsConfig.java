// Stand-in for the page-tracking analytics SDK com.fang.usertrack (not served): its settings: the
// intent extras that carry the previous pages' names.
package com.fang.usertrack;

public class FUTAnalyticsConfig {
    public static final boolean DEBUG = false;
    public static final String REFERPAGENAME = "referPageName";
    public static final String BEFOREREFERPAGENAME = "beforeReferPageName";
}
