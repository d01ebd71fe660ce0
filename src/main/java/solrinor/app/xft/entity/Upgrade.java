/*
 * Holds an upgrade-check reply whose fields come in lowercase and capitalized pairs, such as url
 * and Url or size and Size; each pair is two distinct fields.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

public class Upgrade implements Serializable {

	private static final long serialVersionUID = 1L;

	public String url;

	public String size;

	public String isupdate;

	public String Url;

	public String describe;

	public String newversion;

	public String Size;

	public String code;

	public String Description;

	public String HasNew; // 有无新版本 "No|Update|Develop"

	public String NewVersion;

	public String IsUpdate;

}
