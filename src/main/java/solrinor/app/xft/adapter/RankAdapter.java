/*
 * Binds ranking rows for three kinds of entries: projects, agents and companies. The tag passed at
 * construction picks the kind. For a company ranking with a known own rank, the third constructor
 * trims the caller's list in place so that the list view shows the user's company first and then
 * the others. getItemView first sets the rank number and its color from the position. It then
 * casts the shared list to the entity type for the tag and fills the name, image and count views.
 * With tag 0 or 1, or with no own rank, rows past the tenth get only their number and color.
 */
package solrinor.app.xft.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import solrinor.app.xft.entity.CompanyInfo;
import solrinor.app.xft.entity.MyCompany;
import solrinor.app.xft.entity.RankInfo;
import solrinor.app.xft.entity.StarAgentInfo;

/**
 * T has to match the tag (0 RankInfo, 1 StarAgentInfo, 2 CompanyInfo); otherwise the unchecked
 * casts in getItemView throw ClassCastException when the element is read into a typed variable.
 */
public class RankAdapter<T> extends BaseListAdapter<T> {
	private List<T> list = new ArrayList<T>();
	/**
	 * These typed aliases, together with datalist and comylist, are reassigned to list on each
	 * bind and hold no data of their own.
	 */
	private List<StarAgentInfo> agentlist = new ArrayList<StarAgentInfo>();
	private List<RankInfo> datalist = new ArrayList<RankInfo>();
	private List<CompanyInfo> comylist = new ArrayList<CompanyInfo>();
	private Context mContext;
	/**
	 * 0 means projects, 1 agents and 2 companies; any other value binds only the rank number. The
	 * two-argument constructor leaves it at 0.
	 */
	private int tag = 0;
	/**
	 * Pixel width available for the length bar. It stays 0 with the two-argument constructor, so
	 * any computed length is then 0.
	 */
	private int width;
	/**
	 * Supplies row 0, the user's own company, when mycomnumber is above zero.
	 */
	private MyCompany company = new MyCompany();
	/**
	 * The 1-based rank of the user's own company in the received list, with 0 meaning there is
	 * none; it drives both the trimming in the constructor and the shifted indexing for tag 2.
	 */
	private int mycomnumber;

	/**
	 * Caches a row's child views in the row's tag so that recycled rows skip findViewById.
	 */
	public class ViewHolder {
		private RemoteImageView rank_img;
		private TextView rank_name;
		private TextView rank_company_name;
		private TextView rank_see_overnumber;
		private TextView rank_index;
		private ImageView rank_index_bg;
		private TextView rank_see;
	}

	public RankAdapter(Context context, List<T> values) {
		super(context, values);
		this.list = values;
		this.mContext = context;
	}

	public RankAdapter(Context context, List<T> list, int tag, int width) {
		super(context, list);
		this.list = list;
		this.mContext = context;
		this.tag = tag;
		// The given width less 64dp in pixels, e.g. 1080 px at density 3 gives 1080 - 192 = 888.
		this.width = width - Utils.dip2px(mContext, 64);
	}

