/*
 * Serializable holder for one url string; it declares no methods.
 */
package solrinor.app.xft.entity;

import java.io.Serializable;

public class UrlInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String url;

}
