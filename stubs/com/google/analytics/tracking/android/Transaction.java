// Stand-in for Google Analytics v2 (com.google.analytics.tracking.android), which no package
// registry serves. It records and logs what it is given and sends nothing.
package com.google.analytics.tracking.android;

import java.util.ArrayList;

public class Transaction {
    final String id;
    final long totalMicros;
    String affiliation;
    long taxMicros;
    long shippingMicros;
    final ArrayList<Item> items = new ArrayList<Item>();

    private Transaction(Builder builder) {
        id = builder.id;
        totalMicros = builder.totalMicros;
        affiliation = builder.affiliation;
        taxMicros = builder.taxMicros;
        shippingMicros = builder.shippingMicros;
    }

    public void addItem(Item item) {
        items.add(item);
    }

    public static class Builder {
        final String id;
        final long totalMicros;
        String affiliation;
        long taxMicros;
        long shippingMicros;

        public Builder(String id, long totalMicros) {
            this.id = id;
            this.totalMicros = totalMicros;
        }

        public Builder setAffiliation(String affiliation) {
            this.affiliation = affiliation;
            return this;
        }

        public Builder setTotalTaxInMicros(long taxMicros) {
            this.taxMicros = taxMicros;
            return this;
        }

        public Builder setShippingCostInMicros(long shippingMicros) {
            this.shippingMicros = shippingMicros;
            return this;
        }

        public Transaction build() {
            return new Transaction(this);
        }
    }
}
