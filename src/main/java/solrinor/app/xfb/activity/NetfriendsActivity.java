/*
 * Shows a QR code image for inviting users, with its URL fetched from the server. The URL is kept
 * in a static field, so every later onResume, even in a new instance of the screen, loads the
 * image from it without a request. While the URL is empty, each onResume starts GetNetScanning,
 * which asks "193.aspx" for it with the user id and stores it only when the result code is "9600".
 */
package solrinor.app.xfb.activity;

import android.os.AsyncTask;
import android.os.Bundle;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.HashMap;

import solrinor.app.xfb.entity.NetScanningInfo;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.RemoteImageView;

/**
 * 扫码邀请网友
 *
 */
public class NetfriendsActivity extends BaseActivity {
	private RemoteImageView iv_fang_scan;
	/**
	 * Static, so one fetched URL serves every instance of this screen for as long as the class
	 * stays loaded.
	 */
	public static String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xfb_invite_netfriends);
		iv_fang_scan = (RemoteImageView) findViewById(R.id.iv_fang_scan);
		Analytics.showPageView("新房帮app-2.6.1-邀请-邀请网友页");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requests the URL only while none is stored; otherwise the image loads straight from the
		// saved URL.
		if (StringUtils.isNullOrEmpty(url))
			new GetNetScanning().execute();
		else
			iv_fang_scan.setNewImage(url, false);
	}

	class GetNetScanning extends AsyncTask<Void, Void, NetScanningInfo> {
		@Override
		protected NetScanningInfo doInBackground(Void... params) {
			NetScanningInfo netScanningInfo = null;
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				map.put("userid", mApp.getUserInfo_Xfb().userid);
				netScanningInfo = HttpApi.getBeanByPullXml("193.aspx", map, NetScanningInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return netScanningInfo;
		}

		@Override
		protected void onPostExecute(NetScanningInfo result) {
			super.onPostExecute(result);
			// Any other result code leaves url empty, so the next onResume repeats the request.
			if (result != null && result.result.equals("9600")) {
				url = result.invite_qrcode_url;
				iv_fang_scan.setNewImage(url, false);
			}
		}
	}
}
