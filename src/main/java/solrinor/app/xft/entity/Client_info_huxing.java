/*
 * Serializable DoorID and DoorName pair for one layout option.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

public class Client_info_huxing implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public String DoorID;
	public String DoorName;
}
