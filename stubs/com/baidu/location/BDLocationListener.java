// Stand-in for the Baidu Location SDK (not served): where location fixes arrive.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    default void onReceivePoi(BDLocation location) {
    }
}
