/*
 * Serializable id and name pair for one area option.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

public class Client_info_area implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public String AreaID;
	public String AreaName;
}
