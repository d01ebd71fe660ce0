package com.solvivo.agentcloud;

import java.util.ArrayList;
import java.util.List;

import com.solvivo.agentcloud.entity.XFBApartmentInfo;

/** Constants shared by the agentcloud screens (BaseActivity and BaseFragmentActivity implement it). */
public interface AgentConstants {
	/** Rows asked for a list page. */
	int PAGE_SIZE = 20;

	/** The apartment list handed from XFBApartmentAblumListActivity to XFBApartmentAblumSelectActivity. */
	List<XFBApartmentInfo> louPan = new ArrayList<XFBApartmentInfo>();
}
