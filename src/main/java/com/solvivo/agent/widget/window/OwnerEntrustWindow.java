/*
 * Shows an agent's owner delegations as two lists, sale (CS) and lease (CZ), switched by a radio
 * group. The constructor inflates the layout, creates both lists with adapters bound to them,
 * wires listeners, and then display() attaches the adapters and fetches the sale list. Each fetch
 * runs RequestDelegateAsy. In the background it downloads XML through AgentApi, parseXml copies
 * the summary counts into fields, and XmlParserManager builds the bean list. On the UI thread the
 * beans are appended to the matching list and the prompt text is rebuilt. The isRequest flags let
 * the switch fetch each list at most once; later switches only toggle visibility and refresh the
 * adapters.
 */
package com.solvivo.agent.widget.window;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.OwnerDelegateDetailActivity;
import com.solvivo.agent.entity.OwnerDelegate;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.net.Apn;
import com.solvivo.agent.net.XmlParserManager;
import com.solvivo.agent.utils.Utils;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class OwnerEntrustWindow extends PageWindow {

	/**
	 * Type codes passed to RequestDelegateAsy and compared with currentType to decide which list
	 * and views a result belongs to.
	 */
	public final static int CS = 1;
	public final static int CZ = 2;
	private TextView tv_delegatePromt; // 提示
	private TextView tv_none;
	private RadioGroup rg_switch; // 租售开关
	private RadioButton rb_csDelegate; // 出售委托
	private RadioButton rb_czDelegate; // 出租委托
	private ListView lv_cs; // 出售list
	private ListView lv_cz; // 出租list
	private ArrayList<OwnerDelegate> csList; // 出售list
	private ArrayList<OwnerDelegate> czList; // 出租list
	private DelegateAdapter csDelegateAdapter;
	private DelegateAdapter czDelegateAdapter;

	/**
	 * Passed as the index of every request task; both requestCS and requestCZ read this field.
	 */
	private int csIndex = 1;

	private int czIndex = 1;

	private int csCount;
	private String sumcount; // 房源总数
	private String salecount; // 出售房源总数
	private int czCount;
	private String leasecount; // 出租房源总数
	private String leasedelegatecount; // 未处理出租委托总数
	private String saledelegatecount; // 未处理出售委托总数
	/**
	 * A finished task touches the views only when its type equals this value, so a result for the
	 * hidden tab is just stored in its list.
	 */
	private int currentType = CS; // 当前类型，出租或者出售
	/**
	 * Set as soon as a request starts, not when it finishes, so switching tabs during loading does
	 * not start a second task for the same list.
	 */
	private boolean isRequestCS = false; // 是否已请求过cs列表了
	private boolean isRequestCZ = false; // 是否已请求过cz列表

	public OwnerEntrustWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Returned by getWindowId_2 in PageWindow.
		mWindowId = 109;
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		mInflater.inflate(R.layout.ownerdelegate, this);

		// Order matters: display() needs the adapters from initData and the views from initView,
		// and the listeners need those views too.
		initData();
		initView();
		registerListener();
		display();
	}

	public OwnerEntrustWindow(Context context) {
		this(context, null);
	}

	private void initView() {
		tv_delegatePromt = (TextView) findViewById(R.id.tv_delegatePromt);
		tv_none = (TextView) findViewById(R.id.tv_none);
		rg_switch = (RadioGroup) findViewById(R.id.rg_switch);
		rb_csDelegate = (RadioButton) findViewById(R.id.rb_csDelegate);
		rb_czDelegate = (RadioButton) findViewById(R.id.rb_czDelegate);
		lv_cs = (ListView) findViewById(R.id.lv_csList);
		lv_cz = (ListView) findViewById(R.id.lv_czList);

	}

	private void initData() {
		csList = new ArrayList<OwnerDelegate>();
		czList = new ArrayList<OwnerDelegate>();
		csDelegateAdapter = new DelegateAdapter(mContext, csList);
		czDelegateAdapter = new DelegateAdapter(mContext, czList);
	}

	/**
	 * Each request gets a fresh map holding the user's credentials; the caller adds messagename
	 * and housetype before executing.
	 */
	public HashMap<String, String> getMap() {
		Apn.init();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("agentid", mApp.getUserInfo().agentid);
		map.put("city", mApp.getUserInfo().city);
		map.put("verifycode", mApp.getUserInfo().verifycode);
		return map;

	}

	private void registerListener() {
		rg_switch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// If a tab is shown for the first time, its list is fetched. After that, the tab
				// shows the stored list, or tv_none when the list is empty.
				if (checkedId == rb_csDelegate.getId()) {
					currentType = CS;
					if (!isRequestCS) {
						requestCS();
					} else {
						if (csList.size() > 0) {
							lv_cs.setVisibility(View.VISIBLE);
							csDelegateAdapter.notifyDataSetChanged();
							lv_cz.setVisibility(View.GONE);
							tv_none.setVisibility(View.GONE);
						} else {
							lv_cs.setVisibility(View.GONE);
							lv_cz.setVisibility(View.GONE);
							tv_none.setVisibility(View.VISIBLE);
						}
					}
				} else {
					currentType = CZ;
					if (!isRequestCZ) {
						// The still-empty lease list is made visible before its first request, so
						// the result can appear there when it arrives.
						lv_cz.setVisibility(View.VISIBLE);
						lv_cs.setVisibility(View.GONE);
						tv_none.setVisibility(View.GONE);
						requestCZ();
					} else {
						if (czList.size() > 0) {
							lv_cz.setVisibility(View.VISIBLE);
							czDelegateAdapter.notifyDataSetChanged();
							lv_cs.setVisibility(View.GONE);
							tv_none.setVisibility(View.GONE);
						} else {
							lv_cs.setVisibility(View.GONE);
							lv_cz.setVisibility(View.GONE);
							tv_none.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});
		lv_cs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the tapped row from csList directly, because DelegateAdapter.getItem
				// returns null.
				if (position > -1) {
					OwnerDelegate od = csList.get(position);
					Intent intent = new Intent();
					intent.putExtra("housetype", "cs");

					intent.putExtra("delegateandagentid",
							od.delegateandagentid);
					intent.putExtra("delegatedate", od.delegatedate);
					intent.putExtra("status", od.status);
				}
			}
		});
		lv_cz.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position > -1) {
					OwnerDelegate od = czList.get(position);
					Intent intent = new Intent();
					intent.putExtra("housetype", "cz");
					intent.putExtra("delegateandagentid",
							od.delegateandagentid);
					intent.putExtra("delegatedate", od.delegatedate);
					intent.putExtra("status", od.status);
					intent.setClass(mContext, OwnerDelegateDetailActivity.class);
				}
			}
		});
	}

	/**
	 * Called once from display() at construction, and again only through the switch while
	 * isRequestCS is still false.
	 */
	private void requestCS() {
		HashMap<String, String> map = getMap();
		map.put("messagename", "getdelegatelist");
		map.put("housetype", "cs");
		RequestDelegateAsy requestDelegateAsy = new RequestDelegateAsy(CS,
				csIndex);
		requestDelegateAsy.execute(map);
		currentType = CS;
		isRequestCS = true;
	}

	private void requestCZ() {
		HashMap<String, String> map = getMap();
		map.put("messagename", "getdelegatelist");
		map.put("housetype", "cz");
		RequestDelegateAsy requestDelegateAsy = new RequestDelegateAsy(CZ,
				csIndex);
		requestDelegateAsy.execute(map);
		currentType = CZ;
		isRequestCZ = true;
	}

	private void display() {
		lv_cs.setAdapter(csDelegateAdapter);
		lv_cz.setAdapter(czDelegateAdapter);
		requestCS();
	}

	// 异步加载委托列表
	class RequestDelegateAsy extends
			AsyncTask<HashMap<String, String>, Void, ArrayList<OwnerDelegate>> {
		int type;
		int index;
		Dialog dialog = null;

		public RequestDelegateAsy(int type, int index) {
			this.type = type;
			this.index = index;

		}

		@Override
		protected void onPostExecute(ArrayList<OwnerDelegate> result) {
			// The dialog was created in onPreExecute, which AsyncTask runs before doInBackground.
			dialog.dismiss();
			// The result is null when any step of doInBackground threw. In that case the prompt
			// and both lists are left unchanged.
			if (result != null) {
				// The pending count is the sum of both unprocessed counts from parseXml; for
				// example, "2" and " 3" give 5. A missing or non-numeric value counts as 0.
				tv_delegatePromt.setText("您当前共有" + sumcount
						+ "套业主委托房源,还有" + (toCount(leasedelegatecount) + toCount(saledelegatecount)) + "套未处理");
				if (type == CS) {
					// Results are appended, not swapped in, and the adapters share these same list
					// objects.
					csList.addAll(result);
				} else {
					czList.addAll(result);
				}
				// When the other tab is showing, the data waits in its list until the switch
				// listener calls notifyDataSetChanged.
				if (type == currentType) {
					if (type == CS) {
						if (csList.size() > 0) {
							csDelegateAdapter.notifyDataSetChanged();
						} else {
							lv_cs.setVisibility(View.GONE);
							lv_cz.setVisibility(View.GONE);
							tv_none.setVisibility(View.VISIBLE);
						}
					} else {
						if (czList.size() > 0) {
							czDelegateAdapter.notifyDataSetChanged();
						} else {
							lv_cs.setVisibility(View.GONE);
							lv_cz.setVisibility(View.GONE);
							tv_none.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			super.onPostExecute(result);
		}

		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		protected ArrayList<OwnerDelegate> doInBackground(HashMap<String, String>... params) {
			ArrayList delegateList = null;
			try {
				String xml = AgentApi.getString(params[0]);
				// Runs on the background thread and fills the count fields that onPostExecute
				// reads afterwards.
				parseXml(xml);
				delegateList = XmlParserManager.getBeanList(xml, "delegatelist",
						OwnerDelegate.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return delegateList;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext);
		}

	}

	/**
	 * Trims before parsing. Null, empty or non-numeric input is caught and yields 0; for example,
	 * " 7 " gives 7 and "abc" gives 0.
	 */
	private int toCount(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Walks every pull-parser event and lowercases each start-tag name, so "SumCount" matches too.
	 * Tags that are absent leave a field at its previous value. A parse error stops the walk but
	 * keeps the values already read.
	 */
	private void parseXml(String xml) {
		try {
			XmlPullParserFactory factory;
			factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = parser.getName().toLowerCase();
					if ("sumcount".equals(name)) {
						sumcount = parser.nextText();
					} else if ("salecount".equals(name)) {
						salecount = parser.nextText();
					} else if ("leasecount".equals(name)) {
						leasecount = parser.nextText();
					} else if ("leasedelegatecount".equals(name)) {
						leasedelegatecount = parser.nextText();
					} else if ("saledelegatecount".equals(name)) {
						saledelegatecount = parser.nextText();
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the same ArrayList as csList or czList, so appending to the outer list and calling
	 * notifyDataSetChanged is enough to refresh the rows.
	 */
	class DelegateAdapter extends BaseAdapter {
		LayoutInflater inflater = null;
		ArrayList<OwnerDelegate> list = null;

		public DelegateAdapter(Context context, ArrayList<OwnerDelegate> list) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Inflates a row and caches its views in a Holder only when no recycled view is passed
			// in; otherwise the Holder comes back from the view's tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater
						.inflate(R.layout.ownerdelegate_item, null);
				holder.tv_projname = (TextView) convertView
						.findViewById(R.id.tv_projname);
				holder.tv_roomArea = (TextView) convertView
						.findViewById(R.id.tv_roomArea);
				holder.tv_roomType = (TextView) convertView
						.findViewById(R.id.tv_roomType);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.tv_owner = (TextView) convertView
						.findViewById(R.id.tv_owner);
				holder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_date);
				holder.tv_status = (TextView) convertView
						.findViewById(R.id.tv_status);
				holder.tv_tip = (TextView) convertView.findViewById(R.id.tv_tip);
				holder.tv_tip2 = (TextView) convertView
						.findViewById(R.id.tv_tip2);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			OwnerDelegate od = list.get(position);
			holder.tv_projname.setText(od.projname);
			holder.tv_roomArea.setText(od.buildingarea + "平");
			holder.tv_roomType.setText(od.room + "室" + od.hall + "厅" + od.toilet
					+ "卫");
			// Price and its unit are joined as plain strings, for example "120" and "万" giving
			// "120万".
			holder.tv_price.setText(od.price + od.pricetype);
			holder.tv_owner.setText("业主:" + od.linkman);
			// The server date may use the ISO "T" separator; it is replaced by a space for display
			// and for getHour.
			holder.tv_date.setText(od.delegatedate.replaceAll("T", " "));
			holder.tv_status.setText(od.status);
			// The tips depend on the status text: pending rows get an expiry time and a handle
			// prompt, accepted rows get only a details prompt, and all other rows hide both.
			if ("待处理".equals(od.status)) {
				int hour = getHour(od.delegatedate.replaceAll("T", " "));
				holder.tv_tip.setVisibility(View.VISIBLE);
				holder.tv_tip2.setVisibility(View.VISIBLE);
				// A date 3.5 hours ahead gives 3. A date 30 minutes ahead, a past date, or an
				// unparsable date gives 0 or less and shows the under-an-hour text.
				if (hour > 0) {
					holder.tv_tip.setText(hour + "小时后过期");
				} else {
					holder.tv_tip.setText("不到一个小时过期");
				}
				holder.tv_tip2.setText("查看并处理");
			} else if ("已接受".equals(od.status)) {
				// Views are recycled, so each branch sets the visibility of the tips it uses.
				holder.tv_tip.setVisibility(View.GONE);
				holder.tv_tip2.setVisibility(View.VISIBLE);
				holder.tv_tip2.setText("查看详情");
			} else {
				holder.tv_tip.setVisibility(View.GONE);
				holder.tv_tip2.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Reads the date in the Asia/Shanghai zone, whatever the device zone is, and returns whole
		 * hours until that time. Integer division truncates toward zero, so minus 1.5 hours
		 * becomes minus 1. Null, empty or unparsable input gives 0.
		 */
		private int getHour(String date) {
			int hour = 0;
			if (date != null && !"".equals(date)) {
				SimpleDateFormat df = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				df.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
				try {
					Date d = df.parse(date);
					hour = (int) ((d.getTime() - System.currentTimeMillis()) / (1000 * 60 * 60));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return hour;
		}

		class Holder {
			TextView tv_projname;
			TextView tv_roomArea;
			TextView tv_roomType;
			TextView tv_price;
			TextView tv_owner;
			TextView tv_date;
			TextView tv_status;
			TextView tv_tip;
			TextView tv_tip2;
		}
	}

	/**
	 * No title is supplied, and activation and deactivation do nothing for this window.
	 */
	@Override
	public String getWndTitle() {
		return null;
	}

	@Override
	public void active() {

	}

	@Override
	public void deactive() {

	}
}
