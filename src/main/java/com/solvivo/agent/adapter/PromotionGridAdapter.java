package com.solvivo.agent.adapter;

import android.content.Context;
import com.solvivo.agentcloud.entity.HomeInfoEntity;
import java.util.List;
/**
 * The agent program's PromotionGridAdapter: the same as com.solvivo.agentcloud.adapter.PromotionGridAdapter.
 */
public class PromotionGridAdapter extends com.solvivo.agentcloud.adapter.PromotionGridAdapter {
	public PromotionGridAdapter(Context context, List<HomeInfoEntity> feeds) {
		super(context, feeds);
	}
}
