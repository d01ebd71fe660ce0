/*
 * Binds Notice messages to rows that show an icon, a title, the alert text and a publish time. The
 * notice's type picks the title and icon: a project notice shows the project name with its remote
 * picture, and each fixed type maps to a fixed title and bundled drawable. The publish date has
 * slashes normalised, is parsed, and is shown as a morning or afternoon clock time when it falls
 * on today, otherwise as month and day. Text that cannot be parsed is shown as received. The date
 * helpers create a new SimpleDateFormat on each call.
 */
package solrinor.app.xft.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xft.fenbao.Notice;
import solrinor.app.xft.view.RemoteImageView;

public class MessageAdapter extends BaseListAdapter<Notice> {
	private Context mContext;
	List<Notice> list = new ArrayList<Notice>();

	public MessageAdapter(Context context, List<Notice> ms_all) {
		super(context, ms_all);
		list = ms_all;
		mContext = context;
	}

	/**
	 * 初始化
	 */
	public void init() {
		// Replaces the list read by getItemView and addItem with a new empty one, then tells
		// observers that the data changed and is invalid.
		list = new ArrayList<Notice>();
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}

	@Override
	protected View getItemView(View convertView, int position) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.xft_message_item, null);
			holder.riv_home = (RemoteImageView) convertView
					.findViewById(R.id.riv_home);
			holder.pb_headpic = (ProgressBar) convertView
					.findViewById(R.id.pb_headpic);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_message);

			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// For positions at or beyond the list size, the row is returned as inflated or recycled,
		// without binding.
		if (list.size() > position) {
			Notice info = list.get(position);
			if (info != null && !StringUtils.isNullOrEmpty(info.alert)) {
				holder.tv_content.setText(info.alert);
			}
			holder.riv_home.setIsRounded(true);

			// Types not matched below set neither the title nor the icon.
			if ("loupangonggao".equals(info.type)) {
				holder.tv_title.setText(info.ProjName);
				holder.riv_home.setImage(info.HousePic, R.drawable.xft_default, 6.0F);
			} else if ("gonggao".equals(info.type) || "xibao".equals(info.type)) {
				if ("gonggao".equals(info.type))
				{holder.tv_title.setText("公告");}
				else 
				{holder.tv_title.setText("喜报");}
				holder.riv_home.setImageResource(R.drawable.message_one_two);
			} else if ("huodong".equals(info.type)) {
				holder.tv_title.setText("活动");
				holder.riv_home.setImageResource(R.drawable.message_start_action);
			} else if ("yongjinjiesuan".equals(info.type)) {
				holder.riv_home.setImageResource(R.drawable.message_com_end);
				holder.tv_title.setText("佣金结算");
			}else if ("kehudongtai".equals(info.type)) {
				holder.tv_title.setText("客户动态");
				holder.riv_home.setImageResource(R.drawable.message_client_action);
			} else if ("chengjiaoshenshu".equals(info.type)) {
				holder.tv_title.setText("成交申诉");
				holder.riv_home.setImageResource(R.drawable.message_dealappeal);
			} else if ("fahongbao".equals(info.type)) {
				holder.tv_title.setText("发红包");
				holder.riv_home.setImageResource(R.drawable.message_push_money);
			} else if ("tixian".equals(info.type)) {
				holder.tv_title.setText("提现");
				holder.riv_home.setImageResource(R.drawable.message_push_money);
			}

			if (info != null && !StringUtils.isNullOrEmpty(info.publicDate)) {
				String dateT = "";
				// Slashes become dashes so "2020/01/02 ..." parses with the yyyy-MM-dd pattern; a
				// parse failure yields null and the raw text is shown instead.
				if (info.publicDate.contains("/")) {
					dateT = info.publicDate.replaceAll("/", "-");
				} else {
					dateT = info.publicDate;
				}
				Date parsed = getDate(dateT, "yyyy-MM-dd HH:mm:ss");
				if (parsed == null) {
					holder.tv_date.setText(info.publicDate);
					return convertView;
				}
				// Reformatting the parsed date gives fixed character positions for the substrings
				// taken below.
				dateT = getCurrentDate(parsed,
						"yyyy-MM-dd HH:mm:ss");

				String currTime = getCurrentDate("yyyy-MM-dd HH:mm:ss");

				// 当天的消息显示上午/下午时间，否则显示月日
				if (dateT.substring(0, 10).equals(
						currTime.substring(0, 10))) {
					// Hours come from characters 11 to 13 and are shown on a 12-hour clock. 15:07
					// gives afternoon "3 : 07", 12:30 stays "12 : 30" in the afternoon, and 00:05
					// gives morning "0 : 05".
					int int_hour = Integer.parseInt(dateT.substring(11, 13));
					if (int_hour>12) {
						holder.tv_date.setText("下午" +" "+(int_hour-12)+" : " + dateT.substring(14, 16));
					}else if (int_hour==12) {
						holder.tv_date.setText("下午" +" "+int_hour+" : " + dateT.substring(14, 16));	
					}else {
						holder.tv_date.setText("上午" +" "+int_hour+" : " + dateT.substring(14, 16));	
					}
				}else {
					// Other days show the month from characters 5 to 7 and the day from characters
					// 8 to 10, so "2020-03-09" gives "03月09日".
					holder.tv_date.setText(dateT.substring(5, 7) + "月"
							+ dateT.substring(8, 10) + "日");
				}
			}
		}

		return convertView;
	}

	/**
	 * Formats with the given pattern in the default locale and time zone.
	 */
	public String getCurrentDate(java.util.Date date, String pattern) {
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		String dateString = formatter.format(date);
		return dateString;
	}

	public String getCurrentDate(String pattern) {
		Date currentTime = new Date(System.currentTimeMillis());
		return getCurrentDate(currentTime, pattern);
	}

	/**
	 * Returns null, after printing the stack trace, when the text does not match the pattern;
	 * getItemView then shows the raw date.
	 */
	public Date getDate(String dateStr, String pattern)  {
		Date date = null;
		SimpleDateFormat formatter = null;
		formatter = new SimpleDateFormat(pattern);

		try {
			date = formatter.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;

	}

	public class ViewHolder {
		private ProgressBar pb_headpic;
		private RemoteImageView riv_home;
		private TextView tv_title;
		private TextView tv_date;

		private TextView tv_content;

	}

	/**
	 * Appends to the list without notifying observers, so the caller has to refresh the adapter.
	 */
	public void addItem(Notice map) {

		list.add(map);
	}
}