	public RankAdapter(Context context, List<T> list, int tag, int width, int mycomnumber, MyCompany company) {
		super(context, list);
		this.list = list;
		this.mContext = context;
		this.tag = tag;
		this.width = width - Utils.dip2px(mContext, 64);
		this.mycomnumber = mycomnumber;
		this.company = company;
		// Trace with 12 entries and mycomnumber 3: showsize is 2, index 10 is removed twice,
		// leaving 10, then index 2 goes, leaving 9. If mycomnumber exceeds the trimmed size,
		// remove throws, the catch prints it and the null is still appended below.
		try {
			int listsize = list.size();
			int showsize = listsize - 10;
			if (mycomnumber > 0) {
				if (showsize > 0) {
					// Runs showsize times, once for each entry past index 10,
					// so with 15 entries the list drops to 10 before the own
					// entry is removed below.
					for (int i = 0; i < showsize; i++) {
						list.remove(10);
					}
				}
				// The own company leaves the ranking because row 0 shows it from company instead;
				// mycomnumber is 1-based, hence the minus one.
				list.remove(mycomnumber - 1);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// placeholder row for the user's own company, shown at the top
		if (mycomnumber > 0)
			list.add(null);
	}

	@Override
	protected View getItemView(View convertView, final int position) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.xft_rank, null);
			holder.rank_img = (RemoteImageView) convertView.findViewById(R.id.rank_img);
			holder.rank_name = (TextView) convertView.findViewById(R.id.rank_name);
			holder.rank_company_name = (TextView) convertView.findViewById(R.id.rank_company_name);
			holder.rank_see_overnumber = (TextView) convertView.findViewById(R.id.rank_see_overnumber);
			holder.rank_index = (TextView) convertView.findViewById(R.id.rank_index);
			holder.rank_index_bg = (ImageView) convertView.findViewById(R.id.rank_index_bg);
			holder.rank_see = (TextView) convertView.findViewById(R.id.rank_see);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Positions 0 to 2 take the first, second and third colors; all others are black.
		if (position > 2)
			holder.rank_index.setTextColor(Color.BLACK);
		else {
			switch (position) {
			case 0:
				holder.rank_index.setTextColor(mContext.getResources().getColor(R.color.rank_first));
				break;
			case 1:
				holder.rank_index.setTextColor(mContext.getResources().getColor(R.color.rank_second));
				break;
			case 2:
				holder.rank_index.setTextColor(mContext.getResources().getColor(R.color.rank_third));
				break;
			default:
				holder.rank_index.setTextColor(Color.BLACK);
			}
		}
		// The rank shown is 1-based and padded to two digits below ten: position 4 shows "05" and
		// position 11 shows "12". For tag 2 with an own rank these values may be overwritten
		// below.
		int index = (position + 1);
		if (index > 9) {
			holder.rank_index.setText(index + "");
		} else {
			holder.rank_index.setText("0" + index);
		}

		switch (tag) {
		case 0:
			// 楼盘
			datalist = (List<RankInfo>) list;
			RankInfo info = datalist.get(position);

			// Rows beyond the tenth keep only the number and color set above; their other views
			// keep whatever a recycled row held.
			if (position > 9) {
				return convertView;
			}
			if (!StringUtils.isNullOrEmpty(info.imgUrl)) {
				setImageBitmap(holder.rank_img, info.imgUrl, R.drawable.xft_default, position);
			}

			// Cleared explicitly because project rows show no count, and the view may be recycled.
			holder.rank_see_overnumber.setText("");
			holder.rank_see.setText("");

			if (!StringUtils.isNullOrEmpty(info.ProjName))
				holder.rank_name.setText(datalist.get(position).ProjName);
			if (!StringUtils.isNullOrEmpty(info.Dist))
				holder.rank_company_name.setText(datalist.get(position).Dist);
			break;
		case 1:
			// 人
			if (position > 9) {
				return convertView;
			}
			agentlist = (List<StarAgentInfo>) list;
			StarAgentInfo agentinfo = agentlist.get(position);
			if (!StringUtils.isNullOrEmpty(agentinfo.img))
				setImageBitmap(holder.rank_img, agentinfo.img, R.drawable.xft_img_achie_head, position);
			// Counts above 10 are shown as they are and others get a trailing space, e.g. "8"
			// becomes "8 ". A non-numeric count makes parseInt throw NumberFormatException, which
			// is not caught here.
			if (!StringUtils.isNullOrEmpty(agentinfo.count))
				if (Integer.parseInt(agentinfo.count) > 10) {
					holder.rank_see_overnumber.setText(agentinfo.count);
				} else {
					holder.rank_see_overnumber.setText(agentinfo.count + " ");
				}
			if (!StringUtils.isNullOrEmpty(agentinfo.RealName))
				holder.rank_name.setText(agentinfo.RealName);
			// showlength is a percent string: "45%" gives 45 / 100 = 0.45, times a width of 888
			// that is 399.6, cast to 399 px with a height of 6. The string must contain '%';
			// otherwise indexOf returns -1 and substring throws.
			if (!StringUtils.isNullOrEmpty(agentinfo.showlength)) {
				String showLength = agentinfo.showlength;
				float result = (new Float(showLength.substring(0, showLength.indexOf("%")))) / 100;
				float length = result * width;
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) length, 6);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}

			break;
		case 2:
			// 公司
			comylist = (List<CompanyInfo>) list;
			CompanyInfo companyInfo = new CompanyInfo();
			companyInfo = comylist.get(position);

