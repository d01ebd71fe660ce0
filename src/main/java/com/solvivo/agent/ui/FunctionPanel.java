/*
 * Paged grid of function shortcuts: the list from setFunctions is split into pages of up to ten,
 * each shown as a five-column GridView inside a NoConflictViewPager, with a row of dot indicators
 * below. setFunctions rebuilds the whole view through createView, and MyOnPageChangeListener keeps
 * the dots and currIndex in step with the visible page. A tap on a cell finds its entity through
 * currIndex and hands it to OnPanelItemClickListener, which must be set before any cell is tapped.
 */
package com.solvivo.agent.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.HomeActivity;
import com.solvivo.agent.entity.FunctionEntity;

import java.util.ArrayList;
import java.util.List;

public class FunctionPanel extends LinearLayout {
	private Context context;
	private OnPanelItemClickListener onPanelItemClickListener;

	private View view;

	private List<FunctionEntity> functions;
	/**
	 * One inner list per page, each holding at most ten entities in their original order.
	 */
	private List<ArrayList<FunctionEntity>> function5Panel;

	private List<View> viewList;
	private NoConflictViewPager panelViewPager;
	private PagerAdapter pagerAdapter;
	private ImageView[] points;
	/**
	 * Index of the visible page, read by grid clicks and kept across rebuilds.
	 */
	private int currIndex;
	private MyOnPageChangeListener pageChangeListener;
	private LinearLayout pointsLayout;

	public FunctionPanel(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		this.functions = new ArrayList<FunctionEntity>();
		// The list is still empty here, so this first build gives one empty page until
		// setFunctions is called.
		addView(createView());
	}

