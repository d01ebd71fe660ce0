/*
 * Flattens a list of categories into one ListView sequence in which each category takes
 * getItemCount positions, the first of which is its header. getItem and getItemViewType walk the
 * categories, summing counts, to map a flat position to a category and offset. getView then
 * inflates either the header layout, filled with the item as a String, or the layout type item,
 * filled from a LuoPanAllHuXingInfo. Header rows are disabled, and update swaps the data and
 * notifies the list. For example, counts 3 and 2 give five positions with headers at 0 and 3.
 */
package solrinor.app.xft.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import solrinor.app.xft.entity.Housedetail_All_HuXing_Category;
import solrinor.app.xft.entity.LuoPanAllHuXingInfo;
import solrinor.app.xft.view.SwipeMenuListView;

public class HouseDetail_All_HuXing_Adapter extends BaseAdapter {

	/**
	 * 元数据
	 */
	private List<Housedetail_All_HuXing_Category> mListData;

	/**
	 * 上下文
	 */
	private Context mContext;

	/**
	 * 本类XML解析器
	 */
	private LayoutInflater mInflater;

	/**
	 * 如果可以翻转的ListView
	 */
	private SwipeMenuListView lv_customer;

	/**
	 * 列表项：Item
	 */
	private static final int TYPE_ITEM = 1;
	/**
	 * 列表项：分类
	 */
	private static final int TYPE_CATEGORY_ITEM = 0;

	/**
	 * 构造函数
	 */
	public HouseDetail_All_HuXing_Adapter(Context context,
			ArrayList<Housedetail_All_HuXing_Category> pData) {
		// Keeps the context that getView uses to inflate row layouts.
		this.mListData = pData;
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * getView inflates through LayoutInflater.from(mContext), so leaving mInflater unset here does
	 * not affect rows.
	 */
	public HouseDetail_All_HuXing_Adapter(
			List<Housedetail_All_HuXing_Category> mlist, Context context,
			SwipeMenuListView lv_custom) {
		this.mListData = mlist;
		this.mContext = context;
		this.lv_customer = lv_custom;
	}

	/**
	 * 获取项目元素个数
	 */
	public int getCount() {
		// A null list gives 0; otherwise the count includes every category's header position.
		int count = 0;
		if (mListData != null) {
			for (Housedetail_All_HuXing_Category category : mListData) {
				count += category.getItemCount(); // 加上分组中的所有元素个数
			}
		}
		return count;
	}

	/**
	 * 获取指定索引的项目原数据
	 */
	public Object getItem(int position) {
		// With counts 3 and 2, position 4 gives offset 4 in the first category, which is not below
		// 3. It then gives offset 1 in the second, so that category's item 1 is returned.
		if (mListData == null || position < 0 || position > getCount()) {
			return null;
		}
		int categroyFirstIndex = 0;
		for (Housedetail_All_HuXing_Category category : mListData) {
			int size = category.getItemCount();
			int categoryIndex = position - categroyFirstIndex;
			if (categoryIndex < size) {
				return category.getItem(categoryIndex);
			}
			categroyFirstIndex += size;
		}
		return null;
	}

	/**
	 * 获取指定元素的ID
	 */
	public long getItemId(int position) {
		// Ids are the flat positions themselves.
		return position;
	}

	/**
	 * 返回指定位置的项目类型
	 */
	@Override
	public int getItemViewType(int position) {
		// A position is a header when its offset from a category's first index is zero, e.g.
		// positions 0 and 3 for counts 3 and 2.
		if (mListData == null || position < 0 || position > getCount()) {
			return TYPE_ITEM;
		}

		int categroyFirstIndex = 0;

		for (Housedetail_All_HuXing_Category category : mListData) {
			int size = category.getItemCount();
			int categoryIndex = position - categroyFirstIndex;
			if (categoryIndex == 0) {
				return TYPE_CATEGORY_ITEM;
			}
			categroyFirstIndex += size;
		}

		return TYPE_ITEM;
	}

	/**
	 * 返回项目类型总数
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * 获取滚动视图项目
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int itemViewType = getItemViewType(position);
		View view = null;
		switch (itemViewType) {
		case TYPE_CATEGORY_ITEM:
			// The list recycles views per view type, so a non-null convertView here already has
			// the header layout.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.xft_client_list_item_header, null);
			}
			view = convertView.findViewById(R.id.client_item_view);
			// The divider above the header is hidden only for the very first row.
			view.setVisibility(View.VISIBLE);
			if(position == 0){
			    view.setVisibility(View.GONE);
			}
			TextView textView = (TextView) convertView
					.findViewById(R.id.client_list_header);
			// Header positions hold the category's title string.
			String itemValue = (String) getItem(position);
			textView.setText(itemValue);
			break;
		case TYPE_ITEM:
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.xft_housedetail_type_item, null);
				holder.iv = (ImageView) convertView
						.findViewById(R.id.iv_logo_huxing1);
				holder.floor_type = (TextView) convertView
						.findViewById(R.id.tv_huxing1);
				holder.type_detail = (TextView) convertView
						.findViewById(R.id.tv_huxing1_room);
				holder.tv_huxing_saleing_num = (TextView) convertView
						.findViewById(R.id.tv_huxing_saleing_num);
				holder.iv_saling = (ImageView) convertView
						.findViewById(R.id.iv_saling);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			// The image falls back to xft_default_salehouse when it cannot be shown.
			LuoPanAllHuXingInfo info = (LuoPanAllHuXingInfo) getItem(position);
			LoaderImageExpandUtil.displayImage_xft(
					info.src, holder.iv, R.drawable.xft_default_salehouse);
			holder.floor_type.setText(info.title);
			// With room 3, hall 2, kitchen 1, toilet 2 and area 120, the text reads "3室2厅1厨2卫
			// 120m²".
			holder.type_detail.setText(info.room + "室" + info.hall + "厅"
					+ info.kitchen + "厨" + info.toilet + "卫   "
					+ info.buildingarea + "m²");
			// The on-sale badge and count appear only when pictaonum is present and not "0".
			if(!StringUtils.isNullOrEmpty(info.pictaonum)&&!"0".equals(info.pictaonum)){
				holder.tv_huxing_saleing_num.setText("在售"+info.pictaonum+"套");
				holder.iv_saling.setVisibility(View.VISIBLE);
				holder.tv_huxing_saleing_num.setVisibility(View.VISIBLE);
			}else{
				holder.iv_saling.setVisibility(View.GONE);
				holder.tv_huxing_saleing_num.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * 全部是不可用才返回false
	 */
	@Override
	public boolean areAllItemsEnabled() {
		// Returns false because header rows are not clickable.
		return false;
	}

	/**
	 * 判断指定索引的项目是否为分类项，分类项无效
	 */
	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_CATEGORY_ITEM;
	}

	public class ViewHolder {
		private ImageView iv;
		private TextView floor_type;

		private TextView type_detail;

		private TextView tv_huxing_saleing_num;
		/**
		 * 在售套数挂牌
		 */
		private ImageView iv_saling;

	}

	/**
	 * 更新数据
	 * 
	 * @param values
	 */
	public void update(List<Housedetail_All_HuXing_Category> values) {

		mListData = values;
		// Invalidates first and then notifies a change, so the list rebuilds its rows from the new
		// data.
		notifyDataSetInvalidated();
		notifyDataSetChanged();
	}
}
