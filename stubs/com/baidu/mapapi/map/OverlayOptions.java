// Stand-in for the Baidu Map SDK (not served): what the code asks to draw; addOverlay turns it into
// an Overlay.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class OverlayOptions {
    Bundle extraInfo;

    Overlay newOverlay() {
        Overlay o = new Overlay();
        o.setExtraInfo(extraInfo);
        return o;
    }
}
