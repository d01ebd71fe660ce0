/*
 * Shows an agent's owner-commissioned listings in two tabs, one per housetype "cs" and "cz", each
 * with its own list, adapter, page counter and ListView. The radio group switches tabs. The first
 * visit to a tab requests its data, and later visits reuse the rows already loaded. Each request
 * runs RequestDelegateAsy, which fetches XML off the UI thread, copies summary counts into fields
 * through parseXml and reads the rows through XmlParserManager; on the UI thread it then appends
 * the page, advances that tab's page counter and updates visibility if that tab is showing.
 * Scrolling to the bottom loads the next page while fewer rows than the server total are held, and
 * a detail result with code 100 resets that tab and reloads it.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.OwnerDelegate;
import com.solvivo.agent.net.AgentApi;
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

public class OwnerDelegateActivity extends BaseActivity {

	/**
	 * Next page number to request for each tab; both start at 1 and rise by one only after a
	 * successful response, so a failed page is requested again on the next attempt.
	 */
	private int csIndex = 1;
	private int czIndex = 1;

	/**
	 * Tab the user is viewing, CS or CZ; onPostExecute touches visibility only when the finished
	 * request's type matches this value, so a late response for a hidden tab does not take over
	 * the screen.
	 */
	private int currentType = 1;

	private TextView tv_delegatePromt, tv_none;

	private RadioGroup rg_switch;
	private RadioButton rb_csDelegate, rb_czDelegate;

	private ListView lv_cs, lv_cz;
	private ArrayList<OwnerDelegate> csList, czList;
	private DelegateAdapter csDelegateAdapter, czDelegateAdapter;

	/**
	 * One flag shared by both scroll listeners, so at most one paging request runs at a time
	 * across the two tabs; only onPostExecute clears it.
	 */
	private boolean isLoading = false; // 滑动请求标志
	/**
	 * Set as soon as a tab's first request is sent, not when it succeeds, so switching back to a
	 * tab never re-sends its first page.
	 */
	private boolean isRequestCS = false, isRequestCZ = false;

	/**
	 * Raw text of the summary tags from the latest response, written by parseXml; salecount and
	 * leasecount cap paging for cs and cz, and the other three feed the prompt line.
	 */
	@SuppressWarnings("unused")
	private String sumcount, salecount, leasecount, leasedelegatecount, saledelegatecount;

	private ImageView iv_error;
	private int czCount;
	private int csCount;

	/**
	 * Values passed as RequestDelegateAsy's type and compared with currentType; they match the
	 * literals 1 and 2 used in the listeners.
	 */
	public static final int CS = 1;
	public static final int CZ = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setView(R.layout.ownerdelegate);
		setTitle("业主委托");

		// The adapters must exist before display() attaches them, and the views must be bound
		// before registerListener() uses them.
		initData();
		initView();
		registerListener();
		display();
	}

	private void initData() {
		csList = new ArrayList<OwnerDelegate>();
		czList = new ArrayList<OwnerDelegate>();
		csDelegateAdapter = new DelegateAdapter(this, csList);
		czDelegateAdapter = new DelegateAdapter(this, czList);
	}

	private void initView() {
		tv_delegatePromt = (TextView) findViewById(R.id.tv_delegatePromt);
		tv_none = (TextView) findViewById(R.id.tv_none);
		rg_switch = (RadioGroup) findViewById(R.id.rg_switch);
		rb_csDelegate = (RadioButton) findViewById(R.id.rb_csDelegate);
		rb_czDelegate = (RadioButton) findViewById(R.id.rb_czDelegate);
		lv_cs = (ListView) findViewById(R.id.lv_csList);
		lv_cz = (ListView) findViewById(R.id.lv_czList);
		iv_error = (ImageView) findViewById(R.id.iv_error);
	}

	private void registerListener() {

		rg_switch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == rb_csDelegate.getId()) {
					currentType = 1;
					// Only the cz branch makes its list visible before the first request; here
					// visibility is left to onPostExecute.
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
					currentType = 2;
					if (!isRequestCZ) {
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
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// When a row is tapped, only rows whose status is one of the two values checked
				// below open the detail screen; request code 100 is sent, but onActivityResult
				// checks the result code.
				if (position > -1) {
					OwnerDelegate od = csList.get(position);
					if (od.status.equals("待处理") || od.status.equals("已接受")) {
						Intent intent = new Intent();
						intent.putExtra("housetype", "cs");
						intent.putExtra("delegateandagentid", od.delegateandagentid);
						intent.putExtra("delegatedate", od.delegatedate);
						intent.putExtra("status", od.status);
						intent.setClass(OwnerDelegateActivity.this, OwnerDelegateDetailActivity.class);
						startActivityForResult(intent, 100);
					} else {
						Utils.toast(mContext, "对不起,不能查看此条目!");
					}

				}

			}
		});

		lv_cs.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// True when the last item is on screen, e.g. first 5 + visible 5 == total 10; the
				// total > 0 test keeps an empty list from triggering a load.
				if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount > 0) {
					// Loads more only while held rows are below the server total; with 10 rows and
					// salecount "23", page 2 is requested. An empty count string counts as 0,
					// which stops paging.
					if (csList.size() < Integer.parseInt("".equals(salecount) ? "0" : salecount)) {
						if (!isLoading) {
							isLoading = true;
							requestCS();
						}
					}
				}

			}
		});

		lv_cz.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount > 0) {
					// Same rule as the cs list, with leasecount as the cap and czList as the held
					// rows.
					if (czList.size() < Integer.parseInt("".equals(leasecount) ? "0" : leasecount)) {
						if (!isLoading) {
							isLoading = true;
							requestCZ();
						}
					}
				}
			}
		});

		lv_cz.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				if (position > -1) {
					OwnerDelegate od = czList.get(position);
					if (od.status.equals("待处理") || od.status.equals("已接受")) {
						Intent intent = new Intent();
						intent.putExtra("housetype", "cz");
						intent.putExtra("delegateandagentid", od.delegateandagentid);
						intent.putExtra("delegatedate", od.delegatedate);
						intent.putExtra("status", od.status);
						intent.setClass(OwnerDelegateActivity.this, OwnerDelegateDetailActivity.class);
						startActivityForResult(intent, 100);
					} else {
						Utils.toast(mContext, "对不起,不能查看此条目!");
					}

				}
			}
		});

	}

	/**
	 * Builds the cs page request with the user's credentials and a fixed page size of 10; the page
	 * number comes from csIndex as it stands when this runs.
	 */
	private void requestCS() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("agentid", mApp.getUserInfo().agentid);
		map.put("city", mApp.getUserInfo().city);
		map.put("verifycode", mApp.getUserInfo().verifycode);
		map.put("messagename", "getdelegatelist");
		map.put("housetype", "cs");
		map.put("pagesize", "10");
		map.put("page", csIndex + "");
		new RequestDelegateAsy(CS, csIndex).execute(map);
		// Marks cs as the current tab even when called from a scroll, so onPostExecute will update
		// the cs views.
		currentType = 1;
		isRequestCS = true;
	}

	/**
	 * Mirror of requestCS for housetype "cz", using czIndex and the CZ type.
	 */
	private void requestCZ() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("agentid", mApp.getUserInfo().agentid);
		map.put("city", mApp.getUserInfo().city);
		map.put("verifycode", mApp.getUserInfo().verifycode);
		map.put("messagename", "getdelegatelist");
		map.put("housetype", "cz");
		map.put("pagesize", "10");
		map.put("page", czIndex + "");
		new RequestDelegateAsy(CZ, czIndex).execute(map);
		currentType = 2;
		isRequestCZ = true;
	}

	private void display() {
		lv_cs.setAdapter(csDelegateAdapter);
		lv_cz.setAdapter(czDelegateAdapter);
		// Only the cs tab loads at start; cz waits until its radio button is first checked.
		requestCS();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Tests resultCode, not requestCode, so only a detail screen that returns 100 triggers a
		// reload; the housetype extra picks the tab, and anything other than "cs" resets cz.
		if (resultCode == 100) {
			if ("cs".equals(data.getStringExtra("housetype"))) {
				// Clearing rows and resetting the page to 1 before requesting makes the reload
				// replace the tab's rows instead of appending a duplicate page.
				csCount = 0;
				csIndex = 1;
				csList.clear();
				csDelegateAdapter.notifyDataSetChanged();
				requestCS();
			} else {
				czCount = 0;
				czIndex = 1;
				czList.clear();
				czDelegateAdapter.notifyDataSetChanged();
				requestCZ();
			}
		}
	}

	/**
	 * Binds one row per OwnerDelegate from the list it shares with the activity, so appending to
	 * csList or czList and calling notifyDataSetChanged is enough to show new rows.
	 */
	class DelegateAdapter extends BaseAdapter {

		LayoutInflater inflater = null;
		ArrayList<OwnerDelegate> list = null;

		public DelegateAdapter(Context context, ArrayList<OwnerDelegate> list) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			// Inflates the row and caches its views in a Holder only for a fresh view; a recycled
			// convertView reuses the Holder stored in its tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.ownerdelegate_item, null);
				holder.tv_projname = (TextView) convertView.findViewById(R.id.tv_projname);
				holder.tv_roomArea = (TextView) convertView.findViewById(R.id.tv_roomArea);
				holder.tv_roomType = (TextView) convertView.findViewById(R.id.tv_roomType);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tv_owner = (TextView) convertView.findViewById(R.id.tv_owner);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				holder.tv_tip = (TextView) convertView.findViewById(R.id.tv_tip);
				holder.tv_tip2 = (TextView) convertView.findViewById(R.id.tv_tip2);
				convertView.setTag(holder);
			} else {
				holder = (DelegateAdapter.Holder) convertView.getTag();
			}

			OwnerDelegate od = list.get(position);

			holder.tv_projname.setText(od.projname);
			holder.tv_roomArea.setText(od.buildingarea + "平");
			holder.tv_roomType.setText(od.room + "室" + od.hall + "厅" + od.toilet + "卫");
			holder.tv_price.setText(od.price + od.pricetype);
			holder.tv_owner.setText("业主：" + od.linkman);
			// The server time uses a "T" between date and time; it is swapped for a space both for
			// display and for parsing in getHour.
			holder.tv_date.setText(od.delegatedate.replaceAll("T", " "));
			holder.tv_status.setText(od.status);

			// Both tips are made visible again on each bind because a recycled row may have had
			// them hidden for another status.
			holder.tv_tip.setVisibility(View.VISIBLE);
			holder.tv_tip2.setVisibility(View.VISIBLE);

			if ("待处理".equals(od.status)) {

				int hour = getHour(od.delegatedate);
				// getHour truncates toward zero, so 5.5 hours left shows 5, while 30 minutes left
				// or any time already past gives 0 or less and shows the under-an-hour text.
				if (hour > 0) {
					holder.tv_tip.setText(hour + "小时后过期");
				} else {
					holder.tv_tip.setText("不到一个小时过期");
				}
				holder.tv_tip2.setText("查看并处理");
			} else if ("已接受".equals(od.status)) {
				holder.tv_tip.setVisibility(View.GONE);
				holder.tv_tip2.setText("查看详情");
			} else {
				holder.tv_tip.setVisibility(View.GONE);
				holder.tv_tip2.setVisibility(View.GONE);
			}

			return convertView;
		}

		/**
		 * Returns whole hours from now until the given time, read as Shanghai time; null, empty or
		 * unparseable input gives 0.
		 */
		private int getHour(String date) {
			int hours = 0;
			if (date != null && !"".equals(date)) {
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				df.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
				try {
					Date d = df.parse(date.replaceAll("T", " "));
					// Divides the millisecond gap by 3,600,000; e.g. a gap of 7,200,000 ms gives
					// 2.
					hours = (int) ((d.getTime() - System.currentTimeMillis()) / (60 * 60 * 1000));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return hours;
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
	 * Carries the tab type and page index it was created with; the page index is stored but the
	 * counter updated afterwards is the activity's csIndex or czIndex.
	 */
	class RequestDelegateAsy extends AsyncTask<HashMap<String, String>, Void, ArrayList<OwnerDelegate>> {

		Dialog dialog = null;
		int type;
		int index;

		public RequestDelegateAsy(int type, int index) {
			this.type = type;
			this.index = index;
		}

		@Override
		protected ArrayList<OwnerDelegate> doInBackground(HashMap<String, String>... params) {
			ArrayList<OwnerDelegate> beanList = null;
			try {
				String xml = AgentApi.getString(params[0]);
				// The same XML is read twice: once for the summary count fields and once for the
				// row list. If either call throws, beanList stays null and the failure branch
				// runs.
				parseXml(xml);
				beanList = XmlParserManager.getBeanList(xml, "delegatelist", OwnerDelegate.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return beanList;
		}

		@Override
		protected void onPostExecute(ArrayList<OwnerDelegate> result) {
			// Cleared before any other step so a failed or empty page still allows the next scroll
			// to try again.
			isLoading = false;
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			if (result != null) {
				// The unhandled total adds both pending counts; e.g. "2" and " 3" give 5, and a
				// missing or non-numeric count adds 0.
				tv_delegatePromt.setText("您当前共有" + sumcount + "套业主委托房源,还有" + (toCount(leasedelegatecount) + toCount(saledelegatecount)) + "套未处理");
				if (type == CS) {
					// Advances the page only on success; an empty result still advances it and
					// appends nothing.
					csIndex = csIndex + 1;
					csList.addAll(result);
				} else {
					czIndex = czIndex + 1;
					czList.addAll(result);
				}
				if (type == currentType) {
					if (type == CS) {
						if (csList.size() > 0) {
							csDelegateAdapter.notifyDataSetChanged();
							lv_cs.setVisibility(View.VISIBLE);
							lv_cz.setVisibility(View.GONE);
							tv_none.setVisibility(View.GONE);
						} else {
							lv_cs.setVisibility(View.GONE);
							lv_cz.setVisibility(View.GONE);
							tv_none.setVisibility(View.VISIBLE);
						}
					} else {
						if (czList.size() > 0) {
							czDelegateAdapter.notifyDataSetChanged();
							lv_cs.setVisibility(View.GONE);
							lv_cz.setVisibility(View.VISIBLE);
							tv_none.setVisibility(View.GONE);
						} else {
							lv_cs.setVisibility(View.GONE);
							lv_cz.setVisibility(View.GONE);
							tv_none.setVisibility(View.VISIBLE);
						}
					}
				}

			} else {
				// On failure a toast appears only if the tab already has rows; an empty tab shows
				// the none text instead, whichever tab is current.
				if (type == CS) {
					if (csList.size() > 0) {
						Utils.toast(mContext, "拉取数据失败!");
					} else {
						lv_cs.setVisibility(View.GONE);
						lv_cz.setVisibility(View.GONE);
						tv_none.setVisibility(View.VISIBLE);
					}
				} else {
					if (czList.size() > 0) {
						Utils.toast(mContext, "拉取数据失败!");
					} else {
						lv_cs.setVisibility(View.GONE);
						lv_cz.setVisibility(View.GONE);
						tv_none.setVisibility(View.VISIBLE);
					}
				}
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is shown before the request starts and dismissed first thing in
			// onPostExecute.
			dialog = Utils.showProcessDialog(mContext);
		}

	}

	/**
	 * Parses a count after trimming spaces; null or non-numeric text gives 0 through the caught
	 * exception.
	 */
	private int toCount(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Walks the response with a pull parser and copies the text of the five summary tags into
	 * fields; other tags are skipped, and a parse error leaves the fields it had not yet reached
	 * unchanged.
	 */
	private void parseXml(String xml) {
		XmlPullParserFactory xmlFactoryObject;
		try {
			xmlFactoryObject = XmlPullParserFactory.newInstance();

			XmlPullParser xmlPullParser = xmlFactoryObject.newPullParser();
			// 设置要读入的xml源
			xmlPullParser.setInput(new StringReader(xml));

			// 产生第一个事件
			int eventType = xmlPullParser.getEventType();
			// 只要不是文档结束事件
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagName = "";
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// Tag names are lower-cased, so the match ignores case, e.g. SaleCount fills
					// salecount.
					tagName = xmlPullParser.getName().toLowerCase();
					if ("sumcount".equals(tagName)) {
						sumcount = xmlPullParser.nextText();
					} else if ("salecount".equals(tagName)) {
						salecount = xmlPullParser.nextText();
					} else if ("leasecount".equals(tagName)) {
						leasecount = xmlPullParser.nextText();
					} else if ("leasedelegatecount".equals(tagName)) {
						leasedelegatecount = xmlPullParser.nextText();
					} else if ("saledelegatecount".equals(tagName)) {
						saledelegatecount = xmlPullParser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				// 如果xml没有结束，则导航到下一个节点
				eventType = xmlPullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
