package solrinor.app.xfb.view;

import android.content.Context;
import android.util.AttributeSet;

/** The month grid of the calendar: the same as com.solvivo.agentcloud.ui.wheel.CalendarGridView. */
public class CalendarGridView extends com.solvivo.agentcloud.ui.wheel.CalendarGridView {
	public CalendarGridView(Context context) {
		super(context);
	}

	/**
	 * The attribute-set constructor lets layout XML name this grid.
	 */
	public CalendarGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
