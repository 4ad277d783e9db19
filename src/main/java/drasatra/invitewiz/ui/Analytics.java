/*
 * Wraps the EasyTracker analytics API in static helpers. setupTracker gives EasyTracker its
 * context and installs a default tracker whose id depends on whether InviteConfig reports a test
 * device. startActivityTracking and stopActivityTracking forward an activity's start and stop.
 * trackEvent2 sends one event, and trackPurchase reports a one-item in-app transaction. Every
 * helper that does any work goes through the EasyTracker instance that setupTracker gives its
 * context to. The class also holds the strings used as event categories, actions and labels, some
 * of which are computed when the class loads.
 */
package drasatra.invitewiz.ui;

import android.app.Activity;
import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Item;
import com.google.analytics.tracking.android.Transaction;

public class Analytics {
    private static final String TAG;
    /**
     * The TRACKED_STRING fields get their values in the static initializer below rather than from
     * constant expressions, so Java does not inline them into callers. Code reads their values at
     * run time, after this class has been initialized.
     */
    public static final String TRACKED_STRING_01;
    public static final String TRACKED_STRING_02;
    public static final String TRACKED_STRING_03;
    public static final String TRACKED_STRING_04;
    public static final String TRACKED_STRING_05;
    public static final String TRACKED_STRING_06;
    public static final String TRACKED_STRING_07;
    public static final String TRACKED_STRING_08;
    public static final String TRACKED_STRING_09;
    public static final String TRACKED_STRING_10;
    public static final String TRACKED_STRING_11;
    public static final String TRACKED_STRING_12;
    public static final String TRACKED_STRING_13;
    public static final String TRACKED_STRING_14;
    public static final String TRACKED_STRING_15;
    public static final String TRACKED_STRING_16;
    public static final String TRACKED_STRING_17;
    public static final String TRACKED_STRING_18;
    public static final String TRACKED_STRING_19;
    public static final String TRACKED_STRING_20;
    public static final String TRACKED_STRING_21;
    public static final String TRACKED_STRING_22;
    public static final String TRACKED_STRING_23;
    public static final String TRACKED_STRING_24;
    public static final String TRACKED_STRING_25;
    public static final String TRACKED_STRING_26;
    public static final String TRACKED_STRING_27;
    public static final String TRACKED_STRING_28;
    public static final String TRACKED_STRING_29;
    public static final String TRACKED_STRING_30;
    public static final String TRACKED_STRING_31;
    public static final String TRACKED_STRING_32;
    public static final String TRACKED_STRING_33;
    // Names of the tracked events; each one is sent as its own name
    public static final String CATEGORY_APP = "CATEGORY_APP";
    public static final String ACTION_TRIAL = "ACTION_TRIAL";
    public static final String ACTION_ERROR = "ACTION_ERROR";
    public static final String LABEL_IMPRESSED = "LABEL_IMPRESSED";
    public static final String LABEL_MARKET_UNSUPPORTED = "LABEL_MARKET_UNSUPPORTED";
    public static final String BILLING_CATEGORY = "BILLING_CATEGORY";
    public static final String ACTION_PURCHASE_FLOW = "ACTION_PURCHASE_FLOW";
    public static final String ACTION_PURCHASE_RESPONSE = "ACTION_PURCHASE_RESPONSE";
    public static final String ACTION_PURCHASE_STATE = "ACTION_PURCHASE_STATE";
    public static final String LABEL_FLOW_STARTED = "LABEL_FLOW_STARTED";
    public static final String LABEL_FLOW_COMPLETED = "LABEL_FLOW_COMPLETED";
    public static final String LABEL_PURCHASED = "LABEL_PURCHASED";
    public static final String LABEL_CANCELED = "LABEL_CANCELED";
    public static final String LABEL_REFUNDED = "LABEL_REFUNDED";
    public static final String LABEL_RESULT_OK = "LABEL_RESULT_OK";
    public static final String LABEL_USER_CANCELED = "LABEL_USER_CANCELED";
    public static final String LABEL_SERVICE_UNAVAILABLE = "LABEL_SERVICE_UNAVAILABLE";
    public static final String LABEL_BILLING_UNAVAILABLE = "LABEL_BILLING_UNAVAILABLE";
    public static final String LABEL_ITEM_UNAVAILABLE = "LABEL_ITEM_UNAVAILABLE";
    public static final String LABEL_DEVELOPER_ERROR = "LABEL_DEVELOPER_ERROR";
    public static final String LABEL_ERROR = "LABEL_ERROR";
    public static final String EVENT_CATEGORY = "EVENT_CATEGORY";
    public static final String EVENT_ACTION = "EVENT_ACTION";
    public static final String EVENT_LABEL = "EVENT_LABEL";
    public static final String category = "category";
    public static final String addAction = "addAction";
    public static final String menuLabel = "menuLabel";
    public static final String saveAction = "saveAction";
    public static final String createLabel = "createLabel";
    public static final String resendLabel = "resendLabel";

    public Analytics() {}

    public static void startSession() {}

    public static void endSession() {}

    /**
     * Binds EasyTracker to the context first. It then picks the second of the two tracking ids
     * when InviteConfig says this is a test device, and the first otherwise, so test runs report
     * separately. getTracker returns a tracker for the chosen id, and that tracker becomes the
     * default.
     */
    public static void setupTracker(Context context) {
        EasyTracker.getInstance().setContext(context);
        String trackingId = InviteConfig.getInstance(context).isTestDevice() ? "UA-00000000-2" : "UA-00000000-1";
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        analytics.setDefaultTracker(analytics.getTracker(trackingId));
    }

    public static void dispatchPending() {}

