package solrinor.app.xft.view;

import android.content.Context;
import android.util.AttributeSet;

/** A grid that shows all its rows (inside a scroll view): the agentcloud MyGridView. */
public class MyGridView extends com.solvivo.agentcloud.ui.MyGridView {
	/**
	 * The constructors only pass through; all the grid's behaviour comes from the agentcloud
	 * MyGridView.
	 */
	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
