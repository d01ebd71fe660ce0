/*
 * Holds one record as text: template name, rank, interest and recommendation flags, visit and wap
 * counts, ids and a result.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class QiangFangYuanQianKe implements Serializable {

	private static final long serialVersionUID = 1L;

	public String tempname;
	public String rank;
	public String interested;
	public String isrec;
	public String visitcount;
	public String wapcount;
	public String cid;
	public String isout;
	public String guids;
	public String id;
	public String result;
}
