/*
 * Turns a list of MenuItem entries into ListView rows and tracks which row is selected, so that
 * row can be drawn in the highlight colour. If the constructor gets a non-null qiangfangyuan
 * string, each row uses a two-column layout filled from a comma-split name; otherwise each row is
 * a single TextView. All rows share one click listener, built in init, which stores the position,
 * refreshes through setSelectedPosition and then passes the position to the registered
 * OnItemClickListener. getView reads selectedPos, selectedText, selectedTexts and isCheck on every
 * redraw to pick each row's colour.
 */
package com.solvivo.agentcloud.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;

import java.util.ArrayList;
import java.util.List;

public class MenuItemAdapter extends BaseAdapter {

	private Context mContext;
	private List<MenuItem> mListData;
	private OnItemClickListener mOnItemClickListener;
	// 选中项的位置
	private int selectedPos = -1;
	// 选中项的文字
	private String selectedText = "";
	/**
	 * A non-null value switches the adapter to the two-column row layout, and both getView and the
	 * click listener test it.
	 */
	private String qiang = null;
	private Drawable selectedDrawble;
	private Drawable normalDrawbleId;
	/**
	 * Zero keeps the layout's own text size; any other value is applied to the row text in sp
	 * units.
	 */
	private float textSize = 0;
	/**
	 * Holds the names added by setSelectedTexts; any row whose name appears here is highlighted
	 * whatever selectedPos is, so several rows can look selected at once.
	 */
	private ArrayList<String> selectedTexts = new ArrayList<String>();
	/**
	 * Once non-empty, it replaces the selection-based colouring in the single-column layout: row i
	 * is highlighted exactly when entry i is true, so it then needs an entry for every row shown.
	 */
	public ArrayList<Boolean> isCheck = new ArrayList<Boolean>();
	private boolean firstDisabled = false;// 第一行不可用

	public MenuItemAdapter(Context context, List<MenuItem> data, int selectedId, int normalId) {
		mContext = context;
		mListData = data;
		selectedDrawble = mContext.getResources().getDrawable(selectedId);
		normalDrawbleId = mContext.getResources().getDrawable(normalId);
		init();
	}
	
	/**
	 * Only the list is replaced; selectedPos and selectedText stay as they were, so an earlier
	 * selection still applies by position and name to the new data.
	 */
	public void setData(List<MenuItem> listData){
		mListData = listData;
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}

	public MenuItemAdapter(Context context, List<MenuItem> data, int selectedId, int normalId, String qiangfangyuan) {
		mContext = context;
		mListData = data;
		selectedDrawble = mContext.getResources().getDrawable(selectedId);
		normalDrawbleId = mContext.getResources().getDrawable(normalId);
		qiang = qiangfangyuan;
		init();

	}

	/**
	 * @param firstDisabled
	 *            第一项不可用
	 */
	public MenuItemAdapter(Context context, List<MenuItem> data, int selectedId, int normalId, boolean firstDisabled) {
		mContext = context;
		mListData = data;
		this.firstDisabled = firstDisabled;
		selectedDrawble = mContext.getResources().getDrawable(selectedId);
		normalDrawbleId = mContext.getResources().getDrawable(normalId);
		init();
	}

	private View.OnClickListener onClickListener;

