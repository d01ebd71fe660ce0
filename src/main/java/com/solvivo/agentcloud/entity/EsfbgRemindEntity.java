/*
 * Serializable record of thirteen string fields naming a project by its main, other and alias
 * names plus location fields. The fixed serialVersionUID keeps its stream identity stable.
 */
package com.solvivo.agentcloud.entity;

import java.io.Serializable;

public class EsfbgRemindEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String projname;
	public String mainprojname;
	public String name;
	public String city;
	public String comarea;
	public String mainnames;
	public String otherprojname;
	public String address;
	public String aliasnames  ;
	public String newcode;
	public String district;
	public String purpose ;
	public String isuse;
}
