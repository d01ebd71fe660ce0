package com.solvivo.agentcloud.ui.camera;

import java.io.Serializable;

/** What the camera screen is asked to take ("config" extra): how many pictures or videos, and the video length bounds in seconds. */
public class CameraConfig implements Serializable {
	private static final long serialVersionUID = 1L;

	public int max_pic_number;
	public int max_video_number;
	public int max_video_length;
	public int min_video_length;
}
