/*
 * Serializable holder of result and message plus a holidaydate and an insert time.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class DaoxiuEntity implements Serializable {
	public String result;
	public String message;

	public String holidaydate;
	public String inserttime;

}
