/*
 * Lets the user pick up to three projects as main sale projects from a list and returns the picked
 * names to the caller. The preselected names arrive as one space-separated string in the
 * "saledhouse" extra. The list itself comes from the project list cached in the application or,
 * when that is empty, from a background request that also refreshes the cache. selectList is the
 * shared state: the preselection steps, the item-tap handler and the adapter's check marks all
 * read or change it. Tapping the right header button joins the selected names with spaces and
 * finishes with RESULT_OK, so the output has the same shape as the input.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.fenbao.ProjnameList;
import solrinor.app.xfb.net.HttpApi;

/**
 * 主售楼盘选择（最多3个）
 *
 */
public class MyShopInfosSaleActivity extends BaseActivity {
	private ListView lv_myshop_infos;
	private LinearLayout ll_error;
	private TextView tv_putong_pro;
	/**
	 * Backing list that the adapter reads through this field on every call; the fetch refills it
	 * in place when it is not null.
	 */
	private ArrayList<ProjnameList> projnamelist = new ArrayList<ProjnameList>();
	private LayoutInflater inflater = null;
	private MyShopInfosAdapter adapter = null;
	Dialog dialog = null;
	private String sel_projname = null;
	public String approve_house;
	public String approve_house_name;
	String[] arrayStr = new String[] {};
	private String saledhouse;
	List<String> list = new ArrayList<String>();
	List<ProjnameList> strList =new ArrayList<ProjnameList>();
	/**
	 * Checked projects in the order they were added; taps cannot grow it past three, but both
	 * preselection steps add entries without that limit.
	 */
	private List<ProjnameList> selectList = new ArrayList<ProjnameList>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_myshop_infos_list);
		setTitle("楼盘选择");
		setRight1("完成");
		initview();
		// Starts from the project list cached in the application, which may be null or empty.
		projnamelist = mApp.getListprojs();
		saledhouse = getIntent().getStringExtra("saledhouse");
		// Splitting on single spaces turns "A B" into ["A", "B"]; consecutive spaces yield empty
		// strings that match no project name.
		arrayStr = saledhouse.split(" ");
		list = Arrays.asList(arrayStr);

			// When the cached project list is empty, the preselection loop below matches nothing.
			// Names passed in "saledhouse" are then checked once the fetch finishes.
			if (projnamelist == null || projnamelist.size() == 0) {
				new GetApproveHouseAsy().execute();
			} else {
				// With a cached list no request is made; the adapter is refreshed and the list
				// shown at once.
				adapter.notifyDataSetChanged();
				lv_myshop_infos.setVisibility(View.VISIBLE);
				ll_error.setVisibility(View.GONE);
			}

		// Compares each passed name with every cached project; with names "A B" and projects A, C,
		// B, selectList ends as [A, B], in the order of the passed names.
		if (!list.isEmpty()) {
			for (String proj : list) {
				if (projnamelist != null) {
					for (int i = 0; i < projnamelist.size(); i++) {
						// adapter.getItem(i) returns projnamelist.get(i), so the index range of
						// this loop matches the adapter.
						ProjnameList projnewcode = (ProjnameList) adapter.getItem(i);
						if (proj.equals(projnewcode.projname)) {
							selectList.add((ProjnameList) adapter.getItem(i));
						}
					}
				}
			}

		}
	}

	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		StringBuilder sBuilder = new StringBuilder();
		// Each name is followed by a space and trim drops the last one: [A, B] gives "A B", and an
		// empty selection gives "".
		for (ProjnameList projname : selectList) {
			sBuilder.append(projname.projname + " ");
		}
		System.out.println("Serializable--" + (Serializable) selectList);
		Intent intent = new Intent();
		intent.putExtra("projname", sBuilder.toString().trim());
		setResult(RESULT_OK, intent);
		finish();
	}

	private void initview() {
		sel_projname = mApp.getShop_projname(mApp.getUserInfo_Xfb()).projname;
		lv_myshop_infos = (ListView) findViewById(R.id.lv_myshop_infos);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		tv_putong_pro = (TextView) findViewById(R.id.tv_putong_pro);
		inflater = LayoutInflater.from(this);
		adapter = new MyShopInfosAdapter();
		lv_myshop_infos.setAdapter(adapter);

		// The error panel doubles as a retry button that repeats the fetch.
		ll_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new GetApproveHouseAsy().execute();
			}
		});

		lv_myshop_infos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ProjnameList projname = (ProjnameList) adapter.getItem(position);
				if (projname == null) {
					return;
				}
				// A fourth distinct project is refused once three are checked, while a checked one
				// can still be unchecked: with [A, B, C], tapping D shows the toast and returns,
				// and tapping B removes it.
				if (selectList.size() > 2 && !selectList.contains(projname)) {
					Utils.toast(mContext, "最多选择3个主售楼盘");
					return;
				}
				if (selectList.contains(projname)) {
					selectList.remove(projname);
				} else {
					selectList.add(projname);
				}
				// Redraws rows so the check marks follow the new selectList.
				adapter.notifyDataSetChanged();
			}
		});
	}

	class MyShopInfosAdapter extends BaseAdapter {
		public Map<Integer, Boolean> mapChecked = new HashMap<Integer, Boolean>();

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
			// Rows are recycled; a new row is inflated only when convertView is null, and its
			// holder is kept in the view's tag.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.xfb_myshop_infos, null);
				holder.iv_myshop_infos = (ImageView) convertView.findViewById(R.id.iv_myshop_infos);
				holder.tv_myshop_infos = (TextView) convertView.findViewById(R.id.tv_myshop_infos);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ProjnameList item = projnamelist.get(position);
			holder.tv_myshop_infos.setText(item.projname);

			// The check mark shows whether the row's project is in selectList, tested with
			// ProjnameList equality.
			if(selectList.contains(item)){
				holder.iv_myshop_infos.setVisibility(View.VISIBLE);
			}else{
				holder.iv_myshop_infos.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	class ViewHolder {
		// 项目名，勾
		ImageView iv_myshop_infos;
		TextView tv_myshop_infos;
	}

	/**
	 * Fetches the user's project list on a background thread and applies it to the list, the cache
	 * and the selection on the UI thread.
	 */
	class GetApproveHouseAsy extends AsyncTask<Void, Void, QueryResult<ProjnameList>> {

		@Override
		protected QueryResult<ProjnameList> doInBackground(Void... params) {
			QueryResult<ProjnameList> result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userid", mApp.getUserInfo_Xfb().userid);
			try {
				// Any exception leaves result null, which onPostExecute reports as no network.
				result = HttpApi.getQueryResultByPullXml("50.aspx", map, "usernewcode", ProjnameList.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPreExecute() {
			// Stored in the activity's dialog field so onPostExecute can dismiss it.
			dialog = Utils.showProcessDialog_XFB(mContext, "正在加载，请稍等...");
			super.onPreExecute();
		};

		protected void onPostExecute(QueryResult<ProjnameList> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			if (result != null) {
				// Only result code "2500" counts as success; any other code shows the server
				// message and the retry panel.
				if (result.result.equals("2500")) {

					lv_myshop_infos.setVisibility(View.VISIBLE);
					ll_error.setVisibility(View.GONE);

					ArrayList<ProjnameList> list = result.getList();
					if (list != null && list.size() > 0) {
						// Refreshes the application cache, so the next opening of this screen can
						// skip the request.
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
						// Applies the passed names to the fresh list and skips items already
						// checked, so a project preselected from the cache is not added twice.
						for (ProjnameList item : projnamelist) {
							if (item != null && MyShopInfosSaleActivity.this.list.contains(item.projname)
									&& !selectList.contains(item)) {
								selectList.add(item);
							}
						}
					} else {
						// An empty response still shows the list view, now with no rows, and no
						// error panel.
						if (projnamelist != null) {
							projnamelist.clear();
						} else {
							projnamelist = new ArrayList<ProjnameList>();
						}
					}
					adapter.notifyDataSetChanged();
				} else {
					lv_myshop_infos.setVisibility(View.GONE);
					ll_error.setVisibility(View.VISIBLE);
					Utils.toast(mContext, result.message, true);
				}
			} else {
				// A null result, from a failed request or parse, shows the retry panel instead of
				// the list.
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!", true);
				lv_myshop_infos.setVisibility(View.GONE);
				ll_error.setVisibility(View.VISIBLE);
			}

		}
	}
}
