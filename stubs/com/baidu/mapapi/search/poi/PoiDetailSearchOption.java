// Stand-in for the Baidu Map SDK search (not served): asks for the details of the place with this
// uid.
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchOption {
    public String poiUid;

    public PoiDetailSearchOption poiUid(String uid) {
        this.poiUid = uid;
        return this;
    }
}
