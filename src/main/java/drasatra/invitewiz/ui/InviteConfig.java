/*
 * Holds process-wide invite settings: a cached invite count kept in static fields, and a singleton
 * with theme colours, a test-device flag and API-level-dependent interval, level and layout
 * values. The count is read from InviteStore2 only on the first getInviteCount call, and it can
 * trigger at most one billing transaction restore per process. The singleton is built from the
 * first Context passed to getInstance and is never rebuilt.
 */
package drasatra.invitewiz.ui;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class InviteConfig {
    private static final String TAG = InviteConfig.class.getSimpleName();
    private static InviteConfig instance;
    private static boolean initialized = false;
    private static boolean flowStarted = false;

    /**
     * Compared by exact string equality with the telephony device id in getInstance.
     */
    public static final String[] testDeviceIds = new String[] {
            "000000000000000",
            "354059022743056",
            "012312000744313",
            "354635031541175",
            "357988024035318",
            "352961040572593",
            "358150046151479",
            "352228050629204"
    };
    public static int inviteCount;
    private int accentColor;
    private int textColor;
    private boolean testDevice;
    private int intervalMs;
    private int level;
    private int layoutId;

    /**
     * Later calls return the cached static value without reading storage again, so a count saved
     * through InviteStore2 shows up here only if inviteCount is updated as well.
     */
    public static final int getInviteCount(Context context, boolean checkPurchased) {
        // for storage, see InviteStore2
        if (!initialized) {
            inviteCount = InviteStore2.getStoredCount(context);
            initialized = true;
        }
        // The restore runs only when the count equals the default that InviteStore2 stores when
        // nothing has been saved, and flowStarted limits it to once per process. The service is
        // attached, asked to restore and unbound, in that order.
        if (checkPurchased && !flowStarted &&
                inviteCount == InviteUtils.unscrambleCount(InviteUtils.table[3])) {
            flowStarted = true;
            BillingService service = new BillingService();
            service.attachToContext(context);
            service.restoreTransactions();
            service.unbindMarketService();
        }
        return inviteCount;
    }

    public static synchronized InviteConfig getInstance(final Context context) {
        if (instance == null) {
            instance = new InviteConfig();
            instance.accentColor = context.getResources().getColor(R.color.ACCENT_COLOR);
            instance.textColor = context.getResources().getColor(R.color.TEXT_COLOR);
            instance.testDevice = false;
            TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = manager.getDeviceId();
            if (id != null) {
                for (String device : testDeviceIds) {
                    if  (device.equals(id)) {
                        instance.testDevice = true;
                        break;
                    }
                }
            }
            else {
                instance.testDevice = true;
            }
            if (SdkInfo.sdkInt >= Build.VERSION_CODES.JELLY_BEAN) {
                instance.intervalMs = 1810000;
                instance.level = 2;
                instance.layoutId = PrefKeys.LAYOUT_NEW;
            }
            else {
                instance.intervalMs = 3610000;
                instance.level = 1;
                instance.layoutId = PrefKeys.LAYOUT_OLD;
            }
        }
        return instance;
    }

    public final int getAccentColor() {
        return accentColor;
    }

    public final int getTextColor() {
        return textColor;
    }

    public final boolean isTestDevice() {
        return testDevice;
    }

    public final int getIntervalMs() {
        return intervalMs;
    }

    public final int getLevel() {
        return level;
    }

    public final int getLayoutId() {
        return layoutId;
    }
}
