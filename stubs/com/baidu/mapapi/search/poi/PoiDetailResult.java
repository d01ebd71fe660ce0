// Stand-in for the Baidu Map SDK search (not served): the details of one place.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
    private String name, address;
    private LatLng location;

    public PoiDetailResult() {
    }

    public PoiDetailResult(String name, String address, LatLng location) {
        this.name = name;
        this.address = address;
        this.location = location;
        error = ERRORNO.NO_ERROR;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }
}
