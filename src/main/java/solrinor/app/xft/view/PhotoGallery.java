package solrinor.app.xft.view;

import android.content.Context;
import android.util.AttributeSet;

/** The headline pictures' gallery (one picture a fling): the agentcloud PhotoGallery. */
public class PhotoGallery extends com.solvivo.agentcloud.ui.gallery.PhotoGallery {
	/**
	 * Pass-through constructors only; the one-picture-a-fling behaviour comes from the agentcloud
	 * PhotoGallery.
	 */
	public PhotoGallery(Context context) {
		super(context);
	}

	public PhotoGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
