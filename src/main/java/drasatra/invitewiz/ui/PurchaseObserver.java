package drasatra.invitewiz.ui;

import android.os.Handler;

/**
 * Turns billing callbacks into updates on InviteActivity: success refreshes the content, and each
 * error result shows its own dialog.
 */
final class PurchaseObserver extends InviteAction {

    final InviteActivity activity;
    
    public PurchaseObserver(InviteActivity activity, Handler handler) {
        super(activity, handler);
        this.activity = activity;
    }

    @Override
    public final void handleResult(BillingResult result) {
        InviteActivity app = activity;
        
        switch(result) {
            case RESULT_OK:
                // Re-running updateContent lets the footer and button reflect the new state.
                activity.updateContent();
                break;
            case RESULT_SERVICE_UNAVAILABLE:
                DialogHelper.showSimpleAlert(app, 
                        StringRes.service_unavailable_title, StringRes.service_unavailable_message);
                break;
            case RESULT_BILLING_UNAVAILABLE:
                DialogHelper.showSimpleAlert(app, 
                        StringRes.billing_unavailable_title, StringRes.billing_unavailable_message);
                break;
            case RESULT_ITEM_UNAVAILABLE:
                DialogHelper.showSimpleAlert(app, 
                        StringRes.item_unavailable_title, StringRes.purchase_error_message);
                break;
            case RESULT_DEVELOPER_ERROR:
                DialogHelper.showSimpleAlert(app, 
                        StringRes.developer_error_title, StringRes.purchase_error_message);
                break;
            case RESULT_ERROR:
                DialogHelper.showSimpleAlert(app, 
                        StringRes.purchase_error_title, StringRes.purchase_error_message);
                break;
            default:
                break;
        }
    }

    @Override
    public final void setActive(boolean yesOrNo) {
        activity.purchased = yesOrNo;
        if(yesOrNo) {
            activity.actionButton.setEnabled(true);
        } else {
            InviteActivity app = activity;
            
            activity.purchased = false;
            // The pref persists across launches, so the event is sent once until app data is
            // cleared.
            boolean hasNotified = PrefsHelper.getBoolean(app, "invitewiz.p12", false);
            // report the missing billing support only once
            if(!hasNotified) {
                Analytics.trackEvent2(Analytics.CATEGORY_APP, Analytics.ACTION_ERROR, Analytics.LABEL_MARKET_UNSUPPORTED, null);
                PrefsHelper.saveBoolean(app, "invitewiz.p12", true);
            }
            
            // The alert is the only guarded step; by now the availability flag and analytics are
            // already recorded.
            try {
                DialogHelper.showSimpleAlert(activity, 
                        StringRes.billing_unavailable_title, StringRes.billing_unavailable_message);
            } catch (Exception e) {
                // discard all exceptions
            }
        }
    }

    @Override
    public final void execute() {
        activity.updateContent();
    }
}
