/*
 * Serializable record of ten public strings. The user_newcode/user_projname fields come twice,
 * once with a 2 suffix, beside the other user_ fields and level.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class ChatRadarInfo  implements Serializable {
	private static final long serialVersionUID = 1L;
	public String user_operastion;
	public String user_newcode;
	public String user_projname;
	public String user_newcode2;
	public String user_projname2;
	public String user_district;
	public String user_price;
	public String user_tempname;
	public String user_imei;
	public String level;
	

}
