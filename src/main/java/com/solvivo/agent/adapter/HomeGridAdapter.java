package com.solvivo.agent.adapter;

import android.content.Context;
import com.solvivo.agentcloud.entity.HomeInfoEntity;
import java.util.List;
/**
 * The agent program's HomeGridAdapter: the same as com.solvivo.agentcloud.adapter.HomeGridAdapter.
 */
public class HomeGridAdapter extends com.solvivo.agentcloud.adapter.HomeGridAdapter {
	public HomeGridAdapter(Context context, List<HomeInfoEntity> values) {
		super(context, values);
	}
}
