/*
 * Lets the user look up housing projects by name and hand one back to the calling screen. Each
 * non-empty edit to the search box stores the text in pronameStr, empties the shown list and
 * starts a GetLoupanListTask. That task sends the text and the user's city to AgentApi. If the
 * text is still current when the reply arrives, it copies the returned projects into mList and
 * then into nList, the list the adapter draws. Tapping a row returns that project's name, code,
 * area and district as result extras and closes the screen; the back image closes it without
 * setting a result.
 */
package com.solvivo.agentcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.XFBSearchLoupan;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 搜索楼盘
 */
public class XFBSearchLoupanActivity extends BaseActivity implements View.OnClickListener {
	// 接口返回的楼盘集合
	private ArrayList<XFBSearchLoupan> mList = new ArrayList<XFBSearchLoupan>();
	// 列表显示的楼盘集合
	private ArrayList<XFBSearchLoupan> nList = new ArrayList<XFBSearchLoupan>();
	private ImageView back_img;
	private ImageView clear_img;
	private EditText search_ed;
	/**
	 * Backed by nList, so clearing or filling nList changes what the ListView shows.
	 */
	private LoupanAdapter loupanAdapter;
	private ListView mListView;
	/**
	 * Holds the "proname" extra (null when absent), then the latest non-empty search text; each
	 * task uses it as its query and compares against it to drop stale replies.
	 */
	private String pronameStr="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xfbsearch_loupan);

		pronameStr = getIntent().getStringExtra("proname");

