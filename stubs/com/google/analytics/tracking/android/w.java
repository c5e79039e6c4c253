// Stand-in for the Google Analytics v2 SDK as the app was linked against it in shrunk form (the
// one-letter names NoAdActivity uses). Nothing is sent anywhere.
// w = the shrunk GAServiceManager: a() instance, c() dispatches.
package com.google.analytics.tracking.android;

public class w {
    private static w instance;

    public static synchronized w a() {
        if (instance == null) {
            instance = new w();
        }
        return instance;
    }

    public void c() {
    }
}
