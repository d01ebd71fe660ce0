package com.solvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The resources that aapt builds from src/main/res keep the ids that the code fixes. */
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
}
