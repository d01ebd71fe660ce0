/*
 * Shows the business areas of one district as an alphabetically grouped, side-indexed list and
 * records the area the user taps. Once the activity is created, views are looked up, a CityAsy
 * task fetches the district's areas for the user's city, and its result either fills
 * GetCityAdapter through ReBuildData or shows one of three messages. The adapter holds one flat
 * list in which each sorted initial letter is followed by its area names. Tapping a name writes
 * district and name into the MyCustomerInfo taken from the arguments and reports the click to the
 * host activity.
 */
package solrinor.app.xfb.view.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import solrinor.app.xfb.entity.AdInfo;
import solrinor.app.xfb.entity.MyCustomerInfo;
import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.utils.PinYinUtil;
import solrinor.app.xfb.view.PageLoadingView56;
import solrinor.app.xfb.view.SideBar;

public class OrderFragmentQuyuItem extends Fragment {
	private TextView tv_order_senior_city_back, tv_order_senior_city_name,
			tv_order_senior_city_no;
	private ListView cityListView;
	/**
	 * Comes from the fragment arguments; a tapped area is written into its intent_circle field.
	 */
	private MyCustomerInfo<String> customerInfo;
	private GetCityAdapter cityAdapter;
	private String district;
	private OrderFragmentItem.OrderFragmentItemListener orderFragmentItemListener;
	private OrderFragmentMenu.OrderFragmentMenuSelectListener orderFragmentMenuSelectListener;
	/**
	 * Maps an upper-cased initial letter to the area names under it; ReBuildData rebuilds it on
	 * each successful load.
	 */
	private HashMap<String, List<String>> mapShangquan = new HashMap<String, List<String>>();
	private PageLoadingView56 mProgressBar;
	private LinearLayout ll_order_senior_city_error;
	/**
	 * Stays empty; it only seeds the adapter so the list starts with no rows.
	 */
	private ArrayList<String> grouplist = new ArrayList<String>();
	private String choiceStr = null;
	/**
	 * Display height in pixels, captured in initView and used later to size the side bar.
	 */
	private int height;
	private SideBar indexBar = null;
	private AgentApp mApp;

