/*
 * Serializable record for one followed project: its code, registration date, project name and a
 * count kept as text.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

public class AttentionInfo implements Serializable {
	private static final long serialVersionUID = -3689337682020920334L;
	
	public String newcode;
	public String registdate;
	public String projname;
	public String count;
	
}
