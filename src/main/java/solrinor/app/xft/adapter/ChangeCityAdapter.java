/*
 * Lays out the city picker as sections: section 0 holds the account's city, section 1 the GPS
 * result, and each later section one label with the cities that carry it. The constructor derives
 * the label headers in first-seen order and a count per label, which getSectionCount,
 * getCountForSection and getSectionHeaderView read at section minus 2. getItemView then filters
 * citys by that label on every bind to find the row's city. setGpsCity and setChangeCityinfos only
 * store values; nothing here calls notifyDataSetChanged after them.
 */
package solrinor.app.xft.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.ShareUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.util.ArrayList;
import java.util.HashMap;

import solrinor.app.xft.activity.ChangeCityActivity;
import solrinor.app.xft.entity.OptGroupInfo;
import solrinor.app.xft.view.SectionedBaseAdapter;

/**
 * 改变城市
 */
public class ChangeCityAdapter extends SectionedBaseAdapter {
	private ArrayList<OptGroupInfo> citys;
	private boolean isEquals;
	String usercity;
	private Context context;
	private String gpsCity;
	/**
	 * Distinct labels in first-seen order; section s from 2 up shows heards.get(s - 2).
	 */
	private final ArrayList<String> heards;
	/**
	 * Number of cities per label, read as the row count of that label's section.
	 */
	private final HashMap<String, Integer> cityList;
	/**
	 * Maps each label to itself; only its size is used, as the count of distinct labels.
	 */
	private HashMap<String, String> map;

	/**
	 * Replaces only the city list; headers and counts stay those built in the constructor, so new
	 * data needs the same labels and the same number of cities per label.
	 */
	public void setChangeCityinfos(ArrayList<OptGroupInfo> citys) {
		this.citys = citys;
	}

	public ChangeCityAdapter(Context context, ArrayList<OptGroupInfo> list,
			String usercity) {
		this.usercity = usercity;
		citys = list;
		this.context = context;

		map = new HashMap<String, String>();
		for (int i = 0; i < list.size(); i++) {
			map.put(list.get(i).Lable, list.get(i).Lable);
		}
		heards = new ArrayList<String>();
		cityList = new HashMap<String, Integer>();
		int n = 0;
		for (int i = 0; i < list.size(); i++) {
			String lable = list.get(i).getLable();
			heards.add(lable);
		}

		// Removes later duplicates by walking j down from the end, so a removal never shifts an
		// index not yet checked and the first occurrence keeps its place, e.g. [A, B, A, C]
		// becomes [A, B, C].
		for (int i = 0; i < heards.size(); i++) {
			for (int j = heards.size() - 1; j > i; j--) {
				if (heards.get(j).equals(heards.get(i))) {
					heards.remove(j);
				}
			}
		}

		// Counts cities per label, e.g. labels [A, B, A, C] give A=2, B=1, C=1.
		for (int i = 0; i < heards.size(); i++) {
			for (int j = 0; j < list.size(); j++) {
				if (list.get(j).Lable.equals(heards.get(i))) {
					n++;
				}
			}
			cityList.put(heards.get(i), n);
			n = 0;
		}
	}

	public void setGpsCity(String gpsCity) {
		this.gpsCity = gpsCity;
	}

	@Override
	public Object getItem(int section, int position) {
		return position;
	}

	@Override
	public long getItemId(int section, int position) {
		return section + position;
	}

	@Override
	public int getSectionCount() {
		// map has one key per distinct label, the same count as heards, plus the two fixed
		// sections.
		return map.size() + 2;
	}

	@Override
	public int getCountForSection(int section) {
		switch (section) {
		case 0:
			return 1;
		case 1:
			return 1;
		default:
			// Label sections unbox their count from cityList, which has an entry for every header.
			return cityList.get(heards.get(section - 2));
		}
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflator.inflate(R.layout.xft_changecity_list_item,
					null);
			viewHolder.textView = (TextView) convertView
					.findViewById(R.id.textItem);
			viewHolder.tv_fresh = (TextView) convertView
					.findViewById(R.id.tv_fresh);
			viewHolder.longline = (View) convertView
					.findViewById(R.id.view_lines_long);
			viewHolder.shaortline = (View) convertView
					.findViewById(R.id.view_lines_short);
			convertView.setTag(viewHolder);
		}

