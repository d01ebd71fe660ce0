/*
 * Serializable holder of four String fields, invite_qrcode_url, invite_url, message and result,
 * null by default.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class NetScanningInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String invite_qrcode_url;
	public String invite_url; 
	public String message;
	public String result;
}
