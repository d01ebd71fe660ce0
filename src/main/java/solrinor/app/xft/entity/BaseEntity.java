/*
 * Serializable response holding result and message plus phone, two URL fields and identity, all as
 * strings.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

public class BaseEntity implements Serializable {
	
	public String result;
	public String message;
	public String phone;
	public String independentUrl;
	public String agencyUrl;
	public String identity;
}
