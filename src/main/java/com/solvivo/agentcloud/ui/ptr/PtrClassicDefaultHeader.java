package com.solvivo.agentcloud.ui.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The plain pull header: 下拉刷新 / 释放刷新 / 正在刷新... / 刷新完成, with a spinner while refreshing. */
public class PtrClassicDefaultHeader extends LinearLayout implements PtrUIHandler {
	private final TextView mTitle;
	private final ProgressBar mProgress;

	public PtrClassicDefaultHeader(Context context) {
		this(context, null);
	}

	public PtrClassicDefaultHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
		setPadding(0, pad, 0, pad);
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgress.setVisibility(GONE);
		addView(mProgress);
		mTitle = new TextView(context);
		mTitle.setPadding(pad / 2, 0, 0, 0);
		addView(mTitle);
		mTitle.setText("下拉刷新");
	}

	@Override
	public void onUIReset(PtrFrameLayout frame) {
		mProgress.setVisibility(GONE);
		mTitle.setText("下拉刷新");
	}

	@Override
	public void onUIRefreshPrepare(PtrFrameLayout frame) {
		mProgress.setVisibility(GONE);
		mTitle.setText("下拉刷新");
	}

	@Override
	public void onUIRefreshBegin(PtrFrameLayout frame) {
		mProgress.setVisibility(VISIBLE);
		mTitle.setText("正在刷新...");
	}

	@Override
	public void onUIRefreshComplete(PtrFrameLayout frame) {
		mProgress.setVisibility(GONE);
		mTitle.setText("刷新完成");
	}

	@Override
	public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, int offset, int headerHeight, boolean overRefreshLine) {
		if (isUnderTouch && mProgress.getVisibility() != View.VISIBLE) {
			mTitle.setText(overRefreshLine ? "释放刷新" : "下拉刷新");
		}
	}
}
