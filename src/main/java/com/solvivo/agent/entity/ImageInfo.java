/*
 * Tracks one image picked for upload: its local path, the server-side image and thumbnail paths,
 * whether it is selected, its upload status code, and whether it came from the network.
 */
package com.solvivo.agent.entity;

import java.io.Serializable;

public class ImageInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	// 是否被选中的标识
	public boolean isSelected = false;
	public String name;
	// 在手机上的存储路径
	public String imagePath;

	// 在网络中，经过服务器端转码后图片的路径
	public String imagePathNet;
	// 1:未上传 2：上传中 3：上传成功，4：上传失败.
	public int status;
	// 在网络中，经过服务器端转码后缩略图的路径
	public String thumbnailPath;
	public String imageId;
	public String updateTime;
	// 是否是网络图片
	public boolean isNetImage=false;
}
