/*
 * Serializable holder of a selectable project's NewCode, name, Tid and city strings.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

public class SaleHouseSelectInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String NewCode;
	public String Projname;
	public String Tid; 
	public String City;
}