		String cityMessage = "";
		if (section == 1) {
			viewHolder.shaortline.setVisibility(View.GONE);
			viewHolder.longline.setVisibility(View.VISIBLE);
			// The GPS text decides the row: a value containing "失败" shows a failure message with a
			// refresh prompt, a locating value is shown as is, and any other value is looked up
			// among the opened cities.
			if (!StringUtils.isNullOrEmpty(gpsCity)) {
				if (gpsCity.contains("失败")) {
					viewHolder.tv_fresh.setVisibility(View.VISIBLE);
					cityMessage = "定位失败";
					viewHolder.textView.setText(cityMessage);
					viewHolder.tv_fresh.setText("点击刷新");
				} else if (gpsCity.contains("正在定位...")) {
					viewHolder.tv_fresh.setVisibility(View.GONE);
					cityMessage = gpsCity;
					viewHolder.textView.setText(cityMessage);
				} else {
					viewHolder.tv_fresh.setVisibility(View.GONE);
					ShareUtils shareUtils = new ShareUtils(context);
					// Opened cities are stored as one dash-separated string, e.g. "A-B-C" splits
					// into three names, and gpsCity must equal one of them exactly.
					String alllCity = shareUtils.getStringForShare(
							"xft_cityName", "allCity");
					String[] split = alllCity.split("-");
					ArrayList<String> allCitys = new ArrayList<String>();
					for (int i = 0; i < split.length; i++) {
						allCitys.add(split[i]);
					}
					for (int i = 0; i < allCitys.size(); i++) {
						if (!StringUtils.isNullOrEmpty(gpsCity)) {
							if (allCitys.get(i).equals(gpsCity)) {
								isEquals = true;
							}
						}
					}
					UtilsLog.i("是否开通城市", "开通城市了");
					// An unmatched city is still shown, with "暂时未开通该城市" beneath it in tv_fresh.
					if (!isEquals) {
						viewHolder.tv_fresh.setVisibility(View.VISIBLE);
						viewHolder.textView.setText(gpsCity);
						viewHolder.tv_fresh.setText("暂时未开通该城市");
					} else {
						cityMessage = gpsCity;
						viewHolder.textView.setText(cityMessage);
					}
				}
			} else {
				// With no GPS text the row keeps whatever text the view already had.
				viewHolder.tv_fresh.setVisibility(View.GONE);
			}

		} else {
			viewHolder.tv_fresh.setVisibility(View.GONE);
			switch (section) {
			case 0:
				cityMessage = usercity;
				break;
			case 1:
				if (StringUtils.isNullOrEmpty(ChangeCityActivity.nowCity)) {
					cityMessage = "正在定位...";
				} else {
					cityMessage = ChangeCityActivity.nowCity;
				}
				break;
			default:
				// position indexes the filtered list, whose size matches the section count from
				// cityList as long as citys carries the constructor's labels.
				ArrayList<OptGroupInfo> currentLableCitys = getCurrentLableCitys(heards
						.get(section - 2));
				cityMessage = currentLableCitys.get(position).getCity();
				break;
			}
			viewHolder.textView.setText(cityMessage);
			// The first row of each section gets the long divider and later rows the short one,
			// e.g. a three-city section shows long, short, short.
			if (position != 0 && section != 1) {
				viewHolder.shaortline.setVisibility(View.VISIBLE);
				viewHolder.longline.setVisibility(View.GONE);
			} else {
				viewHolder.shaortline.setVisibility(View.GONE);
				viewHolder.longline.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		ViewHolder viewHolder = null;
		String heardCity = "";
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflator.inflate(
					R.layout.xft_changecity_header_item, null);
			viewHolder.textView = (TextView) convertView
					.findViewById(R.id.textItem);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		switch (section) {
		case 0:
			heardCity = "帐号所在城市";
			break;
		case 1:
			heardCity = "GPS定位城市";
			break;
		default:
			// Header views reuse ViewHolder but bind only textView.
			heardCity = heards.get(section - 2);
			break;
		}
		viewHolder.textView.setText(heardCity);
		return convertView;
	}

	class ViewHolder {
		TextView textView;
		TextView tv_fresh;
		View longline;
		View shaortline;
	}

	/**
	 * A linear filter that keeps the order of citys; it runs once for every bound label row.
	 */
	private ArrayList<OptGroupInfo> getCurrentLableCitys(String Lable) {
		ArrayList<OptGroupInfo> arrayList = new ArrayList<OptGroupInfo>();
		for (int i = 0; i < citys.size(); i++) {
			if (citys.get(i).Lable.equals(Lable)) {
				arrayList.add(citys.get(i));
			}
		}
		return arrayList;
	}

}
