// Stand-in for the Baidu Map SDK search (not served): the geocoder. There is no service here: a
// reverse geocode answers, on the main thread, through the listener the code set, with the point
// asked about and the address last given by setAddress (a test's hook); with none given the address
// is null and the result says "not found".
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

public class GeoCoder {
    private static String givenAddress;
    private OnGetGeoCoderResultListener listener;

    public static void setAddress(String address) {
        givenAddress = address;
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener l) {
        listener = l;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult r = new ReverseGeoCodeResult(option.location, givenAddress);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(r);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
