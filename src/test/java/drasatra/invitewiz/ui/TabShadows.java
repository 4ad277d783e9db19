/*
 * Robolectric shadows that let the framework's own tab code run in place of Robolectric's. Host
 * and Spec have empty bodies, so the real TabHost and TabSpec methods run. Parented, which Group
 * and Tabs extend for ActivityGroup and TabActivity, answers getParent from the activity's own
 * field, so an activity started inside a tab sees its host. Sandbox answers the SDK sandbox check
 * with false.
 */
package drasatra.invitewiz.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric fakes TabHost and TabActivity, so no tab child would start. These shadows replace
 * those fakes with plain ones and let the framework's own tab code run (see robolectric.properties).
 */
public final class TabShadows {

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(Activity.class)
	public static class Parented extends ShadowActivity {
		@RealObject Activity real;

		@Implementation
		protected Activity getParent() {
			// This reads the private mParent field that Activity.attach stores, so an activity
			// embedded by an ActivityGroup returns its host and a top-level activity returns null.
			return ReflectionHelpers.getField(real, "mParent");
		}
	}

	@Implements(ActivityGroup.class)
	public static class Group extends Parented {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends Parented {
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class Sandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// The answer is false for every context and intent.
			return false;
		}
	}
}
