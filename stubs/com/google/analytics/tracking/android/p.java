// Stand-in for the Google Analytics v2 SDK as the app was linked against it in shrunk form (the
// one-letter names NoAdActivity uses). Nothing is sent anywhere.
// p = the shrunk EasyTracker: a() instance, a(Activity) start, b(Activity) stop, b() tracker.
package com.google.analytics.tracking.android;

import android.app.Activity;

public class p {
    private static p instance;
    private static final bp tracker = new bp();

    public static synchronized p a() {
        if (instance == null) {
            instance = new p();
        }
        return instance;
    }

    public static bp b() {
        return tracker;
    }

    public void a(Activity activity) {
    }

    public void b(Activity activity) {
    }
}
