// Stand-in for the page-tracking analytics SDK com.fang.usertrack (not served): the base activity
// of tracked pages; it adds nothing here.
package com.fang.usertrack.base;

import android.app.Activity;

public class FUTAnalyticsActivity extends Activity {
}
