package com.zenbevio.secure.util;

import com.zenbevio.secure.R;

/**
 * Process codes the pay service returns in "ret_code" when a request is refused; minfo is the
 * message shown for it. PS_BANKCARD_FORWARD_TO_STAND means the card must go through the full
 * (standard) signing before it can pay.
 */
public enum ProCode {
	PS_BANKCARD_FORWARD_TO_STAND("2009", R.string.ll_stand_proc_forward_to_stand),
	PS_TRANS_FAILURE("", R.string.ll_stand_proc_trans_failure);

	public final String code;
	public final int minfo;

	ProCode(String code, int minfo) {
		this.code = code;
		this.minfo = minfo;
	}

	/** The code for retCode; PS_TRANS_FAILURE for any unknown one. */
	public static ProCode of(String retCode) {
		for (ProCode p : values()) {
			// PS_TRANS_FAILURE has an empty code and is skipped here, so an empty ret_code also
			// falls to it.
			if (p.code.length() > 0 && p.code.equals(retCode)) {
				return p;
			}
		}
		return PS_TRANS_FAILURE;
	}
}
