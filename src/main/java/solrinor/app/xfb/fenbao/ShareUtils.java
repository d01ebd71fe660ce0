package solrinor.app.xfb.fenbao;

import android.content.Context;

/**
 * ShareUtils of the xfb screens: the same as com.solvivo.agent.utils.ShareUtils.
 */
public class ShareUtils extends com.solvivo.agent.utils.ShareUtils {
	/**
	 * The context is handed on unchanged to the parent ShareUtils.
	 */
	public ShareUtils(Context context) {
		super(context);
	}
}
