package com.solvivo.agentcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.solvivo.R;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Every layout of src/main/res inflates in the agentcloud program, with its own Application from its manifest. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LayoutsTest {
	/** Layouts that are only the other program's, each with the reason; none in this program. */
	static final Map<String, String> EXCLUDED = Collections.emptyMap();

	@Test
	public void everyLayoutInflates() throws Exception {
		// -Dtest=LayoutsTest runs both classes in both surefire executions: each checks its own program only
		assumeTrue(RuntimeEnvironment.getApplication().getClass().getName().equals("com.solvivo.agentcloud.AgentApp"));
		assertEquals("", failures(EXCLUDED));
	}

	/**
	 * Inflates each R.layout but the excluded ones in an Activity of the app's theme (views may take their context
	 * for the Activity); answers one line per layout that fails, with its root cause.
	 */
	public static String failures(Map<String, String> excluded) throws Exception {
		// An Activity rather than the Application is the context, because views may take their
		// context for an Activity; setup() takes it through its lifecycle first.
		Activity context = Robolectric.buildActivity(Activity.class).setup().get();
		// Theme attributes that the layouts refer to resolve only against the app's theme.
		context.setTheme(R.style.AppTheme);
		LayoutInflater inflater = LayoutInflater.from(context);
		StringBuilder failed = new StringBuilder();
		// Each public field of R.layout is a layout id, so a new layout is checked without
		// changing this test.
		for (Field layout : R.layout.class.getFields()) {
			if (excluded.containsKey(layout.getName())) {
				continue;
			}
			FrameLayout parent = new FrameLayout(context);
			try {
				try {
					// A parent is given so the root's layout params are read, but the view is not
					// attached to it.
					inflater.inflate(layout.getInt(null), parent, false);
				} catch (android.view.InflateException e) {
					// A <merge /> root cannot be inflated unattached, so only that failure is
					// retried attached; any other InflateException is reported.
					if (!String.valueOf(e.getMessage()).contains("<merge />")) {
						throw e;
					}
					inflater.inflate(layout.getInt(null), parent, true);
				}
			} catch (Throwable e) {
				Throwable cause = e;
				// Goes to the deepest cause; the self-check stops on a cause that points at
				// itself.
				while (cause.getCause() != null && cause.getCause() != cause) {
					cause = cause.getCause();
				}
				StackTraceElement[] at = cause.getStackTrace();
				// One line per failed layout; a cause with no stack trace gets no " at" part.
				failed.append(layout.getName()).append(": ").append(cause)
						.append(at.length > 0 ? " at " + at[0] : "").append('\n');
			}
		}
		// An empty answer means every layout that was not excluded inflated.
		return failed.toString();
	}
}
