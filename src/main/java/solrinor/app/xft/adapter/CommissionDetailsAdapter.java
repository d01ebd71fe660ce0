/*
 * Lays out a commission breakdown as a header row, then one row per CommissionDetailsInfo with its
 * name and an orange amount, then an optional trailing description row. getCount and getView share
 * a fixed position scheme: position 0 is the header, positions 1..size map to mData index
 * position-1, and the extra last row exists only when the description text is non-empty. Because
 * rows are recycled, every bind first resets colour, padding and visibility before the
 * row-specific branch adjusts them. The history flag passed at construction shows or hides an
 * extra line and layout on every row.
 */
package solrinor.app.xft.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import solrinor.app.xft.entity.CommissionDetailsInfo;

/**
 * 我的佣金详情 Adapter
 */
public class CommissionDetailsAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private ArrayList<CommissionDetailsInfo> mData;
	private SpannableString wordtoSpan;
	private final String shuoming;
	/**
	 * Set to 1 when a non-empty description was given, else left at 0. It adds the trailing row to
	 * getCount and turns on the description branch in getView.
	 */
	int shuoCount = 0;
	/**
	 * Bottom padding for ordinary rows; TITLE_PADING_ITEM is used instead for the last data row
	 * and the description row.
	 */
	private final int TITLE_PADING_HEIGHT=12;
	private static final int TITLE_PADING_ITEM=24;
	private final boolean isHistoryList;

	public CommissionDetailsAdapter(Context context,
			ArrayList<CommissionDetailsInfo> datas, String shuoming,boolean isHistoryList) {
		super();
		this.context = context;
		this.mData = datas;
		this.mInflater = LayoutInflater.from(context);
		this.shuoming = shuoming;
		if (!StringUtils.isNullOrEmpty(shuoming)) {
			shuoCount = 1;
		}
		this.isHistoryList=isHistoryList;
		UtilsLog.i("isHistoryList", "" + isHistoryList);
	}

	@Override
	public int getCount() {
		// Example: 3 entries plus a description give 3 + 1 + 1 = 5 rows, with 0 the header, 1-3
		// the entries and 4 the description.
		return mData.size() + 1 + shuoCount;
	}

	@Override
	public Object getItem(int position) {
		// Positions are shifted by one for the header row, so position 1 returns mData index 0.
		return mData.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (null == view) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.xft_commission_list_item, null);
			holder.title = (TextView) view.findViewById(R.id.tv_commission_title);
			holder.pic = (TextView) view.findViewById(R.id.tv_commission_price);
			holder.iv_line_heard=(ImageView)view.findViewById(R.id.iv_line_heard);
			holder.iv_line_body=(ImageView)view.findViewById(R.id.iv_line_body);
			holder.rl_xft_commission=view.findViewById(R.id.rl_xft_commission);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The flag is fixed for the adapter's lifetime, so these two views are set the same way on
		// every row.
		if (isHistoryList) {
			holder.rl_xft_commission.setVisibility(View.VISIBLE);
			holder.iv_line_body.setVisibility(View.VISIBLE);
		} else {
			holder.rl_xft_commission.setVisibility(View.GONE);
			holder.iv_line_body.setVisibility(View.GONE);
		}
		// Defaults for data rows, reapplied on each bind so that a recycled header or description
		// view does not keep its larger padding, other colour or hidden amount.
		holder.title.setTextColor(0xff666666);
		holder.title.setPadding(0, 0, 0, TITLE_PADING_HEIGHT);
		holder.pic.setPadding(0, 0, 0, TITLE_PADING_HEIGHT);
		holder.pic.setVisibility(View.VISIBLE);
		
		
		if (position == 0) {
			holder.title.setTextSize(16);
			holder.title.setTextColor(0xff333333);
			holder.title.setText("现行佣金");
			holder.title.setPadding(0, 0, 0, TITLE_PADING_HEIGHT);
			holder.pic.setPadding(0, 0, 0, TITLE_PADING_HEIGHT);
			holder.pic.setText("");
			holder.iv_line_heard.setVisibility(isHistoryList? View.VISIBLE : View.GONE);
		} else if (shuoCount == 1 && position == getCount() - 1) {
			// The description row hides pic; it is made visible again at the start of every
			// bind.
			holder.pic.setVisibility(View.GONE);
			holder.title.setTextSize(14);
			holder.title.setTextColor(0xffbdbdbd);
			holder.title.setPadding(0, 0, 0, TITLE_PADING_ITEM);
			holder.pic.setPadding(0, 0, 0, TITLE_PADING_ITEM);
			holder.title.setText(shuoming);
			holder.title.invalidate();
			holder.iv_line_heard.setVisibility(View.GONE);
		} else {
			holder.title.setTextSize(14);
			holder.iv_line_heard.setVisibility(View.GONE);
			// The amount is styled over its whole length with size factor 1 and style 0, so the
			// only visible change is its orange colour.
			wordtoSpan = getMoreStyle(null, mData.get(position - 1).paymoney, 1,0, mData.get(position - 1).paymoney.length(),context.getResources().getColor(R.color.orange), 0);
			holder.title.setText(mData.get(position - 1).payname);
			holder.pic.setText(wordtoSpan);
			// position == mData.size() is the last data row, e.g. position 3 with 3 entries, and
			// it gets the larger bottom padding.
			if (position==mData.size()) {
				holder.title.setPadding(0, 0, 0, TITLE_PADING_ITEM);
				holder.pic.setPadding(0, 0, 0, TITLE_PADING_ITEM);
			}
			UtilsLog.i("padding", mData.get(position - 1).payname+" holder.title+holder.pic:" + holder.title.getPaddingBottom() + "----->"+ holder.pic.getPaddingBottom() + "position" + position);
		}
		return view;
	}

	public String getNumbers(String content) {
		// Returns the first run of digits in content, e.g. "ab12c34" gives "12", or an empty
		// string when there is none.
		Pattern pattern = Pattern.compile("\\d+");
		Matcher matcher = pattern.matcher(content);
		if (matcher.find()) {
			return matcher.group(0);
		}
		return "";
	}

	private SpannableString getMoreStyle(SpannableString WordtoSpan,String text,double size, int start, int end, int color,int style) {
		// A null span builds a new SpannableString over text; an existing span instead receives
		// the three spans, with start and end indexing into that span's own text.
		if (WordtoSpan == null) {
			WordtoSpan = new SpannableString(text);
		}
		UtilsLog.i("commissionActivity", "WordtoSpan: " + WordtoSpan);
		WordtoSpan.setSpan(new RelativeSizeSpan((float) size), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		WordtoSpan.setSpan(new StyleSpan(style), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		WordtoSpan.setSpan(new ForegroundColorSpan(color), start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return WordtoSpan;
	}

	class ViewHolder {
		TextView title;
		TextView pic;
		ImageView iv_line_heard;
		ImageView iv_line_body;
		View rl_xft_commission;
	}

}
