// Stand-in for the Google Analytics v2 SDK's com.google.analytics.tracking.android.Tracker (not
// served by any Maven registry). Events are dropped; no analytics server is reached.
package com.google.analytics.tracking.android;

public class Tracker {
    public void sendEvent(String category, String action, String label, Long value) {
    }
}