			// Without an own rank the list index equals the position.
			if (mycomnumber == 0) {
				if (position > 9) {
					return convertView;
				}
				if (!StringUtils.isNullOrEmpty(companyInfo.img))
					setImageBitmap(holder.rank_img, companyInfo.img, R.drawable.xft_img_achie_head, position);
				if (!StringUtils.isNullOrEmpty(companyInfo.count))
					if (Integer.parseInt(companyInfo.count) > 10) {
						holder.rank_see_overnumber.setText(companyInfo.count);
					} else {
						holder.rank_see_overnumber.setText(companyInfo.count + " ");
					}
				if (!StringUtils.isNullOrEmpty(companyInfo.RealName))
					holder.rank_name.setText(companyInfo.RealName);
				if (!StringUtils.isNullOrEmpty(companyInfo.showlength)) {
					String showLength = companyInfo.showlength;
					float result = (new Float(showLength.substring(0, showLength.indexOf("%")))) / 100;
					float length = result * width;
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) length, 6);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				}
			} else {
				// The number on row 0 comes from company.no, e.g. "7" shows "07", replacing the
				// position-based "01".
				if (position == 0) {
					if (!StringUtils.isNullOrEmpty(company.myimg))
						holder.rank_img.setImage(company.myimg, R.drawable.xft_rank_img, true);
					if (!StringUtils.isNullOrEmpty(company.mynum))
						if (Integer.parseInt(company.mynum) > 10) {
							holder.rank_see_overnumber.setText(company.mynum);
						} else {
							holder.rank_see_overnumber.setText(company.mynum + " ");
						}
					if (!StringUtils.isNullOrEmpty(company.name))
						holder.rank_name.setText(company.name);
					if (!StringUtils.isNullOrEmpty(company.myshowlength)) {
						String showLength = company.myshowlength;
						float result = (new Float(showLength.substring(0, showLength.indexOf("%")))) / 100;
						float length = result * width;
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) length, 6);
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					}
					if (!StringUtils.isNullOrEmpty(company.no)) {
						int no = Integer.parseInt(company.no);
						if (no < 10) {
							holder.rank_index.setText("0" + company.no);
						} else {
							holder.rank_index.setText(company.no);
						}
					}

					// An own rank of 1 to 3 takes the matching podium color; any other rank is
					// black.
					if (mycomnumber < 4)
						switch (mycomnumber) {
						case 1:
							holder.rank_index.setTextColor(mContext.getResources().getColor(R.color.rank_first));
							break;
						case 2:
							holder.rank_index.setTextColor(mContext.getResources().getColor(R.color.rank_second));
							break;
						case 3:
							holder.rank_index.setTextColor(mContext.getResources().getColor(R.color.rank_third));
							break;
						default:
							holder.rank_index.setTextColor(mContext.getResources().getColor(R.color.black));
						}
					else
						holder.rank_index.setTextColor(mContext.getResources().getColor(R.color.black));

				} else {

					// Shifted by one because row 0 is the own company: position 1 shows list
					// element 0.
					CompanyInfo companyinfo = comylist.get(position - 1);
					// Rows 1 and 2 take the own rank's color when that rank is 1 to 3. Row 3, and
					// rows 1 and 2 when the own rank is 4 or more, become black. Rows from 4 on
					// keep the black set earlier from the position.
					if (position < 3 && mycomnumber < 4) {
						switch (mycomnumber) {
						case 1:
							holder.rank_index.setTextColor(mContext.getResources().getColor(R.color.rank_first));
							break;
						case 2:
							holder.rank_index.setTextColor(mContext.getResources().getColor(R.color.rank_second));
							break;
						case 3:
							holder.rank_index.setTextColor(mContext.getResources().getColor(R.color.rank_third));
							break;
						default:
							holder.rank_index.setTextColor(mContext.getResources().getColor(R.color.black));
						}
					} else if (position < 4) {
						holder.rank_index.setTextColor(mContext.getResources().getColor(R.color.black));
					}
					// An index below 10 gets a leading zero; an index of 10 or more shows "10",
					// e.g. "12" shows "10". A non-numeric index throws from parseInt before the
					// try.
					if (!StringUtils.isNullOrEmpty(companyinfo.index)) {
						int comylength = Integer.parseInt(companyinfo.index);
						try {
							if (comylength < 10) {
								holder.rank_index.setText("0" + comylength + "");
							} else {
								holder.rank_index.setText("10");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					if (!StringUtils.isNullOrEmpty(companyinfo.img))
						setImageBitmap(holder.rank_img, companyinfo.img, R.drawable.xft_rank_img, position);
					if (!StringUtils.isNullOrEmpty(companyinfo.count))
						if (Integer.parseInt(companyinfo.count) > 10) {
							holder.rank_see_overnumber.setText(companyinfo.count);
						} else {
							holder.rank_see_overnumber.setText(companyinfo.count + " ");
						}
					if (!StringUtils.isNullOrEmpty(companyinfo.RealName))
						holder.rank_name.setText(companyinfo.RealName);
					if (!StringUtils.isNullOrEmpty(companyinfo.showlength)) {
						String showLength = companyinfo.showlength;
						float result = (new Float(showLength.substring(0, showLength.indexOf("%")))) / 100;
						float length = result * width;
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) length, 6);
						params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					}
				}

			}
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Loads the URL into the RemoteImageView, showing the given drawable as its default.
	 */
	private void setImageBitmap(RemoteImageView view, String url, int defalutID, int position) {
		view.setImage(url, defalutID, true);

	}
}
