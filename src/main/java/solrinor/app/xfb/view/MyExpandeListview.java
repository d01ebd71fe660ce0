/*
 * Measures the list with a height bound far above any screen, so it takes the full height of all
 * its rows instead of scrolling itself.
 */
package solrinor.app.xfb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/** An expandable list that shows all its rows inside a scroll view. */
public class MyExpandeListview extends ExpandableListView {
	public MyExpandeListview(Context context) {
		super(context);
	}

	public MyExpandeListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyExpandeListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a measure spec can hold, since its top two
		// bits carry the mode; AT_MOST lets the list report its whole content height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
