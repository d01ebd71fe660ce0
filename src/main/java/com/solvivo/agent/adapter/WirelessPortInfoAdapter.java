package com.solvivo.agent.adapter;

import android.content.Context;
import java.util.List;
/**
 * The agent program's WirelessPortInfoAdapter: the same as com.solvivo.agentcloud.adapter.WirelessPortInfoAdapter.
 */
public class WirelessPortInfoAdapter extends com.solvivo.agentcloud.adapter.WirelessPortInfoAdapter {
	public WirelessPortInfoAdapter(Context context, List mValues) {
		super(context, mValues);
	}
}
