/*
 * Flattens a list of ClientCategory groups into one scrolling list in which each group contributes
 * its own item count of rows, the first being the group's title. getCount sums the group sizes.
 * getItem and getItemViewType walk the groups with a running start index to map a flat position to
 * a group and an offset within it. getView chooses the header or buyer layout from the view type,
 * and isEnabled uses the same type so that titles cannot be clicked. update swaps in a new group
 * list and notifies the list view.
 */
package solrinor.app.xft.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import solrinor.app.xft.entity.BuyerInfo;
import solrinor.app.xft.entity.ClientCategory;

public class ClientCategoryAdapter extends BaseAdapter {

	/**
	 * These three values must stay within 0..getViewTypeCount()-1, because the list view keeps a
	 * separate recycle pool for each type.
	 */
	private static final int TYPE_CATEGORY_ITEM = 0;// 是类别
	private static final int TYPE_ITEM = 1;// 是类别内容
	private static final int TYPE_ITEM_2 = 2;// 是类别内容（已失效）
	
	private List<ClientCategory> mListData;

	private LayoutInflater mInflater;

	/**
	 * This constructor keeps the context in mContext, which getView inflates with.
	 */
	public ClientCategoryAdapter(Context context,
			ArrayList<ClientCategory> pData) {
		this.mListData = pData;
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Both constructors set this, and getView inflates every row from it.
	 */
	private Context mContext;
	public ClientCategoryAdapter(List<ClientCategory> list,Context context) {
		this.mListData = list;
		this.mContext = context;
	}

	/*
	 * Item总数就是所有类别各自条目数之和
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		int result = 0;
		if (mListData != null) {
			// Each group's count already includes its title row, since getItemViewType treats
			// offset 0 of every group as the title.
			for (ClientCategory clientCategory : mListData) {
				result += clientCategory.getItemCount();//所有类 有多少个
			}
		}
		return result;
	}

	/*
	 * 返回指定位置的条目item
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		Object obj = null;
		// Adapter取一个Item值时，就是取的下面的某一个类别的某一个类别内容的条目
		// 注意合法性判断
		if (mListData == null || position < 0 || position > getCount()) {
			return obj;
		}
		// 遍历所有类别，看当前取的值(条目)属于哪个类别
		int categroyFirstIndex = 0;
		for (ClientCategory clientCategory : mListData) {
			int size = clientCategory.getItemCount();
			// 当Position处于当前类别时，就让clientCategory自己返回他指定位置的这条对象Item
			int categoryIndex = position - categroyFirstIndex;
			if (categoryIndex < size) {
				obj = clientCategory.getItem(categoryIndex);
				break;
			}
			// 不在当前类别,类别的起点游标后移
			categroyFirstIndex += size;
		}
		return obj;
	}

	/*
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/*
	 * 得到指定位置Item条目的类别
	 * 
	 * @see android.widget.BaseAdapter#getItemViewType(int)
	 */
	@Override
	public int getItemViewType(int position) {
		int viewtype = TYPE_ITEM;
		// 注意合法性判断
		if (mListData == null || position < 0 || position > getCount()) {
			return viewtype;
		}
		// 遍历所有类别，看当前取的值(条目)属于哪个类别
		int categroyFirstIndex = 0;
		for (ClientCategory clientCategory : mListData) {
			int size = clientCategory.getItemCount();
			// 位于某个类别的起始位置时，该条目是类别标题
			int categoryIndex = position - categroyFirstIndex;
			// A position equal to any group's start index is a title; a position inside a group
			// never gives offset 0, being positive for its own group and negative for later ones.
			if (categoryIndex == 0) {
				return TYPE_CATEGORY_ITEM;
			}
			// 不在当前类别,类别的起点游标后移
			categroyFirstIndex += size;
		}
		// Only non-title rows reach here. A BuyerInfo whose state is one of the two expired states
		// gets TYPE_ITEM_2, and everything else stays TYPE_ITEM.
		BuyerInfo buyerInfo=(BuyerInfo) getItem(position);
		if (buyerInfo!=null&&!StringUtils.isNullOrEmpty(buyerInfo.SellerState)) {
			if ("报备失效".equals(buyerInfo.SellerState)||"带看失效".equals(buyerInfo.SellerState)) {
				viewtype=TYPE_ITEM_2;
			}
		}
		return viewtype;
	}

	/*
	 * 有多少个类别
	 * 
	 * @see android.widget.BaseAdapter#getViewTypeCount()
	 */
	@Override
	public int getViewTypeCount() {
		// Must match the three TYPE_ constants above.
		return 3;
	}

	/*
	 * 得到Item条目的View
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 先确定Item类型
		int viewtype = getItemViewType(position);
		// 如果是类别
		switch (viewtype) {
		case TYPE_CATEGORY_ITEM:
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder=new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.xft_client_list_item_header, null);
				viewHolder.line=convertView.findViewById(R.id.client_item_view);
				viewHolder.textView=(TextView) convertView.findViewById(R.id.client_list_header);
				convertView.setTag(viewHolder);
			} else {
				viewHolder=(ViewHolder) convertView.getTag();
			}
			// The divider is hidden above the very first title, so the list does not open with a
			// line.
			if (position == 0) {
				viewHolder.line.setVisibility(View.GONE);
			} else {
				viewHolder.line.setVisibility(View.VISIBLE);
			}
			// A title row's item is expected to be a String; the cast fails if a group returns
			// anything else at offset 0.
			String itemValue=(String) getItem(position);
			viewHolder.textView.setText(itemValue);
			break;
			
		case TYPE_ITEM://普通的带看列表
		case TYPE_ITEM_2://带看失效列表
			// TYPE_ITEM and TYPE_ITEM_2 use the same layout and bind the same way; their separate
			// types keep their recycled views in different pools.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.xft_client_item,
						null);
				viewHolder = new ViewHolder();
				viewHolder.tv_customer_date = (TextView) convertView.findViewById(R.id.tv_customer_date);
				viewHolder.tv_customer_lupanname = (TextView)convertView.findViewById(R.id.tv_customer_lupanname);
				viewHolder.tv_customer_name = (TextView) convertView.findViewById(R.id.tv_customer_name);
				viewHolder.tv_customer_phone = (TextView) convertView.findViewById(R.id.tv_customer_phone);
				viewHolder.tv_customer_state = (TextView) convertView.findViewById(R.id.tv_customer_state);
				convertView.setTag(viewHolder);
			} else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			BuyerInfo buyerinfo = (BuyerInfo) getItem(position);
			if (buyerinfo != null) {
				viewHolder.tv_customer_date.setText(buyerinfo.ShowTime);
				viewHolder.tv_customer_lupanname.setText(buyerinfo.ProjName.trim());
				viewHolder.tv_customer_name.setText(buyerinfo.BuyerName);
				// Same masking as the plain client list: a 9-character phone gets "**" after its
				// first three characters.
				if (buyerinfo.BuyerPhone.length() == 9) {
					String tempNumber = buyerinfo.BuyerPhone;
					String Number = tempNumber.substring(0, 3);
					String rNumber = tempNumber.substring(3,
							tempNumber.length());
					tempNumber = Number + "**" + rNumber;
					viewHolder.tv_customer_phone.setText(tempNumber);
				} else {
					viewHolder.tv_customer_phone.setText(buyerinfo.BuyerPhone);
				}
				
				// One state value is shown under a different label, while all others are shown as
				// stored.
				if ("已带看".equals(buyerinfo.SellerState)) {
					viewHolder.tv_customer_state.setText("已确客");
				} else {
					viewHolder.tv_customer_state.setText(buyerinfo.SellerState);
				}
				
			}
			break;
		}
		
		return convertView;
	}

	/*
	 * 并非所有条目都可点击
	 * @see android.widget.BaseAdapter#areAllItemsEnabled()
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/*
	 * 屏蔽类别Item响应
	 * @see android.widget.BaseAdapter#isEnabled(int)
	 */
	@Override
	public boolean isEnabled(int position) {
		// Title rows are disabled, and areAllItemsEnabled returning false lets the list view
		// honour this per position.
		return getItemViewType(position) != TYPE_CATEGORY_ITEM;
	}
	
	
	public void update(List<ClientCategory> list) {
		this.mListData = list;
		// Invalidated then changed: the list view drops its current state, then re-queries counts
		// and views for the new groups.
		notifyDataSetInvalidated();
		notifyDataSetChanged();
	}
	
	
	public class ViewHolder {
		private TextView textView;
		private View line;
		private TextView tv_customer_date;
		private TextView tv_customer_lupanname;
		private TextView tv_customer_name;
		private TextView tv_customer_phone;
		private TextView tv_customer_state;
	}

}
