/*
 * Serializable client record of public strings covering phone, project, price range, area and
 * robbed or online flags, all kept as text.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class SelectedClient implements Serializable {
	private static final long serialVersionUID = 1L;
	 public String  phone ;
	 public String  tempname;
	 /**
	  * The only field with a starting value: "0" rather than null.
	  */
	 public String  issended = "0";
	 public String  room ;
	 public String  isrobbed;
	 public String agentlevel;
	 public String rank;
	 public String  imei;
	 public String projcode;
	 public String projname;
	 public String extprojcode;
	 public String extprojname;
	 public String housetype ;
	 public String pricemin;
	 public String pricemax;
	 public String buildingarea;
	 public String comarea;
	 public String extcomarea;
	 public String lasthouseids;
	 public String robbedtimes;
	 public String isonline;
	 public String isshowphone;

}
