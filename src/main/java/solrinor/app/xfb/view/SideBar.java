package solrinor.app.xfb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The letter index bar beside a sorted list: the same as solrinor.app.xft.view.SideBar. */
public class SideBar extends solrinor.app.xft.view.SideBar {
	public SideBar(Context context) {
		super(context);
	}

	/**
	 * The attribute-set constructor lets layout XML name this bar.
	 */
	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The list the bar moves; grouped marks a list whose rows stand under letter rows. The
	 * adapter's sections find each letter's row either way.
	 */
	public void setListView(ListView list, boolean grouped) {
		setListView(list);
	}
}
