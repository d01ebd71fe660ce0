/*
 * Serializable holder of dianpu_url, dianpu_qrcode_url and license_url plus message and result,
 * all null until assigned.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class MyscanningInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String dianpu_url;
	public String dianpu_qrcode_url;
	public String license_url;  
	public String message;
	public String result;
}
