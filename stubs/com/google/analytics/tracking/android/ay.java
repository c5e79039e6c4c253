// Stand-in for the Google Analytics v2 SDK as the app was linked against it in shrunk form (the
// one-letter names NoAdActivity uses). Nothing is sent anywhere.
// ay = the shrunk Item.Builder: ay(sku, name, price), a() builds.
package com.google.analytics.tracking.android;

public class ay {
    private final String sku;
    private final String name;
    private final long price;

    public ay(String sku, String name, long price) {
        this.sku = sku;
        this.name = name;
        this.price = price;
    }

    public ax a() {
        return new ax(sku, name, price);
    }
}
