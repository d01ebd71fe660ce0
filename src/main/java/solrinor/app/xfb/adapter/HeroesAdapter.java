/*
 * Builds each row of a ranked list of Heroes entries, choosing among four fillings by two switches
 * fixed at construction: type picks the color scheme and which views are written, and
 * checked_position picks which of the two row layouts and which Heroes fields are shown.
 * getItemView inflates a new row on every call, colors the first three positions differently from
 * the rest, casts the list element at that position to Heroes and writes its text and picture into
 * the row. isEnabled lets the list make every row clickable or none.
 */
package solrinor.app.xfb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import solrinor.app.xfb.entity.Heroes;
import solrinor.app.xfb.view.RemoteImageView;

public class HeroesAdapter<T> extends BaseListAdapter<T> {
	private Context mContext;
	/**
	 * 个人英雄榜=0；楼盘英雄榜=1;
	 */
	private int checked_position = 0;
	/**
	 * Outer switch in getItemView: 0 colors every text view and the divider and can show either
	 * layout, while 1 colors only the rank and the two build_a views and always shows the build
	 * layout. Any other value leaves the freshly inflated row unfilled.
	 */
	private int type;
	/**
	 * Scratch reference reused across getItemView calls; each branch overwrites it with the
	 * element at the current position, so it carries nothing from one row to the next.
	 */
	private Heroes heroes = null;
	private boolean canClick;
	/**
	 * Same list object handed to the superclass; rows are read from it by position, so T must be
	 * Heroes at runtime or the casts in getItemView throw ClassCastException.
	 */
	List<T> list = new ArrayList<T>();

	public HeroesAdapter(Context context, ArrayList<T> list,
			int checked_position, boolean canClick, int type) {
		super(context, list);
		this.list = list;
		this.mContext = context;
		this.checked_position = checked_position;
		this.canClick = canClick;
		this.type = type;
	}

