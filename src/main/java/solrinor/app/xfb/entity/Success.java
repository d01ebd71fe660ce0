/*
 * Holds a name and an ID number as strings.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

/**
 * 客户
 */
public class Success implements Serializable
{

	private static final long serialVersionUID = 1L;

	public String Name;
	public String IDNumber;

}
