/*
 * Serializable record of nine public strings with no serialVersionUID; money and tel400_sum are
 * text too.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class BidEffectInfo implements Serializable{
	public String license_url;
	public String username;
	public String realname;
	public String city;
	public String newcode;
	public String projname;
	public String money;
	public String tel400_sum;
	public String user_id;
}
