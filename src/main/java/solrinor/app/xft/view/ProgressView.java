package solrinor.app.xft.view;

import android.view.View;

/** The loading page of one tab of a page (its view, that holds the spinner, the error text and the refresh button). */
public class ProgressView {
	/**
	 * Only the view is kept; nothing in this class shows or hides it.
	 */
	public final View progressbg;

	public ProgressView(View progressbg) {
		this.progressbg = progressbg;
	}
}
