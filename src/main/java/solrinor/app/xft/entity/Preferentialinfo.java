/*
 * Groups a list of Config entries with the given type and the city of an offer.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;
import java.util.List;

public class Preferentialinfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<Config> configs;
	public String GivenType;
	public String City;

}
