/*
 * Holder of five String fields, not Serializable, with no methods.
 */
package solrinor.app.xfb.entity;

public class MyShopDynamicInfo {
	public String content;
	public String add_time;
	public String title;
	public String pics;
	public String dtid;
}
