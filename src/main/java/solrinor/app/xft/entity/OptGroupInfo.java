package solrinor.app.xft.entity;

import java.io.Serializable;

/** One city of the city list, under its index letter (the server's OptGroup element). */
public class OptGroupInfo implements Serializable {
	/**
	 * Kept fixed so serialized copies still read back after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	public String Lable;
	public String City;

	public String getLable() {
		return Lable;
	}

	public String getCity() {
		return City;
	}
}
