package com.solvivo.agentcloud.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

/**
 * A list with pull-down refresh (as NewPullToRefreshListView) and a load-more footer: the
 * IXListViewListener is told onRefresh on release of a pull and onLoadMore when the footer is
 * tapped or the list is scrolled to its end.
 */
public class XListView extends NewPullToRefreshListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private boolean mPullRefreshEnable = true;
	private boolean mPullLoadEnable = false;
	private boolean mLoading = false;
	private TextView mFooterView;
	private boolean mFooterAdded = false;
	private OnScrollListener mScrollListener;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		mFooterView.setPadding(0, pad, 0, pad);
		mFooterView.setText("查看更多");
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
		updateRefreshListener();
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
		updateRefreshListener();
	}

	private void updateRefreshListener() {
		if (mPullRefreshEnable && mListener != null) {
			setonRefreshListener(new OnRefreshListener() {
				@Override
				public void onRefresh() {
					mListener.onRefresh();
				}
			});
		} else {
			setonRefreshListener(null);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
		mFooterView.setText("查看更多");
	}

	/** Adds the load-more footer under the rows. */
	public void setFooterView() {
		if (!mFooterAdded) {
			addFooterView(mFooterView);
			mFooterAdded = true;
		}
	}

	public void stopRefresh() {
		onRefreshComplete();
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterView.setText("查看更多");
	}

	private void startLoadMore() {
		if (mPullLoadEnable && !mLoading && mListener != null) {
			mLoading = true;
			mFooterView.setText("正在加载...");
			mListener.onLoadMore();
		}
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
		if (scrollState == SCROLL_STATE_IDLE && mFooterAdded && getLastVisiblePosition() >= getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
