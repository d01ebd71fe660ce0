package com.solvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resources that aapt builds from src/main/res: the ids the code fixes, and layouts that inflate. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourcesTest {

	@Test
	public void idsFixedInCodeKeepTheirValues() throws Exception {
		int checked = 0;
		for (Class<?> type : com.solvivo.chat.comment.R.class.getDeclaredClasses()) {
			if (type.getSimpleName().equals("styleable")) {
				continue;
			}
			Class<?> generated = Class.forName("com.solvivo.R$" + type.getSimpleName());
			for (Field pinned : type.getFields()) {
				assertEquals(type.getSimpleName() + "." + pinned.getName(), pinned.getInt(null),
						generated.getField(pinned.getName()).getInt(null));
				checked++;
			}
		}
		assertTrue(checked > 1000);
	}

	@Test
	public void everyLayoutInflates() throws Exception {
		ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
				R.style.AppTheme);
		LayoutInflater inflater = LayoutInflater.from(context);
		StringBuilder failed = new StringBuilder();
		for (Field layout : R.layout.class.getFields()) {
			FrameLayout parent = new FrameLayout(context);
			try {
				try {
					inflater.inflate(layout.getInt(null), parent, false);
				} catch (android.view.InflateException e) {
					if (!String.valueOf(e.getMessage()).contains("<merge />")) {
						throw e;
					}
					inflater.inflate(layout.getInt(null), parent, true);
				}
			} catch (Exception e) {
				failed.append(layout.getName()).append(": ").append(e).append('\n');
			}
		}
		assertEquals("", failed.toString());
	}
}
