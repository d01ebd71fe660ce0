// Stand-in for the Mapbar map SDK (not served): a point, latitude and longitude in millionths of a
// degree.
package com.mapbar.android.maps;

public class GeoPoint {
    private final int latitudeE6, longitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    public int getLatitudeE6() {
        return latitudeE6;
    }

    public int getLongitudeE6() {
        return longitudeE6;
    }
}
