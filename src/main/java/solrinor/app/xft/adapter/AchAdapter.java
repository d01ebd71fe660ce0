/*
 * Feeds a ListView with one of three row kinds chosen by the type field: with type 3 each Achinfo
 * becomes a commission row showing up to three payment batches or one full payment, with type 2
 * each AintelDetatil becomes a score line, and with any other type each AReward becomes a reward
 * line. getItemViewType picks the layout, and getView inflates it once per recycled view and fills
 * a ViewHolder. For type 3, per-batch click listeners open CommissionDetailActivity with that
 * batch's table type and account id. The rows live in one list shared with the caller, which
 * update refills and clearData empties.
 */
package solrinor.app.xft.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

import solrinor.app.xft.activity.CommissionDetailActivity;
import solrinor.app.xft.entity.AReward;
import solrinor.app.xft.entity.Achinfo;
import solrinor.app.xft.entity.AintelDetatil;
import solrinor.app.xft.fenbao.SolvivoConstants;

public class AchAdapter<T> extends BaseAdapter {
	/**
	 * The initial empty list is replaced by the constructor, which stores the caller's list
	 * itself, so clearData and update also change the caller's list.
	 */
	private List<T> mValues = new ArrayList<T>();
	private Context mContext;// 相关联的上下文
	/**
	 * Selects how rows are read and drawn: 3 means Achinfo rows, 2 means AintelDetatil rows, and
	 * anything else means AReward rows; the casts in getView and onClick assume the list holds the
	 * matching class.
	 */
	private int type;

	/**
	 * Keys under which ViewClickListener puts the tapped batch's table type and account id into
	 * the Intent for CommissionDetailActivity.
	 */
	public static final String TABLE_TYPE = "TableType";
	public static final String ACCOUNT_ID = "AccountId";

	public AchAdapter(Context context, List<T> mValues, int type) {
		this.mValues = mValues;
		this.mContext = context;
		this.type = type;
	}

	/**
	 * Empties the shared list in place, then signals invalidated and changed so the list view
	 * redraws with no rows.
	 */
	public void clearData() {
		if (mValues != null) {
			mValues.clear();
		}
		notifyDataSetInvalidated();
		notifyDataSetChanged();
	}

