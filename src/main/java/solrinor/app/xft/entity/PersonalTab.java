/*
 * Serializable holder for a personal tab, with a result and message plus name, phone, count and
 * score fields, all kept as strings.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

public class PersonalTab implements Serializable {
	private static final long serialVersionUID = 1L;
	public String count;
	public String result;
	public String message;
	public String name;
	public String phone;
	public String ScoreUrl;
	public String ScoreTime;
	public String IsNewScore;
	public String Ranncount;
}
