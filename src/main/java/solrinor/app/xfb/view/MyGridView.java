package solrinor.app.xfb.view;

import android.content.Context;
import android.util.AttributeSet;

/** A grid view that shows all its rows inside a scroll view: the same as com.solvivo.agent.widget.MyGridView. */
public class MyGridView extends com.solvivo.agent.widget.MyGridView {
	public MyGridView(Context context) {
		super(context);
	}

	/**
	 * The attribute-set constructor lets layout XML name the grid; measuring is left to the
	 * parent.
	 */
	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
