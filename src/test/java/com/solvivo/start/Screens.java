/*
 * Debugging aids for Robolectric tests that turn a live view tree into text or a picture. describe
 * and bounds print visible views depth first; faults reports controls a user could not reach, read
 * or see; and the two png methods render a window into target/screens. Every walk skips a view
 * whose visibility is not VISIBLE, and with it its whole subtree. Positions come from
 * getLocationInWindow, so fault and bounds need a measured and laid-out window. The Activity png
 * lays the window out itself when its size is 0, while the View png returns null.
 */
package com.solvivo.start;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Prints what a screen shows (each visible view's class, id name and text) and draws it to a PNG. */
public final class Screens {
	private Screens() {
	}

	/** The lines of the screen: one per visible view, indented by depth. */
	public static String describe(Activity activity) {
		StringBuilder out = new StringBuilder("== " + activity.getClass().getName() + "\n");
		// Starts at the content frame, so the decor's own wrappers are left out of the text.
		walk(activity.getWindow().getDecorView().findViewById(android.R.id.content), 0, out);
		return out.toString();
	}

	private static void walk(View view, int depth, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < depth; i++) {
			line.append("  ");
		}
		line.append(view.getClass().getSimpleName());
		if (view.getId() != View.NO_ID) {
			try {
				// Ids with no resource entry, such as ones generated at runtime, fall back to the
				// number.
				line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
			} catch (Resources.NotFoundException e) {
				line.append(" #").append(view.getId());
			}
		}
		// A hint is printed only when the text is empty.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line.append(" \"").append(((TextView) view).getText()).append('"');
		} else if (view instanceof TextView && ((TextView) view).getHint() != null) {
			line.append(" hint \"").append(((TextView) view).getHint()).append('"');
		}
		out.append(line).append('\n');
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				walk(group.getChildAt(i), depth + 1, out);
			}
		}
	}

	/**
	 * Draws the screen into target/screens/NAME.png; returns the file, or null where nothing draws (Robolectric's
	 * legacy graphics, used where its native runtime is not shipped for the machine, draws nothing).
	 */
	public static File png(Activity activity, String name) {
		View root = activity.getWindow().getDecorView();
		// Any mode other than NATIVE returns null before anything is drawn.
		if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
			return null;
		}
		// An activity that was never laid out is measured to the display size, so there is
		// something to draw.
		if (root.getWidth() == 0 || root.getHeight() == 0) {
			android.util.DisplayMetrics dm = activity.getResources().getDisplayMetrics();
			root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, dm.widthPixels, dm.heightPixels);
		}
		// Clamps to at least 1 px, because createBitmap rejects a zero size.
		int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
		try {
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			root.draw(new android.graphics.Canvas(bitmap));
			// The path is relative, so it resolves against the test's working directory.
			File file = new File("target/screens/" + name + ".png");
			file.getParentFile().mkdirs();
			FileOutputStream os = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			os.close();
			return file;
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * The faults a user meets on a shown window (an activity's or a dialog's decor view): each control (a view with a
	 * click listener, an edit field, a check box, a text shown) that is 0 px, lies off the window where no scrolling
	 * reaches it, is covered where a touch would land, has no word or image, or has text in its background's colour.
	 */
	public static List<String> faults(View root) {
		List<String> out = new ArrayList<>();
		// The root is passed along so every view is judged against the same window.
		faults(root, root, out);
		return out;
	}

	private static void faults(View root, View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		boolean text = view instanceof TextView && ((TextView) view).getText().length() > 0;
		// Only controls and views with text are checked; empty layouts are walked but never
		// reported.
		if (view.hasOnClickListeners() || view instanceof EditText || view instanceof CompoundButton || text) {
			String fault = fault(root, view);
			if (fault != null) {
				out.add(name(view) + ": " + fault);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				faults(root, group.getChildAt(i), out);
			}
		}
	}

	private static String fault(View root, View view) {
		// Size is checked first; a 0 px view skips all the other checks.
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			return "0 px (" + view.getWidth() + "x" + view.getHeight() + ")";
		}
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The checks use the view's centre: a 50x40 view at 100,200 is judged at 125,220.
		int x = at[0] + view.getWidth() / 2, y = at[1] + view.getHeight() / 2;
		Rect shown = new Rect();
		// each scrolling parent (a grid inside a scroll view, say) whose swipe can bring it
		for (View scroller = scroller(view); scroller != null; scroller = scroller(scroller)) {
			int[] s = new int[2];
			scroller.getLocationInWindow(s);
			shown.set(s[0], s[1], s[0] + scroller.getWidth(), s[1] + scroller.getHeight());
			if (!shown.contains(x, y)) {
				return null; // scrolled out of sight: a swipe brings it
			}
		}
		// Off-window means the centre lies outside the root, or no part of the view is visible on
		// screen.
		if (x < 0 || y < 0 || x >= root.getWidth() || y >= root.getHeight() || !view.getGlobalVisibleRect(shown)) {
			return "off the window at " + at[0] + "," + at[1] + " (" + view.getWidth() + "x" + view.getHeight() + ")";
		}
		if (view.hasOnClickListeners() || view instanceof EditText || view instanceof CompoundButton) {
			// The centre is made relative to the root, because touched works in the root's
			// coordinates.
			View hit = touched(root, x - location(root)[0], y - location(root)[1]);
			// A hit on the view's own ancestor or descendant is how the touch normally reaches it;
			// only an unrelated view counts as covering.
			if (hit != null && hit != view && !isAncestor(view, hit) && !isAncestor(hit, view)) {
				return "covered by " + name(hit) + " where a touch lands";
			}
			// A text control with no text, hint, background or compound drawable shows nothing to
			// tap.
			if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().length() == 0
					&& ((TextView) view).getHint() == null && view.getBackground() == null && !hasImage((TextView) view)) {
				return "no word or image";
			}
			if (view instanceof ImageView && ((ImageView) view).getDrawable() == null && view.getBackground() == null) {
				return "no image";
			}
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			int fg = ((TextView) view).getCurrentTextColor();
			int bg = background(view);
			// Fails when the text alpha is below 0x40 or the luminance gap is under 0.12. For
			// example, 0xFFEEEEEE on white gives 0.933 against 1.0, a gap of 0.067, which is
			// reported.
			if (Color.alpha(fg) < 0x40 || Math.abs(luminance(fg) - luminance(bg)) < 0.12) {
				return String.format("text #%08x on #%08x", fg, bg);
			}
		}
		return null;
	}

	private static int[] location(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return at;
	}

	private static boolean hasImage(TextView view) {
		for (Drawable d : view.getCompoundDrawables()) {
			if (d != null) {
				return true;
			}
		}
		return false;
	}

	/** The scrolling parent (a scroll view, a list, a pager) whose scrolling can bring the view in, or null. */
	private static View scroller(View view) {
		for (android.view.ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
			// The ViewPager and RecyclerView classes are matched by class name, so any package's
			// versions count.
			if (p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof AbsListView
					|| p.getClass().getName().endsWith("ViewPager")
					|| p.getClass().getName().endsWith("RecyclerView")) {
				return (View) p;
			}
		}
		return null;
	}

	private static boolean isAncestor(View ancestor, View view) {
		for (android.view.ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
			if (p == ancestor) {
				return true;
			}
		}
		return false;
	}

	/** The view a touch at x,y (in view's coordinates) goes to, as ViewGroup dispatches it: the topmost clickable one. */
	private static View touched(View view, int x, int y) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children are tried from last to first, since a later child is drawn on top of
			// earlier ones.
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				// Maps the point into the child's coordinates by adding the group's scroll and
				// subtracting the child's position.
				int cx = x + group.getScrollX() - child.getLeft(), cy = y + group.getScrollY() - child.getTop();
				if (child.getVisibility() == View.VISIBLE && cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()) {
					View hit = touched(child, cx, cy);
					if (hit != null) {
						return hit;
					}
				}
			}
		}
		// The deepest clickable hit wins. A non-clickable view with no clickable child under the
		// point gives null, while a list always takes the touch.
		return view.isClickable() || view.isLongClickable() || view instanceof AbsListView ? view : null;
	}

	/** The colour behind a view: its own or its nearest parent's plain background, else the window's (white). */
	private static int background(View view) {
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			Drawable d = v.getBackground();
			// A colour whose alpha is 0x80 or below is treated as see-through, and the search goes
			// on to the parent.
			if (d instanceof ColorDrawable && Color.alpha(((ColorDrawable) d).getColor()) > 0x80) {
				return ((ColorDrawable) d).getColor();
			}
			if (d instanceof GradientDrawable && ((GradientDrawable) d).getColor() != null) {
				// A shape's colour is taken for the view's current state, with white as its
				// default.
				return ((GradientDrawable) d).getColor().getColorForState(v.getDrawableState(), Color.WHITE);
			}
			if (d != null && !(d instanceof ColorDrawable)) {
				return Color.WHITE; // a picture or a state list: taken as light
			}
		}
		// White is used when no ancestor has a background.
		return Color.WHITE;
	}

	private static double luminance(int c) {
		// Weighted sum of the channels scaled to the 0..1 range: white gives 1.0 and black 0.0.
		return (0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c)) / 255;
	}

	/** Each shown view of the window with its place and size on it (px), indented by depth: to read beside the PNG. */
	public static String bounds(View root) {
		StringBuilder out = new StringBuilder();
		bounds(root, 0, out);
		return out.toString();
	}

	private static void bounds(View view, int depth, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		int[] at = location(view);
		for (int i = 0; i < depth; i++) {
			out.append("  ");
		}
		out.append(name(view)).append(" @").append(at[0]).append(',').append(at[1]).append(' ').append(view.getWidth())
				.append('x').append(view.getHeight());
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			CharSequence t = ((TextView) view).getText();
			// Text longer than 30 characters is cut to 30 and ends with an ellipsis.
			out.append(" \"").append(t.length() > 30 ? t.subSequence(0, 30) + "…" : t).append('"');
		}
		// [tap] marks a view with a click listener.
		out.append(view.hasOnClickListeners() ? " [tap]" : "").append('\n');
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				bounds(group.getChildAt(i), depth + 1, out);
			}
		}
	}

	private static String name(View view) {
		String id = "";
		if (view.getId() != View.NO_ID) {
			try {
				id = "#" + view.getResources().getResourceEntryName(view.getId());
			} catch (Resources.NotFoundException e) {
				id = "#" + view.getId();
			}
		}
		// Gives the simple class name plus "#" with the id's entry name, or its number, and no
		// suffix when there is no id.
		return view.getClass().getSimpleName() + id;
	}

	/** Draws a window's view (a dialog's decor, say) into target/screens/NAME.png, as png(Activity, String) does. */
	public static File png(View root, String name) {
		// Unlike the Activity version, this one never lays out the view; a root with 0 width
		// returns null.
		if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE || root.getWidth() == 0) {
			return null;
		}
		try {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new android.graphics.Canvas(bitmap));
			File file = new File("target/screens/" + name + ".png");
			file.getParentFile().mkdirs();
			// The stream is closed even when compress throws.
			try (FileOutputStream os = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			}
			return file;
		} catch (Throwable e) {
			return null;
		}
	}
}
