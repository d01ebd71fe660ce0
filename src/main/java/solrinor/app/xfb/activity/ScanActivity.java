/*
 * Shows a scanned contact's name, phone, company and web address, read from the starting intent's
 * "name", "phone", "org" and "url" extras. The views are bound, then filled, then given listeners,
 * in that order, because each step uses the fields the one before it set. Tapping the phone row
 * asks for confirmation before dialling through IntentUtils. Tapping the address row opens the url
 * with ACTION_VIEW. Each row does nothing when its value is null or empty.
 */
package solrinor.app.xfb.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;

import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.utils.IntentUtils;
import solrinor.app.xfb.view.SolvivoDialog;

public class ScanActivity extends BaseActivity {

	private TextView tv_name, tv_company, tv_phone, tv_address;
	private String name, url, phone, company;
	private RelativeLayout rl_phone, rl_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_scan);
		setTitle("扫描结果");
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		phone = intent.getStringExtra("phone");
		url = intent.getStringExtra("url");
		company = intent.getStringExtra("org");
		initViews();
		initDatas();
		registerListener();

	}

	private void initViews() {
		rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
		rl_address = (RelativeLayout) findViewById(R.id.rl_address);
		tv_name = (TextView) findViewById(R.id.tv_name1);
		tv_phone = (TextView) findViewById(R.id.tv_phone1);
		tv_address = (TextView) findViewById(R.id.tv_address1);
		tv_company = (TextView) findViewById(R.id.tv_company1);
	}

	private void initDatas() {
		tv_name.setText(name);
		tv_phone.setText(phone);
		// The address field shows the "url" extra, the same value the address row opens.
		tv_address.setText(url);
		tv_company.setText(company);
	}

	private void registerListener() {
		rl_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!StringUtils.isNullOrEmpty(phone)) {
					new SolvivoDialog(ScanActivity.this, true, new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					});
					// Confirmation dialog: the positive button dials phone, and the negative
					// button only dismisses. Back also closes it, since it is cancelable.
					SolvivoDialog.Builder builder=new SolvivoDialog.Builder(ScanActivity.this);
					builder.setTitle("提示").setMessage("是否拨打电话")
					.setPositiveButton("确定",new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									IntentUtils.dialPhone(ScanActivity.this,
											phone);
									dialog.dismiss();
								}
							})
					.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
					builder.setCancelable(true);
					builder.show();
				}
			}
		});
		rl_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!StringUtils.isNullOrEmpty(url)) {
					Uri uri = Uri.parse(url);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					// If no app can open the URI, the ActivityNotFoundException is swallowed and
					// the tap has no effect.
					try {
						startActivity(it);
					} catch (ActivityNotFoundException e) {
					}
				}
			}
		});
	}
}
