// Stand-in for the Google Analytics v2 SDK as the app was linked against it in shrunk form (the
// one-letter names NoAdActivity uses). Nothing is sent anywhere.
// ax = the shrunk Item of a transaction.
package com.google.analytics.tracking.android;

public class ax {
    final String sku;
    final String name;
    final long price;

    ax(String sku, String name, long price) {
        this.sku = sku;
        this.name = name;
        this.price = price;
    }
}
