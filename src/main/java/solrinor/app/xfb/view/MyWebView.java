package solrinor.app.xfb.view;

import android.content.Context;
import android.util.AttributeSet;

/** The web view of the xfb screens: the same as com.solvivo.agent.ui.MyWebView. */
public class MyWebView extends com.solvivo.agent.ui.MyWebView {
	public MyWebView(Context context) {
		super(context);
	}

	/**
	 * The attribute-set constructor lets layout XML name this web view.
	 */
	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
