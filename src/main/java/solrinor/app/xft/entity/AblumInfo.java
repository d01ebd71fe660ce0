/*
 * Serializable album record that pairs a folder name with its list of ImageInfo images and a
 * separate count.
 */
package solrinor.app.xft.entity;

import com.solvivo.agentcloud.entity.ImageInfo;

import java.io.Serializable;
import java.util.List;

public class AblumInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * 文件夹名称
	 */
	public String bucketName;
	/**
	 * 文件夹内的所有图片
	 */
	public List<ImageInfo> imageList;
	
	/**
	 * Starts at 0. Nothing in this class keeps it equal to the size of imageList.
	 */
	public int count  =  0;
}
