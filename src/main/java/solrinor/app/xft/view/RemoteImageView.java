package solrinor.app.xft.view;

import android.content.Context;
import android.util.AttributeSet;

/** An image view that loads its picture from a URL: the agentcloud RemoteImageView. */
public class RemoteImageView extends com.solvivo.agentcloud.ui.RemoteImageView {
	/**
	 * Only the layout-inflation constructor exists; building it in code needs an AttributeSet
	 * argument.
	 */
	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
