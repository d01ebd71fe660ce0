/*
 * Serializable record of a ClickState stored against a composite DynamicID.
 */
package solrinor.app.xft.fenbao;

import java.io.Serializable;

public class HouseDynamicInfoDB implements Serializable {
	private static final long serialVersionUID = 4289992152594471303L;
	public String DynamicID; // 信息点ID
	public String ClickState; // 是否点击过

	public HouseDynamicInfoDB() {
	}

	/**
	 * DynamicID is a plain string concatenation; for example, ("7", "12", "3") gives "7123", and a
	 * null part appears as "null".
	 */
	public HouseDynamicInfoDB(String serildid, String pid, String tid, String state) {
		this.DynamicID = serildid + pid + tid;
		this.ClickState = state;
	}

}
