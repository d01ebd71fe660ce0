package com.solvivo.start;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.File;
import java.io.FileOutputStream;

/** Prints what a screen shows (each visible view's class, id name and text) and draws it to a PNG. */
public final class Screens {
	private Screens() {
	}

	/** The lines of the screen: one per visible view, indented by depth. */
	public static String describe(Activity activity) {
		StringBuilder out = new StringBuilder("== " + activity.getClass().getName() + "\n");
		// Starts at the content view, so the window's decor around it is not listed.
		walk(activity.getWindow().getDecorView().findViewById(android.R.id.content), 0, out);
		return out.toString();
	}

	private static void walk(View view, int depth, StringBuilder out) {
		// Skips INVISIBLE and GONE views together with all their children.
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
				// Ids without a resource entry, such as generated ones, throw here; their number
				// is printed instead.
				line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
			} catch (Resources.NotFoundException e) {
				line.append(" #").append(view.getId());
			}
		}
		// Text takes precedence; the hint shows only for an empty TextView.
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
		// Under legacy graphics nothing draws, so no bitmap is made at all.
		if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
			return null;
		}
		// A screen that was never laid out has size 0. It is measured and laid out at the
		// display's size.
		if (root.getWidth() == 0 || root.getHeight() == 0) {
			android.util.DisplayMetrics dm = activity.getResources().getDisplayMetrics();
			root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, dm.widthPixels, dm.heightPixels);
		}
		// At least 1 pixel each way, since Bitmap.createBitmap rejects a size of 0.
		int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
		try {
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			root.draw(new android.graphics.Canvas(bitmap));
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
}
