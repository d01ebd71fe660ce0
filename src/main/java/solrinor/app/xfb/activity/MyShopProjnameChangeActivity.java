/*
 * Shows the user's projects and lets one tap switch the current shop project. The list comes from
 * the application cache, or from a background request when the cache is empty, and tapping the
 * error panel repeats that request. A tap stores the chosen project in the application for the
 * current user, sets result code 100 and closes the screen. The "applyoutbound" extra hides the
 * check mark on the current project until a tap clears it.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.fenbao.ProjnameList;
import solrinor.app.xfb.net.HttpApi;

/**
 * 楼盘切换
 *
 */
public class MyShopProjnameChangeActivity extends BaseActivity {
	private ListView listview_myshop_projname;
	private ArrayList<ProjnameList> projnamelist = new ArrayList<ProjnameList>();
	private LayoutInflater inflater = null;
	private String sel_projname = null;
	private MyAdapter adapter = null;
	private LinearLayout ll_error = null;
	private ProjnameList info = null;
	/**
	 * True when the screen was opened with "applyoutbound" set; while true, no row shows a check
	 * mark.
	 */
	private boolean isFrom = false;
	Dialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_myshop_projname_listview);
		setTitle("楼盘切换");
		initView();
		isFrom = getIntent().getBooleanExtra("applyoutbound", false);
		// Uses the application's cached list when it has items; otherwise a request fills the
		// list.
		projnamelist = mApp.getListprojs();
		if (projnamelist == null || projnamelist.size() == 0) {
			new GetApproveHouseAsy().execute();
		} else {
			adapter.notifyDataSetChanged();
			listview_myshop_projname.setVisibility(View.VISIBLE);
			ll_error.setVisibility(View.GONE);
		}
	}

	private void initView() {
		info = mApp.getShop_projname(mApp.getUserInfo_Xfb());
		// Name of the current shop project, which getView compares with each row to place the
		// check mark.
		sel_projname = mApp.getShop_projname(mApp.getUserInfo_Xfb()).projname;
		inflater = LayoutInflater.from(this);
		listview_myshop_projname = (ListView) findViewById(R.id.listview_myshop_projname);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		adapter = new MyAdapter();
		listview_myshop_projname.setAdapter(adapter);
		ll_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new GetApproveHouseAsy().execute();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the loading dialog from outliving the activity if it closes during
		// a fetch.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return projnamelist == null ? 0 : projnamelist.size();
		}

		@Override
		public Object getItem(int position) {
			return projnamelist == null ? null : projnamelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled; a new row is inflated only when convertView is null, and its
			// holder is kept in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.xfb_myshop_projnames, null);
				holder.tv_projname = (TextView) convertView.findViewById(R.id.tv_myshop_projname);
				holder.iv_check = (ImageView) convertView.findViewById(R.id.tv_myshop_projname_choice);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ProjnameList item = projnamelist.get(position);
			holder.tv_projname.setText(item.projname);
			// The check mark goes only on the row whose name equals the current shop project, and
			// on no row while isFrom is set.
			if (!isFrom && sel_projname.equals(item.projname)) {
				holder.iv_check.setVisibility(View.VISIBLE);
			} else {
				holder.iv_check.setVisibility(View.GONE);
			}

			// The listener is set again on every bind, so the item it captures always matches the
			// row after recycling.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isFrom) {
						isFrom = false;
					}
					sel_projname = item.projname;
					info = item;
					notifyDataSetChanged();
					// Saves the choice for the current user before closing; the caller sees it
					// through result code 100.
					mApp.setShop_projname(info, mApp.getUserInfo_Xfb());
					setResult(100);
					finish();
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView tv_projname;
			ImageView iv_check;
		}

	}

	class GetApproveHouseAsy extends AsyncTask<Void, Void, QueryResult<ProjnameList>> {
		/**
		 * Kept on the task instance; onPostExecute passes their values on to the application.
		 */
		public String approve_house;
		public String approve_house_name;

		protected void onPreExecute() {
			dialog = Utils.showProcessDialog_XFB(mContext, "正在加载，请稍等...");
			super.onPreExecute();
		};

		@Override
		protected QueryResult<ProjnameList> doInBackground(Void... params) {
			QueryResult<ProjnameList> result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			// The request carries only the user id of the logged-in user.
			map.put("userid", mApp.getUserInfo_Xfb().userid);
			try {
				result = HttpApi.getQueryResultByPullXml("50.aspx", map, "usernewcode", ProjnameList.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<ProjnameList> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			if (result != null) {
				// Only result code "2500" counts as success; any other code shows the server
				// message and the retry panel.
				if (result.result.equals("2500")) {
					listview_myshop_projname.setVisibility(View.VISIBLE);
					ll_error.setVisibility(View.GONE);

					ArrayList<ProjnameList> list = result.getList();
					if (list != null && list.size() > 0) {
						// Refreshes the application cache, so later openings can skip the request.
						mApp.setListprojs(list);
						// 记录第一个置业顾问楼盘
						for (int i=0;i<list.size();i++) {
							if (list.get(i) != null && !StringUtils.isNullOrEmpty(list.get(i).is_zygw_house)) {
								if (list.get(i).is_zygw_house.equals("1")) {
									approve_house = list.get(i).newcode;
									approve_house_name = list.get(i).projname;
									mApp.setApprove_house(approve_house);
									mApp.setApprove_house_name(approve_house_name);
									break;
								}
							}
						}
						// Refilling in place keeps the same list object when one exists; the
						// adapter reads the field either way.
						if (projnamelist != null) {
							projnamelist.clear();
							projnamelist.addAll(list);
						} else {
							projnamelist = list;
						}
					} else {
						// An empty response leaves an empty list visible, with no error panel.
						if (projnamelist != null) {
							projnamelist.clear();
						} else {
							projnamelist = new ArrayList<ProjnameList>();
						}
					}
					adapter.notifyDataSetChanged();
				} else {
					listview_myshop_projname.setVisibility(View.GONE);
					ll_error.setVisibility(View.VISIBLE);
					Utils.toast(mContext, result.message, true);
				}
			} else {
				// A null result, from a failed request or parse, shows the retry panel instead of
				// the list.
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!", true);
				listview_myshop_projname.setVisibility(View.GONE);
				ll_error.setVisibility(View.VISIBLE);
			}

		}
	}
}
