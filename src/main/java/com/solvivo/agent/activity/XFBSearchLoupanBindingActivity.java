/*
 * Searches projects by name and binds the tapped one to the current agent. Typing, or pressing
 * send, done or Enter, stores the text in pronameStr and starts GetLoupanListTask. Its reply
 * replaces mList, the list the adapter draws, and switches between the list and the empty view.
 * Tapping a row maps its type code to a label and starts XfCircumAdviserBindProjTask with the
 * row's fields. On success the screen sets result 200 and closes after 2.5 s, and the soft
 * keyboard is hidden on back, on row taps and on any drag gesture.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.Result;
import com.solvivo.agent.entity.XFBSearchLoupan;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/** 
* 描述：周边顾问，搜索并绑定楼盘页面
*/

public class XFBSearchLoupanBindingActivity extends BaseActivity implements View.OnClickListener
{
	private ImageView back_img,clear_img;
	private EditText search_ed;
	private ListView mListView;
	private TextView mEmptyView;
	private LoupanAdapter loupanAdapter;
	/**
	 * Shared by the adapter, the search task and the click handler; each search reply clears and
	 * refills it.
	 */
	private ArrayList<XFBSearchLoupan>mList=new ArrayList<XFBSearchLoupan>();
	/**
	 * Search text that GetLoupanListTask reads when it runs.
	 */
	private String pronameStr="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xfbsearch_loupan);
		init();
		onClicker();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// Logged on each onStart, so returning to the screen counts as another view.
		Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-周边顾问-楼盘管理-搜索绑定楼盘页");
	}
	
	private void init()
	{
		back_img=(ImageView)findViewById(R.id.xfb_new_house_search_loupan_back_img);
		clear_img=(ImageView)findViewById(R.id.xfb_new_house_search_loupan_clear_img);
		search_ed=(EditText)findViewById(R.id.xfb_new_house_search_loupan_ed);
		// pronameStr is still empty when onCreate calls init, so the box takes focus and the
		// keyboard is forced open 300 ms later from the timer's thread.
		if (!(StringUtils.isNullOrEmpty(pronameStr))) {
			search_ed.setText(pronameStr);
			search_ed.setSelection(pronameStr.length());
		}else{
			search_ed.setFocusable(true);
			search_ed.requestFocus();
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
		mEmptyView=(TextView)findViewById(R.id.xfb_new_house_search_loupan_empty);
		mListView=(ListView)findViewById(R.id.xfb_new_house_search_loupan_listview);
		loupanAdapter=new LoupanAdapter(this, mList);
		mListView.setAdapter(loupanAdapter);
		// Starts with the empty list visible rather than the no-data view.
		showList();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				// Ignores taps while the list is empty.
				if (null!=mList&&mList.size()>0) {
					XFBSearchLoupan domain=mList.get(position);
					String purpostr="";
					// A null type code is treated as empty, and unknown codes send an empty
					// purpose label; the labels match the tags drawn in getItemView.
					switch (domain.operastion == null ? "" : domain.operastion) {
					case "R":
						purpostr="住宅";
						break;
					case"V":
						purpostr="别墅";
						break;
					case "O":
						purpostr="写字楼";
						break;
					case"S":
						purpostr="商铺";
						break;

					default:
						break;
					}
					// Argument order must match params[0..4] in doInBackground: name, code,
					// district, area, purpose.
					new XfCircumAdviserBindProjTask().execute(domain.projname,domain.newcode,domain.district,domain.comarea,purpostr);
				}
				// Runs on every tap, whether or not a bind starts.
				XFBSearchLoupanBindingActivity.this.hideSoftInput();
			}
		});
	}
	private void showNodata(){
		mListView.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.VISIBLE);
	}
	private void showList(){
		mListView.setVisibility(View.VISIBLE);
		mEmptyView.setVisibility(View.GONE);
	}
	
	private void onClicker()
	{
		back_img.setOnClickListener(this);
		clear_img.setOnClickListener(this);
		search_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Send, done, or an Enter key-down each trigger a search; returning false lets the
				// editor keep its default handling of the action.
				if(actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE 
						|| (event!= null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)){
					if(!StringUtils.isNullOrEmpty(search_ed.getText().toString())){
						pronameStr=search_ed.getText().toString();
						new GetLoupanListTask().execute();					
					}else{
						Utils.showToast2(mContext, "", "搜索信息不能为空");
					}
				}
				return false;
			}
		});
		
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch(v.getId())
		{
		case R.id.xfb_new_house_search_loupan_back_img://返回
			hideSoftInput();
			XFBSearchLoupanBindingActivity.this.finish();
			break;
		case R.id.xfb_new_house_search_loupan_clear_img://清空
			search_ed.setText("");
			break;
		default:
			break;
		}
		
	}
	private void hideSoftInput(){
		InputMethodManager inputManager =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(search_ed.getWindowToken(), 0);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Hides the keyboard on any drag, such as scrolling the results, then dispatches the event
		// as usual.
		if (ev.getAction()==MotionEvent.ACTION_MOVE) {
			hideSoftInput();
		}
		return super.dispatchTouchEvent(ev);
	}
	
	
	 class XfCircumAdviserBindProjTask extends AsyncTask<String, Void, Result>
	{
		private Dialog prodialog;
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The dialog is only created while the activity is alive, so onPostExecute null-checks
			// it before dismissing.
			if (!isFinishing()) {
				prodialog=Utils.showProcessDialog(mContext, "请求绑定中...");
				prodialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Closing the progress dialog cancels the task; AsyncTask then skips
						// onPostExecute, so no toast or result is delivered.
						cancel(true);
					}
				});
			}
		}

		@Override
		protected Result doInBackground(String... params)
		{
			Result result=null;
			Map<String,String>paramsmap=new HashMap<String, String>();
			paramsmap.put("messagename", "XfCircumAdviserBindProj");
			paramsmap.put("agentId",	mApp.getUserInfo().agentid);
			paramsmap.put("city",	mApp.getUserInfo().city);
			paramsmap.put("verifyCode",mApp.getUserInfo().verifycode);
			paramsmap.put("projname",params[0]);
			paramsmap.put("newCode",params[1]);
			paramsmap.put("district",params[2]);
			paramsmap.put("area",params[3]);
			paramsmap.put("purposeStr",params[4]);
			try
			{
				// Any exception leaves result null, which onPostExecute reports as a timeout
				// toast.
				result=AgentApi.getBeanByPullXml(paramsmap,Result.class);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result result)
		{
			super.onPostExecute(result);
			if (null!=prodialog&&prodialog.isShowing()&&!isFinishing()) {
				prodialog.dismiss();
			}
			if (result!=null) {
				// Result "1" means the project is bound: after the success toast, a timer sets
				// result code 200 and finishes the screen 2500 ms later from its own thread.
				if ("1".equals(result.result)) {
					Utils.showToast1(mContext, R.drawable.toast_right_icon, "绑定成功");
					Timer timer=new Timer();
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							setResult(200);
							XFBSearchLoupanBindingActivity.this.finish();
						}
					}, 2500);
				}else{
					Utils.showToast2(mContext, "",result.message);
				}
			}else{
				Utils.toast(mContext,"网络连接超时，请稍后重试");
			}
		}
	}
	
	class GetLoupanListTask extends AsyncTask<String, Void, QueryResult<XFBSearchLoupan>>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected QueryResult<XFBSearchLoupan> doInBackground(String... params)
		{
			QueryResult<XFBSearchLoupan> result = null;
			Map<String,String>map=new HashMap<String, String>();
			map.put("messagename", "XfbLikeHousesByHousesName");
			map.put("city",mApp.getUserInfo().city);
			// Reads pronameStr when the background work runs, so a newer edit made before then is
			// the text that gets sent.
			map.put("projname",pronameStr);
			try
			{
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
			if (result!=null) {
				// Status "100" replaces the rows and shows the no-data view only when the reply
				// has zero rows. Other statuses and null results clear the rows, keep the empty
				// list visible and show a toast.
				if ("100".equals(result.status)) {
					mList.clear();
					mList.addAll(result.getList());
					loupanAdapter.notifyDataSetChanged();
					if (null!=result.getList()&&result.getList().size()>0) {
						showList();
					}else{
						showNodata();
					}
				}else{
					mList.clear();
					loupanAdapter.notifyDataSetChanged();
					showList();
					Utils.toast(mContext,result.message);
				}
			}else{
				mList.clear();
				loupanAdapter.notifyDataSetChanged();
				showList();
				Utils.toast(mContext,"网络连接超时，请稍后重试");
			}
		}
	}
	
	/**
	 * Caches the name and type-tag views in each recycled row's tag.
	 */
	public class ViewHolder {
		TextView loupan_name_tv,loupan_name_tv2;
	}
	
	private class LoupanAdapter extends BaseListAdapter{
		
		public LoupanAdapter(Context context,List values) {
			super(context,values);
			mValues = values;
		}
		
		
		
		
		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.activity_xfbsearch_loupan_binding_listview_item, null);
				holder = new ViewHolder();
				holder.loupan_name_tv = (TextView) convertView.findViewById(R.id.xfb_new_house_search_loupan_binding_item_tv);
				holder.loupan_name_tv2 = (TextView) convertView.findViewById(R.id.xfb_new_house_search_loupan_binding_item_tv2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reads from mValues, the same mList instance that the tasks clear and refill.
			XFBSearchLoupan loupan= (XFBSearchLoupan)mValues.get(position);
			holder.loupan_name_tv.setText(loupan.projname);
			// The type tag is hidden for empty or unknown codes; R, V, O and S each get a fixed
			// label and a fully opaque ARGB background.
			if (StringUtils.isNullOrEmpty(loupan.operastion)) {
				holder.loupan_name_tv2.setVisibility(View.GONE);
			}else{
				holder.loupan_name_tv2.setVisibility(View.VISIBLE);
				switch (loupan.operastion) {
				case "R":
					holder.loupan_name_tv2.setText("住宅");
					holder.loupan_name_tv2.setBackgroundColor(0xffF36C60);
					break;
				case"V":
					holder.loupan_name_tv2.setText("别墅");
					holder.loupan_name_tv2.setBackgroundColor(0xffffb74d);
					break;
				case "O":
					holder.loupan_name_tv2.setText("写字楼");
					holder.loupan_name_tv2.setBackgroundColor(0xff4DD0E1);
					break;
				case"S":
					holder.loupan_name_tv2.setText("商铺");
					holder.loupan_name_tv2.setBackgroundColor(0xffff7043);
					break;

				default:
					holder.loupan_name_tv2.setVisibility(View.GONE);
					break;
				}
			}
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
			// Each non-empty edit starts a new search. Clearing the text empties the rows but
			// shows the empty list rather than the no-data view.
			if (!(StringUtils.isNullOrEmpty(s.toString()))) {
				pronameStr=s.toString();
				new GetLoupanListTask().execute();
			}else {
				mList.clear();
				loupanAdapter.notifyDataSetChanged();
				showList();
			}
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			
		}
	}
	
}
