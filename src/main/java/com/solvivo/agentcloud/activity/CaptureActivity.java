package com.solvivo.agentcloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import solrinor.app.xft.activity.ResultOfQrCodeActivity;

/**
 * 扫一扫. Stand-in for the camera QR scanner (no camera decoding here): the code's text is entered
 * and handed on as a scan would be. A code with a "uuid" parameter is a login code for
 * CaptureConfirmLoginActivity ("uuid", "isnorth", "key"); one with a "StoreId" parameter is a store
 * code for ResultOfQrCodeActivity; with the "isRegisterSweep" extra the inviter's "agentId" is
 * answered to the register screen; anything else is shown by ScanResultActivity as "url".
 * {@link #activity} is the open scanner, which the store-binding screens close after a bind.
 */
public class CaptureActivity extends BaseActivity {
	/**
	 * This is static so the store screens can close the scanner. onDestroy clears it only while it
	 * is still this instance, so destroying an older scanner never clears a newer one.
	 */
	public static Activity activity;
	private EditText et_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		et_code = new EditText(this);
		et_code.setHint("二维码内容");
		Button btn_ok = new Button(this);
		btn_ok.setText("确定");
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleResult(et_code.getText().toString().trim());
			}
		});
		root.addView(et_code);
		root.addView(btn_ok);
		setContentView(root);
	}

	/** Hands the scanned text on as described in the class comment. */
	public void handleResult(String text) {
		if (StringUtils.isNullOrEmpty(text)) {
			Utils.toast(mContext, "扫描失败");
			return;
		}
		Uri uri = Uri.parse(text);
		// Register mode is checked first and accepts any text. It answers the "agentId" parameter
		// when present, and otherwise the whole text.
		if (getIntent().getBooleanExtra("isRegisterSweep", false)) {
			String agentId = param(uri, "agentId");
			Intent data = new Intent();
			data.putExtra("agentId", agentId != null ? agentId : text);
			setResult(RESULT_OK, data);
			finish();
			return;
		}
		Intent intent;
		// Order matters: a code carrying both "uuid" and "StoreId" is handled as a login code.
		if (param(uri, "uuid") != null) {
			intent = new Intent(mContext, CaptureConfirmLoginActivity.class);
			intent.putExtra("uuid", param(uri, "uuid"));
			intent.putExtra("isnorth", param(uri, "isnorth"));
			intent.putExtra("key", param(uri, "key"));
			startActivity(intent);
			finish();
		} else if (param(uri, "StoreId") != null) {
			// The store screens close this scanner themselves once the store is bound.
			intent = new Intent(mContext, ResultOfQrCodeActivity.class);
			intent.putExtra("StoreId", param(uri, "StoreId"));
			startActivity(intent);
		} else {
			intent = new Intent(mContext, ScanResultActivity.class);
			intent.putExtra("url", text);
			startActivity(intent);
			finish();
		}
	}

	private static String param(Uri uri, String name) {
		try {
			// Opaque URIs such as "mailto:x" have no query, and getQueryParameter throws
			// UnsupportedOperationException for them. Both cases give null here.
			return uri.isHierarchical() ? uri.getQueryParameter(name) : null;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onDestroy() {
		if (activity == this) {
			activity = null;
		}
		super.onDestroy();
	}
}
