/*
 * Binds DaikancalendarItem viewing orders to daikanlist_cs_item rows through a cached ViewHolder.
 * The index string picks which item fields feed the status, project, purpose number and viewer:
 * "0" reads one field set and "1" reads another. A row gets its order number, time, house, guest,
 * viewer, house status and status label only when the chosen status is non-empty. The status code
 * then sets the label text and color and whether the no-follow hint shows. Missing values fall
 * back to "- -".
 */
package com.solvivo.agent.adapter.eb;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.DaikancalendarItem;
import com.solvivo.agent.fenbao.StringUtils;

import java.util.List;

/**
 * 带看单数据的列表适配器
 */
public class EB_Rent_DaikanListAdapter extends
		BaseListAdapter<DaikancalendarItem> {
	/**
	 * getItemView uses this to select the field set. The two-argument constructor leaves it null,
	 * so neither field set matches and status stays null.
	 */
	private String index;

	public EB_Rent_DaikanListAdapter(Context context,
			List<DaikancalendarItem> values) {
		super(context, values);
	}

	public EB_Rent_DaikanListAdapter(Context context,
			List<DaikancalendarItem> values, String index) {
		super(context, values);
		this.index = index;
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.daikanlist_cs_item, null);

			holder.tv_orderNum = (TextView) convertView
					.findViewById(R.id.tv_orderNum);
			holder.tv_noFollow = (TextView) convertView
					.findViewById(R.id.tv_noFollow);
			holder.tv_noComment = (TextView) convertView
					.findViewById(R.id.tv_ordernoComment);
			holder.tv_orderStatus = (TextView) convertView
					.findViewById(R.id.tv_orderStatus);
			holder.tv_cancelTime = (TextView) convertView
					.findViewById(R.id.tv_cancelTime);
			holder.tv_house = (TextView) convertView.findViewById(R.id.tv_house);
			holder.tv_guest = (TextView) convertView.findViewById(R.id.tv_guest);

			holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
			holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);

			// 分隔线
			holder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);
			holder.tv_blank = (TextView) convertView.findViewById(R.id.tv_blank);

			holder.tv_daikanren = (TextView) convertView
					.findViewById(R.id.tv_daikanren);

			holder.tv_houseStatus = (TextView) convertView
					.findViewById(R.id.tv_houseStatus);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 不是最后一行的时候显示灰色分隔条 最后一行无效果
		if (position + 1 == mValues.size()) {
			holder.tv_line.setVisibility(View.GONE);
			holder.tv_blank.setVisibility(View.GONE);
		} else {
			holder.tv_line.setVisibility(View.VISIBLE);
			holder.tv_blank.setVisibility(View.VISIBLE);
		}
		DaikancalendarItem item = mValues.get(position);
		String status = null;
		String projname = null;
		String purposenumber = null;
		String daikanren = null;
		String name = item.customername;
		String houseNum = item.housenumber;
		// Customer name and house number are shared by both field sets, and the other values come
		// from differently named fields, for example purposenumer for "0" and purposenumber for
		// "1".
		if ("0".equals(index)) {
			status = item.saleorderstatus;
			projname = item.projname;
			purposenumber = item.purposenumer;
			daikanren = item.salername;
		} else if ("1".equals(index)) {
			status = item.orderstatus;
			projname = item.houseprojname;
			purposenumber = item.purposenumber;
			daikanren = item.agentrealname;
		}

		// The order number, house, guest and status text are cleared first; all text is written
		// only when a status exists.
		holder.tv_orderNum.setText("");
		holder.tv_house.setText("");
		holder.tv_guest.setText("");
		holder.tv_orderStatus.setText("");
		if (!StringUtils.isNullOrEmpty(status)) {
			if (!StringUtils.isNullOrEmpty(item.orderid)) {
				holder.tv_orderNum.setText(item.orderid);
			} else {
				holder.tv_orderNum.setText("- -");
			}
			if (!StringUtils.isNullOrEmpty(item.displaytimetype)) {
				holder.tv1.setText(item.displaytimetype + ": ");
			} else {
				// Without a display type, the label falls back to a fixed 时间 heading.
				holder.tv1.setText("时        间： ");
			}
			if (!StringUtils.isNullOrEmpty(item.diplaytimevalue)) {
				holder.tv_cancelTime.setText(item.diplaytimevalue);
			} else {
				holder.tv_cancelTime.setText("- -");
			}
			if (StringUtils.isNullOrEmpty(purposenumber)) {
				purposenumber = "- -";
			}
			if (StringUtils.isNullOrEmpty(name)) {
				name = "- -";
			}
			if (StringUtils.isNullOrEmpty(houseNum)) {
				houseNum = "- -";
			}
			if (StringUtils.isNullOrEmpty(projname)) {
				projname = "- -";
			} else if (projname.length() > 6) {
				projname = projname.substring(0, 6) + "...";
			}
			if (StringUtils.isNullOrEmpty(daikanren)) {
				daikanren = "- -";
			}
			holder.tv_house.setText(houseNum + "  " + projname);
			holder.tv_guest.setText(purposenumber + "  " + name);
			holder.tv_daikanren.setText(daikanren);

			// The house status tag appears only for a non-empty description other than 有效.
			if (StringUtils.isNullOrEmpty(item.housestatusdesc)
					|| "有效".equals(item.housestatusdesc)) {
				holder.tv_houseStatus.setVisibility(View.GONE);
			} else {
				holder.tv_houseStatus.setVisibility(View.VISIBLE);
				holder.tv_houseStatus.setText(item.housestatusdesc);
			}

			// The no-comment marker is shown for "1" and hidden for "0". Any other value leaves
			// the view as it was.
			if ("0".equals(item.iscommented)) {
				holder.tv_noComment.setVisibility(View.GONE);
			} else if ("1".equals(item.iscommented)) {
				holder.tv_noComment.setVisibility(View.VISIBLE);
			}

			// Status "1" shows a red [未带看] under index "0". Under index "1" it shows text supplied
			// in statusred and statusblack.
			if ("1".equals(status)) {
				if ("0".equals(index)) {
					holder.tv_orderStatus.setText("[未带看]");
					holder.tv_orderStatus.setTextColor(Color
							.parseColor("#ff0000"));
					holder.tv_noFollow.setVisibility(View.GONE);
				} else if ("1".equals(index)) {
					// When statusred is present, its characters are drawn red at an absolute size
					// of 56 pixels, followed by statusblack in black. A statusred of length 3 gets
					// both spans over indices 0 up to 3.
					if (!StringUtils.isNullOrEmpty(item.statusred)) {
						holder.tv_orderStatus.setTextColor(Color.BLACK);
						Spannable span = new SpannableString(item.statusred
								+ item.statusblack);
						span.setSpan(new AbsoluteSizeSpan(56), 0,
								item.statusred.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						span.setSpan(new ForegroundColorSpan(0xffff0000), 0,
								item.statusred.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						holder.tv_orderStatus.setText(span);
					} else {
						holder.tv_orderStatus.setText(Html
								.fromHtml("<font color='#000000'>"
										+ item.statusblack + "</font>"));
					}
					holder.tv_noFollow.setVisibility(View.GONE);
				}
			} else if ("2".equals(status)) {
				holder.tv_orderStatus.setText("[已带看]");
				holder.tv_orderStatus.setTextColor(Color.parseColor("#888888"));
				
				if ("0".equals(item.iscontentfollowed)) {
					holder.tv_noFollow.setVisibility(View.VISIBLE);
				} else if ("1".equals(item.iscontentfollowed)) {
					holder.tv_noFollow.setVisibility(View.GONE);
				}
			}else if ("4".equals(status)) {
				holder.tv_orderStatus.setText("[待付佣金]");
				holder.tv_orderStatus.setTextColor(Color.parseColor("#ff0000"));
				holder.tv_noFollow.setVisibility(View.GONE);
			}else if ("5".equals(status)) {
				holder.tv_orderStatus.setText("[已付佣金]");
				holder.tv_orderStatus.setTextColor(Color.parseColor("#68a369"));
				holder.tv_noFollow.setVisibility(View.GONE);
			}else if ("-1".equals(status)) {
				holder.tv_orderStatus.setText("[已取消]");
				holder.tv_orderStatus.setTextColor(Color.parseColor("#888888"));
				holder.tv_noFollow.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_orderNum;
		TextView tv_noFollow;
		TextView tv_noComment;

		TextView tv_orderStatus;
		TextView tv_cancelTime;

		TextView tv_house;
		TextView tv_guest;

		TextView tv1, tv2, tv3;

		TextView tv_line;
		TextView tv_blank;

		TextView tv_daikanren;
		TextView tv_houseStatus;

	}

}
