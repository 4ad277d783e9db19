/*
 * Inflates every layout resource found by reflecting over R.layout, under a plain activity, and
 * fails with the name of the first layout that throws.
 */
package drasatra.invitewiz.ui;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every layout the app ships inflates, so a broken one fails here. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	@Test
	public void everyLayoutInflates() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LayoutInflater inflater = LayoutInflater.from(activity);
		for (Field field : R.layout.class.getFields()) {
			try {
				// Inflating against a throwaway FrameLayout with attach set to false resolves the
				// layout params without adding the view anywhere.
				assertNotNull(inflater.inflate(field.getInt(null), new FrameLayout(activity), false));
			} catch (RuntimeException e) {
				// Wraps the failure so that the message names the layout that broke.
				throw new AssertionError("layout " + field.getName(), e);
			}
		}
	}
}
