package com.solvivo.agent.utils;

import android.content.Context;
/**
 * The agent program's ShareUtils: the same as com.solvivo.agentcloud.utils.ShareUtils.
 */
public class ShareUtils extends com.solvivo.agentcloud.utils.ShareUtils {
	public ShareUtils(Context context) {
		// The context passes through unchanged.
		super(context);
	}
}
