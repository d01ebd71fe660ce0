/*
 * Lets an agent pick one client from a paged server list and returns it to the calling screen as
 * the activity result. initData creates the shared list and adapter, reads the intent extras and
 * starts SearchClientAsy. The search button, the error panel and the list footer each start a new
 * run of that same task. The fields page, name, phone and isSearch are shared: the task reads them
 * in doInBackground and updates page and the list in onPostExecute, so callers set them before
 * execute. The header's right button opens a search panel, and its left button closes that panel
 * or finishes.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.DianShang_MyKeHu;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EB_SearchClientActivity extends BaseActivity {
	private ListView lv_keyuan;
	private ArrayList<DianShang_MyKeHu> list_my;
	private ClientAdapter myAdapter;
	private Dialog dialog;
	private View footmore;
	private LinearLayout ll_nodata,ll_error;
	private TextView tv_more,tv_nodata;
	private ProgressBar pb_loading;
	/**
	 * page is the 1-based index of the next page to request; count holds the server's total for
	 * the current query.
	 */
	private int page = 1,count = 0;
	private Button bt_search;
	private EditText et_client_phone;
	private RelativeLayout rl_search;
	/**
	 * phone and name are exclusive filters filled by the search button, both empty on first load;
	 * isFrom chooses the server message ("zu" or "dian"), and any other value sends no
	 * messagename.
	 */
	private String phone = "",isFrom,isSms,name = "";;
	/**
	 * True while the search panel is showing instead of the list.
	 */
	private boolean isSearch;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_select_client);
		setRight1Drawable(R.drawable.dianshang_title_fangdajing);
		initView();
		initData();
	}

	private void initView() {
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		tv_more.setText("点击加载");
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		pb_loading.setVisibility(View.GONE);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		et_client_phone = (EditText) findViewById(R.id.et_client_phone);
		bt_search = (Button) findViewById(R.id.bt_search);
		lv_keyuan = (ListView) findViewById(R.id.lv_keyuan);
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		
		bt_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets list, panel and paging before the query, so results of a new search never
				// append to the old ones.
				list_my.clear();
				isSearch = false;
				myAdapter.notifyDataSetChanged();
				rl_search.setVisibility(View.GONE);
				lv_keyuan.setVisibility(View.VISIBLE);
				setTitle("选择客源");
				setRight1Drawable(R.drawable.dianshang_title_fangdajing);
				page = 1;
				String search = et_client_phone.getText().toString();
				name = "";
				phone = "";
				// Input matching the phone pattern, e.g. "13812345678", becomes phone; anything
				// else, e.g. a name, becomes name.
				if (validatePhoneNumber(search)) {
					phone = search;
				} else {
					name = search;
				}
				new SearchClientAsy().execute();
			}
		});

		ll_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retries from the first page with the filters of the last query.
				page = 1;
				new SearchClientAsy().execute();
			}
		});
		
		lv_keyuan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(
					AdapterView<?> parent, View view,
					int position, long id) {
				// The footer is an item row too, so tapping it loads the next page; other
				// positions index list_my directly because the list has no header views.
				if (footmore.equals(view)) {
					pb_loading.setVisibility(View.VISIBLE);
					tv_more.setText("正在加载更多...");
					new SearchClientAsy().execute();
				} else {
					Intent intent = new Intent();
					// The cast assumes DianShang_MyKeHu is Serializable; the chosen client goes
					// back under the key "client" with RESULT_OK.
					intent.putExtra("client", (Serializable) list_my.get(position));
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}
	
	private void initData() {
		// The list and adapter must exist before the first task finishes, since onPostExecute
		// attaches the adapter and fills the list.
		list_my = new ArrayList<DianShang_MyKeHu>();
		myAdapter = new ClientAdapter(mContext, list_my);
		Intent intent = getIntent();
		isSms = intent.getStringExtra("issms");
		isFrom = intent.getStringExtra("isfrom");
		setTitle("选择客源");
		new SearchClientAsy().execute();
	}
	
	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		// Back from the search panel returns to the list; back from the list closes the screen.
		if(isSearch){
			rl_search.setVisibility(View.GONE);
			lv_keyuan.setVisibility(View.VISIBLE);
			setTitle("选择客源");
			setRight1Drawable(R.drawable.dianshang_title_fangdajing);
			isSearch = false;
		}else{
			finish();
		}
	}
	
	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		getAllGone();
		rl_search.setVisibility(View.VISIBLE);
		lv_keyuan.setVisibility(View.GONE);
		isSearch = true;
		setTitle("客源搜索");
		// Clears the right button while searching; it is set back when the panel closes or a
		// search starts.
		setRight1(null);
	}

	class SearchClientAsy extends
			AsyncTask<Void, Void, QueryResult2<DianShang_MyKeHu>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only the first page shows a blocking dialog and hides the list; later pages keep the
			// list visible and rely on the footer spinner.
			if (page == 1) {
				if (!isFinishing()) {
					dialog = Utils.showProcessDialog(mContext, "正在加载...");
				}
				getAllGone();
			} else {
				getAllGone();
				lv_keyuan.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected QueryResult2<DianShang_MyKeHu> doInBackground(Void... params) {
			// Builds the query parameters; the footer logic later compares against
			// AgentConstants.PAGE_SIZE.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("SearchPurposeType", "2");//表示是查询客源
			map.put("CustomerName", name);//客户姓名
			map.put("PageIndex", page + "");
			map.put("PageSize", "20");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("PurposeComArea", "");
			map.put("PriceFrom", "");
			map.put("PriceTo", "");
			map.put("CustomerStatus", "有效");
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			if("zu".equals(isFrom)){
				map.put("messagename", "SearchLeaseCustomer");//租房客源
				map.put("Purpose", "0");
				//isSearch表示对话框有没有消失，消失了就在头部搜索，没有消失就在内容搜索
					if(!isSearch){
						map.put("CustomerPhone", phone);//如果是头部搜索，客户电话赋值搜索接口电话字段
					}else{
						map.put("phone", phone);//如果内容搜索，客户电话赋值搜索接口phon字段
					}
			}else if("dian".equals(isFrom)){
				map.put("messagename", "SearchCustomer");//搜索二手房客源
				map.put("PurposeDistrict","");
				map.put("Purpose", "0");
				map.put("CardAreaFrom", "");
				map.put("CardAreaTo", "");
				map.put("CustomerPhone", phone);
			}
			// Any exception leaves result null, which onPostExecute reports as a network error.
			QueryResult2<DianShang_MyKeHu> result = null;
			try {
				result = AgentApi.getQueryResult2ByPullXml(map, "customerdetaildto",
								DianShang_MyKeHu.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult2<DianShang_MyKeHu> result) {
			super.onPostExecute(result);
			// A cancelled run returns early, showing the error panel only for a first page.
			if (isCancelled()) {
				if (page == 1) {
					getErrorVisible();
				}
				return;
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {  
					try {
						// If count cannot be parsed it keeps its previous value.
						count = Integer.valueOf(result.count);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (count > 0) {    //数据集大于0条
						ll_error.setVisibility(View.GONE);
						ll_nodata.setVisibility(View.GONE);
						lv_keyuan.setVisibility(View.VISIBLE);
						lv_keyuan.setAdapter(myAdapter);
						// A short page means the last page, so the footer goes; a full page keeps
						// it only while the total exceeds loaded rows, e.g. PAGE_SIZE 20 and count
						// 45: page 2 gives 45 > 40, footer stays; page 3 returns 5 rows, footer
						// removed.
						if (result.getList().size() < AgentConstants.PAGE_SIZE) {
							if (lv_keyuan.getFooterViewsCount() > 0) {
								lv_keyuan.removeFooterView(footmore);
							}
						} else {
							if (lv_keyuan.getFooterViewsCount() < 1 && count > AgentConstants.PAGE_SIZE * page) {// 返回满一页且还有未加载的数据，并且没有footview的时候添加这个view
								lv_keyuan.addFooterView(footmore);
							} else if (count <= AgentConstants.PAGE_SIZE * page) {// 总数不超过已加载的数据时移除footview
								lv_keyuan.removeFooterView(footmore);
							}
							tv_more.setText("点击加载");
							pb_loading.setVisibility(View.GONE);
						}
						if (page == 1) {  //第一页
							if (result.getList().size() < AgentConstants.PAGE_SIZE) {//先判断接口数据集小于PAGESIZE，则表示不足一页，移除更多页
								if (lv_keyuan.getFooterViewsCount() > 0) {
									lv_keyuan.removeFooterView(footmore);
								}
							} else {
								if (lv_keyuan.getFooterViewsCount() < 1 && count > AgentConstants.PAGE_SIZE * page) {// 返回满一页且还有未加载的数据，并且没有footview的时候添加这个view
									lv_keyuan.addFooterView(footmore);
								}
								tv_more.setText("点击加载");
								pb_loading.setVisibility(View.GONE);
							}
							// Page 1 replaces list_my with the returned list and re-points the
							// adapter to it, so later pages append to that list and the search
							// button's clear empties it.
							list_my = (ArrayList<DianShang_MyKeHu>) result.getList();	
							myAdapter.setData(list_my);
							lv_keyuan.setAdapter(myAdapter);
						} else if (page > 1) {// 页数大于1，说明已经有数据了，再有数据就添加到Listview后面
							tv_more.setText("点击加载");
							pb_loading.setVisibility(View.GONE);
							list_my.addAll(result.getList());
						}
						myAdapter.notifyDataSetChanged();
						if (page == 1) {
							lv_keyuan.setSelection(0);
						} else {
							// Scrolls near the first new row, e.g. page 3 with PAGE_SIZE 20
							// selects position 41.
							lv_keyuan.setSelection((page - 1) * AgentConstants.PAGE_SIZE + 1);
						}
						// page advances only after a non-empty success, so a failed load retries
						// the same page.
						page++;	
					} else if (count == 0) {   //总数仍等于0
						// The empty message differs between search and plain listing.
						getNoDataVisible();
							if(isSearch){
								tv_nodata.setText("无搜索结果");
							}else{
								tv_nodata.setText("暂无记录");
							}
					}
				} else {
					// A server-side failure toasts its message; a first page shows the error
					// panel, a later page turns the footer into a retry.
					Utils.toast(mContext, result.message);
					if (page == 1) {
						getErrorVisible();
					} else {
						tv_more.setText("加载失败，点击重试");
						pb_loading.setVisibility(View.GONE);
					}
				}
			} else {
				Utils.toast(mContext, "网络连接异常，请检查网络！");
				if (page == 1) {
					getErrorVisible();
				} else {
					tv_more.setText("加载失败，点击重试");
					pb_loading.setVisibility(View.GONE);
				}
			}
		}
	}
	//所有框框隐藏
	private void getAllGone(){	
		// Each of these helpers leaves at most one of the error panel, the no-data panel and the
		// list visible.
		ll_error.setVisibility(View.GONE);
		ll_nodata.setVisibility(View.GONE);
		lv_keyuan.setVisibility(View.GONE);
	}
	
	//错误页面
	private void getErrorVisible(){	
		ll_error.setVisibility(View.VISIBLE);
		ll_nodata.setVisibility(View.GONE);
		lv_keyuan.setVisibility(View.GONE);
	}
	//无数据页面
	private void getNoDataVisible(){	
		ll_error.setVisibility(View.GONE);
		ll_nodata.setVisibility(View.VISIBLE);
		lv_keyuan.setVisibility(View.GONE);
	}

	public boolean validatePhoneNumber(String phoneNumber) //验证手机号
	{
		   // Accepts exactly 11 digits starting with 13, 14, 15, 17 or 18; "16612345678" fails and
		   // is searched as a name.
		   Pattern pattern = Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
		   Matcher m = pattern.matcher(phoneNumber);
		   return m.matches();
	}
	
	
	/**
	 * Holds a reference to the caller's list, not a copy; setData swaps it without refreshing, so
	 * callers call notifyDataSetChanged afterwards.
	 */
	class ClientAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<DianShang_MyKeHu> list;

		public ClientAdapter(Context context,ArrayList<DianShang_MyKeHu> list_my) {
			mContext = context;
			list = list_my;
		}
		public void setData(ArrayList<DianShang_MyKeHu> data) {
			list = data;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is given and caches its text views in a
			// ViewHolder tag for reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.eb_search_client_item, null);
				holder.tv_client_id = (TextView) convertView.findViewById(R.id.tv_client_id);
				holder.tv_client_name = (TextView) convertView.findViewById(R.id.tv_client_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (!StringUtils.isNullOrEmpty(list.get(position).sequencenumber)) {
				holder.tv_client_id.setText("客源ID:" + list.get(position).sequencenumber);
			} else {
				holder.tv_client_id.setText("客源ID: -- ");
			}
			// Shows "name(phone)"; a missing part is left out, and with both missing the text is
			// empty.
			String cus = "";
			if(!StringUtils.isNullOrEmpty(list.get(position).customername)){
				cus += list.get(position).customername;
			}
			if(!StringUtils.isNullOrEmpty(list.get(position).customerphone)){
				cus += "(";
				cus += list.get(position).customerphone;
				cus += ")";
			}
			holder.tv_client_name.setText(cus);
			return convertView;
		}
		class ViewHolder {
			TextView tv_client_id,tv_client_name;
		}
	}
}
