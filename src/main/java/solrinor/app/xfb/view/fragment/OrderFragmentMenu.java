/*
 * Shows an advanced customer-filter menu as a list of rows, each pairing a filter title with the
 * matching value in a MyCustomerInfo taken from the fragment arguments, or 全部 when that value is
 * empty, plus cancel, confirm and clear-all buttons. onCreate picks the title array from the
 * source flag; onActivityCreated then finds the views, wires the handlers and fills the rows, in
 * that order. Every tap reaches the host activity as one int through
 * OrderFragmentMenuSelectListener: a category code for a row, or the view id for cancel and
 * confirm. Row taps and clear-all both change the shared customerInfo object in place.
 */
package solrinor.app.xfb.view.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solrinor.app.xfb.activity.MyCustomersActivity;
import solrinor.app.xfb.entity.MyCustomerInfo;
import solrinor.app.xfb.view.MyListView;

/**
 * 客户-高级筛选中Fragment
 */
public class OrderFragmentMenu extends Fragment {

	/**
	 * Set in onAttach from the host activity; every row and button tap is reported through it.
	 */
	private OrderFragmentMenuSelectListener fragmentMenuSelectListener;
	private Button tv_order_senior_delete_all;
	private TextView tv_order_senior_cancel;
	private TextView tv_order_senior_sure;
	private MyListView listView;
	private SimpleAdapter adapter;
	/**
	 * Backing list of the SimpleAdapter, one map per row with "title" and "info" keys. initData
	 * clears and refills this same instance, so the adapter never needs a new list.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * Row values in the same order as typeInfo; its size decides how many rows initData builds.
	 */
	private List<String> listInfo = new ArrayList<String>();
	/**
	 * Default titles, identical to the source "1" list; onCreate may replace them.
	 */
	private String[] typeInfo = new String[] { "意向楼盘", "意向区域", "意向强度",
			"意向户型", "意向面积", "业态类型", "意向价位", "家庭结构", "职业", "客户来源", "置业动机",
			"支付方式", "关注重点" };

	/**
	 * Read from the arguments in onCreate and then changed in place: row taps set message,
	 * clear-all nulls the filter fields.
	 */
	private MyCustomerInfo<String> customerInfo;

	// 页面来源，"1" 或 "2"，决定筛选项列表
	private String orderORCustomer;

	// 回调接口
	public interface OrderFragmentMenuSelectListener {
		/**
		 * Receives a category code from 1 to 14 for a row tap, or R.id.tv_order_senior_cancel /
		 * R.id.tv_order_senior_sure for the two buttons.
		 */
		public void onMenuItemSelected(int position);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must implement the callback; otherwise attaching fails at once with a
			// ClassCastException instead of failing later on the first tap.
			fragmentMenuSelectListener = (OrderFragmentMenuSelectListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.xfb_order_senior_select_menu,
				container, false);
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: registClickListener sets listeners on views that initView finds, and
		// initData notifies the adapter that initView creates.
		initView(getActivity());
		registClickListener();
		initData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Assumes arguments were set and hold "myCustomerInfo"; initData and the click handlers
		// read customerInfo without a null check.
		customerInfo = (MyCustomerInfo<String>) bundle
				.getSerializable("myCustomerInfo");
		// 接收页面来源
		orderORCustomer = bundle.getString("orderORCustomer");
		// Source "1" keeps 13 titles. Source "2" uses 12. Any other value keeps the default array.
		if (!StringUtils.isNullOrEmpty(orderORCustomer)
				&& "1".equals(orderORCustomer)) {
			typeInfo = new String[] { "意向楼盘", "意向区域", "意向强度", "意向户型", "意向面积",
					"业态类型", "意向价位", "家庭结构", "职业", "客户来源", "置业动机", "支付方式",
					"关注重点" };
		} else if (!StringUtils.isNullOrEmpty(orderORCustomer)
				&& "2".equals(orderORCustomer)) {
			// Compared with the "1" list, this adds 客户状态 at the front and leaves out 意向强度 and
			// 客户来源, so the same title can sit at a different position.
			typeInfo = new String[] { "客户状态", "意向楼盘", "意向区域", "意向户型", "意向面积",
					"业态类型", "意向价位", "家庭结构", "职业", "置业动机", "支付方式", "关注重点" };
		}
	}

