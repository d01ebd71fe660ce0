/*
 * A ScrollView subclass that only passes its three constructor forms on to ScrollView and adds no
 * behaviour of its own.
 */
package solrinor.app.xft.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The client pages' scroll view. */
public class MyScrollView extends ScrollView {
	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
