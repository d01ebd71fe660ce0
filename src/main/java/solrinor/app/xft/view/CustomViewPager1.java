/*
 * Sizes a pager to its tallest page: each child is measured with no height limit, and the largest
 * measured height becomes an exact height spec for the pager, so it keeps a real height inside a
 * scroll view.
 */
package solrinor.app.xft.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A pager inside a scroll view that is as high as its tallest page. */
public class CustomViewPager1 extends CustomViewPager {
	public CustomViewPager1(Context context) {
		super(context);
	}

	public CustomViewPager1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			height = Math.max(height, child.getMeasuredHeight());
		}
		// Example: pages of 300 and 450 px give 450; with no pages, or only pages measured at 0,
		// the parent's height spec is kept as given.
		if (height > 0) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
