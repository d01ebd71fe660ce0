/*
 * Holds one agent ranking row as strings: real name, image, count, index and display fields.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

public class StarAgentInfo implements Serializable {

	public String RealName;
	public String img;
	public String count;
	public String index;
	public String showgs;
	public String showlength;
	
}
