// Stand-in for the page-tracking analytics SDK com.fang.usertrack (not served): what the app tells
// the analytics (headers, place, server).
package com.fang.usertrack;

import com.fang.usertrack.model.HeadModel;

import java.util.HashMap;

public interface FUTAnalyticsInterfaceListener {
    HashMap<String, String> getHeadMaps();

    HeadModel getHeadModel();

    String getNetWorkType();

    String getServiceUrl();

    String getCity();

    String getX();

    String getY();
}
