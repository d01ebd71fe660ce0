package solrinor.app.xfb.view;

import android.content.Context;
import android.util.AttributeSet;

/** A list that reloads when pulled down: the same as com.solvivo.agent.widget.PullToRefreshListView. */
public class PullToRefreshListView extends com.solvivo.agent.widget.PullToRefreshListView {
	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
