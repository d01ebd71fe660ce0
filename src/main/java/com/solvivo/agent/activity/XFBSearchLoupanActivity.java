/*
 * Lets the user search projects by name and return one to the calling screen. Each edit of the
 * search box starts GetLoupanListTask, which sends the text and the user's city to the server.
 * When the reply arrives and still matches the latest text, its rows replace the adapter's list.
 * nList is shared: the adapter draws it and the click handler reads from it, so both index the
 * same rows. Tapping a row sets result code 1110000 with the row's name, code, area and district,
 * then closes the screen.
 */
package com.solvivo.agent.activity;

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
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.XFBSearchLoupan;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class XFBSearchLoupanActivity extends BaseActivity implements View.OnClickListener
{
	private ImageView back_img,clear_img;
	private EditText search_ed;
	private ListView mListView;
	private LoupanAdapter loupanAdapter;
	/**
	 * mList holds the last server reply; nList is the list the adapter draws, and setLouPanList
	 * fills it from mList.
	 */
	private ArrayList<XFBSearchLoupan>mList=new ArrayList<XFBSearchLoupan>();
	private ArrayList<XFBSearchLoupan>nList=new ArrayList<XFBSearchLoupan>();
	/**
	 * Latest search text; GetLoupanListTask compares its own captured copy against this to drop
	 * replies that are out of date.
	 */
	private String pronameStr="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xfbsearch_loupan);
		// Read before init() so a passed project name prefills the search box.
		pronameStr=getIntent().getStringExtra("proname");
		init();
		onClicker();
	}
	
	private void init()
	{
		back_img=(ImageView)findViewById(R.id.xfb_new_house_search_loupan_back_img);
		clear_img=(ImageView)findViewById(R.id.xfb_new_house_search_loupan_clear_img);
		search_ed=(EditText)findViewById(R.id.xfb_new_house_search_loupan_ed);
		if (!(StringUtils.isNullOrEmpty(pronameStr))) {
			search_ed.setText(pronameStr);
			search_ed.setSelection(pronameStr.length());
		}else{
			search_ed.setFocusable(true);
			search_ed.requestFocus();
			// Only when no name was passed in: focus is requested at once, and the keyboard is
			// forced open 300 ms later from the timer's thread.
			Timer timer =new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					InputMethodManager inputManager =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(search_ed, InputMethodManager.SHOW_FORCED);
				}
			}, 300);
		}
		search_ed.addTextChangedListener(new TextWatcher_Enum());
		mListView=(ListView)findViewById(R.id.xfb_new_house_search_loupan_listview);
		loupanAdapter=new LoupanAdapter(this, nList);
		mListView.setAdapter(loupanAdapter);
		// Stays hidden until the first non-empty edit.
		mListView.setVisibility(View.GONE);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				Intent intent=new Intent();
				// Rows are read from nList, the same list the adapter draws, so position matches
				// the tapped row.
				intent.putExtra("loupan",	nList.get(position).projname);
				intent.putExtra("newcode",	nList.get(position).newcode);
				intent.putExtra("area",	nList.get(position).comarea);
				intent.putExtra("district",	nList.get(position).district);
				// The caller reads the four extras under result code 1110000; the keyboard is
				// hidden before the screen finishes.
				setResult(1110000,intent);
				InputMethodManager 	imm = (InputMethodManager) getSystemService(BaseActivity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(search_ed.getWindowToken(),0); 
				XFBSearchLoupanActivity.this.finish();
			}
		});
	}
	private void onClicker()
	{
		back_img.setOnClickListener(this);
		clear_img.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch(v.getId())
		{
		case R.id.xfb_new_house_search_loupan_back_img://返回
			InputMethodManager 	imm = (InputMethodManager) getSystemService(BaseActivity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(search_ed.getWindowToken(),0); 
			XFBSearchLoupanActivity.this.finish();
			break;
		case R.id.xfb_new_house_search_loupan_clear_img://清空
			// Setting empty text fires onTextChanged, which hides the list.
			search_ed.setText("");
			break;
		default:
			break;
		}
		
	}
	
	private void initDefaultLists()
	{
		XFBSearchLoupan domain=new XFBSearchLoupan();
		for (int i = 1; i <=20; i++)
		{
			domain=new XFBSearchLoupan();
			domain.projname="测试数据"+i;
			mList.add(domain);
		}
	}
	
	private List<XFBSearchLoupan>getNewData(String input_info)
	{
		XFBSearchLoupan domain;
		XFBSearchLoupan domain2;
		for (int i = 0; i < mList.size(); i++) {
			domain=mList.get(i);
			if ((domain.projname).contains(input_info)) {
				domain2=new XFBSearchLoupan();
				domain2.projname=domain.projname;
				nList.add(domain2);
			}
		}
		return nList;
	}
	
	
	/**
	 * Runs one project-name search; a new task starts on each edit, so several can be in flight at
	 * once.
	 */
	class GetLoupanListTask extends AsyncTask<String, Void, QueryResult<XFBSearchLoupan>>
	{
		private String query;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Captures the search text on the UI thread as the task starts; doInBackground sends
			// this copy.
			query=pronameStr;
		}

		@Override
		protected QueryResult<XFBSearchLoupan> doInBackground(String... params)
		{
			QueryResult<XFBSearchLoupan> result = null;
			Map<String,String>map=new HashMap<String, String>();
			map.put("messagename", "XfbLikeHousesByHousesName");
			map.put("city",mApp.getUserInfo().city);
			map.put("projname",query);
			try
			{
				// Any exception leaves result null, which onPostExecute reports with a fixed
				// failure toast.
				result=AgentApi.getQueryResultByPullXml(map, "leaf", XFBSearchLoupan.class);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<XFBSearchLoupan> result)
		{
			super.onPostExecute(result);
			// Drops stale replies: typing "ab" then "abc" starts two tasks; when the "ab" task
			// finishes, pronameStr is already "abc", so its rows are ignored.
			if (query==null || !query.equals(pronameStr)) {
				return;
			}
			if (result!=null) {
				// Only status "100" updates the list; any other status shows the server's message
				// and leaves the rows as they are.
				if ("100".equals(result.status)) {
					// Both lists are cleared here so only this response is shown.
					mList.clear();
					mList.addAll(result.getList());
					loupanAdapter.clearLoupanList();
					loupanAdapter.setLouPanList(mList);
				}else{
					Utils.toast(mContext,result.message);
				}
			}else{
				Utils.toast(mContext,"请求失败");
			}
		}
	}
	
	/**
	 * Caches the row's name view in the row's tag so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		TextView loupan_name_tv;
	}
	
	private class LoupanAdapter extends BaseListAdapter{
		
		/**
		 * Keeps the passed list as mValues, so getItemView reads the same nList that setLouPanList
		 * and clearLoupanList change.
		 */
		public LoupanAdapter(Context context,List values) {
			super(context,values);
			mValues = values;
		}
		
		/**
		 * Appends to nList rather than replacing it, so callers clear it first to avoid duplicate
		 * rows.
		 */
		public void setLouPanList(ArrayList<XFBSearchLoupan> list) {
			if (list != null) {
				nList.addAll(list);
				notifyDataSetInvalidated();
				notifyDataSetChanged();
			}
		}
		
		public void clearLoupanList(){
			// Empties nList in place, which is the adapter's own list, then refreshes the view.
			if (nList != null) {
				nList.clear();
			}
			notifyDataSetChanged();
		}
		
		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.activity_xfbsearch_loupan_listview_item, null);
				holder = new ViewHolder();
				holder.loupan_name_tv = (TextView) convertView.findViewById(R.id.xfb_new_house_search_loupan_item_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			XFBSearchLoupan loupan= (XFBSearchLoupan) mValues.get(position);
			holder.loupan_name_tv.setText(loupan.projname);
			return convertView;
		}
		
	}
	
	class TextWatcher_Enum implements TextWatcher
	{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count)
		{
			// Every edit empties mList. Non-empty text shows the list, clears the rows and starts
			// a search for the new text; empty text only hides the list.
			mList.clear();
			if (!(StringUtils.isNullOrEmpty(s.toString()))) {
				mListView.setVisibility(View.VISIBLE);
				pronameStr=s.toString();
				loupanAdapter.clearLoupanList();
				new GetLoupanListTask().execute();
			}else {
				mListView.setVisibility(View.GONE);
			}
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
}
