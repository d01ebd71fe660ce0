package com.solvivo.agentcloud.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/** One page of the picture pagers: a zoomable picture loaded from its address, with a spinner while it loads. */
public class TouchImageViewRelativeLayout extends RelativeLayout {
	private ImageViewTouchBase mImageView;
	private ProgressBar mProgressBar;

	public TouchImageViewRelativeLayout(Context context) {
		super(context);
		init(context);
	}

	public TouchImageViewRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mImageView = new ImageViewTouchBase(context) {
			@Override
			public void setImageBitmap(android.graphics.Bitmap bm) {
				super.setImageBitmap(bm);
				mProgressBar.setVisibility(GONE);
			}
		};
		addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mProgressBar = new ProgressBar(context);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_IN_PARENT);
		addView(mProgressBar, lp);
		setGravity(Gravity.CENTER);
	}

	public ImageViewTouchBase getImageView() {
		return mImageView;
	}

	/** Loads and shows the picture at the address. */
	public void setUrl(String url) {
		mProgressBar.setVisibility(VISIBLE);
		mImageView.setYxdCacheImage(url, 0, 0);
	}
}
