// Stand-in for the Mapbar map SDK (not served): the base activity of a map screen.
package com.mapbar.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
    protected abstract boolean isRouteDisplayed();
}
