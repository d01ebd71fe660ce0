/*
 * Shows the app's version and, when the web-version row is tapped, opens a fixed web address
 * through an ACTION_VIEW intent. onCreate sets the layout and title, looks up the views, then
 * registers the activity as the row's click listener.
 */
package solrinor.app.xft.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.net.Apn;

/**
 * 关于我们页面
 * 
 */
public class AboutMeActivity extends BaseActivity {

	private LinearLayout ll_xft;
	private TextView tv_current_version;
	private final String XFT_URL = "http://mobile.example/m";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_my_aboutme, 1);
		setTitle("返回", "关于我们", "");
		setActivityType((byte) 0);
		initView();
		setListener();
	}

	private void setListener() {
		ll_xft.setOnClickListener(this);
	}

	private void initView() {
		ll_xft = (LinearLayout) findViewById(R.id.ll_my_about_me_xft);
		tv_current_version = (TextView) findViewById(R.id.about_me_version);
		// The text is Apn.version with a "V" prefix.
		tv_current_version.setText("当前版本号：V" + Apn.version);
	}

	@Override
	public void onClick(View v) {
		// The base handling runs first; here only the web-version row is acted on.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_my_about_me_xft:// 网页版
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(XFT_URL));
			i.addCategory(Intent.CATEGORY_BROWSABLE);
			// Names the system resolver activity explicitly, so the user is shown the list of apps
			// that can open the link instead of a default being used.
			i.setClassName("android",
					"com.android.internal.app.ResolverActivity");
			startActivity(i);
			break;
		}

	};

	@Override
	protected void handleHeaderEvent(int id) {
		super.handleHeaderEvent(id);
	}
}
