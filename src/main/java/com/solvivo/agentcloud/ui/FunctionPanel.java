/*
 * Splits a product list into pages of a grid, swiped sideways in a ViewPager, with one indicator
 * dot per page. createView rebuilds the whole view each time setFunctions runs. It keeps one
 * adapter per page so that update() can redraw the cells, and it keeps currIndex so that a rebuild
 * reopens the page being viewed. A tap goes from the page's own list to the click listener.
 */
package com.solvivo.agentcloud.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvivo.R;
import com.solvivo.agentcloud.entity.FunctionEntity;
import com.solvivo.agentcloud.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The product panel of the home and work bench screens: the products in pages of ten (two rows of
 * five), each with its logo (a web picture, else imageResId) and name, dots under the pages; a tap
 * tells the OnPanelItemClickListener. Laid out as com.solvivo.agent.ui.FunctionPanel, over
 * agentcloud's FunctionEntity.
 */
public class FunctionPanel extends LinearLayout {
	/**
	 * With five columns per grid, ten items make two rows per page.
	 */
	private static final int PAGE_SIZE = 10;
	private final Context context;
	private List<FunctionEntity> functions = new ArrayList<FunctionEntity>();
	/**
	 * Rebuilt on each createView. update() uses it to reach every page's adapter.
	 */
	private final List<GridAdapter> adapters = new ArrayList<GridAdapter>();
	private ImageView[] points = new ImageView[0];
	/**
	 * Survives rebuilds, so setFunctions returns to the page that was showing, provided that page
	 * still exists.
	 */
	private int currIndex;
	private OnPanelItemClickListener onPanelItemClickListener;

	public interface OnPanelItemClickListener {
		/**
		 * Receives the entity of the tapped cell, taken from that page's own list.
		 */
		void onPaelItemClick(FunctionEntity function);
	}

	/**
	 * The list starts empty at construction, so the first panel has one empty page and its dots
	 * are hidden.
	 */
	public FunctionPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		addView(createView());
	}

	private View createView() {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_widget_function_panel, null);
		ViewPager pager = (ViewPager) view.findViewById(R.id.layout_widget_function_panel_viewpager);
		LinearLayout pointsLayout = (LinearLayout) view.findViewById(R.id.layout_widget_function_panel_linearlayout);
		final List<View> pages = new ArrayList<View>();
		// Drops the previous build's adapters, so update() never notifies grids that are no longer
		// shown.
		adapters.clear();
		// Rounds up, with at least one page. For example, 23 products give (23+9)/10 = 3 pages,
		// and 0 products still give 1 page.
		int pageCount = Math.max(1, (functions.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		points = new ImageView[pageCount];
		// INVISIBLE rather than GONE keeps the dot row's height, so the panel keeps the same size
		// whether it has one page or several.
		pointsLayout.setVisibility(pageCount <= 1 ? View.INVISIBLE : View.VISIBLE);
		for (int i = 0; i < pageCount; i++) {
			// Copies this page's slice. For 23 products, page 2 covers indexes 20 to 22. The
			// entities are shared, so update() shows changes to their fields, but products added
			// to or removed from the caller's list need setFunctions.
			final List<FunctionEntity> page = new ArrayList<FunctionEntity>(
					functions.subList(Math.min(i * PAGE_SIZE, functions.size()), Math.min((i + 1) * PAGE_SIZE, functions.size())));
			View gView = LayoutInflater.from(context).inflate(R.layout.layout_gridview_function_panel, null);
			GridView gv = (GridView) gView.findViewById(R.id.function_panel_gridview);
			gv.setNumColumns(5);
			GridAdapter adapter = new GridAdapter(page);
			adapters.add(adapter);
			gv.setAdapter(adapter);
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					if (onPanelItemClickListener != null) {
						// position counts within this page, which is why the page's own list is
						// used and not the full product list.
						onPanelItemClickListener.onPaelItemClick(page.get(position));
					}
				}
			});
			pages.add(gView);
			ImageView point = new ImageView(context);
			// The values are in pixels, not dp, so the dots look smaller on denser screens.
			LayoutParams lp = new LayoutParams(16, 16);
			lp.setMargins(10, 0, 10, 0);
			point.setLayoutParams(lp);
			point.setBackgroundResource(i == 0 ? R.drawable.ad_switcher_btn_selected : R.drawable.ad_switcher_btn);
			points[i] = point;
			pointsLayout.addView(point);
		}
		// Every page view is built in advance. instantiateItem only adds the stored view, and
		// destroyItem removes it, so the pager's key object is the view itself.
		pager.setAdapter(new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View v, Object object) {
				return v == object;
			}

			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(pages.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}
		});
		// This listener is attached before setCurrentItem below. Restoring a later page therefore
		// also moves the highlighted dot away from the first one.
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currIndex = position;
				for (int i = 0; i < points.length; i++) {
					points[i].setBackgroundResource(i == position ? R.drawable.ad_switcher_btn_selected : R.drawable.ad_switcher_btn);
				}
			}
		});
		// If the new list has fewer pages than currIndex points at, the pager stays on the first
		// page.
		if (currIndex < pageCount) {
			pager.setCurrentItem(currIndex);
		}
		return view;
	}

	public List<FunctionEntity> getFunctions() {
		return functions;
	}

	/** Shows these products (the panel is built anew). */
	public void setFunctions(List<FunctionEntity> functions) {
		// null becomes an empty list. Any other list is kept by reference, so getFunctions returns
		// the caller's own list.
		this.functions = functions != null ? functions : new ArrayList<FunctionEntity>();
		// The old view and its pager are thrown away. createView builds all the pages and adapters
		// again from scratch.
		removeAllViews();
		addView(createView());
	}

	/** Redraws the products (after their data changed). */
	public void update() {
		// Only redraws cells that already exist. It cannot change how many products a page has.
		for (GridAdapter adapter : adapters) {
			adapter.notifyDataSetChanged();
		}
	}

	public OnPanelItemClickListener getOnPanelItemClickListener() {
		return onPanelItemClickListener;
	}

	public void setOnPanelItemClickListener(OnPanelItemClickListener listener) {
		this.onPanelItemClickListener = listener;
	}

	private class GridAdapter extends BaseAdapter {
		private final List<FunctionEntity> items;

		GridAdapter(List<FunctionEntity> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are rebound in full each time: name, icon and the hidden dot are all
			// set again.
			View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.gv_function_item, null);
			ImageView icon = (ImageView) view.findViewById(R.id.iv_function_icon);
			ImageView point = (ImageView) view.findViewById(R.id.iv_function_point);
			TextView name = (TextView) view.findViewById(R.id.tv_function_name);
			FunctionEntity function = items.get(position);
			// Falls back to productName when name is null or empty.
			name.setText(StringUtils.isNullOrEmpty(function.name) ? function.productName : function.name);
			// A web logo wins over imageResId. imageResId is used only when logo is null or empty.
			if (!StringUtils.isNullOrEmpty(function.logo)) {
				ImageLoader.getInstance().displayImage(function.logo, icon);
			} else {
				icon.setImageResource(function.imageResId);
			}
			// The dot in every cell is kept hidden.
			point.setVisibility(View.GONE);
			return view;
		}
	}
}
