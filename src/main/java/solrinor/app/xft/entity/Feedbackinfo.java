/*
 * Plain holder for one feedback entry. Every field is a String and starts null.
 */
package solrinor.app.xft.entity;

public class Feedbackinfo{


	public String createtime;
	public String type;
	public String BigUrl;
	public String AgentUrl;
	public String Countet;
	public String AgentRealName;
	public String BigName;
}
