package com.solvivo.agent.utils;

import android.app.Activity;
/**
 * The agent program's ShareRealization: the same as com.solvivo.agentcloud.utils.ShareRealization.
 */
public class ShareRealization extends com.solvivo.agentcloud.utils.ShareRealization {
	public ShareRealization(Activity context) {
		super(context);
	}
	public ShareRealization(Activity context, String housetype, int currentFalg, String sharetype) {
		super(context, housetype, currentFalg, sharetype);
	}
	public ShareRealization(Activity context, String housetype, int currentFalg, String sharetype, String groupid) {
		super(context, housetype, currentFalg, sharetype, groupid);
	}
	public ShareRealization(Activity context, String newcode, String shareType) {
		super(context, newcode, shareType);
	}
}
