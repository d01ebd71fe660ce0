/*
 * Plain record of seven public strings; it does not implement Serializable.
 */
package solrinor.app.xfb.entity;

public class ApproveProjname {
	public String result;
	public String City;
	public String ProjName;
	public String ComArea ;
	public String District ;
	public String Address ;
	public String message ;

}
