package com.solvivo.agentcloud.adapter;

import android.widget.BaseAdapter;

/** A list adapter with a batch mode (rows show a check box to pick several houses at once). */
public abstract class BatchHouseAdapter extends BaseAdapter {
	private boolean batchOperation;

	public boolean isBatchOperation() {
		return batchOperation;
	}

	/**
	 * This does not notify. The caller must call notifyDataSetChanged to redraw the rows.
	 */
	public void setBatchOperation(boolean batchOperation) {
		this.batchOperation = batchOperation;
	}
}
