/*
 * Extends BaseBean with picture, name, phone and mallId strings.
 */
package solrinor.app.xft.entity;

public class SqqkInfo extends BaseBean{
	public String Picture;
	public String Name;
	public String Phone;
	public String mallId;
}
