// Stand-in for the page-tracking analytics SDK com.fang.usertrack (not served): the base fragment
// activity of tracked pages; it adds nothing here.
package com.fang.usertrack.base;

import android.support.v4.app.FragmentActivity;

public class FUTAnalyticsFragmentActivity extends FragmentActivity {
}
