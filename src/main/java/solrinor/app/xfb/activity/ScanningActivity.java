/*
 * Opens a screen titled for scanning a QR code and shows a fixed code image taken from a bundled
 * drawable.
 */
package solrinor.app.xfb.activity;

import android.os.Bundle;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;

import solrinor.app.xfb.view.RemoteImageView;

/**
 * 扫描二维码
 *
 */
public class ScanningActivity extends BaseActivity {

	private RemoteImageView iv_scan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_scanning);
		setTitle("扫描二维码");

		iv_scan = (RemoteImageView) findViewById(R.id.iv_scan);
		// The image is set as the view's background from a local resource, not loaded from a
		// remote source.
		iv_scan.setBackgroundResource(R.drawable.xfb_xinfangbang_code_1000);

	}

}
