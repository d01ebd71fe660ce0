/*
 * Shows one list of filter choices for an advanced customer search and writes the picked value
 * into a shared MyCustomerInfo passed in through the arguments. The integer tag argument picks the
 * list: tag 1 lists projects from the arguments, tag 2 loads business circles from the server in
 * CircleAsy, and tags 3 to 14 read a string array resource. Every list gets "全部" at position 0.
 * onActivityCreated runs initView, initData and registClickListener in that order, because each
 * relies on fields set by the one before. A single click stores the choice and tells the host
 * activity through OrderFragmentItemListener; tag 13 is multiple choice and reports only when the
 * submit button is pressed.
 */
package solrinor.app.xfb.view.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.manager.SolvivoLocationManager;
import com.solvivo.agent.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import solrinor.app.xfb.entity.AdInfo;
import solrinor.app.xfb.entity.MyCustomerInfo;
import solrinor.app.xfb.entity.ProjectInfo;
import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.PageLoadingView56;

/**
 * 单个item的fragment
 */
public class OrderFragmentItem extends Fragment implements View.OnClickListener {
	private TextView tv_order_senior_item_none;
	private RelativeLayout rl_order_senior_item_none;
	private ListView list;
	private ArrayAdapter<String> quyuAdapter;
	private ArrayList<ProjectInfo> projectInfos = new ArrayList<ProjectInfo>();
	private String[] orderList;
	private String[] choose_qiangdu;// 强度
	private String[] choose_zhifu;// 支付
	private String[] choose_dongji;// 动机
	private String[] choose_huxing;// 户型
	private String[] choose_mianji;// 面积
	private String[] choose_totalPrice;// 总价
	private String[] choose_structure;// 结构
	private String[] choose_profession;// 行业
	private String[] choose_zhongdian;// 重点
	private String[] choose_laiyuan;// 来源
	private String[] choose_status;// 状态
	private String[] choose_leixing;//业态
	private TextView tv_order_senior_item_title;// 编辑页面的头部
	private TextView tv_order_senior_item_back;// 返回到编辑页面
	private TextView tv_order_senior_item_sure;// 重点客户 只有调到重点客户的界面 拥有的提交按钮
	private PageLoadingView56 pb_order_senior_item_waiting;
	private TextView tv_order_senior_item_location;

	/**
	 * Which list is shown, read from the "tag" argument in initData; it drives every branch in the
	 * click handler, the adapter and onClick.
	 */
	private int tag;
	/**
	 * Text of the last clicked row, copied into the matching customerInfo field.
	 */
	private String backInfo = "";
	private MyCustomerInfo<String> customerInfo;
	private HashMap<Integer, Boolean> selectMap;
	/**
	 * Created only for tag 13; holds the labels of chosen foci, kept in step with the ListView
	 * check state by updataPoint while drawing and rebuilt in onClick on submit.
	 */
	private HashSet<String> listPoint;
	private OrderFragmentQuyuItem orderFragmentQuyuItem;
	/**
	 * Circles from the server; index k here is row k+1 in the list because of the leading 全部 row.
	 */
	private List<AdInfo> choose_quyu = new ArrayList<AdInfo>();

