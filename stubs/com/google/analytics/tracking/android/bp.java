// Stand-in for the Google Analytics v2 SDK as the app was linked against it in shrunk form (the
// one-letter names NoAdActivity uses). Nothing is sent anywhere.
// bp = the shrunk Tracker: a(br) sends a transaction.
package com.google.analytics.tracking.android;

public class bp {
    public void a(br transaction) {
    }
}
