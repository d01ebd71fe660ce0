/*
 * Holder of seven String fields. oneweekcallcount is text, so callers parse it before counting.
 */
package solrinor.app.xfb.entity;

public class Maininfo {
	private static final long serialVersionUID = 1L;
	public String contactid;
	public String newcode;
	public String mainid; 
	public String createtime;
	public String state;
	public String oneweekcallcount;
	public String isothernewcode;
}
