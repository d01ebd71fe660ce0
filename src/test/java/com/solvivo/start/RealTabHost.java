package com.solvivo.start;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.TabActivity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost and TabSpec shadows keep the tabs in lists of their own and never start a tab's
 * content, and its TabActivity shadow hands out a TabHost of its own, not the one in the layout, so a TabActivity's tabs (activities run by its LocalActivityManager) would show nothing. Given in
 * {@code @Config(shadows = ...)}, these shadows take their place: the framework's TabHost runs (its constructors
 * included, which the view shadow it inherits would otherwise stand in for).
 */
public final class RealTabHost {
	private RealTabHost() {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
		@RealObject
		private TabHost real;

		@Implementation
		protected void __constructor__(Context context) {
			Shadow.invokeConstructor(TabHost.class, real, from(Context.class, context));
		}

		@Implementation
		protected void __constructor__(Context context, AttributeSet attrs) {
			Shadow.invokeConstructor(TabHost.class, real, from(Context.class, context), from(AttributeSet.class, attrs));
		}

		@Implementation
		protected void __constructor__(Context context, AttributeSet attrs, int defStyleAttr) {
			Shadow.invokeConstructor(TabHost.class, real, from(Context.class, context), from(AttributeSet.class, attrs),
					from(int.class, defStyleAttr));
		}

		@Implementation
		protected void __constructor__(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
			Shadow.invokeConstructor(TabHost.class, real, from(Context.class, context), from(AttributeSet.class, attrs),
					from(int.class, defStyleAttr), from(int.class, defStyleRes));
		}
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	/** TabActivity as the framework has it: its TabHost is the one in its layout (Robolectric's makes a new one). */
	@Implements(TabActivity.class)
	public static class Tabs extends ShadowActivity {
	}
}