	private void registClickListener() {
		OrderClickListener orderClickListener = new OrderClickListener();
		tv_order_senior_sure.setOnClickListener(orderClickListener);
		tv_order_senior_cancel.setOnClickListener(orderClickListener);
		tv_order_senior_delete_all.setOnClickListener(orderClickListener);
		// Turns a row position into a category code that names the same filter in either list.
		// message is set before the callback, so the listener can read the chosen title from
		// customerInfo.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 前三项的跳转
				if ("1".equals(orderORCustomer)) {
					if (position == 0) {
						customerInfo.message = typeInfo[0];
						fragmentMenuSelectListener
								.onMenuItemSelected(1);
					} else if (position == 1) {
						customerInfo.message = typeInfo[1];
						fragmentMenuSelectListener
								.onMenuItemSelected(2);
					} else if (position == 2) {
						customerInfo.message = typeInfo[2];
						fragmentMenuSelectListener
								.onMenuItemSelected(3);
					}
				} else if ("2".equals(orderORCustomer)){
					if (position == 0) {
						customerInfo.message = typeInfo[0];
						fragmentMenuSelectListener
								.onMenuItemSelected(14);
					}else if (position == 1) {
						customerInfo.message = typeInfo[1];
						fragmentMenuSelectListener
								.onMenuItemSelected(1);
					} else if (position == 2) {
						customerInfo.message = typeInfo[2];
						fragmentMenuSelectListener
								.onMenuItemSelected(2);
					}
				}
				
				// 其余项的跳转
				if ("1".equals(orderORCustomer)) {
					switch (position) {
					case 3:
						customerInfo.message = typeInfo[3];
						fragmentMenuSelectListener
								.onMenuItemSelected(4);
						break;
					case 4:
						customerInfo.message = typeInfo[4];
						fragmentMenuSelectListener
								.onMenuItemSelected(5);
						break;
					case 5:
						customerInfo.message = typeInfo[5];
						fragmentMenuSelectListener
								.onMenuItemSelected(6);
						break;
					case 6:
						customerInfo.message = typeInfo[6];
						fragmentMenuSelectListener
								.onMenuItemSelected(7);
						break;
					case 7:
						customerInfo.message = typeInfo[7];
						fragmentMenuSelectListener
								.onMenuItemSelected(8);
						break;
					case 8:
						customerInfo.message = typeInfo[8];
						fragmentMenuSelectListener
								.onMenuItemSelected(9);
						break;
					case 9:
						customerInfo.message = typeInfo[9];
						fragmentMenuSelectListener
								.onMenuItemSelected(10);
						break;
					case 10:
						customerInfo.message = typeInfo[10];
						fragmentMenuSelectListener
								.onMenuItemSelected(11);
						break;
					case 11:
						customerInfo.message = typeInfo[11];
						fragmentMenuSelectListener
								.onMenuItemSelected(12);
						break;
					case 12:
						customerInfo.message = typeInfo[12];
						fragmentMenuSelectListener
								.onMenuItemSelected(13);
						break;
					default:
						break;
					}
				}else if ("2".equals(orderORCustomer)) {
					// Code 3 (意向强度) is absent here, so positions 3 to 8 map to position + 1.
					// Example: position 3, 意向户型, gives 4, as it does under source "1".
					switch (position) {
					case 3:
						customerInfo.message = typeInfo[3];
						fragmentMenuSelectListener
								.onMenuItemSelected(4);
						break;
					case 4:
						customerInfo.message = typeInfo[4];
						fragmentMenuSelectListener
								.onMenuItemSelected(5);
						break;
					case 5:
						customerInfo.message = typeInfo[5];
						fragmentMenuSelectListener
								.onMenuItemSelected(6);
						break;
					case 6:
						customerInfo.message = typeInfo[6];
						fragmentMenuSelectListener
								.onMenuItemSelected(7);
						break;
					case 7:
						customerInfo.message = typeInfo[7];
						fragmentMenuSelectListener
								.onMenuItemSelected(8);
						break;
					case 8:
						customerInfo.message = typeInfo[8];
						fragmentMenuSelectListener
								.onMenuItemSelected(9);
						break;
					// Position 9 is 置业动机, which skips code 10 (客户来源, not in this list) and maps to
					// 11. Positions 10 and 11 follow as 12 and 13.
					case 9:
						customerInfo.message = typeInfo[9];
						fragmentMenuSelectListener
								.onMenuItemSelected(11);
						break;
					case 10:
						customerInfo.message = typeInfo[10];
						fragmentMenuSelectListener
								.onMenuItemSelected(12);
						break;
					case 11:
						customerInfo.message = typeInfo[11];
						fragmentMenuSelectListener
								.onMenuItemSelected(13);
						break;
					default:
						break;
					}
				}
			}
		});

	}

	/**
	 * Finds every view through the activity, so the fragment's layout must already be in the
	 * activity's view tree; onActivityCreated calls it at that point.
	 */
	private void initView(Activity activity) {
		// MenuItem
		listView = (MyListView) activity.findViewById(R.id.lv_order_senior);
		// 传递数据到listview中
		adapter = new SimpleAdapter(getActivity(), list,
				R.layout.xfb_order_senior_menu_item, new String[] { "title",
						"info" }, new int[] { R.id.tv_tv_order_senior_item_title,
						R.id.tv_order_senior_item_info });
		// The adapter keeps a reference to list, so later changes show up after
		// notifyDataSetChanged.
		listView.setAdapter(adapter);

		// tv_order_senior_delete_all
		tv_order_senior_delete_all = (Button) activity
				.findViewById(R.id.tv_order_senior_delete_all);

		// tv_order_senior_cancel
		tv_order_senior_cancel = (TextView) activity
				.findViewById(R.id.tv_order_senior_cancel);

		// tv_order_senior_sure
		tv_order_senior_sure = (TextView) activity
				.findViewById(R.id.tv_order_senior_sure);

	}

	private void initData() {
		// removeAll with itself as the argument empties listInfo, so calling this again does not
		// add rows twice.
		if (!(listInfo.size() == 0)) {
			listInfo.removeAll(listInfo);
		}
		// 客户状态
		if (!StringUtils.isNullOrEmpty(orderORCustomer) && "2".equals(orderORCustomer)) {
			// The 客户状态 value is added only for source "2", matching the extra first title in that
			// title array.
			if (StringUtils.isNullOrEmpty(customerInfo.salestatus)) {
				listInfo.add("全部");
			} else {
				listInfo.add(customerInfo.salestatus);
			}
		}
		// 意向楼盘
		if (StringUtils.isNullOrEmpty(customerInfo.projname)) {
			listInfo.add("全部");
		} else {
			listInfo.add(customerInfo.projname);
		}
		// 意向区域
		if (StringUtils.isNullOrEmpty(customerInfo.intent_circle)) {
			listInfo.add("全部");
		} else {
			listInfo.add(customerInfo.intent_circle);
		}
		// 意向强度
		if (!StringUtils.isNullOrEmpty(orderORCustomer) && "1".equals(orderORCustomer)) {
			if (StringUtils.isNullOrEmpty(customerInfo.customer_intent)) {
				listInfo.add("全部");
			} else {
				listInfo.add(customerInfo.customer_intent);
			}
		}
		// 意向户型
		if (StringUtils.isNullOrEmpty(customerInfo.require_huxing)) {
			listInfo.add("全部");
		} else {
			listInfo.add(customerInfo.require_huxing);
		}
		// 意向面积
		if (StringUtils.isNullOrEmpty(customerInfo.intent_area)) {
			listInfo.add("全部");
		} else {
			listInfo.add(customerInfo.intent_area);
		}
		// 业态类型
		if (StringUtils.isNullOrEmpty(customerInfo.house_pattern)) {
			listInfo.add("全部");
		} else {
			listInfo.add(customerInfo.house_pattern);
		}
		// 意向价位
		if (StringUtils.isNullOrEmpty(customerInfo.require_price)) {
			listInfo.add("全部");
		} else {
			listInfo.add(customerInfo.require_price);
		}
		// 家庭结构
		if (StringUtils.isNullOrEmpty(customerInfo.family_structure)) {
			listInfo.add("全部");
		} else {
			listInfo.add(customerInfo.family_structure);
		}
		// 职业
		if (StringUtils.isNullOrEmpty(customerInfo.profession)) {
			listInfo.add("全部");
		} else {
			listInfo.add(customerInfo.profession);
		}
		// 客户来源
		if ("1".equals(orderORCustomer)) {
			if (StringUtils.isNullOrEmpty(customerInfo.customer_source)) {
				listInfo.add("全部");
			} else {
				listInfo.add(customerInfo.customer_source);
			}
		}
		// 置业动机
		if (StringUtils.isNullOrEmpty(customerInfo.buy_motive)) {
			listInfo.add("全部");
		} else {
			listInfo.add(customerInfo.buy_motive);
		}
		// 支付方式
		if (StringUtils.isNullOrEmpty(customerInfo.chargepattern)) {
			listInfo.add("全部");
		} else {
			listInfo.add(customerInfo.chargepattern);
		}
		// 关注重点
		if (StringUtils.isNullOrEmpty(customerInfo.focus)) {
			listInfo.add("全部");
		} else {
			listInfo.add(customerInfo.focus);
		}
		// 定义listItem 的 map
		Map<String, String> map = null;
		if (!list.isEmpty()) {
			list.clear();
		}
		// Pairs each value with the title at the same index, so typeInfo must have at least
		// listInfo.size() entries. For source "2" there are 12 values and 12 titles: row 0 shows
		// 客户状态 with salestatus, or 全部 if it is empty.
		for (int i = 0; i < listInfo.size(); i++) {
			map = new HashMap<String, String>();
			map.put("title", typeInfo[i]);
			map.put("info", listInfo.get(i));
			list.add(map);
		}
		// 刷新列表
		adapter.notifyDataSetChanged();
	}

	// 一键清空
	private void setCustomerInfoEmpty() {
		// Also nulls fields that no row shows (newcode, origin, deny_source, saleStatus), so the
		// next initData shows 全部 in every row.
		customerInfo.salestatus = null;
		customerInfo.newcode = null;
		customerInfo.projname = null;
		customerInfo.intent_circle = null;
		customerInfo.customer_intent = null;
		customerInfo.origin = null;
		customerInfo.require_huxing = null;
		customerInfo.intent_area = null;
		customerInfo.house_pattern = null;
		customerInfo.require_price = null;
		customerInfo.family_structure = null;
		customerInfo.profession = null;
		customerInfo.customer_source = null;
		customerInfo.deny_source = null;
		customerInfo.buy_motive = null;
		customerInfo.chargepattern = null;
		customerInfo.focus = null;
		customerInfo.saleStatus = null;
		customerInfo.salestatus = null;
	}

	class OrderClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// One handler serves all three buttons and tells them apart by view id.
			switch (v.getId()) {
			// 取消
			case R.id.tv_order_senior_cancel:
				// Cancel and confirm pass the view id itself as the code, and the host activity
				// must tell it apart from the row category codes.
				fragmentMenuSelectListener
						.onMenuItemSelected(R.id.tv_order_senior_cancel);
				break;
			// 确认
			case R.id.tv_order_senior_sure:
				fragmentMenuSelectListener
						.onMenuItemSelected(R.id.tv_order_senior_sure);
				break;
			// 一键清空
			case R.id.tv_order_senior_delete_all:
				// 清除信息
				setCustomerInfoEmpty();
				// 清除界面
				MyCustomersActivity act = new MyCustomersActivity();
				act.clearCustomerInfo();
				// Rebuilds the rows from the now-empty customerInfo, so every value shows 全部.
				initData();
				listView.setSelection(13);

				// 刷新列表
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}
}
