// Stand-in for Google Analytics v2 (com.google.analytics.tracking.android), which no package
// registry serves. It records and logs each hit it is given and sends nothing.
package com.google.analytics.tracking.android;

/** A bought item: the transaction hit counts it. */
public class Item {
    private Item() {
    }

    public static class Builder {
        /**
         * Drops every argument, unlike the library's Item.Builder, which keeps them.
         */
        public Builder(String sku, String name, long priceMicros, long quantity) {
        }

        public Item build() {
            return new Item();
        }
    }
}
