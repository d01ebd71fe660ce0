/*
 * Serializable holder for a bucket name, an image list and a count that starts at zero.
 */
package solrinor.app.xfb.entity;

import java.io.Serializable;
import java.util.List;

public class AblumInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String bucketName;
	public int count=0;
	public List<ImageInfo> imageList;
	

}
