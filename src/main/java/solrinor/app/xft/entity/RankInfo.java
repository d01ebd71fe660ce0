/*
 * Holds one ranking entry as strings: TID, ProjName, Dist, imgUrl, index, count and showlength.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

public class RankInfo implements Serializable {
	public String TID;
	public String ProjName;
	public String Dist;
	public String imgUrl;
	public String index;
	public String count;
	public String showlength;
}
