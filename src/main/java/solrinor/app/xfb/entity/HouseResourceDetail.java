/*
 * Serializable record of seventeen public String fields with no behaviour, all null until a caller
 * assigns them.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class HouseResourceDetail implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String newcode;
	
	public String projname;
	
	public String mallid;
	
	public String mainid;
	
	public String realnames;
	
	public String huxing;
	
	public String source;
	
	public String area;
	
	public String chatusername;
	
	public String mobile;
	
	public String zygwid;
	
	public String score;
	
	public String status;
	
	public String updatetime;
	
	/**
	 * Newcode and newcode are distinct fields because Java names are case-sensitive, so filling
	 * one leaves the other null.
	 */
	public String Newcode;

	public String cid;

	public String price;
}
