package solrinor.app.xfb.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The root layout of a form screen whose height changes as the soft keyboard opens and closes. */
public class KeyboardListenRelativeLayout extends RelativeLayout {
	public KeyboardListenRelativeLayout(Context context) {
		super(context);
	}

	/**
	 * Layout inflation calls this two-argument constructor when the class is named in an XML
	 * layout.
	 */
	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
