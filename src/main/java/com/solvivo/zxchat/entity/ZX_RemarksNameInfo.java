package com.solvivo.zxchat.entity;

import com.calderel.zxchat.entity.RemarksNameInfo;

/**
 * Answer to a remark-name change (ret_code 0 and data true when done), as the
 * com.solvivo.zxchat screens name it.
 */
public class ZX_RemarksNameInfo extends RemarksNameInfo {
	/**
	 * Kept at 1L so stored instances still read back.
	 */
	private static final long serialVersionUID = 1L;
}