		init();
		onClicker();
	}
	
	// 获取ID
	private void init() {
		back_img = (ImageView) findViewById(R.id.xfb_new_house_search_loupan_back_img);
		clear_img = (ImageView) findViewById(R.id.xfb_new_house_search_loupan_clear_img);
		search_ed = (EditText) findViewById(R.id.xfb_new_house_search_loupan_ed);
		// The watcher is attached only further down, so prefilled text is shown without starting a
		// search and the list stays hidden until the text is edited.
		if (!StringUtils.isNullOrEmpty(pronameStr)) {
			search_ed.setText(pronameStr);
			search_ed.setSelection(pronameStr.length());
		} else {
			// Without a prefilled name the box takes focus and the keyboard is forced open 300 ms
			// later on the Timer's own thread.
			search_ed.setFocusable(true);
			search_ed.requestFocus();
			Timer timer = new Timer();// 300毫秒后弹出软键盘
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(search_ed, InputMethodManager.SHOW_FORCED);
				}
			}, 300);
		}
		
		search_ed.addTextChangedListener(new TextWatcher_Enum());
		
		mListView = (ListView) findViewById(R.id.xfb_new_house_search_loupan_listview);
		loupanAdapter = new LoupanAdapter(this, nList);
		mListView.setAdapter(loupanAdapter);
		// Hidden until the text becomes non-empty; onTextChanged switches it between visible and
		// gone.
		mListView.setVisibility(View.GONE);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// position indexes nList, the same list the adapter reads its rows from, so the
				// extras belong to the tapped row.
				intent.putExtra("loupan", nList.get(position).projname);
				intent.putExtra("newcode", nList.get(position).newcode);
				intent.putExtra("area", nList.get(position).comarea);
				intent.putExtra("district", nList.get(position).district);
				// The calling screen receives the four extras under result code 1110000; the
				// keyboard is hidden before finish.
				setResult(1110000, intent);
				
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(search_ed.getWindowToken(), 0);
				
				finish();
			}

		});
		
	}

	private void onClicker() {
		back_img.setOnClickListener(this);
		clear_img.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.xfb_new_house_search_loupan_back_img:
			// 关闭软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(search_ed.getWindowToken(), 0);
			finish();
			break;
		case R.id.xfb_new_house_search_loupan_clear_img:
			// Setting empty text goes through TextWatcher_Enum, which hides the list; pronameStr
			// keeps its last non-empty value.
			search_ed.setText("");
			break;
		default:
			break;
		}
	}

	// 初始化测试数据
	private void initDefaultLists() {
		XFBSearchLoupan search_loupan = new XFBSearchLoupan();
		for (int i = 1; i <= 20; i++) {
			XFBSearchLoupan sl = new XFBSearchLoupan();
			sl.projname = "测试数据" + i;
			mList.add(sl);
		}
	}

	// 获取包含输入关键字查询信息的集合数据
	private List<XFBSearchLoupan> getNewData(String input_info) {
		XFBSearchLoupan search_loupan;
		for (int i = 0; i < mList.size(); i++) {
			XFBSearchLoupan search_loupan1 = mList.get(i);
			if (search_loupan1.projname.contains(input_info)) {
				search_loupan = new XFBSearchLoupan();
				search_loupan.projname = search_loupan1.projname;
				nList.add(search_loupan); // 向nList中添加数据
			}
		}
		return nList;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	class GetLoupanListTask extends AsyncTask<String, Void, QueryResult<XFBSearchLoupan>> {
		private String query;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The query is captured on the UI thread before the background step, so the request
			// uses the text current at launch even if pronameStr changes meanwhile.
			query = pronameStr;
		}

		@Override
		protected QueryResult<XFBSearchLoupan> doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "XfbLikeHousesByHousesName");
			map.put("city", mApp.getUserInfo().city);
			map.put("projname", query);
			QueryResult<XFBSearchLoupan> result = null;
			try {
				// Any exception leaves result null, which onPostExecute reports with a failure
				// toast.
				result = AgentApi.getQueryResultByPullXml(map, "leaf", XFBSearchLoupan.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<XFBSearchLoupan> result) {
			super.onPostExecute(result);
			// Example: typing "a" then "ab" starts two tasks; if the reply for "a" arrives after
			// pronameStr became "ab", the comparison fails and it is ignored.
			if (query == null || !query.equals(pronameStr)) {
				return;
			}
			if (result != null) {
				// Only status "100" counts as success; any other status shows the server's message
				// and leaves the list as onTextChanged left it, already empty.
				if ("100".equals(result.status)) {
					// Both lists are cleared here so only this response is shown.
					mList.clear();
					mList.addAll(result.getList());
					loupanAdapter.clearLoupanList();
					loupanAdapter.setLouPanList(mList);
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "请求失败");
			}
		}

	}

	public class ViewHolder {
		TextView loupan_name_tv;
	}

	private class LoupanAdapter extends BaseListAdapter<XFBSearchLoupan> {

		/**
		 * values is nList here, so mValues and nList are one list and the methods below change
		 * what getItemView reads.
		 */
		public LoupanAdapter(Context context, List values) {
			super(context, values);
			this.mValues = values;
		}

		public void setLouPanList(ArrayList<XFBSearchLoupan> list) {
			if (list != null) {
				// Called with mList, so the rows are the latest reply's projects appended after
				// clearLoupanList has emptied nList.
				nList.addAll(list);
				notifyDataSetInvalidated();
				notifyDataSetChanged();
			}
		}

		public void clearLoupanList() {
			if (nList != null) {
				nList.clear();
			}
			notifyDataSetChanged();
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder = null;
			// Rows are recycled: a view is inflated only when none is passed in, and its TextView
			// is cached in a ViewHolder set as the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.activity_xfbsearch_loupan_listview_item, null);
				holder = new ViewHolder();
				holder.loupan_name_tv = (TextView) convertView.findViewById(R.id.xfb_new_house_search_loupan_item_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			XFBSearchLoupan item = this.mValues.get(position);
			holder.loupan_name_tv.setText(item.projname);
			return convertView;
		}

	}

	class TextWatcher_Enum implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// mList is emptied on every change, including when the text becomes empty.
			mList.clear();
			if (!StringUtils.isNullOrEmpty(s.toString())) {
				mListView.setVisibility(View.VISIBLE);
				pronameStr=s.toString();
				// Empties the shown list before the new request; a response for an older text is
				// dropped in onPostExecute.
				loupanAdapter.clearLoupanList();
				new GetLoupanListTask().execute();
			} else {
				mListView.setVisibility(View.GONE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

}
