/*
 * Puts the shared pager adapter under the agent adapter package. Both constructors forward to the
 * parent's, so all behaviour is the parent's.
 */
package com.solvivo.agent.widget.wheel.adapter;

import android.content.Context;
import java.util.List;
/**
 * The agent program's BasePagerAdapter: the same as com.solvivo.agentcloud.ui.wheel.adapter.BasePagerAdapter.
 */
public class BasePagerAdapter extends com.solvivo.agentcloud.ui.wheel.adapter.BasePagerAdapter {
	public BasePagerAdapter() {
		super();
	}
	public BasePagerAdapter(Context context, List<String> resources) {
		super(context, resources);
	}
}
