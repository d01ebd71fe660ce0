package com.solvivo.agentcloud.ui.camera;

import java.io.Serializable;

/** A picture the camera took: its file path. */
public class Pic implements Serializable {
	private static final long serialVersionUID = 1L;

	public String path;
}
