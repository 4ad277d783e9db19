/*
 * A Robolectric harness that finds the launcher activity through the package manager, drives it
 * through setup and lets background queries finish. It then prints the application class, the
 * launcher's title, every visible non-empty text and any activity the launcher started on top.
 */
package drasatra.invitewiz.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would: the manifest's Application, then the activity that the
 * MAIN/LAUNCHER filter names, with only the stand-ins registered (stubs/ and the phone's SMS
 * service). Prints what the launcher shows. Run it with the README's start command (it is not
 * part of the test run).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TestSupport.contacts();
		TestSupport.store();
		TestSupport.sms(true);

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
		// The first resolved match is used; an empty result makes get(0) throw and the run fails.
		String name = found.get(0).activityInfo.name;
		launch.setClassName(app, name);
		// setup() runs create, start, postCreate, resume and visible, with the launch Intent as
		// the activity's getIntent().
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch).setup().get();
		// The event query runs on a worker thread and answers on the main looper.
		TestSupport.settle();

		System.out.println("Application: " + app.getClass().getName());
		System.out.println("Launcher: " + name + " - " + activity.getTitle());
		print(activity.getWindow().getDecorView(), "  ");
		// Only the first queued start is printed; any later starts stay in the queue.
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next != null) {
			System.out.println("Started on top: " + next.getComponent().getClassName());
		}
	}

	/**
	 * Walks the views depth-first and skips any invisible subtree. The indent is passed on
	 * unchanged, so every text prints at the same depth.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}
}
