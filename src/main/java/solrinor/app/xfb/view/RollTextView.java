package solrinor.app.xfb.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** A one-line text that scrolls sideways (marquee) once startScroll is called. */
public class RollTextView extends TextView {
	public RollTextView(Context context) {
		super(context);
	}

	public RollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Starts the scrolling of the text, over and over. */
	public void startScroll() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 repeats the marquee without end.
		setMarqueeRepeatLimit(-1);
		// A marquee only runs while the view is selected or focused.
		setSelected(true);
	}

	@Override
	public boolean isFocused() {
		// Always claims focus, so the marquee keeps going when another view holds the real focus.
		return true;
	}
}
