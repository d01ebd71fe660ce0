/*
 * Full-screen popup, shown below an anchor view, that lists filter strings and reports the one
 * picked. setFilterItems swaps in the strings together with the typeView they belong to.
 * FilterListAdapter highlights the row matching that view's current text, and onItemClick passes
 * the view and string to OnCallbackListener. A tap on the blank placeView and any dismissal both
 * call the listener's onDismiss.
 */
package com.solvivo.agent.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.solvivo.R;

import java.util.ArrayList;
import java.util.List;

public class FilterPopupwindow implements OnItemClickListener {
	private Context context;
	private View locationView;
	private PopupWindow popupWindow;

	private ListView listView;
	private FilterListAdapter itemAdapter;
	
	private View placeView;
	
	private List<String> filterItems;
	private OnCallbackListener onCallbackListener;

	private View typeView;
	
	public FilterPopupwindow(Context context, View locationView) {
		this.context = context;
		this.locationView = locationView;
		
		// Starts empty so the adapter reports zero rows before setFilterItems is called.
		this.filterItems = new ArrayList<String>();
		this.itemAdapter = new FilterListAdapter();
		
		View popupView = LayoutInflater.from(context).inflate(R.layout.layout_popup_filter_popupwindow, null);
		listView = (ListView)popupView.findViewById(R.id.filter_popupwindow_listview);
		listView.setAdapter(itemAdapter);
		listView.setOnItemClickListener(this);
		
		placeView = (View)popupView.findViewById(R.id.filter_popupwindow_place_view);
		// The blank area only notifies the listener and does not dismiss the popup itself.
		placeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onCallbackListener!=null) {
					onCallbackListener.onDismiss();
				}
			}
		});
		
		popupWindow = new PopupWindow(context);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		// Above JELLY_BEAN_MR2 (API 18) the popup is not focusable and takes no key input; on
		// older releases it is focusable.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			popupWindow.setFocusable(false);
		}else {
			popupWindow.setFocusable(true);
		}
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80F8F8F8")));
		popupWindow.setContentView(popupView);
		// Outside touches do not close it, so closing goes through the placeView callback or
		// dismiss().
		popupWindow.setOutsideTouchable(false);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (onCallbackListener!=null) {
					onCallbackListener.onDismiss();
				}
			}
		});
	}

	public void setFilterItems(View typeView, List<String> filterItems) {
		// The adapter reads this field on every call, so replacing the reference and notifying is
		// enough to redraw with the new list.
		this.filterItems = filterItems;
		this.typeView = typeView;
		itemAdapter.notifyDataSetChanged();
	}
	
	public void setOnCallbackListener(OnCallbackListener onCallbackListener) {
		this.onCallbackListener = onCallbackListener;
	}
	
	public void show() {
		popupWindow.showAsDropDown(locationView);
	}
	
	public void dismiss() {
		popupWindow.dismiss();
	}
	
	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (onCallbackListener!=null) {
			// typeView is passed back so the caller can tell which header the chosen string
			// belongs to.
			this.onCallbackListener.onFilterPopupItemClick(typeView, filterItems.get(position));
		}
	}
	
	private class FilterListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		
		public FilterListAdapter() {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return filterItems.size();
		}

		@Override
		public Object getItem(int position) {
			return filterItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_filter_popupwindow, null);
				holder.filterItem = (TextView)convertView.findViewById(R.id.filter_popupwindow_filter_item);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			// Both colour branches run for every row, so a recycled row never keeps a stale
			// highlight; if typeView is not a TextView, a row keeps whatever colour it last had.
			if (typeView instanceof TextView) {
				String content = ((TextView) typeView).getText().toString();
				if (filterItems.get(position).equals(content)) {
					holder.filterItem.setTextColor(Color.parseColor("#228ce2"));
				}else{
					holder.filterItem.setTextColor(Color.parseColor("#212121"));
				}
				
				// When typeView shows one of these labels rather than an item, the 全部 row is
				// highlighted as well; for example, text 类型 with items [全部, A] highlights 全部 only.
				if ("全部".equals(filterItems.get(position)) && ("房源状态".equals(content) || "类型".equals(content) || "楼盘".equals(content) || "户型".equals(content) || "全部楼盘".equals(content) || "推广情况".equals(content) || "全部类型".equals(content))) {
					holder.filterItem.setTextColor(Color.parseColor("#228ce2"));
				}
			}
			holder.filterItem.setText(filterItems.get(position));
			return convertView;
		}
		
		class ViewHolder{
			TextView filterItem;
		}
		
	}
	
	public interface OnCallbackListener {
		public void onFilterPopupItemClick(View typeView, String item);
		
		public void onDismiss();
	}
	
}
