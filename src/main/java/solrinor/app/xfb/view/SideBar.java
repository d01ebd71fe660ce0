package solrinor.app.xfb.view;

import android.content.Context;
import android.util.AttributeSet;

/** The letter index bar beside a sorted list: the same as solrinor.app.xft.view.SideBar. */
public class SideBar extends solrinor.app.xft.view.SideBar {
	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
