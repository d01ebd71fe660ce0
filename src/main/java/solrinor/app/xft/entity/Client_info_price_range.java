/*
 * Serializable begin and end price pair, both kept as text.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

public class Client_info_price_range implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public String BPrice;
	public String EPrice;
 
}
