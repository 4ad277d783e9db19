/*
 * Shows the feature list and the purchase footer, and wires up the purchase flow. onCreate sets up
 * a BillingService and registers a PurchaseObserver with BillingDispatcher. updateContent decides
 * what is visible and runs again whenever the observer reports billing changes, and onClick starts
 * a purchase. The purchased field has three states: null until billing support is known, then true
 * or false. Preference counters record the first impression and the first purchase tap for
 * analytics.
 */
package drasatra.invitewiz.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.Method;

/**
 * Shows the feature list and, where offered, the purchase button.
 */
public class InviteActivity extends BaseActivity implements View.OnClickListener {
    
    private PurchaseObserver observer;
    private Handler handler;
    private BillingService checker;
    private ViewGroup sectionOne;
    private ViewGroup sectionTwo;
    private TextView statusText;
    private WebView webView;
    private ViewGroup footer;
    Button actionButton;
    /**
     * Null means unknown, and updateContent keeps the button disabled until the observer sets true
     * or false.
     */
    Boolean purchased = null;
    private String source = null;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        source = getIntent().getStringExtra("invitewiz.k30");
        
        setContentView(R.layout.upgrade);
                
        handler = new Handler();
        observer = new PurchaseObserver(this, handler);
        checker = new BillingService();
        checker.attachToContext(this);
        // Registers the observer so billing results reach this screen; onBackPressed removes it
        // again.
        BillingDispatcher.setListener(observer);
        
        sectionOne = findViewById(R.id.section_one);
        sectionTwo = findViewById(R.id.section_two);
        statusText = findViewById(R.id.status_text);
        webView = findViewById(R.id.web_view);
        footer = findViewById(R.id.footer);
        actionButton = findViewById(R.id.action_button);
        actionButton.setOnClickListener(this);
        
        // Runs after the views are bound, because updateContent sets their visibility and content.
        boolean isPackedVersion = updateContent();
        
        if(isPackedVersion) {
            // Counting only on a fresh start means a recreated activity adds no impression. The
            // analytics event fires only when the stored count goes from 0 to 1.
            if(savedInstanceState == null) {
                // count how often this screen has been shown
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                int impressions = prefs.getInt("invitewiz.p7", 0) + 1;
                if(impressions == 1) {
                    Analytics.trackEvent2(Analytics.CATEGORY_APP, Analytics.ACTION_TRIAL, Analytics.LABEL_IMPRESSED, null);
                }
                PrefsHelper.saveInt(this, "invitewiz.p7", impressions);
            }
        }        
    }
        
    @Override
    public void onBackPressed() {
        // Unregisters the observer before the activity finishes, so later billing results no
        // longer reach it.
        BillingDispatcher.removeListener(observer);
        super.onBackPressed();
    }
    
    @Override
    protected void onDestroy() {
        if (checker != null) {
            checker.unbindMarketService();
        }
        super.onDestroy();
    }
    
    /**
     * Reads three flags by reflection from a static InviteUtils method, shows or hides the
     * sections, rebuilds the feature HTML and sets the footer and button. It returns the
     * packed-version flag, and PurchaseObserver calls it again to redraw the screen after billing
     * changes.
     */
    final boolean updateContent() {
        Method[] methods = InviteUtils.class.getMethods();
        
        boolean showingSummary = false;
        boolean actionButtonEnabled = false;
        // These defaults stand when no method matches: both sections hidden and the packed-version
        // path taken.
        boolean isPackedVersion = true;
        for (Method method : methods) {
            Class<?>[] params = method.getParameterTypes();

            // Matches by parameter types only and takes the first match in getMethods order; each
            // call's result is unboxed as a Boolean.
            if (null != params && 4 == params.length 
                        && int.class == params[0] 
                        && int.class == params[1]
                        && Context.class == params[2] 
                        && boolean.class == params[3]) {

                // the first method taking (int, int, Context, boolean) is queried
                try {
                    showingSummary = (Boolean) method.invoke(null, 0, 1, this, true);
                    actionButtonEnabled = (Boolean) method.invoke(null, 1, 3, this, true);
                    isPackedVersion = (Boolean) method.invoke(null, 2, 1, this, true);
                } catch (Exception e) {
                    // Any failure, including a null or non-Boolean result, falls back to the
                    // packed-version path. Flags read before the failure keep their values.
                    isPackedVersion = true;
                }
                break;
            }
        }
        sectionOne.setVisibility(actionButtonEnabled ? View.VISIBLE : View.GONE);
        sectionTwo.setVisibility(showingSummary ? View.VISIBLE : View.GONE);
        statusText.setText(showingSummary ? R.string.status_summary : R.string.status_default);
        
        StringBuilder sb = new StringBuilder();
        sb.append("<HTML><BODY><UL>");
        
        String[] features = getResources().getStringArray(R.array.feature_names);
        String[] descriptions = getResources().getStringArray(R.array.feature_descriptions);
        
        int numFeatures = features.length;
                
        String skipFeature = getString(R.string.skipped_feature);
        boolean skipFeatureDescription = PrefsHelper.getBoolean(this, "invitewiz.p14", false);
        // Descriptions are read at the same index, so the description array must be at least as
        // long as the feature array.
        for(int i = 0; i < numFeatures; i++) {
            // The feature whose name equals skipped_feature is left out while the preference
            // "invitewiz.p14" is true.
            if(skipFeatureDescription && skipFeature.equals(features[i])) continue;
            String style = "";
            // Every item after index 0 gets top padding to space out the list.
            if(i > 0) style = " style=\"padding-top:10px\"";
            sb.append("<LI"+ style +"><B>").append(features[i]).append("</B> ").append(descriptions[i]).append("</LI>");
        }
        sb.append("</UL>"); 
        
        String footerText = getString(R.string.features_footer);
        sb.append("<P>").append(footerText).append("</P>");
        if(isPackedVersion) {
            footerText = getString(R.string.trial_note);
            sb.append("<P>").append(footerText).append("</P>");
        }
        
        sb.append("</BODY></HTML>");
        
        webView.loadData(sb.toString(), "text/html", "utf-8");
        
        if(isPackedVersion) {
            footer.setVisibility(View.VISIBLE);
            // In the unknown state the button stays disabled and billing support is checked. If
            // billing is unsupported, the alert shows and the state becomes false, so later calls
            // skip the check.
            if(null == purchased) {
                actionButton.setEnabled(false);
                if(!checker.checkBillingSupported()) {
                    DialogHelper.showSimpleAlert(this, 
                            R.string.billing_check_title, R.string.billing_check_message);
                    purchased = false;
                }
            } else if(purchased) {
                actionButton.setEnabled(true);
            } else {
                actionButton.setEnabled(false);
            }
        } else {
            footer.setVisibility(View.GONE);
        }
        
        return isPackedVersion;
    }
    
    @Override
    public void onClick(View view) {
        if(view == actionButton) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // Counts purchase taps in "invitewiz.p8"; the analytics event fires only on the first
            // tap.
            int purchases = prefs.getInt("invitewiz.p8", 0) + 1;
            if(purchases == 1) {
                Analytics.trackEvent2(Analytics.CATEGORY_APP, Analytics.ACTION_TRIAL, Analytics.LABEL_PURCHASED, null);
            }
            PrefsHelper.saveInt(this, "invitewiz.p8", purchases);

            if(!checker.requestPurchase("j4df85gz1k9")) {
                DialogHelper.showSimpleAlert(this, 
                        R.string.purchase_failed_title, R.string.purchase_failed_message);
            }
        }
    }
}
