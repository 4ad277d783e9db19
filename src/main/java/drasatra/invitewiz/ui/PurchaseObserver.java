/*
 * Receives billing callbacks for InviteActivity. handleResult turns a result code into a content
 * refresh or an alert, and setActive records whether a purchase is available and then enables the
 * button or warns. execute redraws the screen through updateContent.
 */
package drasatra.invitewiz.ui;

import android.os.Handler;

final class PurchaseObserver extends InviteAction {

    final InviteActivity activity;
    
    public PurchaseObserver(InviteActivity activity, Handler handler) {
        super(activity, handler);
        this.activity = activity;
    }

    @Override
    public final void handleResult(BillingResult result) {
        InviteActivity app = activity;
        
        // Only RESULT_OK refreshes the screen; each listed error shows its alert, and any other
        // result is ignored.
        switch(result) {
            case RESULT_OK:
                activity.updateContent();
                break;
            case RESULT_SERVICE_UNAVAILABLE:
                DialogHelper.showSimpleAlert(app, 
                        R.string.service_unavailable_title, R.string.service_unavailable_message);
                break;
            case RESULT_BILLING_UNAVAILABLE:
                DialogHelper.showSimpleAlert(app, 
                        R.string.billing_unavailable_title, R.string.billing_unavailable_message);
                break;
            case RESULT_ITEM_UNAVAILABLE:
                DialogHelper.showSimpleAlert(app, 
                        R.string.item_unavailable_title, R.string.purchase_error_message);
                break;
            case RESULT_DEVELOPER_ERROR:
                DialogHelper.showSimpleAlert(app, 
                        R.string.developer_error_title, R.string.purchase_error_message);
                break;
            case RESULT_ERROR:
                DialogHelper.showSimpleAlert(app, 
                        R.string.purchase_error_title, R.string.purchase_error_message);
                break;
            default:
                break;
        }
    }

    @Override
    public final void setActive(boolean yesOrNo) {
        // Writes the activity's three-state purchased flag, which updateContent reads when
        // deciding the button state.
        activity.purchased = yesOrNo;
        if(yesOrNo) {
            activity.actionButton.setEnabled(true);
        } else {
            InviteActivity app = activity;
            
            activity.purchased = false;
            // The preference "invitewiz.p12" makes the analytics event fire only the first time
            // billing is found unavailable, across launches.
            boolean hasNotified = PrefsHelper.getBoolean(app, "invitewiz.p12", false);
            // report the missing billing support only once
            if(!hasNotified) {
                Analytics.trackEvent2(Analytics.CATEGORY_APP, Analytics.ACTION_ERROR, Analytics.LABEL_MARKET_UNSUPPORTED, null);
                PrefsHelper.saveBoolean(app, "invitewiz.p12", true);
            }
            
            // Any exception from showing the alert is swallowed, so this callback never throws to
            // its caller.
            try {
                DialogHelper.showSimpleAlert(activity, 
                        R.string.billing_unavailable_title, R.string.billing_unavailable_message);
            } catch (Exception e) {
                // discard all exceptions
            }
        }
    }

    @Override
    public final void execute() {
        // Redraws the screen from the current state.
        activity.updateContent();
    }
}
