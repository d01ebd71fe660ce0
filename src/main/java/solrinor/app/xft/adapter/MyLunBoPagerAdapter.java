package solrinor.app.xft.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** The notices' carousel: with more than one view the pages go round without end (page i shows view i % size). */
public class MyLunBoPagerAdapter extends PagerAdapter {
	private List<View> mListViews;

	public MyLunBoPagerAdapter(List<View> mListViews) {
		this.mListViews = mListViews;
	}

	@Override
	public int getCount() {
		if (mListViews == null) {
			return 0;
		}
		// Integer.MAX_VALUE pages let the carousel run on. A single view is not looped.
		return mListViews.size() > 1 ? Integer.MAX_VALUE : mListViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With 3 views, page 7 shows view 1.
		View view = mListViews.get(position % mListViews.size());
		// One view serves many pages and may still be attached. addView would throw for a view
		// that has a parent, so it is detached first.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// a view shown again at a later page is moved there by instantiateItem
		if (container.indexOfChild((View) object) >= 0 && mListViews.size() > 2) {
			container.removeView((View) object);
		}
	}
}
