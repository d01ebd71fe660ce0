package solrinor.app.xft;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.utils.StatusBarUtil;
import com.solvivo.agentcloud.utils.StringUtils;

import solrinor.app.xft.view.BaseLayout;

/**
 * Base of the xft screens: the page (BaseLayout in one of its styles, or the bare layout for style 0) with its
 * header (left, title, right buttons: handleHeaderEvent 0, 1, 2), the loading page (onPreExecuteProgress,
 * onPostExecuteProgress, onExecuteProgressError; its refresh button calls handleOnClickProgress), the list
 * footer that loads the next page (setMoreView, onScrollMoreView, handleOnClickMoreView), the slide animations
 * and the app's activity stack.
 */
public class BaseActivity extends Activity implements View.OnClickListener {
	protected Context mContext = this;
	/**
	 * Taken once when the activity is made; every use below checks it for null.
	 */
	protected AgentApp mApp = AgentApp.getSelf();
	protected BaseLayout baseLayout;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/** 0: a page of the tab host (back goes to the tab host); 1, 2: a page started on top. */
	protected byte activityType = 1;

	// 加载更多
	protected View more;
	protected LinearLayout ll_message_loading;
	protected TextView loadMoreButton;
	protected TextView tv_last_item;

	private Toast mToast;
	private boolean statusBar = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		// Any "finish" broadcast closes every xft page still registered, so a screen can close the
		// whole stack at once.
		filter.addAction("finish");
		// Registered here and unregistered in onDestroy; the two stay paired, since unregistering
		// a receiver that was never registered throws.
		registerReceiver(mFinishReceiver, filter);
	}

	private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("finish".equals(intent.getAction())) {
				finish();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		if (mApp != null) {
			// Pushed on every resume, pulled only once, in onDestroy.
			mApp.push(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mApp != null) {
			mApp.pull(this);
		}
		unregisterReceiver(mFinishReceiver);
	}

	protected void setActivityType(byte type) {
		activityType = type;
	}

	protected void setView(int layoutId) {
		baseLayout = new BaseLayout(this, layoutId);
		setContentView(baseLayout);
		initBaseLayout();
	}

	/** style 0: the layout alone (it holds its own header); else a BaseLayout style (1 header ... 7). */
	protected void setView(int layoutId, int style) {
		// Style 0 leaves baseLayout null, so the header, status bar, loading page and header
		// clicks below do nothing for that page.
		if (style == 0) {
			setContentView(layoutId);
			return;
		}
		baseLayout = new BaseLayout(this, layoutId, style);
		setContentView(baseLayout);
		initBaseLayout();
	}

	/** style 8 or 9: the page with its own header layout. */
	protected void setView(int layoutId, int style, int headerLayoutId) {
		baseLayout = new BaseLayout(this, layoutId, style, headerLayoutId);
		setContentView(baseLayout);
		initBaseLayout();
	}

	/** The status bar, and the header and refresh buttons told to this page. */
	private void initBaseLayout() {
		// Read when setView runs, so setStatusBar must be called before it.
		if (statusBar) {
			baseLayout.setFitsSystemWindows(true);
			StatusBarUtil.addTranslucentBar(this, false);
		}
		// Each style has only some of these views; the missing ones stay null and get no listener.
		if (baseLayout.ll_header_left != null)
			baseLayout.ll_header_left.setOnClickListener(this);
		if (baseLayout.head_right != null)
			baseLayout.head_right.setOnClickListener(this);
		if (baseLayout.iv_right_second != null)
			baseLayout.iv_right_second.setOnClickListener(this);
		if (baseLayout.btn_refresh != null)
			baseLayout.btn_refresh.setOnClickListener(this);
	}

	/** The header's left text (empty: no back button), title and right button text (empty: none). */
	protected void setTitle(String left, String title, String right) {
		if (baseLayout != null) {
			baseLayout.setButtonTypeAndInfo(left, title, right);
		}
	}

	/** The right button: its text (null: none) and its background (0: none). */
	protected void setRight1(String text, int resid) {
		// With no header (before setView, or style 0) this does nothing.
		setHeaderButton(baseLayout == null ? null : baseLayout.head_right, text, resid);
	}

	/** The second right button: its text (null: none) and its background (0: none). */
	protected void setRight2(String text, int resid) {
		setHeaderButton(baseLayout == null ? null : baseLayout.iv_right_second, text, resid);
	}

	private void setHeaderButton(TextView button, String text, int resid) {
		if (button == null)
			return;
		button.setVisibility(View.VISIBLE);
		// Null text shows as empty, but the button still becomes visible.
		button.setText(text == null ? "" : text);
		// 0 keeps the button's current background.
		if (resid != 0) {
			button.setBackgroundResource(resid);
		}
	}

	/**
	 * Whether setView draws the page under a transparent status bar (true unless set otherwise); the tab host's
	 * pages set false before setView, the tab host draws the status bar for them.
	 */
	protected void setStatusBar(boolean translucent) {
		statusBar = translucent;
	}

	protected void toast(String msg) {
		toast(msg, Toast.LENGTH_SHORT);
	}

	protected void toast(String msg, int duration) {
		// Empty messages and toasts from a closing page are dropped.
		if (StringUtils.isNullOrEmpty(msg) || isFinishing())
			return;
		if (mToast != null) {
			// The previous toast is cancelled so quick messages replace each other rather than
			// queue.
			mToast.cancel();
		}
		// The application context keeps the toast from holding this activity after it closes.
		mToast = Toast.makeText(getApplicationContext(), msg, duration);
		mToast.show();
	}

	protected void startActivityForAnima(Intent intent) {
		startActivityForAnima(intent, this);
	}

	/** Starts from the given activity (a tab page starts from its tab host) with the slide-in animation. */
	protected void startActivityForAnima(Intent intent, Activity activity) {
		// A tab page starts through its tab host, so the new page opens over the host and the
		// animation plays there.
		Activity from = activity.getParent() != null ? activity.getParent() : activity;
		from.startActivity(intent);
		from.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	protected void startActivityForResultAndAnima(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
		// Called right after starting, so this pair of animations applies to that transition.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/** Leaves the page with the slide-out animation. */
	protected void exit() {
		finish();
		// Right after finish, so the slide-out replaces the default closing animation.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held back key counts.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// A tab page hands back to its tab host, which decides what back does.
			if (activityType == 0 && getParent() != null) {
				return getParent().onKeyDown(keyCode, event);
			}
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 加载页
	protected void onPreExecuteProgress() {
		// Styles with no loading page get no effect here; wherever progressbg exists, the other
		// loading views are taken to exist too.
		if (baseLayout == null || baseLayout.progressbg == null)
			return;
		baseLayout.progressbg.setVisibility(View.VISIBLE);
		baseLayout.plv_loading.setVisibility(View.VISIBLE);
		baseLayout.plv_loading.startAnimation();
		// INVISIBLE, not GONE, so these views keep their space in the layout.
		baseLayout.tv_load_error.setVisibility(View.INVISIBLE);
		baseLayout.btn_refresh.setVisibility(View.INVISIBLE);
	}

	protected void onPostExecuteProgress() {
		if (baseLayout == null || baseLayout.progressbg == null)
			return;
		baseLayout.plv_loading.stopAnimation();
		baseLayout.progressbg.setVisibility(View.GONE);
	}

	protected void onExecuteProgressError() {
		if (baseLayout == null || baseLayout.progressbg == null)
			return;
		// The cover stays up, now showing the error text and refresh button in place of the
		// animation.
		baseLayout.progressbg.setVisibility(View.VISIBLE);
		baseLayout.plv_loading.stopAnimation();
		baseLayout.plv_loading.setVisibility(View.GONE);
		baseLayout.tv_load_error.setVisibility(View.VISIBLE);
		baseLayout.btn_refresh.setVisibility(View.VISIBLE);
	}

	/** The loading page's refresh button: the screen loads again (each screen does its own loading). */
	protected void handleOnClickProgress() {
	}

	// 加载更多
	protected void setMoreView() {
		// Inflated with no parent, so the root's layout params apply only once it is added
		// somewhere.
		more = LayoutInflater.from(this).inflate(R.layout.xft_message_bottom, null);
		ll_message_loading = (LinearLayout) more.findViewById(R.id.ll_message_loading);
		loadMoreButton = (TextView) more.findViewById(R.id.loadMoreButton);
		tv_last_item = (TextView) more.findViewById(R.id.tv_last_item);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleOnClickMoreView();
			}
		});
	}

	/** The next page is being loaded. */
	protected void onScrollMoreView() {
		// Before setMoreView there is no footer, and this does nothing.
		if (more == null)
			return;
		ll_message_loading.setVisibility(View.VISIBLE);
		loadMoreButton.setText("正在努力加载中······");
		tv_last_item.setVisibility(View.GONE);
	}

	/** The list footer was tapped: the screen loads its next page. */
	protected void handleOnClickMoreView() {
		// An override that skips this call gets no loading text when the footer is tapped.
		onScrollMoreView();
	}

	/** 0: the left (back) button, 1: the right button, 2: the second right button. */
	protected void handleHeaderEvent(int mode) {
		// Only back has a default; the right buttons do nothing unless a screen overrides this.
		if (mode == 0) {
			exit();
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view fall through every branch and are ignored.
		if (baseLayout == null)
			return;
		if (v == baseLayout.ll_header_left) {
			handleHeaderEvent(0);
		} else if (v == baseLayout.head_right) {
			handleHeaderEvent(1);
		} else if (v == baseLayout.iv_right_second) {
			handleHeaderEvent(2);
		} else if (v == baseLayout.btn_refresh) {
			handleOnClickProgress();
		}
	}
}
