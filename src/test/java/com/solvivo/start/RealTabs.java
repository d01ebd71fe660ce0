package com.solvivo.start;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lets a TabActivity (MainTabActivity) run the platform's own TabHost, TabSpec, TabActivity and
 * ActivityGroup code under Robolectric, whose built-in shadows of these keep tabs in a list and
 * start nothing: the shadows below replace those and call the real code. Robolectric has no working
 * LocalActivityManager (ActivityThread.startActivityNow does not run in its sandbox), so Local starts
 * the activity a tab names as the platform does for an embedded activity: created, started and
 * resumed without a window of its own; the TabHost then puts its window's decor view into the tab
 * content.
 */
public final class RealTabs {
	private RealTabs() {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivity {
	}

	/**
	 * Extends Group, so TabActivity is handled as the ActivityGroup it is.
	 */
	@Implements(TabActivity.class)
	public static class Tabs extends Group {
	}

	@Implements(LocalActivityManager.class)
	public static class Local {
		@RealObject
		private LocalActivityManager real;
		/**
		 * Keyed by tab id and in start order. Each id is built once and then reused.
		 */
		private final Map<String, Activity> activities = new LinkedHashMap<String, Activity>();
		private String currentId;

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			// A repeat start for a known id returns its window as it is. The new intent is
			// ignored, and no lifecycle step runs again.
			Activity activity = activities.get(id);
			if (activity == null) {
				try {
					@SuppressWarnings("unchecked")
					Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
					ActivityController<? extends Activity> embedded = Robolectric.buildActivity(cls, intent);
					// an embedded activity's parent is the ActivityGroup, as the platform attaches it
					Shadows.shadowOf(embedded.get()).setParent(ReflectionHelpers.<Activity>getField(real, "mParent"));
					// Stops at resume, without visible(), so the activity gets no window of its
					// own. The TabHost shows its decor view.
					activity = embedded.create().start().postCreate(null).resume().get();
				} catch (ClassNotFoundException e) {
					throw new IllegalArgumentException(e);
				}
				activities.put(id, activity);
			}
			// Set on reuse as well, so going back to a tab makes its activity current again.
			currentId = id;
			return activity.getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			// Null until the first tab has started.
			return currentId == null ? null : activities.get(currentId);
		}

		@Implementation
		protected String getCurrentId() {
			return currentId;
		}

		@Implementation
		protected Activity getActivity(String id) {
			return activities.get(id);
		}
	}
}
