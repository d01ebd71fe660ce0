/*
 * Serializable record of newcode and projname, their underscore-suffixed twins, and titlepic_, all
 * separate String fields.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class ProjectInfo implements Serializable {
	public String newcode;
	public String projname;
	public String newcode_;
	public String projname_;
	public String titlepic_;
}
