package solrinor.app.xfb.view;

import android.content.Context;
import android.util.AttributeSet;

/** A layout that reloads when pulled down and loads on when pulled up: the same as com.solvivo.agentcloud.ui.wheel.PullToRefreshView. */
public class PullToRefreshView extends com.solvivo.agentcloud.ui.wheel.PullToRefreshView {
	public PullToRefreshView(Context context) {
		super(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
