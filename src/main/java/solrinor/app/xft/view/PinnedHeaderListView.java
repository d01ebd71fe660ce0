/*
 * Draws the header of the section at the top of the list over its rows, and slides it up as the
 * next section's header row reaches it. The list registers itself as its own scroll listener. Each
 * scroll finds the top section from the first visible row, fetches and lays out that section's
 * header view, and works out its offset. dispatchDraw then paints that header over the children,
 * and a listener set by the caller still gets every scroll event.
 */
package solrinor.app.xft.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A list of sections (a SectionedBaseAdapter) that keeps the header of the section at the top drawn over the
 * top of the list, pushed up by the next header; taps tell the OnItemClickListener the section and the place in it.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

	/** The adapter the list asks for its sections. */
	public interface PinnedSectionedHeaderAdapter {
		boolean isSectionHeader(int position);

		int getSectionForPosition(int position);

		View getSectionHeaderView(int section, View convertView, ViewGroup parent);
	}

	/** Told of a tap on an item (its section and place in it) or on a section header. */
	public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int rawPosition, long id) {
			PinnedHeaderListView list = (PinnedHeaderListView) adapterView;
			// Raw positions count the list's header views, so subtracting them gives the adapter
			// position. For example, raw position 3 with one header view gives 2, and taps on
			// header views come out negative and are ignored below.
			int position = rawPosition - list.getHeaderViewsCount();
			ListAdapter adapter = list.getAdapter();
			// Adding header or footer views makes ListView wrap the adapter, so the sectioned
			// adapter is unwrapped before the instanceof check.
			if (adapter instanceof WrapperListAdapter) {
				adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
			}
			if (!(adapter instanceof SectionedBaseAdapter) || position < 0 || position >= adapter.getCount()) {
				return;
			}
			SectionedBaseAdapter sectioned = (SectionedBaseAdapter) adapter;
			int section = sectioned.getSectionForPosition(position);
			int inSection = sectioned.getPositionInSectionForPosition(position);
			// A negative place in the section marks the row as a section's own header row, which
			// is reported through onSectionClick.
			if (inSection < 0) {
				onSectionClick(adapterView, view, section, id);
			} else {
				onItemClick(adapterView, view, section, inSection, id);
			}
		}

		public abstract void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

		public abstract void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
	}

	private PinnedSectionedHeaderAdapter mAdapter;
	private View mCurrentHeader;
	private int mCurrentSection = -1;
	private float mHeaderOffset;
	private OnScrollListener mOnScrollListener;

	public PinnedHeaderListView(Context context) {
		super(context);
		// Registered through super so the list itself receives scroll events; the overridden
		// setOnScrollListener only stores the caller's listener.
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// An adapter that is not a PinnedSectionedHeaderAdapter leaves mAdapter null, which turns
		// the pinned header off. The cached header and section are cleared so the next scroll
		// builds a header from the new data.
		mAdapter = adapter instanceof PinnedSectionedHeaderAdapter ? (PinnedSectionedHeaderAdapter) adapter : null;
		mCurrentHeader = null;
		mCurrentSection = -1;
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Kept here rather than passed to super, which would replace this list as the scroll
		// listener and stop the pinned header from updating.
		mOnScrollListener = l;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// Now an adapter position. While the list's own header views are on screen it is negative,
		// and no header is pinned.
		firstVisibleItem -= getHeaderViewsCount();
		if (mAdapter == null || ((ListAdapter) mAdapter).getCount() == 0 || firstVisibleItem < 0) {
			mCurrentHeader = null;
			return;
		}
		int section = mAdapter.getSectionForPosition(firstVisibleItem);
		// A header view is fetched and measured only when the top section changes or none is
		// cached, so scrolling within a section reuses it.
		if (section != mCurrentSection || mCurrentHeader == null) {
			mCurrentHeader = mAdapter.getSectionHeaderView(section, mCurrentSection == section ? mCurrentHeader : null,
					this);
			measureHeader(mCurrentHeader);
			mCurrentSection = section;
		}
		// The offset stays 0 unless the first section header row after the top one has its top
		// above the pinned header's bottom. With a header 40 tall and the next header row at top
		// 25, the offset is -15, and the pinned header is drawn 15 pixels higher.
		mHeaderOffset = 0;
		for (int i = firstVisibleItem + 1; i < firstVisibleItem + visibleItemCount
				&& i < ((ListAdapter) mAdapter).getCount(); i++) {
			if (mAdapter.isSectionHeader(i)) {
				// Child indexes count from the first visible list position, header views included,
				// so the adapter position is shifted back to a child index.
				View next = getChildAt(i + getHeaderViewsCount() - getFirstVisiblePosition());
				if (next != null && next.getTop() < mCurrentHeader.getMeasuredHeight()) {
					mHeaderOffset = next.getTop() - mCurrentHeader.getMeasuredHeight();
				}
				break;
			}
		}
		invalidate();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	private void measureHeader(View header) {
		// The header is never attached as a child, so it is measured here at the list's inner
		// width and its natural height, then laid out at the origin; dispatchDraw places it.
		int width = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		header.measure(width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mAdapter == null || mCurrentHeader == null) {
			return;
		}
		int saved = canvas.save();
		// Shifted by the left padding and by the zero or negative offset, and clipped to the
		// header's measured height.
		canvas.translate(getPaddingLeft(), mHeaderOffset);
		canvas.clipRect(0, 0, getWidth(), mCurrentHeader.getMeasuredHeight());
		mCurrentHeader.draw(canvas);
		canvas.restoreToCount(saved);
	}
}
