package com.solvivo.agent.adapter;

import android.content.Context;
import com.solvivo.agentcloud.entity.HousePromotionRecordListEntity;
import java.util.List;
/**
 * The agent program's HousePromotionClickRecordListAdapter: the same as com.solvivo.agentcloud.adapter.HousePromotionClickRecordListAdapter.
 */
public class HousePromotionClickRecordListAdapter extends com.solvivo.agentcloud.adapter.HousePromotionClickRecordListAdapter {
	public HousePromotionClickRecordListAdapter(Context context, List<HousePromotionRecordListEntity> recordList) {
		super(context, recordList);
	}
}
