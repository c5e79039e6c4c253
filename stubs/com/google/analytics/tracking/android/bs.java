// Stand-in for the Google Analytics v2 SDK as the app was linked against it in shrunk form (the
// one-letter names NoAdActivity uses). Nothing is sent anywhere.
// bs = the shrunk Transaction.Builder: bs(id), a(affiliation), a() builds.
package com.google.analytics.tracking.android;

public class bs {
    private final String transactionId;
    private String affiliation;

    public bs(String transactionId) {
        this.transactionId = transactionId;
    }

    public bs a(String affiliation) {
        this.affiliation = affiliation;
        return this;
    }

    public br a() {
        return new br(transactionId, affiliation);
    }
}
