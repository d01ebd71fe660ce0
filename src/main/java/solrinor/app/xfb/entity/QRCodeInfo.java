/*
 * Serializable record in which newcode and Newcode, and projname and ProjName, are distinct
 * case-sensitive fields.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class QRCodeInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String newcode;
	public String projname;
	public String qrimg;
	public String Newcode;
	public String ProjName;
}
