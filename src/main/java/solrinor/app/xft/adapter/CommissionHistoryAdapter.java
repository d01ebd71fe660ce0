/*
 * Shows commission history as a list with one outer row per CommissionDetailsInfo, each row
 * holding its own nested ListView. For every outer row, getView builds a fresh
 * CommissionHistoryListAdapter from that record, its jili text and whether the row is first or
 * last. It attaches that adapter, then calls setListViewHeight so the nested list is tall enough
 * to show all its rows at once. The inner adapter lays out an optional heading row, a period row,
 * one row per pipe-separated employee name and amount, and an optional trailing note row.
 */
package solrinor.app.xft.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.util.ArrayList;

import solrinor.app.xft.entity.CommissionDetailsInfo;
import solrinor.app.xft.utils.UtilsLog;

public class CommissionHistoryAdapter extends BaseAdapter {
	private final Context mContext;
	private final ArrayList<CommissionDetailsInfo> mDates;
	private final LayoutInflater mInflater;
	/**
	 * Overwritten on every getView call, so it only holds the adapter built for the most recently
	 * bound row.
	 */
	private CommissionHistoryAdapter.CommissionHistoryListAdapter commissionDetailsAdapter;
	private LinearLayout ll_commission_history;

	public CommissionHistoryAdapter(Context context, ArrayList<CommissionDetailsInfo> datas) {
		mContext = context;
		mDates = datas;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mDates.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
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
			convertView = mInflater.inflate(R.layout.xft_commission_history_list_item, null);
			holder.lv_comm_his_list_item = (ListView) convertView.findViewById(R.id.lv_comm_his_list_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The first record gets the extra heading row, and every entry of the last record hides
		// its body line image; with a single record both flags are true.
		commissionDetailsAdapter = new CommissionHistoryListAdapter(mContext, mDates.get(position), mDates
				.get(position).jili, position == 0, (position == mDates.size() - 1) ? true : false);
		holder.lv_comm_his_list_item.setAdapter(commissionDetailsAdapter);
		// Must follow setAdapter, because the height is computed from the adapter just attached.
		setListViewHeight(holder.lv_comm_his_list_item);
		return convertView;
	}

	/**
	 * Sets the list's height to the sum of its rows' measured heights plus the dividers between
	 * them, so a ListView nested in another list shows every row without scrolling on its own.
	 * With no adapter the height is left unchanged.
	 */
	public void setListViewHeight(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				// Passing 0 for both specs means UNSPECIFIED mode, so each row reports its natural
				// height rather than one bounded by the parent.
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Dividers sit only between rows, hence count minus one: three rows of 40 px with a 2
			// px divider give 120 + 4 = 124.
			params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
		}
	}

	class ViewHolder {
		ListView lv_comm_his_list_item;
	}

	/**
	 * Adapter for one record's nested list. The row count is the number of amounts, plus one
	 * heading row for the first record, plus one note row when the note text is non-empty, plus
	 * one period row. For a first record with amounts "100|200" and a note, that gives 2 + 1 + 1 +
	 * 1 = 5 rows: heading, period, two entries, note.
	 */
	public class CommissionHistoryListAdapter extends BaseAdapter {
		int shuoCount = 0;
		private int count;
		private final String[] mEmploymoneys;
		private final String[] mEmploynames;
		private LayoutInflater mInflater;
		private Context context;
		private final String shuoming;
		private final boolean isFirstPosition;
		private CommissionDetailsInfo mData;
		/**
		 * Bottom padding for ordinary rows; setPadding takes raw pixels, not dp.
		 */
		private final int TITLE_PADING_HEIGHT = 12;
		private static final int TITLE_PADING_LASHEIGHT = 14;
		private final boolean isLastPosition;

		public CommissionHistoryListAdapter(Context context, CommissionDetailsInfo datas, String shuoming,
				boolean isFirstPosition, boolean isLastPosition) {
			this.context = context;
			mData = datas;
			mInflater = LayoutInflater.from(context);
			this.shuoming = shuoming;
			if (!StringUtils.isNullOrEmpty(shuoming)) {
				shuoCount = 1;
			}
			this.isFirstPosition = isFirstPosition;
			UtilsLog.i("isHistoryList", "" + isFirstPosition);
			String mEmploymoney = mData.employmoney;
			String mEmployname = mData.employname;
			// Split on a literal pipe, since the regex escapes it. Entry rows are counted from the
			// amounts and read the same index from both arrays, so the names need at least as many
			// parts.
			mEmploymoneys = mEmploymoney.split("\\|");
			mEmploynames = mEmployname.split("\\|");
			this.isLastPosition = isLastPosition;
		}

