// Stand-in for the store's billing service, not the real thing: the store and its service can't
// be had here. It answers as for an unpaid install: billing is supported, a purchase request gets
// a request id and an intent that leads to no purchase, and it never reports a purchase or sends
// a broadcast. Only a test's own setResponseCode call makes it answer anything else.
// Bind it for a run or test (Robolectric):
//   shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
//       new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
//       new ComponentName("com.android.vending", StandInBillingService.class.getName()),
//       new StandInBillingService(application));
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class StandInBillingService extends IMarketBillingService.Stub {
    private static final int RESULT_OK = 0;

    private final Context context;
    private int responseCode = RESULT_OK;
    private long lastRequestId = 0;
    /** The requests received, oldest first. */
    public final ArrayList<Bundle> requests = new ArrayList<Bundle>();

    public StandInBillingService(Context context) {
        this.context = context;
    }

    /** For a test: the response code of every later answer. */
    public void setResponseCode(int code) {
        responseCode = code;
    }

    @Override
    public synchronized Bundle sendBillingRequest(Bundle request) {
        requests.add(request);
        String method = request.getString("BILLING_REQUEST");
        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", responseCode);
        if ("CHECK_BILLING_SUPPORTED".equals(method) || responseCode != RESULT_OK) {
            return response;
        }
        response.putLong("REQUEST_ID", ++lastRequestId);
        if ("REQUEST_PURCHASE".equals(method)) {
            // The purchase screen is a broadcast that nothing receives: nothing is bought.
            Intent unpaid = new Intent("com.android.vending.billing.STAND_IN_UNPAID")
                    .setPackage(context.getPackageName());
            response.putParcelable("PURCHASE_INTENT", PendingIntent.getBroadcast(context, (int) lastRequestId,
                    unpaid, PendingIntent.FLAG_IMMUTABLE));
        }
        return response;
    }
}
