/*
 * Serializable record of seventeen public string fields. Numeric-looking values such as Id, Level,
 * Ding or Cai are held as text and need parsing before any arithmetic.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class AnswerInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String Title;
	public String Content;
	public String Icon;
	public String Pic;
	public String Date;	
	public String Level;
	public String UserName;
	public String Id;
	public String Ding;
	public String Cai;
	public String ComName;
	public String AgentName;
	public String AgentType;
	public String AgentUrl;
	public String MobileCode;
	public String UserId;
	public String PhotoUrl;
    	
}