	@Override
	public boolean isEnabled(int position) {
		// The same flag answers for every position, so either the whole list reacts to clicks or
		// none of it does.
		return canClick;
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder holder = null;
		// 每一行都重新加载布局，不复用 convertView
		if (true) {
			// Because the row is always new, any view a branch leaves untouched shows its layout
			// default rather than text or color left over from another row; the else branch below
			// is never reached.
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.xfb_heroes_listview_item, null);
			holder.tv_hero_build = (TextView) convertView
					.findViewById(R.id.tv_hero_build);
			holder.tv_hero_build_visitor = (TextView) convertView
					.findViewById(R.id.tv_hero_build_visitor);
			holder.tv_heroes_item_visitorNum = (TextView) convertView
					.findViewById(R.id.tv_heroes_item_visitorNum);
			holder.tv_heroes_item_department = (TextView) convertView
					.findViewById(R.id.tv_heroes_item_department);
			holder.tv_heroes_item_name = (TextView) convertView
					.findViewById(R.id.tv_heroes_item_name);
			holder.iv_heroes_listview_item = (RemoteImageView) convertView
					.findViewById(R.id.iv_heroes_listview_item);
			holder.tv_heroes_item_rankNum = (TextView) convertView
					.findViewById(R.id.tv_heroes_item_rankNum);
			holder.ll_person_hero_item = (LinearLayout) convertView
					.findViewById(R.id.ll_person_hero_item);
			holder.ll_build_hero_item = (LinearLayout) convertView
					.findViewById(R.id.ll_build_hero_item);
			holder.iv_heroes_divider = (ImageView) convertView
					.findViewById(R.id.iv_heroes_divider);
			holder.tv_hero_build_a = (TextView) convertView
					.findViewById(R.id.tv_hero_build_a);
			holder.tv_hero_build_visitor_a = (TextView) convertView
					.findViewById(R.id.tv_hero_build_visitor_a);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (type == 0) {
			// Positions 0, 1 and 2 are the top three and get dividerline2; from position 3 on,
			// text and divider use black_other.
			if (position < 3) {
				holder.tv_heroes_item_rankNum.setTextColor(mContext
						.getResources().getColor(R.color.dividerline2));
				holder.tv_heroes_item_name.setTextColor(mContext.getResources()
						.getColor(R.color.dividerline2));
				holder.tv_heroes_item_department.setTextColor(mContext
						.getResources().getColor(R.color.dividerline2));
				holder.tv_heroes_item_visitorNum.setTextColor(mContext
						.getResources().getColor(R.color.dividerline2));
				holder.iv_heroes_divider.setBackgroundColor(mContext
						.getResources().getColor(R.color.dividerline2));

				holder.tv_hero_build.setTextColor(mContext.getResources()
						.getColor(R.color.dividerline2));
				holder.tv_hero_build_visitor.setTextColor(mContext
						.getResources().getColor(R.color.dividerline2));

				holder.tv_hero_build_a.setTextColor(mContext.getResources()
						.getColor(R.color.dividerline2));
				holder.tv_hero_build_visitor_a.setTextColor(mContext
						.getResources().getColor(R.color.dividerline2));
			} else {
				holder.tv_heroes_item_rankNum.setTextColor(mContext
						.getResources().getColor(R.color.black_other));
				holder.tv_heroes_item_name.setTextColor(mContext.getResources()
						.getColor(R.color.black_other));
				holder.tv_heroes_item_department.setTextColor(mContext
						.getResources().getColor(R.color.black_other));
				holder.tv_heroes_item_visitorNum.setTextColor(mContext
						.getResources().getColor(R.color.black_other));

				holder.tv_hero_build.setTextColor(mContext.getResources()
						.getColor(R.color.black_other));
				holder.tv_hero_build_visitor.setTextColor(mContext
						.getResources().getColor(R.color.black_other));

				holder.tv_hero_build_a.setTextColor(mContext.getResources()
						.getColor(R.color.black_other));
				holder.tv_hero_build_visitor_a.setTextColor(mContext
						.getResources().getColor(R.color.black_other));

				holder.iv_heroes_divider.setBackgroundColor(mContext
						.getResources().getColor(R.color.black_other));
			}
			switch (checked_position) {
			case 0:
				heroes = new Heroes();
				// The Heroes created on the line above is replaced at once; the row shows the list
				// element, and the null checks below cover a null element.
				heroes = (Heroes) list.get(position);

				// Person layout shows and build layout hides; the fields used are realname,
				// projname, chatnum as a visitor count and license_url for the picture.
				holder.ll_person_hero_item.setVisibility(View.VISIBLE);
				holder.ll_build_hero_item.setVisibility(View.GONE);
				holder.iv_heroes_listview_item
						.setBackgroundResource(R.drawable.xfb_hero_pic);

				if (heroes != null && !StringUtils.isNullOrEmpty(heroes.chatnum)) {
					// For chatnum "25" this reads 访客咨询 : 25条.
					holder.tv_heroes_item_visitorNum.setText("访客咨询 : "
							+ heroes.chatnum + "条");
				} else {
					holder.tv_heroes_item_visitorNum.setText("");
				}
				if (heroes != null
						&& !StringUtils.isNullOrEmpty(heroes.realname)) {
					holder.tv_heroes_item_name.setText(heroes.realname);
				} else {
					holder.tv_heroes_item_name.setText("");
				}
				if (heroes != null
						&& !StringUtils.isNullOrEmpty(heroes.projname)) {
					holder.tv_heroes_item_department.setText(heroes.projname);
				} else {
					holder.tv_heroes_item_department.setText("");
				}

				// Only "10" is written bare; any other rank gets two trailing spaces, so "3"
				// becomes "3  ". With no rank nothing is written, and the view keeps its layout
				// text.
				if (heroes != null && !StringUtils.isNullOrEmpty(heroes.rank)) {
					if ("10".equals(heroes.rank)) {
						holder.tv_heroes_item_rankNum.setText(heroes.rank);
					} else {
						holder.tv_heroes_item_rankNum.setText(heroes.rank
								+ "  ");
					}
				}
				holder.iv_heroes_listview_item
						.setBackgroundResource(R.drawable.xfb_hero_pic);
				// A non-empty license_url goes to setNewImage; otherwise the placeholder drawable
				// stays as the background.
				if (heroes != null
						&& !StringUtils.isNullOrEmpty(heroes.license_url)) {
					holder.iv_heroes_listview_item.setNewImage(
							heroes.license_url, false);
				} else {
					holder.iv_heroes_listview_item
							.setBackgroundResource(R.drawable.xfb_hero_pic);
				}
				break;
			case 1:
				heroes = new Heroes();
				heroes = (Heroes) list.get(position);

				// Build layout instead, showing projname, chatnum in the same visitor wording,
				// smallhousepic as the picture, and the same rank rule, except that an empty rank
				// now clears the text.
				holder.ll_person_hero_item.setVisibility(View.GONE);
				holder.ll_build_hero_item.setVisibility(View.VISIBLE);
				if (heroes != null
						&& !StringUtils.isNullOrEmpty(heroes.projname)) {
					holder.tv_hero_build_a.setText(heroes.projname);
				} else {
					holder.tv_hero_build_a.setText("");
				}
				if (heroes != null && !StringUtils.isNullOrEmpty(heroes.chatnum)) {
					holder.tv_hero_build_visitor_a.setText("访客咨询 : "
							+ heroes.chatnum + "条");
				} else {
					holder.tv_hero_build_visitor_a.setText("");
				}
				if (!StringUtils.isNullOrEmpty(heroes.smallhousepic)) {
					holder.iv_heroes_listview_item.setNewImage(
							heroes.smallhousepic, false);
				} else {
					holder.iv_heroes_listview_item
							.setBackgroundResource(R.drawable.xfb_hero_pic);
				}
				if (heroes != null && !StringUtils.isNullOrEmpty(heroes.rank)) {
					if ("10".equals(heroes.rank)) {
						holder.tv_heroes_item_rankNum.setText(heroes.rank);
					} else {
						holder.tv_heroes_item_rankNum.setText(heroes.rank
								+ "  ");
					}
				} else {
					holder.tv_heroes_item_rankNum.setText("");
				}
				break;
			default:
				break;
			}
		} else if (type == 1) {
			// Only the rank and the two build_a views are recolored, matching the only views the
			// branches below fill.
			if (position < 3) {
				holder.tv_heroes_item_rankNum.setTextColor(mContext
						.getResources().getColor(R.color.dividerline2));
				holder.tv_hero_build_a.setTextColor(mContext.getResources()
						.getColor(R.color.dividerline2));
				holder.tv_hero_build_visitor_a.setTextColor(mContext
						.getResources().getColor(R.color.dividerline2));
			} else {
				holder.tv_heroes_item_rankNum.setTextColor(mContext
						.getResources().getColor(R.color.black_other));
				holder.tv_hero_build_a.setTextColor(mContext.getResources()
						.getColor(R.color.black_other));
				holder.tv_hero_build_visitor_a.setTextColor(mContext
						.getResources().getColor(R.color.black_other));
			}
			switch (checked_position) {
			case 0:
				heroes = new Heroes();
				heroes = (Heroes) list.get(position);
				// The build layout is used for a person here: realname goes into tv_hero_build_a
				// and chatnum is labeled 电商积分 without the 条 suffix, so "120" reads 电商积分 : 120. The
				// picture comes from license_url.
				holder.ll_person_hero_item.setVisibility(View.GONE);
				holder.ll_build_hero_item.setVisibility(View.VISIBLE);
				if (heroes != null
						&& !StringUtils.isNullOrEmpty(heroes.realname)) {
					holder.tv_hero_build_a.setText(heroes.realname);
				} else {
					holder.tv_hero_build_a.setText("");
				}
				if (heroes != null && !StringUtils.isNullOrEmpty(heroes.chatnum)) {
					holder.tv_hero_build_visitor_a.setText("电商积分 : "
							+ heroes.chatnum);
				} else {
					holder.tv_hero_build_visitor_a.setText("");
				}
				if (!StringUtils.isNullOrEmpty(heroes.license_url)) {
					holder.iv_heroes_listview_item.setNewImage(
							heroes.license_url, false);
				} else {
					holder.iv_heroes_listview_item
							.setBackgroundResource(R.drawable.xfb_hero_pic);
				}
				if (heroes != null && !StringUtils.isNullOrEmpty(heroes.rank)) {
					if ("10".equals(heroes.rank)) {
						holder.tv_heroes_item_rankNum.setText(heroes.rank);
					} else {
						holder.tv_heroes_item_rankNum.setText(heroes.rank
								+ "  ");
					}
				} else {
					holder.tv_heroes_item_rankNum.setText("");
				}
				break;
			case 1:
				heroes = new Heroes();
				heroes = (Heroes) list.get(position);
				// Build layout with projname, ordercount shown as 订单数 : N and imageUrl for the
				// picture. The rank comes from Paiming rather than rank and follows the same "10"
				// padding rule.
				holder.ll_person_hero_item.setVisibility(View.GONE);
				holder.ll_build_hero_item.setVisibility(View.VISIBLE);
				if (heroes != null
						&& !StringUtils.isNullOrEmpty(heroes.projname)) {
					holder.tv_hero_build_a.setText(heroes.projname);
				} else {
					holder.tv_hero_build_a.setText("");
				}
				if (heroes != null
						&& !StringUtils.isNullOrEmpty(heroes.ordercount)) {
					holder.tv_hero_build_visitor_a.setText("订单数 : "
							+ heroes.ordercount);
				} else {
					holder.tv_hero_build_visitor_a.setText("");
				}
				if (!StringUtils.isNullOrEmpty(heroes.imageUrl)) {
					holder.iv_heroes_listview_item.setNewImage(heroes.imageUrl,
							false);
				} else {
					holder.iv_heroes_listview_item
							.setBackgroundResource(R.drawable.xfb_hero_pic);
				}
				if (heroes != null && !StringUtils.isNullOrEmpty(heroes.Paiming)) {
					if ("10".equals(heroes.Paiming)) {
						holder.tv_heroes_item_rankNum.setText(heroes.Paiming);
					} else {
						holder.tv_heroes_item_rankNum.setText(heroes.Paiming
								+ "  ");
					}
				} else {
					holder.tv_heroes_item_rankNum.setText("");
				}
				break;
			default:
				break;
			}
		}

		return convertView;
	}

	/**
	 * One holder per inflated row, attached as the row's tag; it keeps the findViewById results
	 * for the views getItemView fills.
	 */
	public class ViewHolder {
		private TextView tv_heroes_item_rankNum, tv_heroes_item_name,
				tv_heroes_item_department, tv_heroes_item_visitorNum,
				tv_hero_build, tv_hero_build_visitor, tv_hero_build_a,
				tv_hero_build_visitor_a;
		private RemoteImageView iv_heroes_listview_item;
		private LinearLayout ll_build_hero_item, ll_person_hero_item;
		private ImageView iv_heroes_divider;

	}
}
