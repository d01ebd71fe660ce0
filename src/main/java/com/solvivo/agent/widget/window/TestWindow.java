/*
 * Page window registered under id 118 that only inflates the login layout to fill its parent; its
 * active and deactive hooks do nothing and getWndTitle returns null.
 */
package com.solvivo.agent.widget.window;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.solvivo.R;

public class TestWindow extends PageWindow {

	public TestWindow(Context context) {
		this(context,null);
	}
	
	public TestWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mWindowId = 118;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		setLayoutParams(lp);
		mInflater.inflate(R.layout.login, this);
	}

	@Override
	public void active() {
		
	}

	@Override
	public void deactive() {
		
	}

	@Override
	public String getWndTitle() {
		return null;
	}
	
}
