/*
 * Serializable pair of strings, root and sendflag, that both start null.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class AnswerSettingInfo implements Serializable {

	/**
	"root": "admin",
    "sendflag": "off"
	 */
	private static final long serialVersionUID = 1L;
	public String root;
	public String sendflag;

}
