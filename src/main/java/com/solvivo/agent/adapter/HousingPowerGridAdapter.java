package com.solvivo.agent.adapter;

import android.content.Context;
import com.solvivo.agentcloud.entity.HomeInfoEntity;
import java.util.List;
/**
 * The agent program's HousingPowerGridAdapter: the same as com.solvivo.agentcloud.adapter.HousingPowerGridAdapter.
 */
public class HousingPowerGridAdapter extends com.solvivo.agentcloud.adapter.HousingPowerGridAdapter {
	public HousingPowerGridAdapter(Context context,List<HomeInfoEntity> values) {
		super(context, values);
	}
}
