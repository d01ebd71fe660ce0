/*
 * Counts for a batch (total, success, fail, processed) plus a list of item strings.
 */
package com.solvivo.agentcloud.entity.json;

import java.io.Serializable;
import java.util.List;

public class OrderFinishFristEntity implements Serializable {

	public int total;
	public int success;
	public int fail;
	public int processed;
	public List<String> data;

}
