/*
 * Serializable record of nine public String fields that puts result and message alongside the
 * record data; every field is null until assigned, and count is text rather than a number.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class GiveUpCustomerInfo implements Serializable {
	private static final long serialVersionUID = 10089L;
	public String  result;   
	public String  message;
	public String  count ;
	public String _newcode ;
	public String projname; 
	public String realname ;
	public String state ;   
	public String phone ;    
	public String createtime ;

}
