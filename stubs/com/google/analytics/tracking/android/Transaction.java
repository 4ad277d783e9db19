// Stand-in for Google Analytics v2 (com.google.analytics.tracking.android), which no package
// registry serves. It records and logs each hit it is given and sends nothing.
package com.google.analytics.tracking.android;

import java.util.ArrayList;

public class Transaction {
    final String id;
    final long totalMicros;
    final ArrayList<Item> items = new ArrayList<Item>();

    private Transaction(Builder builder) {
        id = builder.id;
        totalMicros = builder.totalMicros;
    }

    public void addItem(Item item) {
        items.add(item);
    }

    public static class Builder {
        final String id;
        final long totalMicros;

        public Builder(String id, long totalMicros) {
            this.id = id;
            this.totalMicros = totalMicros;
        }

        /**
         * These three setters drop their values in this stub, while the library's Transaction
         * keeps them for the hit.
         */
        public Builder setAffiliation(String affiliation) {
            return this;
        }

        public Builder setTotalTaxInMicros(long taxMicros) {
            return this;
        }

        public Builder setShippingCostInMicros(long shippingMicros) {
            return this;
        }

        public Transaction build() {
            return new Transaction(this);
        }
    }
}
