/*
 * Serializable triple of strings: an hour part and two hourly rates.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class TimeRate implements Serializable{
	public String hourpart;
	public String hourhitrate;
	public String hourrefreshrate;
}
