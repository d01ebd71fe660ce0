/*
 * Serializable holder of three String fields, result, message and invite_code, all null by
 * default.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class InviteCodeInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String result;
	public String message;// 邀请码有效!
	public String invite_code;
}
