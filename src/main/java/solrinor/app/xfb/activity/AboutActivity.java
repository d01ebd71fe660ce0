/*
 * Shows the installed app's version name and three rows: share the app, help and feedback, and
 * rate it in an app market. Opening the screen logs a page view. Each row tap logs an analytics
 * event and then opens a share screen, the help screen or a market listing, and every click is
 * then passed on to the base class.
 */
package solrinor.app.xfb.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import solrinor.app.xfb.db.DB;

/**
 * 关于页
 */
public class AboutActivity extends BaseActivity {
	private RelativeLayout rl_share;
	private RelativeLayout rl_feedback;
	private RelativeLayout rl_like;
	private String version;
	private TextView tv_versionName;
	private String from="ishelp";
	private  DB db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		db=mApp.getDb_Xfb();
		Analytics.showPageView("新房帮app-2.6.1-关于新房帮页");
		try {
			 // If the lookup throws, version stays null and the version text is set from that
			 // null.
			 version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The layout is set before initViews so the findViewById calls can find their views, and
		// version is read first so it can be shown at once.
		setView(R.layout.xfb_about);
		setTitle("关于新房帮");
	    initViews();
	}

	private void initViews() {
		rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
		rl_share = (RelativeLayout) findViewById(R.id.rl_share);
		rl_like = (RelativeLayout) findViewById(R.id.rl_like);
		tv_versionName=(TextView) findViewById(R.id.tv_versionName);
		tv_versionName.setText(version);
		// All three rows use this activity as their listener, so their taps arrive in onClick
		// below.
		rl_feedback.setOnClickListener(this);
		rl_share.setOnClickListener(this);
		rl_like.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// One intent serves the share and help rows, while the rating row builds its own market
		// intent.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl_share:
				Analytics.trackEvent("新房帮app-2.6.1-关于新房帮", "点击", "软件分享");
				intent.setClass(mContext, ShareActivity.class);
				intent.putExtra("title", "软件分享");
				intent.putExtra("type", "2");
				startActivity(intent);
			break;
		case R.id.rl_feedback:
				Analytics.trackEvent("新房帮app-2.6.1-关于新房帮", "点击", "帮助与反馈");
				intent.setClass(mContext, ScoreRulesActivity.class);
				// from is always "ishelp", which tells ScoreRulesActivity it was opened from this
				// screen.
				intent.putExtra("from", from);
				startActivity(intent);
		 
			break;
		case R.id.rl_like:
				Analytics.trackEvent("新房帮app-2.6.1-关于新房帮", "点击", "喜欢新房帮？打分鼓励一下吧");
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
				// resolveActivity returns null when no installed app handles the market: URI, so
				// the user gets a toast instead of a failed startActivity.
				if (getPackageManager().resolveActivity(marketIntent, 0) == null) {
					Utils.toast(this, "打开市场失败");
				} else {
					startActivity(marketIntent);
				}
			break;

		}
		// This runs after every click, whether or not the id matched a case above.
		super.onClick(v);
	}

}
