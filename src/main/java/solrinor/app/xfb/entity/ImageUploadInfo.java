/*
 * Serializable response holder: the URL of an uploaded image, plus the result and message strings.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class ImageUploadInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String imgurl;
	public String result;
	public String message;
}
