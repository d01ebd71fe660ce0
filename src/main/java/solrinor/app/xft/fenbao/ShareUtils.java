package solrinor.app.xft.fenbao;

import android.content.Context;

/** The xft screens' shared preferences: the agentcloud ShareUtils. */
public class ShareUtils extends com.solvivo.agentcloud.utils.ShareUtils {
	/**
	 * Only passes the context on to the agentcloud ShareUtils.
	 */
	public ShareUtils(Context context) {
		super(context);
	}
}
