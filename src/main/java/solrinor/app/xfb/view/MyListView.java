package solrinor.app.xfb.view;

import android.content.Context;
import android.util.AttributeSet;

/** A list view that shows all its rows inside a scroll view: the same as com.solvivo.agent.widget.MyListView. */
public class MyListView extends com.solvivo.agent.widget.MyListView {
	public MyListView(Context context) {
		super(context);
	}

	/**
	 * The attribute-set constructor lets layout XML name the list; measuring is left to the
	 * parent.
	 */
	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
