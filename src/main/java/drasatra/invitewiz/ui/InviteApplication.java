package drasatra.invitewiz.ui;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

// ACRA.init needs this annotation; with no form key, URI or mail address, reports stay on the device.
@ReportsCrashes(formKey = "")
public class InviteApplication extends Application {
    private static final String logTag = InviteApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        // Crash reporting is set up first so the rest of startup is covered. A failed init is only
        // logged and startup continues.
        try {
            ACRA.init(this);
        } catch (Exception e) {
            Log.e(logTag, "Failed to initialize ACRA!", e);
        }
        
        super.onCreate();
        
        Context applicationContext = getApplicationContext();
        Analytics.setupTracker(applicationContext);
    }    
}
