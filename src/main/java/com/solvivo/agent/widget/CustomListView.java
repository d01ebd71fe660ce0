/*
 * Adds one inflated footer to a ListView and switches it between loading-more, tap-to-load, error,
 * finished, no-network and empty states. Callers drive it through setState, which toggles the
 * visibility and text of the footer's children and records the state for getState. For the
 * no-network and empty states, show_error makes the indicator visible and stretches it to almost
 * the full screen height, so the footer fills the list area. The refresh listener is only stored
 * here.
 */
package com.solvivo.agent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.fenbao.Utils;

public class CustomListView extends ListView {

	private LayoutInflater inflater;
	private View footmore;
	private LinearLayout ll_more;
	private TextView tv_more;
	private ProgressBar pb_loading;
	private OnRefreshListener refreshListener;
	private TextView tv_nodata;
	private LinearLayout ll_error;
	private ImageView iv_nonet;
	/**
	 * Codes passed to setState; any other value is recorded but leaves the footer unchanged.
	 */
	public static final int REFRESH = 0; // 正在刷新的状态
	public static final int RESET = 1; // 刷新完毕，复原
	public static final int NETERROR = 2; // 联网错误
	public static final int COMPLETE = 3; // 没有更多数据
	public static final int NONET = 4; // 没有网络
	public static final int NODATA = 5; // 没有数据
	/**
	 * Only records RESET. The footer children keep their inflated visibility until setState is
	 * first called.
	 */
	private int state = RESET;
	private Context mContext;
	public CustomListView(Context context) {
		super(context);
		init(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		inflater = LayoutInflater.from(context);
		footmore = inflater.inflate(R.layout.custom_footer, null);
		ll_more = (LinearLayout) footmore.findViewById(R.id.ll_more);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		tv_nodata = (TextView) footmore.findViewById(R.id.tv_nodata);
		iv_nonet = (ImageView) footmore.findViewById(R.id.iv_nonet);
		mContext = context;
		// The footer is added with no data object and as a selectable item.
		addFooterView(footmore, null, true);
	}

	// 底部ListView状态设置
	public void setState(int state, String hintMessage) {
		// Stored before the switch, so getState reports even codes that the switch ignores.
		this.state = state;
		switch (state) {
		// 正在刷新的状态
		case REFRESH:
			iv_nonet.setVisibility(View.GONE);
			tv_nodata.setVisibility(View.GONE);
			ll_more.setVisibility(View.VISIBLE);
			pb_loading.setVisibility(View.VISIBLE);
			tv_more.setText("正在加载更多...");
			break;
		// 刷新完毕，复原
		case RESET:
			iv_nonet.setVisibility(View.GONE);
			tv_nodata.setVisibility(View.GONE);
			ll_more.setVisibility(View.VISIBLE);
			tv_more.setText("点击加载");
			pb_loading.setVisibility(View.GONE);
			break;
		// 联网错误
		case NETERROR:
			iv_nonet.setVisibility(View.GONE);
			tv_nodata.setVisibility(View.GONE);
			ll_more.setVisibility(View.VISIBLE);
			// A null hint falls back to the default retry text.
			tv_more.setText(hintMessage == null ? "加载出错，点击重试" : hintMessage);
			pb_loading.setVisibility(View.GONE);
			break;
		//没有更多数据，隐藏加载更多的布局
		case COMPLETE:
			// The text is reset while ll_more is hidden, so the footer reads correctly if a later
			// state shows it again.
			tv_more.setText("点击加载");
			pb_loading.setVisibility(View.GONE);
			ll_more.setVisibility(View.GONE);
			iv_nonet.setVisibility(View.GONE);
			tv_nodata.setVisibility(View.GONE);
			break;
		case NONET:
			// show_error makes the no-network image visible and resizes it before the other parts
			// are hidden.
			show_error(iv_nonet);
			ll_more.setVisibility(View.GONE);
			tv_nodata.setVisibility(View.GONE);
			break;
		//隐藏的布局需要设置为Gone
		case NODATA:
			iv_nonet.setVisibility(View.GONE);
			ll_more.setVisibility(View.GONE);
			show_error(tv_nodata);
			// A null hint, or one equal to "操作成功", is shown as "暂无数据".
			tv_nodata.setText(hintMessage==null||hintMessage.equals("操作成功")?"暂无数据":hintMessage);
			break;
		default:
			break;
		}
	}
	public int getState(){
		return state;
	}
	/**
	 * Only stores the listener; a later call replaces the earlier one.
	 */
	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	private void onRefresh() {
		if (refreshListener != null)
			refreshListener.onRefresh();
	}
	
	/**
	 * 测量这个view，最后通知view重新测量布局大小
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
	
	public void hide_error() {
		if (ll_error != null)
			ll_error.setVisibility(View.GONE);
	}

	/**
	 * Replaces the view's layout params with the screen width and the screen height minus 73.5dp
	 * (converted by Utils.dip2px). On a 1080×1920 screen that is 1080 wide and 1920 minus that
	 * converted margin tall. A width that is not positive falls back to a fixed 480×600.
	 */
	public void show_error(View v) {
		v.setVisibility(View.VISIBLE);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int w_screen = dm.widthPixels;
		int h_screen = dm.heightPixels;
		LinearLayout.LayoutParams params;
		if (w_screen > 0)
			params = new LinearLayout.LayoutParams(w_screen, h_screen
					- Utils.dip2px(mContext, 73.5f));
		else
			params = new LinearLayout.LayoutParams(480, 600);

		v.setLayoutParams(params);
	}
}
