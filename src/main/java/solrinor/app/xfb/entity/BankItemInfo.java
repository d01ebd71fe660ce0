/*
 * Serializable five-string record with no serialVersionUID, so Java derives the version id from
 * the class shape.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class BankItemInfo  implements Serializable{
	public String ID;
	public String Code;
	public String Icon;
	public String Name;
	public String ShowOrder;
}
