/*
 * A subclass of the agentcloud MyWebView that only forwards the three standard view constructors
 * and adds nothing of its own.
 */
package solrinor.app.xft.view;

import android.content.Context;
import android.util.AttributeSet;

/** The xft screens' web view: the agentcloud MyWebView. */
public class MyWebView extends com.solvivo.agentcloud.ui.MyWebView {
	public MyWebView(Context context) {
		super(context);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
