package com.solvivo.agent.adapter;

import android.content.Context;
import com.solvivo.agentcloud.entity.PowerRecord;
import java.util.List;
/**
 * The agent program's PowerRecordAdapter: the same as com.solvivo.agentcloud.adapter.PowerRecordAdapter.
 */
public class PowerRecordAdapter extends com.solvivo.agentcloud.adapter.PowerRecordAdapter {
	public PowerRecordAdapter(Context context, List<PowerRecord> feeds, String version) {
		super(context, feeds, version);
	}
}
