package solrinor.app.xfb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** A gallery whose pictures slide past in a row, the selected one in the middle. */
public class GalleryFlow extends Gallery {
	public GalleryFlow(Context context) {
		super(context);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The three constructors build the view in code, from XML, or with a style.
	 */
	public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
