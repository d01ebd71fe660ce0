/*
 * Fills a list of money records, each row showing a description, a time and a signed amount
 * coloured by direction, and opens a detail screen when a row is tapped. The int tag picks which
 * record type the rows hold: 0 for FinancialDetails, 1 for RedBagInfo. update swaps the list and
 * the tag together so getView reads them consistently. getView recycles rows through ViewHolder,
 * and each row's click listener launches FinancialDetailsActivity through startActivityForAnima
 * with the record and the tag as extras.
 */
package solrinor.app.xfb.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import solrinor.app.xfb.activity.FinancialDetailsActivity;
import solrinor.app.xfb.entity.FinancialDetails;
import solrinor.app.xfb.entity.RedBagInfo;

public class FinancialDetailsAdapter extends BaseAdapter {
	/**
	 * Holds the records shown; update clears and refills it in place.
	 */
	private List mValues = new ArrayList();
	private Context mContext;
	/**
	 * Selects the binding branch in getView and is passed on to the detail screen; with any value
	 * other than 0 or 1 neither branch runs and the row view is returned without new data.
	 */
	private int tag = 0;
	private LayoutInflater mInflater = null;

	public FinancialDetailsAdapter(Context mContext, int tag) {
		this.mContext = mContext;
		this.tag = tag;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mValues != null ? mValues.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (position != getCount() - 1 && mValues != null) ? mValues.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Views are looked up only when a row is first inflated; the holder stored as the view
			// tag lets a recycled row skip these lookups.
			convertView = mInflater.inflate(R.layout.xfb_score_list_item, null);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
			holder.tv_score_type = (TextView) convertView.findViewById(R.id.tv_score_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Object item = mValues.get(position);
		if (tag == 0) {
			if (item instanceof FinancialDetails) {
				final FinancialDetails info = (FinancialDetails) item;
				// Remains 0 when money is null or empty, and then the amount is shown as is in gray.
				float scroeInt= 0;
				holder.tv_content.setText(info.type);
				holder.tv_time.setText(info.addTime);
				
				// A non-empty money must parse as a float, or Float.valueOf throws
				// NumberFormatException out of getView.
				if (!StringUtils.isNullOrEmpty(info.money)) {
					scroeInt = Float.valueOf(info.money);
				}
				// Keyword rules run before the sign check: a type containing either of the first
				// two keywords, or the deduction keyword without the refund keyword, is shown with
				// a minus prefix in orange whatever the parsed value. Example: money "12.5" with
				// no keyword gives scroeInt 12.5, so the row reads "+12.5" in the add_score
				// colour.
				if (info.type.contains("冻结") || info.type.contains("提取现金")
						|| (info.type.contains("扣钱") && !info.type.contains("退款"))) {
					holder.tv_score.setText("-" + info.money);
					holder.tv_score.setTextColor(mContext.getResources().getColor(R.color.orange));
				} else if (scroeInt > 0) {
					holder.tv_score.setText("+" + info.money);
					holder.tv_score.setTextColor(mContext.getResources().getColor(R.color.add_score));
				} else if (scroeInt < 0) {
					holder.tv_score.setText("-" + info.money);
					holder.tv_score.setTextColor(mContext.getResources().getColor(R.color.orange));
				} else {
					holder.tv_score.setText(info.money);
					holder.tv_score.setTextColor(mContext.getResources().getColor(R.color.gray_text));
				}
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, FinancialDetailsActivity.class);
						// Sends the record itself plus the tag, so the detail screen can tell
						// which record type it received.
						intent.putExtra("detailinfo", info);
						intent.putExtra("tag", tag);
						startActivityForAnima(intent, mContext);
					}
				});
			}
		} else if (tag == 1) {
			if (item instanceof RedBagInfo) {
				final RedBagInfo info = (RedBagInfo) item;

				holder.tv_content.setText(info.desc);
				holder.tv_time.setText(info.addtime);

				// With no money_action the amount is shown without a prefix and the text colour is
				// left as it was.
				if (StringUtils.isNullOrEmpty(info.money_action)) {
					holder.tv_score.setText(info.money);
				} else {
					// in and out are matched after trimming, so " out " still counts as outgoing;
					// frozen and unfrozen are compared untrimmed, and both show the plain amount
					// in gray.
					if ("out".equals(info.money_action.trim())) {
						holder.tv_score.setText("-" + info.money);
						holder.tv_score.setTextColor(mContext.getResources().getColor(R.color.orange));
					} else if ("in".equals(info.money_action.trim())) {
						holder.tv_score.setText("+" + info.money);
						holder.tv_score.setTextColor(mContext.getResources().getColor(R.color.add_score));
					} else if ("frozen".equals(info.money_action)) {
						holder.tv_score.setText(info.money);
						holder.tv_score.setTextColor(mContext.getResources().getColor(R.color.gray_text));
					} else if ("unfrozen".equals(info.money_action)) {
						holder.tv_score.setText(info.money);
						holder.tv_score.setTextColor(mContext.getResources().getColor(R.color.gray_text));
					}  else {
						holder.tv_score.setText(info.money);
					}
				}

				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, FinancialDetailsActivity.class);
						intent.putExtra("detailinfo", info);
						intent.putExtra("tag", tag);
						startActivityForAnima(intent, mContext);
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * Sets the tag and replaces the list contents before notifying, so the next getView calls bind
	 * the new records with the matching branch.
	 */
	public void update(List arrayList, int tag) {
		this.tag = tag;
		if (mValues != null)
			mValues.clear();
		mValues.addAll(arrayList);
		notifyDataSetChanged();
	}
	
	/**
	 * Caches one inflated row's views; it is stored as the row's view tag.
	 */
	public class ViewHolder {
		public TextView tv_content;
		public TextView tv_time;
		public TextView tv_score;
		public TextView tv_score_type;
	}

	/** 增加启动动画 */
	protected void startActivityForAnima(Intent intent, Context context) {
		// context must be an Activity, as it is cast; when that activity has a parent activity,
		// the launch and the push-left transition go through the parent, otherwise through the
		// context itself.
		if (intent != null) {
			Activity aActivity = ((Activity) context).getParent();
			if (aActivity != null) {
				aActivity.startActivity(intent);
				aActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else {
				((Activity) context).startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	}

}