	/**
	 * The list passed in is copied into the list from the constructor, which is kept. If mValues
	 * is null or is the list already held, the old rows stay.
	 */
	public void update(List<T> mValues, int type) {
		if (mValues != null && mValues != this.mValues) {
			this.mValues.clear();
			this.mValues.addAll(mValues);
		}
		// type is set even when the rows were kept, so the same rows are redrawn under the new
		// type.
		this.type = type;
		notifyDataSetInvalidated();
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		// Layouts are recycled per view type: 0 is the single-line layout, 1 is batch payments and
		// 2 is a full payment; ListView needs this to match the number of values getItemViewType
		// can return.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Only type 3 rows vary: an Achinfo with a non-empty Time1 is paid in batches (1),
		// otherwise it is one full payment (2), e.g. Time1 empty gives 2.
		if (type == 3) {
			Achinfo item = (Achinfo) mValues.get(position);
			if (!StringUtils.isNullOrEmpty(item.Time1)) {
				return 1;
			}
			return 2;
		}
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AchAdapter<T>.ViewHolder holder = null;
		int viewType = getItemViewType(position);
		// ListView hands back a convertView of the same view type, so its tagged holder already
		// has the fields for this layout; a new view binds them here.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (viewType) {
			case 0:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.xft_achi_item, null);
				holder.tv_customer_date = (TextView) convertView
						.findViewById(R.id.tv_customer_date);
				holder.tv_customer_name = (TextView) convertView
						.findViewById(R.id.tv_customer_name);
				holder.tv_customer_phone = (TextView) convertView
						.findViewById(R.id.tv_customer_phone);
				holder.tv_customer_state = (TextView) convertView
						.findViewById(R.id.tv_customer_state);
				holder.tv_customer_typename = (TextView) convertView
						.findViewById(R.id.tv_customer_typename);
				holder.tv_customer_num = (TextView) convertView
						.findViewById(R.id.tv_customer_num);
				// Hidden by default because only type 2 rows show a score; the type 2 branch makes
				// it visible.
				holder.tv_customer_num.setVisibility(View.INVISIBLE);
				break;
			case 1:
			case 2:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.xft_achi_2_item, null);
				holder.tv_customer_name = (TextView) convertView
						.findViewById(R.id.tv_customer_name);
				holder.tv_customer_typename = (TextView) convertView
						.findViewById(R.id.tv_customer_typename);
				holder.tv_customer_state = (TextView) convertView
						.findViewById(R.id.tv_customer_state);

				holder.rl_view1 = (RelativeLayout) convertView
						.findViewById(R.id.rl_view1);
				holder.tv_name1 = (TextView) convertView
						.findViewById(R.id.tv_typename1);
				holder.tv_time1 = (TextView) convertView
						.findViewById(R.id.tv_time_1);
				holder.tv_state1 = (TextView) convertView
						.findViewById(R.id.tv_status1);
				holder.tv_money1 = (TextView) convertView
						.findViewById(R.id.tv_money1);
				// Each batch row gets its own selector because whole-row clicks are disabled for
				// type 3 (see isEnabled) and these rows take the taps instead.
				holder.rl_view1
						.setBackgroundResource(R.drawable.xft_list_item_selector);
				holder.rl_view2 = (RelativeLayout) convertView
						.findViewById(R.id.rl_view2);
				holder.tv_name2 = (TextView) convertView
						.findViewById(R.id.tv_typename2);
				holder.tv_time2 = (TextView) convertView
						.findViewById(R.id.tv_time_2);
				holder.tv_state2 = (TextView) convertView
						.findViewById(R.id.tv_status2);
				holder.tv_money2 = (TextView) convertView
						.findViewById(R.id.tv_money2);
				holder.view_left_line2_2 = (View) convertView
						.findViewById(R.id.view_left_line2_2);
				holder.rl_view2
						.setBackgroundResource(R.drawable.xft_list_item_selector);
				holder.rl_view3 = (RelativeLayout) convertView
						.findViewById(R.id.rl_view3);
				holder.tv_name3 = (TextView) convertView
						.findViewById(R.id.tv_typename3);
				holder.tv_time3 = (TextView) convertView
						.findViewById(R.id.tv_time_3);
				holder.tv_state3 = (TextView) convertView
						.findViewById(R.id.tv_status3);
				holder.tv_money3 = (TextView) convertView
						.findViewById(R.id.tv_money3);
				holder.rl_view3
						.setBackgroundResource(R.drawable.xft_list_item_selector);

				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (AchAdapter<T>.ViewHolder) convertView.getTag();
		}
		// Binding switches on type, not viewType: type 3 uses layouts 1 and 2, while every other
		// type uses layout 0, whose holder has no batch fields.
		if (type == 3) {
			final Achinfo item = (Achinfo) mValues.get(position);
			holder.tv_customer_name.setText("佣金");
			holder.tv_customer_typename.setText(item.BuyerName);
			if (!StringUtils.isNullOrEmpty(item.AllPayMoney)) {
				// The total payment is prefixed with "+", or cleared when empty so a recycled row
				// does not keep an old amount.
				holder.tv_customer_state.setText("+" + item.AllPayMoney);
			} else {
				holder.tv_customer_state.setText("");
			}
			switch (viewType) {
			case 1:

				// Listeners are recreated on each bind so a recycled row opens the detail for its
				// current position, not the one it was first drawn for.
				holder.rl_view1.setOnClickListener(new ViewClickListener(
						position));
				holder.rl_view2.setOnClickListener(new ViewClickListener(
						position));
				holder.rl_view3.setOnClickListener(new ViewClickListener(
						position));

				// Each batch is shown only when its time is non-empty, e.g. with Time1 and Time2
				// set and Time3 empty, two batch rows show while the third row and
				// view_left_line2_2 are hidden.
				if (!StringUtils.isNullOrEmpty(item.Time1)) {
					holder.rl_view1.setVisibility(View.VISIBLE);
					holder.tv_name1.setText("第一批");
					holder.tv_time1.setText(item.Time1);
					holder.tv_state1.setText(item.type1);
					if (StringUtils.isNullOrEmpty(item.Money1)) {
						holder.tv_money1.setText("");
					} else {
						holder.tv_money1.setText("+" + item.Money1);
					}

				} else {
					holder.rl_view1.setVisibility(View.GONE);
				}

				if (!StringUtils.isNullOrEmpty(item.Time2)) {

					holder.rl_view2.setVisibility(View.VISIBLE);
					holder.tv_name2.setText("第二批");
					holder.tv_time2.setText(item.Time2);
					holder.tv_state2.setText(item.type2);
					if (StringUtils.isNullOrEmpty(item.Money2)) {
						holder.tv_money2.setText("");
					} else {
						holder.tv_money2.setText("+" + item.Money2);
					}

				} else {

					holder.rl_view2.setVisibility(View.GONE);
				}
				if (!StringUtils.isNullOrEmpty(item.Time3)) {

					holder.rl_view3.setVisibility(View.VISIBLE);
					holder.tv_name3.setText("第三批");
					holder.tv_time3.setText(item.Time3);
					holder.tv_state3.setText(item.type3);
					if (StringUtils.isNullOrEmpty(item.Money3)) {
						holder.tv_money3.setText("");
					} else {
						holder.tv_money3.setText("+" + item.Money3);
					}

				} else {

					holder.rl_view3.setVisibility(View.GONE);
					holder.view_left_line2_2.setVisibility(View.GONE);
				}

				break;
			case 2:

				// Full payment reuses the first row with the label "全额结佣" and the unsplit Time,
				// Type and Money, and hides the other two rows; Money gets the "+" prefix even
				// when empty.
				holder.rl_view1.setOnClickListener(new ViewClickListener(
						position));
				holder.rl_view1.setVisibility(View.VISIBLE);
				holder.tv_name1.setText("全额结佣");
				holder.tv_time1.setText(item.Time);
				holder.tv_state1.setText(item.Type);
				holder.tv_money1.setText("+" + item.Money);
				holder.rl_view2.setVisibility(View.GONE);
				holder.rl_view3.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		} else if (type == 2) {
			holder.tv_customer_num.setVisibility(View.VISIBLE);
			AintelDetatil aintel = (AintelDetatil) mValues.get(position);
			if (!StringUtils.isNullOrEmpty(aintel.Action)) {
				holder.tv_customer_name.setText(aintel.Action);
			}
			if (!StringUtils.isNullOrEmpty(aintel.CreateTimeStr)) {
				holder.tv_customer_phone.setText(aintel.CreateTimeStr);
			}
			if (!StringUtils.isNullOrEmpty(aintel.Score)) {
				// Non-negative scores get a "+" prefix, e.g. "5" shows "+5" while "-3" stays "-3";
				// a Score that is not a decimal integer makes parseInt throw
				// NumberFormatException.
				if (Integer.parseInt(aintel.Score) >= 0) {
					holder.tv_customer_num.setText("+" + aintel.Score);
				} else {
					holder.tv_customer_num.setText(aintel.Score);
				}

			}
		} else {
			// Only the buyer name is cleared when missing; the other fields are written only when
			// present, so an empty value leaves whatever the view already showed.
			AReward aw = (AReward) mValues.get(position);
			if (StringUtils.isNullOrEmpty(aw.buyername)) {
				holder.tv_customer_typename.setText("");
			} else {
				holder.tv_customer_typename.setText(aw.buyername);
			}

			if (!StringUtils.isNullOrEmpty(aw.typeName)) {
				holder.tv_customer_name.setText(aw.typeName);
			}
			if (!StringUtils.isNullOrEmpty(aw.createtime)) {
				holder.tv_customer_phone.setText(aw.createtime);
			}
			if (!StringUtils.isNullOrEmpty(aw.money)) {
				holder.tv_customer_state.setText("+" + aw.money);
			}
			if (!StringUtils.isNullOrEmpty(aw.statename)) {
				holder.tv_customer_date.setText(aw.statename);
			}
		}
		return convertView;
	}

	/**
	 * Holds views for either layout; fields not found in the inflated layout stay null, so each
	 * field is read only under the type that bound it.
	 */
	public class ViewHolder {
		private TextView tv_customer_date;
		private TextView tv_customer_name;
		private TextView tv_customer_num;
		private TextView tv_customer_phone;
		private TextView tv_customer_state;
		private TextView tv_customer_typename, tv_name1, tv_time1, tv_state1,
				tv_money1;
		private TextView tv_name2, tv_time2, tv_state2, tv_money2;
		private View view_left_line2_2;
		private TextView tv_name3, tv_time3, tv_state3, tv_money3;
		private RelativeLayout rl_view1, rl_view2, rl_view3;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mValues != null ? mValues.size() : 0;
	}

	@Override
	public T getItem(int position) {
		// Returns null when there is no list.
		return mValues != null ? mValues
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across update.
		return position;
	}

	/**
	 * Remembers the list position at bind time and, on a tap, picks the extras by which batch row
	 * was tapped.
	 */
	private class ViewClickListener implements View.OnClickListener {
		private int clickPosition;

		public ViewClickListener(int Position) {
			clickPosition = Position;
		}

		@Override
		public void onClick(View v) {
			if (clickPosition <= mValues.size()) {
				Achinfo acinfo = (Achinfo) mValues.get(clickPosition);
				if (acinfo == null) {
					return;
				}
				Intent intent = new Intent(mContext,
						CommissionDetailActivity.class);
				switch (v.getId()) {
				case R.id.rl_view1:
					// rl_view1 serves both layouts, so the view type decides: a full payment (2)
					// sends the unsplit TableType and AccountId, while a first batch sends
					// TableType1 and AccountId1.
					if (getItemViewType(clickPosition) == 2) {
						intent.putExtra(TABLE_TYPE, acinfo.TableType);
						intent.putExtra(ACCOUNT_ID, acinfo.AccountId);
					} else {
						intent.putExtra(TABLE_TYPE, acinfo.TableType1);
						intent.putExtra(ACCOUNT_ID, acinfo.AccountId1);
					}
					break;
				case R.id.rl_view2:
					intent.putExtra(TABLE_TYPE, acinfo.TableType2);
					intent.putExtra(ACCOUNT_ID, acinfo.AccountId2);
					break;
				case R.id.rl_view3:
					intent.putExtra(TABLE_TYPE, acinfo.TableType3);
					intent.putExtra(ACCOUNT_ID, acinfo.AccountId3);
					break;
				default:
					Toast.makeText(mContext, "00000", Toast.LENGTH_SHORT).show();
					break;
				}
				// The analytics event is sent on every tap that reaches here, before the activity
				// starts.
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX
						+ "-A-已结佣金页", "点击", "进入佣金明细");
				mContext.startActivity(intent);
			}
		}
	}

	@Override
	public boolean isEnabled(int position) {

		// Type 3 rows are not selectable as a whole; taps are handled only by the batch rows' own
		// listeners.
		if (type == 3) {
			return false;
		}
		return true;
	}
}
