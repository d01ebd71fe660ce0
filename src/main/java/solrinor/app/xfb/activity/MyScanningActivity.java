/*
 * Shows the current user's QR code image and name. The image URL comes from the launching intent
 * or, when none is passed, from a server lookup run on each resume. The fetched URL is only drawn
 * and is not stored in the url field, so the lookup repeats every time the screen resumes.
 */
package solrinor.app.xfb.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;

import java.util.HashMap;

import solrinor.app.xfb.entity.MyscanningInfo;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.RemoteImageView;

public class MyScanningActivity extends BaseActivity {
	private RemoteImageView iv_scan;
	private String url;
	private TextView tv_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_myscanning);
		setTitle("我的二维码");
		// This may be null or empty, and onResume then falls back to the network request.
		url = getIntent().getStringExtra("scanningurl");
		
		iv_scan = (RemoteImageView) findViewById(R.id.iv_scan);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(mApp.getUserInfo_Xfb().realname);

		if (!StringUtils.isNullOrEmpty(url)) {
			iv_scan.setNewImage(url, false);
		}
	}
	
	class GetMyScanningAsy extends AsyncTask<Void, Void, MyscanningInfo>{

		@Override
		protected MyscanningInfo doInBackground(Void... arg0) {
			HashMap<String, String> urlValues = new HashMap<String, String>();
			MyscanningInfo beanByPullXml = null;
			try {
				urlValues.put("userid", mApp.getUserInfo_Xfb().userid);
				beanByPullXml = HttpApi.getBeanByPullXml("192.aspx", urlValues, MyscanningInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return beanByPullXml;
		}

		@Override
		protected void onPostExecute(MyscanningInfo result) {
			super.onPostExecute(result);
			// The image is replaced only when a response exists and its result code equals the one
			// checked here; otherwise the view keeps whatever it showed before.
			if(result != null&& result.result.equals("9500")){
				String url = result.dianpu_qrcode_url;
				iv_scan.setNewImage(url, false);
			}
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (StringUtils.isNullOrEmpty(url)) {
			new GetMyScanningAsy().execute();
		}
	}
}
