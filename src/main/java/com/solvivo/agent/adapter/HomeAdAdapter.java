package com.solvivo.agent.adapter;

import android.app.Activity;
import com.solvivo.agentcloud.entity.AdInfo;
import java.util.List;
/**
 * The agent program's HomeAdAdapter: the same as com.solvivo.agentcloud.adapter.HomeAdAdapter.
 */
public class HomeAdAdapter extends com.solvivo.agentcloud.adapter.HomeAdAdapter {
	public HomeAdAdapter(Activity context, List<AdInfo> values, int mWidth, int pictureHight) {
		super(context, values, mWidth, pictureHight);
	}
}