	private View createView() {
		view = LayoutInflater.from(context).inflate(R.layout.layout_widget_function_panel, null);

		panelViewPager = (NoConflictViewPager)view.findViewById(R.id.layout_widget_function_panel_viewpager);
		pointsLayout = (LinearLayout) view.findViewById(R.id.layout_widget_function_panel_linearlayout);
		function5Panel = new ArrayList<ArrayList<FunctionEntity>>();
		viewList = new ArrayList<View>();

		// Page count is (size - 1) / 10 + 1 with integer division: 23 entities give pages of 10,
		// 10 and 3, and an empty list gives (-1) / 10 = 0, so still one empty page.
		for (int i = 0; i <= (functions.size() - 1) / 10; i++) {
			function5Panel.add(new ArrayList<FunctionEntity>());
		}

		for (int i = 0; i < functions.size(); i++) {
			// Entity i goes to page i / 10; for example, entity 15 lands on page 1 as its sixth
			// cell.
			int j = i / 10;
			function5Panel.get(j).add(functions.get(i));
		}
		points = new ImageView[function5Panel.size()];
		// A single page needs no indicator, so the dot row is hidden but keeps its space.
		if (points.length <= 1) {
			pointsLayout.setVisibility(View.INVISIBLE);
		} else {
			pointsLayout.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < function5Panel.size(); i++) {
			View gView = LayoutInflater.from(context).inflate(R.layout.layout_gridview_function_panel, null);
			GridView gv = (GridView) gView.findViewById(R.id.function_panel_gridview);
			gv.setNumColumns(5);
			GridAdapter adapter = new GridAdapter(function5Panel.get(i));
			gv.setAdapter(adapter);
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position is the cell within a page, so this relies on currIndex naming the
					// page the tapped grid belongs to.
					onPanelItemClickListener.onPaelItemClick(function5Panel.get(currIndex).get(position));
				}
			});
			viewList.add(gView);
			ImageView point = new ImageView(context);

			// Dots are 16 by 16 pixels with 10-pixel side margins, because LayoutParams take raw
			// pixels.
			LayoutParams lp = new LayoutParams(16, 16);
			lp.setMargins(10, 0, 10, 0);
			point.setLayoutParams(lp);
			points[i] = point;
			if (i == 0) {
				points[i].setBackgroundResource(R.drawable.ad_switcher_btn_selected);
			} else {
				points[i].setBackgroundResource(R.drawable.ad_switcher_btn);
			}
			pointsLayout.addView(points[i]);
		}
		// Pages are prebuilt in viewList; the adapter only attaches and detaches them, and each
		// page's view is its own key, which isViewFromObject checks by identity.
		pagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view,Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return viewList.size();
			}

			@Override
			public void destroyItem(View container,int position,Object object) {
				((NoConflictViewPager) container).removeView(viewList.get(position));
			}

			@Override
			public Object instantiateItem(View container,int position) {
				((NoConflictViewPager) container).addView(viewList.get(position));
				return viewList.get(position);
			}

		};
		pagerAdapter.notifyDataSetChanged();
		panelViewPager.setAdapter(pagerAdapter);

		pageChangeListener = new MyOnPageChangeListener();
		panelViewPager.setOnPageChangeListener(pageChangeListener);

		// currIndex keeps its value across setFunctions, so the pager reopens on the same page; a
		// shorter list moves it to the last page.
		if (currIndex >= viewList.size()) {
			currIndex = viewList.size() - 1;
		}
		panelViewPager.setCurrentItem(currIndex);

		return view;
	}

	public List<FunctionEntity> getFunctions() {
		return functions;
	}

	/**
	 * Keeps the passed list itself, then discards and rebuilds pages, dots and adapter from it, so
	 * later changes to that list appear only after another setFunctions call.
	 */
	public void setFunctions(List<FunctionEntity> functions) {
		this.functions = functions;
		removeAllViews();
		addView(createView());
	}

	public OnPanelItemClickListener getOnPanelItemClickListener() {
		return onPanelItemClickListener;
	}

	public void setOnPanelItemClickListener(OnPanelItemClickListener onPanelItemClickListener) {
		this.onPanelItemClickListener = onPanelItemClickListener;
	}

	private class GridAdapter extends BaseAdapter {
		private List<FunctionEntity> functions;

		public GridAdapter(List<FunctionEntity> functions) {
			this.functions = functions;
		}

		@Override
		public int getCount() {
			return functions.size();
		}

		@Override
		public Object getItem(int position) {
			return functions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position,View convertView,ViewGroup parent) {

			View view = LayoutInflater.from(context).inflate(R.layout.gv_function_item, null);
			ImageView iv_function_icon = (ImageView) view.findViewById(R.id.iv_function_icon);
			ImageView iv_function_point = (ImageView) view.findViewById(R.id.iv_function_point);
			TextView tv_function_name = (TextView) view.findViewById(R.id.tv_function_name);
			FunctionEntity function = functions.get(position);
			tv_function_name.setText(function.name);
			iv_function_icon.setImageResource(function.imageResId);

			// Only entities with this windowId can show the point; every other entity hides it.
			if (function.windowId == 126) {
				// For that entity the context must be a HomeActivity whose application is
				// AgentApp, since both casts are made.
				SharedPreferences sharedPreference = context.getSharedPreferences("qiankeNum", Context.MODE_APPEND);
				String qktj_num = sharedPreference.getString(((AgentApp) ((Activity)context).getApplication()).getUserInfo().agentid + "qktj", "0");
				// Hidden when countQK is "0" or equals the count stored under the agent id plus
				// qktj (default "0"); for example, countQK "5" with "3" stored shows the point,
				// while "5" stored hides it.
				if ("0".equals(((HomeActivity) context).countQK) || qktj_num.equals(((HomeActivity) context).countQK)) {
					iv_function_point.setVisibility(View.GONE);
				} else {
					iv_function_point.setVisibility(View.VISIBLE);
				}
			} else {
				iv_function_point.setVisibility(View.GONE);
			}
			return view;

		}

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			for (int i = 0; i < points.length; i++) {
				if (i == position) {
					points[i].setBackgroundResource(R.drawable.ad_switcher_btn_selected);
				} else {
					points[i].setBackgroundResource(R.drawable.ad_switcher_btn);
				}
			}
			if (currIndex == position - 1) {
				animation = new TranslateAnimation((position - 1) * 20,position * 20,0,0);
			} else if (currIndex == position + 1) {
				animation = new TranslateAnimation((position + 1) * 20,position
						* 20,0,0);
			}
			// Updated here so grid clicks read entities from the page now on screen.
			currIndex = position;
			if (animation != null) {
				animation.setFillAfter(true);
				animation.setDuration(300);
			}
		}

		@Override
		public void onPageScrolled(int arg0,float arg1,int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

	public interface OnPanelItemClickListener {
		public void onPaelItemClick(FunctionEntity function);
	}
}
