/*
 * Serializable record of four public string fields, with no defaults, so unset values stay null.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class AttestStatus implements Serializable {
	private static final long serialVersionUID = 1L;
	public String is_zygw_house_approve;
	public String projname;
	public String newcode;
	public String titlepic;

}