		@Override
		public int getCount() {
			if (isFirstPosition) {
				count = 1;
			} else {
				count = 0;
			}
			return mEmploymoneys.length + count + shuoCount + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			ViewHolder holder = null;
			if (null == view) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.xft_commission_list_item, null);
				holder.title = (TextView) view.findViewById(R.id.tv_commission_title);
				holder.pic = (TextView) view.findViewById(R.id.tv_commission_price);
				holder.iv_line_heard = (ImageView) view.findViewById(R.id.iv_line_heard);
				holder.iv_line_body = (ImageView) view.findViewById(R.id.iv_line_body);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.iv_line_body.setVisibility(isLastPosition ? View.INVISIBLE : View.VISIBLE);
			// Shared defaults are reset first because a recycled row may carry the note row's
			// colour or the last entry's larger padding.
			holder.title.setTextColor(0xff999999);
			holder.title.setPadding(0, 0, 0, TITLE_PADING_HEIGHT);
			holder.pic.setPadding(0, 0, 0, TITLE_PADING_HEIGHT);
			// For the first record, positions 0 and 1 are the heading and period rows; for every
			// other record, position 0 is the period row.
			if (position == 0 && isFirstPosition) {
				holder.title.setTextSize(16);
				holder.title.setText("历史佣金");
				holder.pic.setText("");
				holder.title.setPadding(0, 0, 0, TITLE_PADING_HEIGHT);
				holder.iv_line_heard.setVisibility(View.VISIBLE);
			} else if (position == 1 && isFirstPosition) {
				holder.title.setTextSize(14);
				holder.title.setPadding(0, 0, 0, TITLE_PADING_LASHEIGHT);
				UtilsLog.i("padding", "TITLE_PADING_HEIGHT" + holder.title.getPaddingBottom() + "Utils.dip2px(context, TITLE_PADING_LASHEIGHT)" + Utils.dip2px(context, TITLE_PADING_LASHEIGHT));
				holder.title.setText(mData.BeginTime + "至" + mData.EndTime);
				holder.pic.setText("");
				holder.iv_line_heard.setVisibility(View.GONE);
			} else if (position == 0) {
				holder.title.setTextSize(14);
				holder.title.setPadding(0, 0, 0, TITLE_PADING_LASHEIGHT);
				holder.title.setText(mData.BeginTime + "至" + mData.EndTime);
				holder.pic.setText("");
				holder.iv_line_heard.setVisibility(View.VISIBLE);
			} else if (shuoCount == 1 && position == getCount() - 1) {
				holder.title.setTextSize(14);
				holder.title.setTextColor(0xffbdbdbd);
				holder.title.setPadding(0, 0, 0, 24);
				holder.title.setText(shuoming);
				holder.pic.setText("");
				holder.iv_line_heard.setVisibility(View.GONE);
			} else {
				holder.title.setTextSize(14);
				// Offset of the first entry row: 2 skips the heading and period rows, 1 skips only
				// the period row. For a first record, position 3 reads index 1.
				int empPosition;
				if (isFirstPosition) {
					empPosition = 2;
				} else {
					empPosition = 1;
				}
				holder.pic.setTextColor(0xff999999);
				holder.iv_line_heard.setVisibility(View.GONE);
				holder.title.setText(mEmploynames[position - empPosition]);
				holder.pic.setText(mEmploymoneys[position - empPosition]);
				// The final entry gets 24 px of bottom padding, the same as the note row.
				if (position - empPosition == mEmploymoneys.length - 1) {
					holder.title.setPadding(0, 0, 0, 24);
					holder.pic.setPadding(0, 0, 0, 24);
					UtilsLog.i("padding", "holder.title->" + mEmploynames[position - empPosition] + "position---->" + position);
				}
			}
			return view;
		}

		class ViewHolder {
			TextView title;
			TextView pic;
			ImageView iv_line_heard;
			ImageView iv_line_body;
		}

	}

}
