// Stand-in for Google Analytics v2 (com.google.analytics.tracking.android), which no package
// registry serves. It records and logs what it is given and sends nothing.
package com.google.analytics.tracking.android;

public class Item {
    final String sku;
    final String name;
    final long priceMicros;
    final long quantity;

    private Item(Builder builder) {
        sku = builder.sku;
        name = builder.name;
        priceMicros = builder.priceMicros;
        quantity = builder.quantity;
    }

    public static class Builder {
        final String sku;
        final String name;
        final long priceMicros;
        final long quantity;

        public Builder(String sku, String name, long priceMicros, long quantity) {
            this.sku = sku;
            this.name = name;
            this.priceMicros = priceMicros;
            this.quantity = quantity;
        }

        public Item build() {
            return new Item(this);
        }
    }
}
