/*
 * Hosts a two-tab pager. setFragmentList inflates a layout holding two tab labels, a
 * CustomViewPager and a BarScrollerView, wires them together and adds that layout as this group's
 * only child. Tab taps (onClick) and swipes (MyOnPageChangeListener) both set the label colours,
 * move the bar to the chosen tab and keep currIndex in step with the pager. setScroll and setPager
 * depend on setFragmentList: the scroll flag is copied into the pager only there, and viewPager is
 * null until it runs. onMeasure records the child count that onLayout uses to place children in a
 * grid.
 */
package solrinor.app.xfb.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;

import java.util.ArrayList;
import java.util.List;

public class VisitDetailViewPager extends ViewGroup implements View.OnClickListener {

	private LinearLayout llCustomTabView;
	private int currIndex = 0;

	private TextView weilianxiTv;
	private TextView yilianxiTv;
	private CustomViewPager viewPager;
	private boolean isCanScroll = false;
	private BarScrollerView barView;

	public VisitDetailViewPager(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Set by every constructor; setFragmentList uses it to inflate the pager layout.
	 */
	private Context context;

	public VisitDetailViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public VisitDetailViewPager(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Only takes effect if called before setFragmentList, which is where the flag is handed to the
	 * pager.
	 */
	public void setScroll(boolean flag) {
		this.isCanScroll = flag;
	}

	/**
	 * Requires setFragmentList to have run. When the index differs from the shown page, the
	 * pager's page change listener then recolours the labels and moves the bar.
	 */
	public void setPager(int index) {
		currIndex = index;
		viewPager.setCurrentItem(currIndex);
	}

	public int getPager() {
		return currIndex;
	}

	@SuppressLint("ResourceAsColor")
	public void setFragmentList(ArrayList<View> listviews) {
		llCustomTabView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.xfb_visit_details_viewpager, null);
		viewPager = (CustomViewPager) llCustomTabView
				.findViewById(R.id.visit_details_custom_viewpager);
		weilianxiTv = (TextView) llCustomTabView
				.findViewById(R.id.visit_details_weilianxi_tv);
		yilianxiTv = (TextView) llCustomTabView
				.findViewById(R.id.visit_details_yilianxi_tv);

		// Tab 0 starts selected: its label gets #333333 and the other gets #666666, the same pair
		// that onClick and onPageSelected use.
		weilianxiTv.setTextColor(Color.parseColor("#333333"));
		yilianxiTv.setTextColor(Color.parseColor("#666666"));
		weilianxiTv.setOnClickListener(this);
		yilianxiTv.setOnClickListener(this);

		// The adapter shows the given views in list order, so index 0 is the first tab's page and
		// index 1 the second's.
		viewPager.setAdapter(new PagerAdapter(listviews));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setScanScroll(isCanScroll);

		barView = (BarScrollerView) llCustomTabView
				.findViewById(R.id.visit_details_barview);
		// Two columns match the two tab labels; setCurIndex later moves the bar between column 0
		// and column 1.
		barView.setColumnCount(2);
		barView.setChooseColor(-32768);
		barView.setUnChooseColor(Color.parseColor("#d2d2d2"));
		barView.setDuration(400);

		// After this getChildCount is 1, so onMeasure and onLayout size and place just this
		// inflated layout.
		addView(llCustomTabView);
	}

	public class PagerAdapter extends android.support.v4.view.PagerAdapter {
		/**
		 * Holds the caller's list itself, not a copy, since the constructor assigns the reference.
		 */
		List<View> list = new ArrayList<View>();

		public PagerAdapter(ArrayList<View> list) {
			this.list = list;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added for this position.
			ViewPager pViewPager = ((ViewPager) container);
			pViewPager.removeView(list.get(position));
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are keyed by the view itself, so an identity comparison is enough.
			return arg0 == (arg1);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ViewPager pViewPager = ((ViewPager) container);
			pViewPager.addView(list.get(position));
			return list.get(position);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	@Override
	public void onClick(View v) {
		// Each label sets the colours, currIndex and bar position for its own tab; the pager is
		// then moved to currIndex.
		switch (v.getId()) {
		case R.id.visit_details_weilianxi_tv:
			weilianxiTv.setTextColor(Color.parseColor("#333333"));
			yilianxiTv.setTextColor(Color.parseColor("#666666"));
			currIndex = 0;
			barView.setCurIndex(0);
			break;
		case R.id.visit_details_yilianxi_tv:
			weilianxiTv.setTextColor(Color.parseColor("#666666"));
			yilianxiTv.setTextColor(Color.parseColor("#333333"));
			currIndex = 1;
			barView.setCurIndex(1);
			break;
		}
		viewPager.setCurrentItem(currIndex);
	}

	/**
	 * 最大子视图宽度
	 */
	private int mMaxChildWidth = 0;
	/**
	 * 最大子视图高度
	 */
	private int mMaxChildHeight = 0;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Reset so that the maxima come only from this measure pass.
		mMaxChildWidth = 0;
		mMaxChildHeight = 0;
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
		}
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
		}
		// Children may use at most this view's size, so each reports its own preferred size within
		// it.
		int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
				MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST);
		int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
				MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);

		// Stored in a field because onLayout reads count instead of calling getChildCount, so
		// onLayout relies on a measure pass having run first.
		count = getChildCount();

		if (count == 0) {
			super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
			return;
		}
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
				mMaxChildWidth = Math.max(mMaxChildWidth,
						child.getMeasuredWidth());
				mMaxChildHeight = Math.max(mMaxChildHeight,
						child.getMeasuredHeight());
			}
		}
		// resolveSize fits the largest child size to the spec: a largest child 300 wide gives 300
		// under AT_MOST 480, but 480 under EXACTLY 480.
		setMeasuredDimension(resolveSize(mMaxChildWidth, widthMeasureSpec),
				resolveSize(mMaxChildHeight, heightMeasureSpec));
	}

	/**
	 * Grid settings read by onLayout: the gap in pixels between cells and the number of columns.
	 */
	int margin = 1;
	int colums = 1;
	int count = 0;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		int width = r - l;
		int top = 0;
		int rows;
		// Ceiling division: 3 children in 2 columns leave a remainder of 1, so rows = 2.
		if (count % colums == 0) {
			rows = (int) (count / colums);
		} else {
			rows = (int) (count / colums) + 1;
		}
		
		if (count != 0) {
			// Each cell spans the full width less the gaps between columns, and the full height
			// less one margin per extra row. For the single inflated child, rows = 1, gridW =
			// width and gridH = height, so it fills the bounds from (0, 0).
			int gridW = width - margin * (colums - 1);
			int gridH = height - margin * (rows - 1);
			for (int i = 0; i < rows; i++) {
				for (int j = 0; j < colums; j++) {
					View child = getChildAt(colums * i + j);
					// Stops at the first empty slot of a partly filled last row.
					if (child == null) {
						return;
					}
					int left = j * gridW + margin * j;
					// Re-measures with EXACTLY only when the measured size differs from the cell,
					// so the child is laid out at the size it was measured at.
					if (gridW != child.getMeasuredWidth()
							|| gridH != child.getMeasuredHeight()) {
						child.measure(MeasureSpec.makeMeasureSpec(gridW,
								MeasureSpec.EXACTLY), MeasureSpec
								.makeMeasureSpec(gridH, MeasureSpec.EXACTLY));
					}
					child.layout(left, top, left + gridW, top + gridH);
				}
				top += margin + gridH;
			}
		}

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Only positions 0 and 1 recolour the labels and move the bar; currIndex is set for
			// any position, so getPager follows swipes.
			switch (position) {
			case 0:
				weilianxiTv.setTextColor(Color.parseColor("#333333"));
				yilianxiTv.setTextColor(Color.parseColor("#666666"));
				barView.setCurIndex(0);
				break;
			case 1:
				weilianxiTv.setTextColor(Color.parseColor("#666666"));
				yilianxiTv.setTextColor(Color.parseColor("#333333"));
				barView.setCurIndex(1);
				break;
			}
			currIndex = position;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	}
}
