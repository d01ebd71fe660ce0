/*
 * Serializable record of a city name, with X, Y and zoom held as strings.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class City  implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public String city;
	public String X;
	public String Y;
	public String zoom;
}
