/*
 * Serializable holder of package fields. Dates, day counts and limits are kept as text, so callers
 * must parse them before any arithmetic or comparison.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

/**
 * 套餐类Entity
 * 
 * 
 */
public class OrderEntity implements Serializable {
	public String id;
	public String houselimit;
	public String upgradablehouselimitmax;
	public String isnormalupgradable;
	public String ispreferentialupgradable;
	public String begindate;
	public String validdate;
	public String days;
	public String datetimenow;
	public String agenttype;
}