	@Override
	public void onAttach(Activity activity) {
		// The host activity must implement both listener interfaces, or these casts throw
		// ClassCastException.
		orderFragmentItemListener = (OrderFragmentItem.OrderFragmentItemListener) activity;
		orderFragmentMenuSelectListener = (OrderFragmentMenu.OrderFragmentMenuSelectListener) activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = AgentApp.getSelf();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.xfb_order_senior_select_city_item, null);
		layout.setFocusable(true);
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views must be found before initData starts CityAsy, because the task's callbacks touch
		// the progress bar, list and side bar.
		initView(getActivity());
		initData();
		registerListener();
	}

	/**
	 * Looks views up through the activity, so they must already be in its view hierarchy; the side
	 * bar stays hidden until a non-empty result arrives.
	 */
	private void initView(Activity view) {
		cityListView = (ListView) view
				.findViewById(R.id.lv_order_senior_city);
		tv_order_senior_city_back = (TextView) view
				.findViewById(R.id.tv_order_senior_city_back);
		tv_order_senior_city_name = (TextView) view
				.findViewById(R.id.tv_order_senior_city_name);
		indexBar = (SideBar) view.findViewById(R.id.sideBar_order_senior_city);
		tv_order_senior_city_no = (TextView) view
				.findViewById(R.id.tv_order_senior_city_no);
		mProgressBar = (PageLoadingView56) view.findViewById(R.id.pb_order_senior_item_waiting);
		ll_order_senior_city_error = (LinearLayout) view.findViewById(R.id.ll_order_senior_city_error);
		indexBar.setVisibility(View.GONE);
		height = getActivity().getWindowManager().getDefaultDisplay()
				.getHeight();
		cityAdapter = new GetCityAdapter(getActivity(), grouplist, grouplist);
		cityListView.setAdapter(cityAdapter);

	}

	private void registerListener() {
		tv_order_senior_city_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back label asks the activity to switch to menu item 2.
				orderFragmentMenuSelectListener
						.onMenuItemSelected(2);
			}
		});
	}

	/**
	 * Requires arguments holding "district" and "myCustomerInfo"; the task starts last so district
	 * is set before doInBackground reads it.
	 */
	private void initData() {
		Bundle bundle = getArguments();
		district = bundle.getString("district");
		customerInfo = (MyCustomerInfo<String>) bundle
				.getSerializable("myCustomerInfo");
		new CityAsy().execute("361.aspx");
	}

	class CityAsy extends AsyncTask<String, Void, QueryResult<AdInfo>> {

		@Override
		protected void onPreExecute() {
			mProgressBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected QueryResult<AdInfo> doInBackground(String... params) {

			QueryResult<AdInfo> result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				// The request sends the user's city together with this fragment's district.
				map.put("city", mApp.getUserInfo_Xfb().city);
				map.put("district", district);
				result = HttpApi.getQueryResultByPullXml(params[0], map, "one",
						AdInfo.class);
			} catch (Exception e) {
				// Any exception leaves result null, which onPostExecute reports as a network
				// timeout.
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<AdInfo> result) {
			mProgressBar.setVisibility(View.GONE);
			if (result != null) {
				// Only result codes 100 and 102 count as success; any other code shows the
				// load-failure text instead of the list.
				if ("100".equals(result.result) || "102".equals(result.result)) {
					if (result.getList() != null && result.getList().size() > 0) {
						indexBar.setVisibility(View.VISIBLE);
						cityListView.setVisibility(View.VISIBLE);
						tv_order_senior_city_no.setVisibility(View.GONE);
						ll_order_senior_city_error.setVisibility(View.GONE);
						ReBuildData(result.getList());
						Set<Map.Entry<String, List<String>>> entrySet = mapShangquan
								.entrySet();
						ArrayList<String> list = new ArrayList<String>();
						if (list == null) {
							list = new ArrayList<String>();
						} else {
							list.clear();
						}
						for (Map.Entry<String, List<String>> entry : entrySet) {
							list.add(entry.getKey());
						}
						// Sorting the keys fixes the section order, e.g. keys {B, A} become [A,
						// B].
						Collections.sort(list);
						List<String> mydata = new ArrayList<String>();

						int size = list.size();
						String key;
						
						// Each key is followed by its names, e.g. A:[y] and B:[x, z] give [A, y,
						// B, x, z].
						for (int i = 0; i < size; i++) {
							key = list.get(i);
							mydata.add(key);
							mydata.addAll(mapShangquan.get(key));
						}

						indexBar.setListView(cityListView, true);
						// The side bar's size is the screen height minus 70dp converted to pixels.
						indexBar.setSize(height - Utils.dip2px(indexBar.getContext(), 70));
						cityAdapter.update(list, mydata);
					} else {
						indexBar.setVisibility(View.GONE);
						cityListView.setVisibility(View.GONE);
						tv_order_senior_city_no.setVisibility(View.VISIBLE);
						ll_order_senior_city_error.setVisibility(View.GONE);
						tv_order_senior_city_no.setText(district + "没有商圈");
					}
				} else {
					indexBar.setVisibility(View.GONE);
					cityListView.setVisibility(View.GONE);
					tv_order_senior_city_no.setVisibility(View.VISIBLE);
					ll_order_senior_city_error.setVisibility(View.GONE);
					tv_order_senior_city_no.setText("加载失败，请重新加载");
				}
			} else {
				indexBar.setVisibility(View.GONE);
				cityListView.setVisibility(View.GONE);
				tv_order_senior_city_no.setVisibility(View.VISIBLE);
				ll_order_senior_city_error.setVisibility(View.GONE);
				tv_order_senior_city_no.setText("网络连接超时，请稍后再试!");
			}
		}
	}

	// Groups the area names by their upper-cased initial letter
	private void ReBuildData(ArrayList<AdInfo> list) {
		// Clearing first keeps a reload from appending to groups left from an earlier result.
		mapShangquan.clear();
		int size = list.size();
		AdInfo adInfo;
		List<String> templist = null;
		for (int i = 0; i < size; i++) {
			adInfo = list.get(i);
			// Initials are upper-cased, so "a" and "A" fall into the same group.
			if (mapShangquan.containsKey(adInfo.initial.toUpperCase())) {
				templist = mapShangquan.get(adInfo.initial.toUpperCase());
				if (templist == null)
					templist = new ArrayList<String>();
				templist.add(adInfo.area_name);
				mapShangquan.put(adInfo.initial.toUpperCase(), templist);
			} else {
				templist = new ArrayList<String>();
				templist.add(adInfo.area_name);
				mapShangquan.put(adInfo.initial.toUpperCase(), templist);
			}
		}
	}

	class GetCityAdapter extends BaseAdapter implements SectionIndexer {

		private LayoutInflater inflater = null;

		private HashMap<String, List<String>> childMap = new HashMap<String, List<String>>();

		private List<String> groupList = new ArrayList<String>();

		private List<String> adapterList = new ArrayList<String>();

		public GetCityAdapter(Context context, List<String> groupList,
				List<String> dataList) {
			inflater = LayoutInflater.from(context);
			if (groupList != null && groupList.size() > 0) {
				this.groupList.clear();
			}
			this.groupList.addAll(groupList);
			if (dataList != null && dataList.size() > 0) {
				adapterList.clear();
			}
			adapterList.addAll(dataList);
		}

		/**
		 * The old contents are cleared only when the incoming list is non-empty; an empty list
		 * adds nothing and leaves the old rows in place.
		 */
		public void update(List<String> groupList, List<String> dataList) {
			if (groupList != null && groupList.size() > 0) {
				this.groupList.clear();
			}
			this.groupList.addAll(groupList);
			if (dataList != null && dataList.size() > 0) {
				adapterList.clear();
			}
			adapterList.addAll(dataList);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return adapterList.size();
		}

		@Override
		public Object getItem(int position) {
			return adapterList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// Type 0: section header letter, type 1: area name
		@Override
		public int getItemViewType(int position) {
			// Header rows are told apart from names only by StringUtils.isEnglish, so any area
			// name for which it returns true would be drawn as a header.
			String string = adapterList.get(position);
			return StringUtils.isEnglish(string) ? 0 : 1;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types let the list hand getView only recycled views of the same type, so
			// the holder's fields match the layout.
			return 2;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			final int viewType = getItemViewType(position);

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();

				switch (viewType) {
				case 0:
					convertView = inflater.inflate(
							R.layout.xfb_cloud_location_city_list_groupitem, null);
					holder.tv_mylocation = (TextView) convertView
							.findViewById(R.id.tv_mylocation);
					break;

				default:
					convertView = inflater.inflate(
							R.layout.xfb_cloud_location_city_list_item, null);
					holder.tv_mylocation = (TextView) convertView
							.findViewById(R.id.tv_mylocation);
					holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
					break;
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String info = adapterList.get(position);

			switch (viewType) {
			case 0:
				holder.tv_mylocation.setText(info);
				// Header rows are not clickable, so any listener on the view is removed.
				convertView.setOnClickListener(null);
				break;

			default:
				// The icon is hidden on every name row.
				holder.iv_icon.setVisibility(View.GONE);
				holder.tv_mylocation.setText(info);
				// A new listener is set on each bind so it reads the position this view now shows,
				// not the one it showed before recycling.
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						choiceStr = adapterList.get(position);
						// For district "D" and tapped name "N" this stores "D-N"; the activity is
						// then told with item 2 and -1.
						customerInfo.intent_circle = district + "-"+ choiceStr;
						orderFragmentItemListener.onOrderItemClick(2, -1);
					}
				});
				break;
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_mylocation;
			ImageView iv_icon;
		}

		@Override
		public int getPositionForSection(int section) {
			String sortStr;
			char firstChar;
			final int size = adapterList.size();
			for (int j = 0; j < size; j++) {
				sortStr = adapterList.get(j);

				if (StringUtils.isEnglish(sortStr)) {
					firstChar = sortStr.charAt(0);
					if (firstChar == section) {
						return j;
					}
				} else {
					// Only the first character is converted to pinyin, since only its first letter
					// is compared.
					String pinyinStr = PinYinUtil.getPinYin(sortStr.charAt(0) + "");
					firstChar = pinyinStr.toUpperCase().charAt(0);
					if (firstChar == section) {
						return j;
					}
				}
			}
			// -1 means no row starts with that letter.
			return -1;
		}

		@Override
		public Object[] getSections() {
			return null;
		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}

	}

}