	/**
	 * The listener reads qiang on each click rather than when it is built, so the mode decides
	 * whether the clicked view's tag is read as an Integer position or as a Holder.
	 */
	private void init() {
		onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (qiang == null) {
					selectedPos = (Integer) v.getTag();
					setSelectedPosition(selectedPos);
					if (mOnItemClickListener != null)
						mOnItemClickListener.onItemClick(v, selectedPos);
				} else {
					selectedPos = ((Holder) v.getTag()).position;
					setSelectedPosition(selectedPos);
					if (mOnItemClickListener != null)
						mOnItemClickListener.onItemClick(v, selectedPos);
				}
			}
		};
	}

	// 设置选中状态,同时会刷新界面
	public void setSelectedPosition(int pos) {
		// A position past the end of the list is ignored entirely, leaving the old selection in
		// place and skipping the refresh.
		if (mListData != null && pos < mListData.size()) {
			selectedPos = pos;
			selectedText = mListData.get(pos).getName();
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Clears the selection without notifying, so the list keeps its old highlight until something
	 * else triggers a redraw.
	 */
	public void setSelectedNUll(){
		selectedPos = -1;
		selectedText = "";
	}

	/**
	 * Unlike setSelectedPosition, this stores the position even when it is out of range, and only
	 * the cached name is guarded; it suits setup before the adapter is attached to a list.
	 */
	public void setSelectedPositionNoNotify(int pos) {
		selectedPos = pos;
		if (mListData != null && pos < mListData.size()) {
			selectedText = mListData.get(pos).getName();
		}
	}

	/**
	 * Adds the row's name to the multi-highlight list, skipping names already present; it also
	 * overwrites selectedText but leaves selectedPos unchanged.
	 */
	public void setSelectedTexts(int pos) {
		if (mListData != null && pos < mListData.size()) {
			selectedText = mListData.get(pos).getName();
			if (!selectedTexts.contains(selectedText)) {
				selectedTexts.add(selectedText);
			}
		}
	}

	// 获取选中项的位置
	public int getSelectedPosition() {
		// A stored position that lies beyond the current list, which is possible after setData or
		// setSelectedPositionNoNotify, is reported as -1, the same value used for no selection.
		if (mListData != null && selectedPos < mListData.size()) {
			return selectedPos;
		}
		return -1;
	}

	/**
	 * 设置字体大小
	 */
	public void setTextSize(float tSize){
		textSize = tSize;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Caches the views of one two-column row; position is rewritten on every bind because a
	 * recycled row moves to a new index, and the click listener reads it from here.
	 */
	class Holder {
		TextView tv_tiaojian;
		TextView tv_xuanzhezhi;
		RelativeLayout rl_qiangfangyuan_more;
		int position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parentView) {
		Holder holder = null;
		TextView view = null;
		// A new row is inflated only when the ListView has none to recycle; in single-column mode
		// the inflated root is itself the TextView, so no holder is needed.
		if (convertView == null) {
			if (qiang == null) {
				view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.choose_item, parentView, false);
				convertView = view;
			} else {
				holder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.choose_item_qiangfangyuan_more, null);
				holder.tv_tiaojian = (TextView) convertView.findViewById(R.id.tv_tiaojian);
				holder.tv_xuanzhezhi = (TextView) convertView.findViewById(R.id.tv_xuanzhezhi);
				holder.rl_qiangfangyuan_more = (RelativeLayout) convertView.findViewById(R.id.rl_qiangfangyuan_more);
				holder.position = position;
				convertView.setTag(holder);
			}
		} else {
			if (qiang == null) {
				view = (TextView) convertView;
			} else {
				holder = (Holder) convertView.getTag();
				holder.position = position;
			}
		}
		if (qiang == null) {
			view.setTag(position); // 设置position的tag,位于onClick方法中
			String name = "";
			if (mListData != null && position < mListData.size()) {
				name = mListData.get(position).getName();
			}
			view.setText(name);
			if (textSize != 0) {
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			}
			// Without isCheck, a row is highlighted when both its name and its index match the
			// selection, or when its name is in selectedTexts. For example, with items A, B, A and
			// selectedPos 2, only row 2 is highlighted, although a name check alone would also
			// match row 0.
			if (isCheck.size() > 0) {
				if (position < mListData.size() && isCheck.get(position)) {
					view.setTextColor(mContext.getResources().getColor(R.color.kst_text_selected));
				}else{
					view.setTextColor(mContext.getResources().getColor(R.color.black));
				}
			} else if ((selectedText != null && selectedText.equals(name) && selectedPos == position) || selectedTexts.contains(name)) {
				view.setTextColor(mContext.getResources().getColor(R.color.kst_text_selected));
			} else {
				view.setTextColor(mContext.getResources().getColor(R.color.black));
			}
			view.setOnClickListener(onClickListener);
			// 第一项不可用
			if (position == 0 && firstDisabled) {
				// The disabled first row is set back to black after colouring, so it never looks
				// selected, even when selectedPos is 0.
				view.setEnabled(false);
				view.setTextColor(mContext.getResources().getColor(R.color.black));
			} else {
				view.setEnabled(true);
			}
		} else {
			String name = "";
			if (mListData != null && position < mListData.size()) {
				name = mListData.get(position).getName();
			}
			// In this mode the name is split at commas: the first part fills the condition label
			// and the second fills the chosen value, so each name needs at least one comma.
			holder.tv_tiaojian.setText(name.split(",")[0]);
			holder.tv_xuanzhezhi.setText(name.split(",")[1]);
			if (textSize != 0) {
				holder.tv_tiaojian.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
				holder.tv_xuanzhezhi.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			}
			// Only the name is compared here, so every row that shares the selected name is
			// highlighted, unlike in the single-column branch.
			if ((selectedText != null && selectedText.equals(name)) || selectedTexts.contains(name)) {
				holder.tv_tiaojian.setTextColor(mContext.getResources().getColor(R.color.kst_text_selected));
				holder.tv_xuanzhezhi.setTextColor(mContext.getResources().getColor(R.color.kst_text_selected));
			} else {
				holder.tv_tiaojian.setTextColor(mContext.getResources().getColor(R.color.black));
				holder.tv_xuanzhezhi.setTextColor(mContext.getResources().getColor(R.color.black));
			}
			holder.rl_qiangfangyuan_more.setOnClickListener(onClickListener);

		}
		return convertView;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	public interface OnItemClickListener {
		void onItemClick(View v, int pos);
	}
}
