// Stand-in for the Mapbar map SDK (not served): moves the map: centre and zoom level.
package com.mapbar.android.maps;

public class MapController {
    private GeoPoint center;
    private int zoom;

    public void setCenter(GeoPoint point) {
        center = point;
    }

    public int setZoom(int level) {
        zoom = level;
        return zoom;
    }
}
