/*
 * Serializable wrapper around a single string field, tempFiepath.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;

public class AttestPicUrls implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String tempFiepath; //临时文件目录
}
