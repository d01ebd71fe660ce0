/*
 * Serializable record of an agency: city, AgencyName, AgencyLetter and ID, all strings.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

public class AgencyInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String city;
	public String AgencyName;
	public String AgencyLetter;
	public String ID;
}
