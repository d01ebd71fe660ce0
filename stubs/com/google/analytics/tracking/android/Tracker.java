// Stand-in for the Google Analytics v2 SDK (not served): page views and events. Nothing is sent
// anywhere.
package com.google.analytics.tracking.android;

public class Tracker {
    public void sendView(String name) {
    }

    public void sendEvent(String category, String action, String label, Long value) {
    }

    public void trackEvent(String category, String action, String label, long value) {
    }

    public void close() {
    }
}
