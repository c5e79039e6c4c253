// Stand-in for the Google Analytics v2 SDK's com.google.analytics.tracking.android.EasyTracker
// (not served by any Maven registry). Nothing is sent anywhere.
package com.google.analytics.tracking.android;

import android.app.Activity;

public class EasyTracker {
    private static EasyTracker instance;
    private static final Tracker tracker = new Tracker();

    public static synchronized EasyTracker getInstance() {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public static Tracker getTracker() {
        return tracker;
    }

    public void activityStart(Activity activity) {
    }

    public void activityStop(Activity activity) {
    }
}