    /**
     * Forwards to EasyTracker.activityStart. Each call should be paired with stopActivityTracking
     * for the same activity, for example from onStart and onStop.
     */
    public static void startActivityTracking(Activity activity) {
        EasyTracker.getInstance().activityStart(activity);
    }

    public static void stopActivityTracking(Activity activity) {
        EasyTracker.getInstance().activityStop(activity);
    }

    /**
     * Reports one purchase as a transaction with a single item line. The sku argument becomes the
     * transaction id. The item line carries its own fixed SKU, plus a name produced by unscramble.
     */
    public static void trackPurchase(String itemSku, long quantity) {
        String purchaseItemName = InviteUtils.unscramble("[!){'wi{-2bda2(#y%svw");
        // Amounts are in micros, as the builder's InMicros setters show. This is the unit price,
        // and the transaction total is quantity times it: quantity 2 gives 6920000. Tax and
        // shipping are both 0.
        long price = 3460000L;
        Transaction transaction = new Transaction.Builder(itemSku, quantity * price)
                .setAffiliation("In-App Store").setTotalTaxInMicros(0L)
                .setShippingCostInMicros(0L).build();
        // Item.Builder takes the SKU, the name, the unit price in micros and the quantity, so the
        // line repeats the same price and quantity that make up the total.
        transaction.addItem(new Item.Builder("j4df85gz1k9", purchaseItemName, price, quantity).build());
        EasyTracker.getTracker().trackTransaction(transaction);
    }

    /**
     * Synchronized on the class, so concurrent callers send events one at a time. value may be
     * null and is passed to trackEvent unchanged.
     */
    public static synchronized void trackEvent2(String category, String action, String label, Long value) {
        EasyTracker.getTracker().trackEvent(category, action, label, value);
    }

    public static synchronized void flushTracking() {}

    static {
        TAG = Analytics.class.getSimpleName();
        // Each tracked name is computed once at class load by InviteUtils.unscramble; code using
        // these constants sees only the unscrambled value.
        TRACKED_STRING_01 = InviteUtils.unscramble("!w*q{!){'w");
        TRACKED_STRING_02 = InviteUtils.unscramble("{!){'wq~{&'");
        TRACKED_STRING_03 = InviteUtils.unscramble("t{~~{!y");
        TRACKED_STRING_04 = InviteUtils.unscramble("){w*q{!){'w");
        TRACKED_STRING_05 = InviteUtils.unscramble("t(''\"!q#%w&&");
        TRACKED_STRING_06 = InviteUtils.unscramble(" w!(");
        TRACKED_STRING_07 = InviteUtils.unscramble("#(%uzs&wq&'w#");
        TRACKED_STRING_08 = InviteUtils.unscramble("#(%uzs&wq%w$(w&'");
        TRACKED_STRING_09 = InviteUtils.unscramble("#(%uzs&wq%w&#\"!&w");
        TRACKED_STRING_10 = InviteUtils.unscramble("t{~~{!yq#%\"t~w ");
        TRACKED_STRING_11 = InviteUtils.unscramble("'s#qsv");
        TRACKED_STRING_12 = InviteUtils.unscramble("&s)wq{!){'w");
        TRACKED_STRING_13 = InviteUtils.unscramble("&w!vq{!){'w");
        TRACKED_STRING_14 = InviteUtils.unscramble("&s)wq'w #~s'w");
        TRACKED_STRING_15 = InviteUtils.unscramble("y\"q#%\"");
        TRACKED_STRING_16 = InviteUtils.unscramble("&zs%w");
        TRACKED_STRING_17 = InviteUtils.unscramble("st\"('");
        TRACKED_STRING_18 = InviteUtils.unscramble("#(%uzq&'w#Cqy\"q#%\"");
        TRACKED_STRING_19 = InviteUtils.unscramble("#(%uzq&'w#Dqu\"!'{!(w");
        TRACKED_STRING_20 = InviteUtils.unscramble("#(%uzq&'w#Eq#(%uzs&w");
        TRACKED_STRING_21 = InviteUtils.unscramble("#(%uzq&'w#Fqu\" #~w'w");
        TRACKED_STRING_22 = InviteUtils.unscramble("#(%uzq%w$qa]");
        TRACKED_STRING_23 = InviteUtils.unscramble("#(%uzq%w$qgeWdqUS`UW^WV");
        TRACKED_STRING_24 = InviteUtils.unscramble("#(%uzq%w$qT[^^[`Yqg`ShS[^ST^W");
        TRACKED_STRING_25 = InviteUtils.unscramble("#(%uzq%w$qeWdh[UWqg`ShS[^ST^W");
        TRACKED_STRING_26 = InviteUtils.unscramble("#(%uzq%w$q[fW_qg`ShS[^ST^W");
        TRACKED_STRING_27 = InviteUtils.unscramble("#(%uzq%w$qVWhW^abWdqWddad");
        TRACKED_STRING_28 = InviteUtils.unscramble("#(%uzq%w$qeWdhWdqWddad");
        TRACKED_STRING_29 = InviteUtils.unscramble("#(%uzq%w&#qbgdUZSeWV");
        TRACKED_STRING_30 = InviteUtils.unscramble("#(%uzq%w&#qUS`UW^WV");
        TRACKED_STRING_31 = InviteUtils.unscramble("#(%uzq%w&#qdWXg`VWV");
        TRACKED_STRING_32 = InviteUtils.unscramble("t{~~{!yq(!s)s{~st~w");
        TRACKED_STRING_33 = InviteUtils.unscramble("t{~~{!yq&'s'wqu\"%%(#'wv");
    }
}
