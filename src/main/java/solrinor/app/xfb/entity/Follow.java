/*
 * Serializable follow-up record of five strings: clientID, content, addtime, fid and week.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class Follow implements Serializable {
	private static final long serialVersionUID = 1L;
	public String clientID;
	public String content;
	public String addtime;
	public String fid;
	public String week;

}
