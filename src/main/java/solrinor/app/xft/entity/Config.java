/*
 * Plain holder for a max and min range plus a given number and type, all kept as text.
 */
package solrinor.app.xft.entity;

public  class Config{
	public String MaxValue;
	public String MinValue;
	public String Given_Num;
	public String GivenType;
}
