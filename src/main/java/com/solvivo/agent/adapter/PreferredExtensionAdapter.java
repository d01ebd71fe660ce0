package com.solvivo.agent.adapter;

import android.content.Context;
import com.solvivo.agentcloud.entity.HouseTopListEntity;
import java.util.List;
/**
 * The agent program's PreferredExtensionAdapter: the same as com.solvivo.agentcloud.adapter.PreferredExtensionAdapter.
 */
public class PreferredExtensionAdapter extends com.solvivo.agentcloud.adapter.PreferredExtensionAdapter {
	public PreferredExtensionAdapter(Context context, List<HouseTopListEntity> houseList) {
		super(context, houseList);
	}
}
