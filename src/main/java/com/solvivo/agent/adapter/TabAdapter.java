package com.solvivo.agent.adapter;

import android.view.View;

/**
 * Supplies the view for the tab at the given index.
 */
public interface TabAdapter {
	public View getView(final int index);
}