	private String titleContent;
	private AgentApp mApp;
	private Context mContext;
	private SolvivoLocationManager locationManager;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// 宿主activity必须实现OrderFragmentItemListener接口
		try {
			// The host activity is the only receiver of choices, so attaching to an activity
			// without the interface fails here with a ClassCastException rather than on the first
			// click.
			orderFragmentItemListener = (OrderFragmentItemListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	/**
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent; the views are later looked up through the activity in initView.
		View layout = inflater.inflate(
				R.layout.xfb_order_senior_select_item, null);
		return layout;
	}

	/**
	 * @see android.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		// initData needs the title view found by initView, and it sets tag and orderList, which
		// the adapter and click handling below read.
		initView(getActivity());
		initData();
		registClickListener();
		// For tag 2 no OrderItemAdapter is made and adapter stays null; CircleAsy installs its own
		// ArrayAdapter once the server answers.
		if (tag != 2) { // 当现实的不是商圈的时候 初始化数据
			adapter = new OrderItemAdapter();
			list.setAdapter(adapter);
			if (tag == 13) {
				// 当显示的是 重点关注的时候 显示提交按钮 初始化列表
				tv_order_senior_item_sure.setVisibility(View.VISIBLE);
				listPoint = new HashSet<String>();
				// Multiple choice mode makes the ListView keep a checked flag per row, which
				// updataPoint turns into red text and onClick reads on submit.
				list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				// 读取保存的重点关注信息 若有 则将上次选择存储的信息 列表回填
				if (!StringUtils.isNullOrEmpty(customerInfo.focus)) {
					// focus is a comma separated list of labels, and each saved label checks the
					// row with the same text; for example focus "A,B" checks the rows labelled A
					// and B, and labels not in the array match nothing.
					String[] strings = customerInfo.focus
							.split(",");
					for (int i = 0; i < strings.length; i++) {
						for (int j = 0; j < choose_zhongdian.length; j++) {
							if (strings[i].equals(choose_zhongdian[j])) {
								list.setItemChecked(j, true);
							}
						}
					}
					adapter.notifyDataSetChanged();
				}
			}

		}
	}

	/**
	 * @see android.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Views are found through the activity rather than the fragment's own layout, so this works
	 * only once the inflated layout is in the activity's view tree, as it is by onActivityCreated.
	 * The location line starts hidden and only CircleAsy shows it.
	 */
	private void initView(Activity view) {
		orderFragmentQuyuItem = new OrderFragmentQuyuItem();
		tv_order_senior_item_back = (TextView) view
				.findViewById(R.id.tv_order_senior_item_back);
		tv_order_senior_item_title = (TextView) view
				.findViewById(R.id.tv_order_senior_item_title);
		tv_order_senior_item_sure = (TextView) view
				.findViewById(R.id.tv_order_senior_item_sure);
		
		list = (ListView) view.findViewById(R.id.list_order_senior_item);
		list.setVisibility(View.VISIBLE);
		pb_order_senior_item_waiting = (PageLoadingView56) view
				.findViewById(R.id.pb_order_senior_item_waiting);
		tv_order_senior_item_none = (TextView) view
				.findViewById(R.id.tv_order_senior_item_none);
		rl_order_senior_item_none = (RelativeLayout) view
				.findViewById(R.id.rl_order_senior_item_none);
		tv_order_senior_item_location = (TextView) view
				.findViewById(R.id.tv_order_senior_item_location);
		tv_order_senior_item_location.setVisibility(View.GONE);
	}

	private void initData() {
		mApp = AgentApp.getSelf();
		locationManager = mApp.getSolvivoLocationManager();
		Bundle bundle = getArguments();
		// A missing "tag" reads as 0, which matches no case below and leaves orderList unset.
		tag = bundle.getInt("tag");
		customerInfo = (MyCustomerInfo<String>) bundle
				.getSerializable("myCustomerInfo");
		tv_order_senior_item_title.setText(customerInfo.message);
		switch (tag) { // 项目编号
		case 1:
			projectInfos = (ArrayList<ProjectInfo>) bundle
					.getSerializable("loupan");
			// The array is one longer than the project list so that row i+1 shows project i; the
			// click handler undoes this with position - 1.
			String[] loupan = new String[projectInfos.size() + 1];
			loupan[0] = "全部";
			for (int i = 0; i < projectInfos.size(); i++) {
				loupan[i+1] = projectInfos.get(i).projname;
			}
			orderList = loupan;
			break;
		case 2: // 商圈信息
			// Runs asynchronously; orderList stays unset for this tag and the list is filled in
			// onPostExecute.
			new CircleAsy().execute();
			break;
		case 3:// 强度
			choose_qiangdu = getResources().getStringArray(
					R.array.choose_customer_intent);
			orderList = changeArray(choose_qiangdu);
			break;
		case 4:// 户型
			choose_huxing = getResources().getStringArray(
					R.array.xfb_wanttype);
			orderList = changeArray(choose_huxing);
			break;
		case 5:// 面积
			choose_mianji = getResources().getStringArray(
					R.array.yixiang_area);
			orderList = changeArray(choose_mianji);
			break;
		case 6://业态
			choose_leixing = getResources().getStringArray(R.array.yetai_type);
			orderList = changeArray(choose_leixing);
			break;
		case 7:// 总价
			choose_totalPrice = getResources().getStringArray(
					R.array.yixiang_count_price);
			orderList = changeArray(choose_totalPrice);
			break;
		case 8: // 结构
			choose_structure = getResources().getStringArray(
					R.array.choose_room_Structure);
			orderList = changeArray(choose_structure);
			break;
		case 9:// 行业
			choose_profession = getResources().getStringArray(
					R.array.work_type);
			orderList = changeArray(choose_profession);
			break;
		case 10:// 客户来源
			choose_laiyuan = getResources().getStringArray(
					R.array.senior_order_customer_from);
			orderList = changeArray(choose_laiyuan);
			break;
		case 11:// 动机
			choose_dongji = getResources().getStringArray(
					R.array.choose_motivation);
			orderList = changeArray(choose_dongji);
			break;
		case 12:// 支付
			choose_zhifu = getResources().getStringArray(
					R.array.choose_pay);
			orderList = changeArray(choose_zhifu);
			break;
		case 13:// 重点关注
			// choose_zhongdian keeps the 全部-prefixed array, so its indices match ListView
			// positions when saved foci are checked again in onActivityCreated.
			choose_zhongdian = changeArray(getResources().getStringArray(
					R.array.choose_care_center));
			orderList = choose_zhongdian;
			break;
		case 14: //状态
			choose_status = getResources().getStringArray(R.array.senior_order_customer_status);
			orderList = changeArray(choose_status);
			break;
		default:
			break;
		}
	}
	// 添加全部选项
	private String[] changeArray(String[] temp) {
		// Copies temp shifted by one so that temp[i] sits at row i+1; an empty temp yields just
		// the 全部 row.
		String[] tempArray = new String[temp.length + 1];
		tempArray[0] = "全部";
		for (int i = 1; i < tempArray.length; i++) {
			tempArray[i] = temp[i - 1];
		}
		// Every call also stores the result in choose_zhongdian, whatever tag is being built.
		choose_zhongdian = tempArray;
		return tempArray;
	}

	/**
	 * 给listview添加监听器
	 */

	private void registClickListener() {

		tv_order_senior_item_back.setOnClickListener(this);// 返回点击事件
		tv_order_senior_item_sure.setOnClickListener(this);// 多选点击事件

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// For tag 2 the adapter is the ArrayAdapter of circle titles, otherwise
				// OrderItemAdapter; either way the item is the row's label.
				backInfo = (String) arg0.getAdapter().getItem(position);
				if (tag == 2) {
					// A real circle opens the district screen in place of this fragment inside
					// ll_main_fragment, handing it the same customerInfo and the title as
					// "district"; the 全部 row instead clears intent_circle and reports position -1.
					if (position != 0) {// 商圈信息
						if (orderFragmentQuyuItem == null)
							orderFragmentQuyuItem = new OrderFragmentQuyuItem();

						Bundle bundle = new Bundle();
						bundle.putSerializable("myCustomerInfo",
								customerInfo);
						bundle.putString("district", backInfo);
						orderFragmentQuyuItem.setArguments(bundle);
						getFragmentManager().beginTransaction()
										.replace(R.id.ll_main_fragment,orderFragmentQuyuItem).commit();
					} else {
						customerInfo.intent_circle = "";
						orderFragmentItemListener.onOrderItemClick(tag, -1);
					}
				}else {
					if (tag == 13) {
						// Keeps 全部 and specific foci apart: the ListView has already toggled the
						// clicked row, then picking 全部 unchecks every row recorded in listPoint,
						// while picking any other row unchecks 全部.
						if (position == 0){
							for (int i = 0; i < orderList.length; i++) {
								if (listPoint.contains(orderList[i])) {
									listPoint.remove(orderList[i]);
									list.setItemChecked(i, false);
								}
							}
						}else{
							if (listPoint.contains(orderList[0])) {
							listPoint.remove(orderList[0]);
							}
							list.setItemChecked(0, false);
						}
							// Redraws rows so updataPoint recolors them and resyncs listPoint.
							adapter.notifyDataSetChanged();
						
					} else if (tag == 1) {
						if (position != 0) {
							// With no project list, any non-全部 row falls back to the user's bound
							// project name and newcode keeps its old value.
							if(projectInfos != null && projectInfos.size() > 0){
								customerInfo.projname = projectInfos.get(position - 1).projname;
								customerInfo.newcode = projectInfos.get(position - 1).newcode;
							}else{
								customerInfo.projname = mApp.getUserInfo_Xfb().bindprojname;
							}
						} else {
							customerInfo.projname = "";
							customerInfo.newcode = "";
						}

					} else if (tag == 3) {
						// Row to origin code: rows 1, 2 and 3 give "1", "2" and "3", and row 4
						// gives "0"; row 0 and rows past 4 give an empty string. The label still
						// goes to customer_intent, so row 0 stores 全部 there.
						if (position == 1) {
							customerInfo.origin = "1";
						} else if (position == 2) {
							customerInfo.origin = "2";
						} else if (position == 3) {
							customerInfo.origin = "3";
						} else if (position == 4) {
							customerInfo.origin = "0";
						} else {
							customerInfo.origin = "";
						}
						customerInfo.customer_intent = backInfo;
					} else if (tag == 4) {// 户型
						if (position != 0) {
							customerInfo.require_huxing = backInfo;
						} else {
							customerInfo.require_huxing = "";
						}
					} else if (tag == 5) {// 面积
						if (position != 0) {
		
							customerInfo.intent_area = backInfo;
						} else {
				
							customerInfo.intent_area = "";
						}

					} else if (tag == 6) {
						if (position != 0) {
		
							customerInfo.house_pattern = backInfo;
						} else {
		
							customerInfo.house_pattern = "";
						}
					} else if (tag == 7) {
						if (position != 0) {

							customerInfo.require_price = backInfo;
						} else {

							customerInfo.require_price = "";
						}
					} else if (tag == 8) {
						if (position != 0) {

							customerInfo.family_structure = backInfo;
						} else {
	
							customerInfo.family_structure = "";
						}
					} else if (tag == 9) {
						if (position != 0) {
		
							customerInfo.profession = backInfo;
						} else {
		
							customerInfo.profession = "";
						}
					} else if (tag == 10) {
						// Fixed row to code table for the source filter, for example row 1 gives
						// "0" and row 9 gives "701"; rows past 16 leave deny_source unchanged
						// while customer_source still takes the label.
						switch (position) {
						case 0:
							customerInfo.deny_source = "";
							break;
						case 1:
							customerInfo.deny_source = "0";
							break;
						case 2:
							customerInfo.deny_source = "1";
							break;
						case 3:
							customerInfo.deny_source = "2";
							break;
						case 4:
							customerInfo.deny_source = "3";
							break;
						case 5:
							customerInfo.deny_source = "4";
							break;
						case 6:
							customerInfo.deny_source = "5";
							break;
						case 7:
							customerInfo.deny_source = "6";
							break;
						case 8:
							customerInfo.deny_source = "8";
							break;
						case 9:
							customerInfo.deny_source = "701";
							break;
						case 10:
							customerInfo.deny_source = "702";
							break;
						case 11:
							customerInfo.deny_source = "703";
							break;
						case 12:
							customerInfo.deny_source = "704";
							break;
						case 13:
							customerInfo.deny_source = "705";
							break;
						case 14:
							customerInfo.deny_source = "706";
							break;
						case 15:
							customerInfo.deny_source = "707";
							break;
						case 16:
							customerInfo.deny_source = "708";
							break;
						default:
							break;
						}
		
						customerInfo.customer_source = backInfo;
					} else if (tag == 11) {
						if (position != 0) {
		
							customerInfo.buy_motive = backInfo;
						} else {

							customerInfo.buy_motive = "";
						}
					} else if (tag == 12) {
						if (position != 0) {

							customerInfo.chargepattern = backInfo;
						} else {

							customerInfo.chargepattern = "";
						}
					} else if (tag == 14) {
						// Row to sale status code, for example row 1 gives "1" and row 2 gives
						// "0"; the label goes to salestatus, a separate field from saleStatus.
						if (position == 1) {
							customerInfo.saleStatus = "1";
						} else if (position == 2) {
							customerInfo.saleStatus = "0";
						} else if (position == 3) {
							customerInfo.saleStatus = "2";
						} else if (position == 4) {
							customerInfo.saleStatus = "3";
						} else if (position == 5) {
							customerInfo.saleStatus = "4";
						} else if (position == 6) {
							customerInfo.saleStatus = "5";
						} else if (position == 7) {
							customerInfo.saleStatus = "8";
						} else {
							customerInfo.saleStatus = "";
						}
						customerInfo.salestatus = backInfo;
					}
					// 重点关注为多选，由提交按钮返回
					if (tag != 13) {
						// Single choice tags report at once with the clicked row; for tag 13 the
						// host is told only from onClick.
						orderFragmentItemListener.onOrderItemClick(tag,
								position);
					}
				}
			}
		});
	}

	OrderItemAdapter adapter;

	/**
	 * Serves orderList rows with the holder pattern and reads orderList and tag at draw time, so
	 * it only works for tags that set orderList in initData.
	 */
	class OrderItemAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater
				.from(getActivity());

		public OrderItemAdapter() {

		}

		@Override
		public int getCount() {
			return orderList.length;
		}

		@Override
		public Object getItem(int position) {
			return orderList[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;

			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(
						R.layout.xfb_order_senior_select_list_item, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Each row's text view gets its position as view id.
			holder.tv_name.setId(position);
			holder.tv_name.setText(orderList[position]);
			// For tag 13, drawing a row also colors it and syncs its label into listPoint.
			if (tag == 13) { // 当时重点关注的时候处理数据
				updataPoint(position,holder.tv_name);
			}
			return convertView;
		}

		class Holder {
			private TextView tv_name;
		}
	}
	/**
	 * 处理页面单击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_order_senior_item_back:
			// Going back clears customer_intent and reports -1, telling the host no row was
			// chosen.
			customerInfo.customer_intent = null;
			orderFragmentItemListener.onOrderItemClick(tag, -1);
			break;
		case R.id.tv_order_senior_item_sure: // 多选
			if (tag == 13) {
				String info = "";
				// Rebuilds listPoint from the real check state of every row, so rows never drawn
				// are counted too.
				for (int i = 0; i < orderList.length; i++) {
					if (list.isItemChecked(i)) {
						listPoint.add(orderList[i]);
					} else {
						listPoint.remove(orderList[i]);
					}
				}
				// Labels are joined in HashSet order, not list order: checked labels A and B give
				// "A,B," and then "A,B" once the trailing comma is cut.
				Iterator<String> iter = listPoint.iterator();
				while (iter.hasNext()) {
					info = info + iter.next() + ",";
				}
				if(info.endsWith(",")){
					info = info.substring(0, info.length() - 1);
				}
				// If the joined text contains 全部, the selection means no focus filter and is saved
				// as an empty string.
				if(info.contains("全部")){
					customerInfo.focus = "";
				}else{
					customerInfo.focus = info;
				}
			}
			// Reached on submit for any tag, so the host closes the list with position -1.
			orderFragmentItemListener.onOrderItemClick(tag, -1);
			break;
		default:
			break;
		}
	}
	/**
	 * Red text marks a checked row and black an unchecked one; listPoint is updated to match.
	 */
	private void updataPoint(int position,TextView tv) { //  重点关注 哪一项被选中 更新UI
		int color = Color.BLACK;
		if (list.isItemChecked(position) ) {
			color = Color.RED;
			listPoint.add(orderList[position]);
		}else {
			color = Color.BLACK;
			listPoint.remove(orderList[position]);
		}
		tv.setTextColor(color);
	}
	/**
	 * 获取所在城市的商圈列表
	 */
	class CircleAsy extends AsyncTask<String, Void, QueryResult<AdInfo>> {

		@Override
		protected void onPreExecute() {
			pb_order_senior_item_waiting.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected QueryResult<AdInfo> doInBackground(String... params) {
			QueryResult<AdInfo> result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			// Only the user's city is sent; an exception is printed and yields null, which
			// onPostExecute shows as the empty view.
			map.put("city", mApp.getUserInfo_Xfb().city);
			try {
				result = HttpApi.getQueryResultByPullXml(
						"333.aspx", map, "one", AdInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<AdInfo> result) {

			pb_order_senior_item_waiting.setVisibility(View.GONE);

			if (result != null) {
				// Only result codes "100" and "102" fill the list; any other code hides it and
				// shows the none text.
				if ("100".equals(result.result) || "102".equals(result.result)) {
					list.setVisibility(View.VISIBLE);
					tv_order_senior_item_none.setVisibility(View.GONE);
					String my = null;
					// The location text prefers the description from the location manager and
					// falls back to the user's city.
					if( locationManager != null && locationManager.getInfo()!=null) my = locationManager.getInfo().getLocationDesc();
					if( StringUtils.isNullOrEmpty(my)) my = "我的位置:"+mApp.getUserInfo_Xfb().city;
					else my = "我的位置:"+my;
					tv_order_senior_item_location.setVisibility(View.VISIBLE);
					tv_order_senior_item_location.setText(my);
					choose_quyu = result.getList();
					// This local list shadows the ListView field, hence
					// OrderFragmentItem.this.list below; 全部 goes first so row k+1 is circle k.
					List<String> list = new ArrayList<String>();
					list.add("全部");
					for (int i = 0; i < choose_quyu.size(); i++) {
						list.add(choose_quyu.get(i).title);
					}
					quyuAdapter = new ArrayAdapter<String>(mContext, R.layout.xfb_cloud_location_city_list_item, R.id.tv_mylocation, list);
					OrderFragmentItem.this.list.setAdapter(quyuAdapter);
				} else {
					OrderFragmentItem.this.list.setVisibility(View.GONE);
					tv_order_senior_item_none.setVisibility(View.VISIBLE);
				}
			} else {
				// Here list means the ListView field again, as the local list is out of scope.
				list.setVisibility(View.GONE);
				tv_order_senior_item_none.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Set in onAttach and used for every report back to the host.
	 */
	private OrderFragmentItemListener orderFragmentItemListener;

	public interface OrderFragmentItemListener {
		/**
		 * position is the clicked row, or -1 for back, submit and the 全部 circle row.
		 */
		public void onOrderItemClick(int tag, int position);
	}

}
