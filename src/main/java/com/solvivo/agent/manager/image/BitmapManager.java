package com.solvivo.agent.manager.image;

import android.content.Context;
import android.graphics.Bitmap;
/**
 * The agent program's BitmapManager: the same as com.solvivo.agentcloud.manager.image.BitmapManager.
 */
public class BitmapManager extends com.solvivo.agentcloud.manager.image.BitmapManager {
	public BitmapManager(Context context) {
		super(context);
	}
	public BitmapManager(Bitmap defaultBmp) {
		super(defaultBmp);
	}
}
