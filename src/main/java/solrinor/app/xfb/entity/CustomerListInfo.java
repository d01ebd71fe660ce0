/*
 * Serializable record of five strings, the same names listed in the comment above, with no
 * serialVersionUID.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class CustomerListInfo implements Serializable {
//	mobile
//	newcode
//	phone
//	projname
//	realname
	
	public String mobile;
	public String newcode;
	public String phone;
	public String projname;
	public String realname;
	
}
