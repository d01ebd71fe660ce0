package com.calderel.zxchat.comment.bean;

import java.io.Serializable;

/**
 * How a new chat message is notified: at all, with sound, with vibration.
 */
public class SettingNotityBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * All three are on by default, so a user who never changed settings gets sound and vibration.
	 */
	public boolean isOpen = true;
	public boolean isSoundOn = true;
	public boolean isVibrateOn = true;
}
