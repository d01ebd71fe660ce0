/*
 * Stores one UserInfo under a single preference key through ShareUtils: saveUserInfo writes it,
 * getUserInfo reads it back as a UserInfo, and clearPassword overwrites it with an empty UserInfo.
 */
package solrinor.app.xfb.fenbao;

import android.content.Context;

import com.solvivo.agent.AgentApp;
import com.solvivo.agent.utils.ShareUtils;

public class UserInfoManager{

	private static final String USER_INFO = "xfb_user_info";
	Context mContext = null;
	/**
	 * The running AgentApp instance from AgentApp.getSelf(), so setUserInfo_Xfb here updates the
	 * application's in-memory user info.
	 */
	private AgentApp mApp = AgentApp.getSelf();

	public UserInfoManager(Context context) {
		this.mContext = context;
	}

	public void saveUserInfo(UserInfo u) {
		ShareUtils share = new ShareUtils(mContext);
		share.setShareForEntry(USER_INFO, u);
	}

	public void clearPassword() {
		ShareUtils share = new ShareUtils(mContext);
		UserInfo u = new UserInfo();//设置为空值
		// The same empty object is then given to the application, so the stored and in-memory user
		// info both end up with default fields.
		share.setShareForEntry(USER_INFO, u);
		mApp.setUserInfo_Xfb(u);
	}

	public UserInfo getUserInfo() {
		ShareUtils share = new ShareUtils(mContext);
		UserInfo u = share.getEntryForShare(USER_INFO, UserInfo.class);
		return u;
	}

}
