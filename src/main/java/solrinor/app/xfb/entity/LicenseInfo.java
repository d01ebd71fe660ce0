/*
 * Serializable record of five String fields, all null until assigned, with no methods or logic.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class LicenseInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String _id;
	public String content;
	public String projname;
	public String username;
	public String insert_time;
}
