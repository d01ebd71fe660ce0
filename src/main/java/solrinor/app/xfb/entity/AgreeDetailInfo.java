/*
 * Serializable pair of strings: a user_id and a license_url.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class AgreeDetailInfo implements Serializable{
	private static final long serialVersionUID = 1L;

	public String user_id;
	public String license_url;
	
	
}
