// Stand-in for the Google Analytics v2 SDK as the app was linked against it in shrunk form (the
// one-letter names NoAdActivity uses). Nothing is sent anywhere.
// br = the shrunk Transaction: a(ax) adds an item.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;

public class br {
    private final String transactionId;
    private final String affiliation;
    private final List<ax> items = new ArrayList<ax>();

    br(String transactionId, String affiliation) {
        this.transactionId = transactionId;
        this.affiliation = affiliation;
    }

    public void a(ax item) {
        items.add(item);
    }
}
