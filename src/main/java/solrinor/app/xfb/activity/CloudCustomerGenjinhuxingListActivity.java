/*
 * Lets the user pick one unit type or business format from a server list and computes the
 * commission or subsidy for it, then returns the amount to the calling screen. onCreate reads the
 * intent extras in initView and, if the required ones are present, load starts GetHuxinglistAsy,
 * which fills projnamelist and shows the list. Tapping a row stores sel_huxing and starts
 * CalculationMoneyAsy, whose answer sets requestmoneny, isOnline and the remark text. The header
 * confirm button, a zero list code or a "103" calculation code ends the screen with result code
 * 106. The flag extra, "1" or "2", picks the endpoints and request fields throughout.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.fenbao.ProjnameList;
import solrinor.app.xfb.net.HttpApi;

/**
 * 
 * 选择户型同时计算佣金（或补贴）
 *
 */

public class CloudCustomerGenjinhuxingListActivity extends BaseActivity {
	
	private ListView listview_myshop_projname;//户型列表   业态/户型选择
	
	/**
	 * Backing list of the adapter; GetHuxinglistAsy refills it in place, so the adapter keeps the
	 * same reference.
	 */
	private ArrayList<ProjnameList> projnamelist = new ArrayList<ProjnameList>();
	
	private View  ll_header_right;

	private LayoutInflater inflater = null;
	
	private String sel_huxing = "";//当前选中的户型、业态
	
	private MyAdapter adapter = null;
	
	private LinearLayout ll_error = null;
	
	/**
	 * Progress dialog shared by both tasks; each onPreExecute replaces it, and the matching
	 * onPostExecute or onDestroy dismisses it.
	 */
	private Dialog dialog = null;
	
	private String  mallID = null;//获取户型及计算佣金和补贴的关键信息
	
	private String aid = null;
	
	private String moneny = null;//成交价或总价
	
	private String time = null;
	
	/**
	 * Trimmed amount from the last calculation that answered "100"; it stays empty until then, and
	 * confirming with it empty sends "0.00".
	 */
	private String requestmoneny = "";//返回佣金或补贴金额
	
	private String area = null;
	
	private String flag = null;//判断跳转过来的是补贴界面还是佣金界面1为佣金2为补贴
	
	private GetHuxinglistAsy dataAsy = null;
	
	private RelativeLayout rl_genjin_remark = null;
	
	private TextView tv_genjin_remark = null;
	
	private RelativeLayout rl_root_view = null;
	
	private String  isOnline = null; // 计算接口返回的isOnline，随结果回传
	
	
	/**
	 * 初始化数据界面
	 */
	private void initView(){
		
		// Extras are read as strings and an absent one stays null; onCreate checks them right
		// after this method returns.
		mallID = getIntent().getStringExtra("mallid");
		
		aid = getIntent().getStringExtra("aid");
		
		moneny = getIntent().getStringExtra("moneny");

		time = getIntent().getStringExtra("time");
		
		flag = getIntent().getStringExtra("flag");
		
		area = getIntent().getStringExtra("area");
		
		inflater = LayoutInflater.from(this);
		
		rl_root_view = (RelativeLayout) findViewById(R.id.rl_root_view);
		
		listview_myshop_projname = (ListView) findViewById(R.id.listview_myshop_projname);
		
		ll_header_right = findViewById(R.id.ll_header_right);
		
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		
		rl_genjin_remark = (RelativeLayout) findViewById(R.id.rl_genjin_remark);
		
		tv_genjin_remark = (TextView) findViewById(R.id.tv_genjin_remark);
		
		adapter = new MyAdapter();
		
		listview_myshop_projname.setAdapter(adapter);
		
		ll_error.setOnClickListener(this);
		
		ll_header_right.setOnClickListener(this);
		
		//初始化默认不显示，默认数据加载成功显示数据
		listview_myshop_projname.setVisibility(View.GONE);
		
		// Everything starts hidden, so nothing shows until GetHuxinglistAsy chooses between the
		// list and the error view.
		rl_genjin_remark.setVisibility(View.GONE);
		
		ll_error.setVisibility(View.GONE);
		
	}
	
	/**
	 * 加载数据信息
	 */
	private void load(){
		
		// Cancelling the old task first keeps a retry from the error view from running two list
		// requests at once; a cancelled AsyncTask does not reach onPostExecute.
		if (dataAsy != null) {
			dataAsy.cancel(true);
			dataAsy = null;
		}
		
		dataAsy = new GetHuxinglistAsy();
		
		// A flag other than "1" or "2" starts no request, so all views stay hidden.
		if("1".equals(flag)){
			//佣金对应的列表接口
			dataAsy.execute("321.aspx");
		} else if("2".equals(flag)){
			//补贴对应的列表接口
			dataAsy.execute("322.aspx");
		}
		
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_myshop_projname_listview);
		setTitle("\u4e1a\u6001/\u6237\u578b\u9009\u62e9");
		initView();
		// Needs mallID or aid (either one is enough) plus moneny, flag and time; area is not
		// checked and is later sent as it is, possibly null.
		if((!StringUtils.isNullOrEmpty(mallID) || !StringUtils.isNullOrEmpty(aid)) &&
				!StringUtils.isNullOrEmpty(moneny) && !StringUtils.isNullOrEmpty(flag) && !StringUtils.isNullOrEmpty(time)	){
			load();
		} else {
			Utils.toast(mContext, "\u6570\u636e\u83b7\u53d6\u5931\u8d25\u8bf7\u91cd\u8bd5\uff01");
			finish();
		}
	}
	
	/**
	 * 业态/户型列表显示
	 */
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return projnamelist == null?0:projnamelist.size();
		}

		@Override
		public Object getItem(int position) {
			return projnamelist == null?null:projnamelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			
			// Holder reuse: a recycled row already carries its ViewHolder in its tag, so inflation
			// happens only for new rows.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.xfb_myshop_projnames, null);
				holder.tv_projname = (TextView) convertView.findViewById(R.id.tv_myshop_projname);
				holder.iv_check = (ImageView) convertView.findViewById(R.id.tv_myshop_projname_choice);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// info is final so the listener set below can capture it; the listener is replaced on
			// every bind, so a recycled row always reports the item it currently shows.
			final ProjnameList info = projnamelist.get(position);
			holder.tv_projname.setText(info.huXing);
			//户型选中时显示选中标记，没有选中时隐藏
			if(!StringUtils.isNullOrEmpty(sel_huxing) && sel_huxing.equals(info.huXing)){
				
				holder.iv_check.setVisibility(View.VISIBLE);
				
			} else {
				holder.iv_check.setVisibility(View.GONE);
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The selection is stored before the request because CalculationMoneyAsy reads
					// sel_huxing on its background thread; the check mark is redrawn by
					// notifyDataSetChanged after a "100" answer.
					sel_huxing = info.huXing;
					
					// Each tap starts its own task, using 314.aspx for commission and 315.aspx for
					// subsidy, matching the flag used in load.
					if("1".equals(flag)){
						//计算佣金
						new CalculationMoneyAsy().execute("314.aspx");
					} else if("2".equals(flag)){
						//计算补贴
						new CalculationMoneyAsy().execute("315.aspx");
					}
				}
			});
			return convertView;
			
		}
		class ViewHolder{
			TextView tv_projname;//户型或业态显示
			ImageView iv_check;//右边选中时显示
		}
		
	}
	
	
	/**
	 * 获取业态列表信息
	 */
	class GetHuxinglistAsy extends AsyncTask<String, Void, QueryResult<ProjnameList>>{

		@Override
		protected void onPreExecute() {
			
			dialog = Utils.showProcessDialog_XFB(mContext, "\u6b63\u5728\u52a0\u8f7d\uff0c\u8bf7\u7a0d\u7b49...");
			
			super.onPreExecute();
		}
		
		@Override
		protected QueryResult<ProjnameList> doInBackground(String... params) {
			
			QueryResult<ProjnameList> result = null;
			
			// A null endpoint yields a null result, which onPostExecute handles like a network
			// failure.
			if(params !=null && params[0] != null){
				
				Map<String, String> map = new HashMap<String, String>();
				
				map.put("mallID", mallID);
				
				map.put("aid", aid);
				
				map.put("time", time);
				
				try {
					// Passes "buTieHuXing" and ProjnameList so HttpApi can build the item list;
					// any exception is printed and leaves result null.
					result = HttpApi.getQueryResultByPullXml(params[0], map, "buTieHuXing", ProjnameList.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<ProjnameList> result) {
			
			super.onPostExecute(result);
			
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
			
			// A positive code shows the list, zero ends the screen with "0.00", and a negative
			// code, a non-numeric code, a null result or an empty code shows the error view, which
			// retries when tapped.
			if(result != null && !StringUtils.isNullOrEmpty(result.result)){
				
				try {
					
					// Integer.valueOf throws NumberFormatException for non-numeric text, which the
					// catch below turns into the error view; for example " 5 " trims to 5 and
					// shows the list.
					Integer resultCode = Integer.valueOf(result.result.trim()) ;
					
					if(resultCode > 0 ){
						
						setTitle("\u4e1a\u6001/\u6237\u578b\u9009\u62e9");
						
						setRight1("\u786e\u5b9a");
						
						listview_myshop_projname.setVisibility(View.VISIBLE);
						
						rl_genjin_remark.setVisibility(View.GONE);
						
						ll_error.setVisibility(View.GONE);
						
						ArrayList<ProjnameList> listprojs = result.getList();
						
						if(listprojs != null && listprojs.size() > 0){
							
							// Clearing and refilling keeps the adapter's list reference; a null or
							// empty new list leaves the old items in place.
							if(projnamelist != null){
								projnamelist.clear();
								
								projnamelist.addAll(listprojs);
								
							}else {
								projnamelist = listprojs;
							}
							
						}
						adapter.notifyDataSetChanged();
					} else if(resultCode == 0){
						//没有设置业态/户型时，Toast提示并返回0.00
						Utils.toast(mContext, "\u60a8\u6ca1\u6709\u8bbe\u7f6e\u4e1a\u6001/\u6237\u578b\uff01",true);
						
						Intent data = new Intent();
						
						data.putExtra("data", "0.00");
						
						data.putExtra("flag", flag);
						
						// 106 is the result code on every return path; this path adds no isOnline
						// or sel_huxing extras.
						setResult(106, data);
						
						finish();
						
					} else {
						
						listview_myshop_projname.setVisibility(View.GONE);
						
						rl_genjin_remark.setVisibility(View.GONE);
						
						ll_error.setVisibility(View.VISIBLE);
						
						Utils.toast(mContext, "\u8bf7\u6c42\u5931\u8d25\u8bf7\u91cd\u8bd5\uff01",true);
						
					}
					
				} catch (Exception e) {
					
					e.printStackTrace();
					
					Utils.toast(mContext, "\u8bf7\u6c42\u5931\u8d25\u8bf7\u91cd\u8bd5",true);
					
					listview_myshop_projname.setVisibility(View.GONE);
					
					rl_genjin_remark.setVisibility(View.GONE);
					
					ll_error.setVisibility(View.VISIBLE);
					
				}
				
			} else {
				// Reached when the request threw, the endpoint was null, or the response had no
				// result code.
				Utils.toast(mContext, "\u5c1a\u672a\u8fde\u63a5\u7f51\u7edc\uff0c\u8bf7\u786e\u8ba4\u7f51\u7edc\u8fde\u63a5!",true);
				
				listview_myshop_projname.setVisibility(View.GONE);
				
				rl_genjin_remark.setVisibility(View.GONE);
				
				ll_error.setVisibility(View.VISIBLE);
			}
 			
		}
		
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// ll_error retries load; ll_header_right is the header confirm button, labelled by
		// setRight1 after a positive list response.
		switch (id) {
		case R.id.ll_error:
			load();
			break;

		case R.id.ll_header_right:
			//确定选择户型和对应的金额
			Intent data = new Intent();
			
			// Without a selection the screen finishes with no result set, so the caller gets the
			// default cancelled result.
			if(!StringUtils.isNullOrEmpty(sel_huxing)){
				
				// requestmoneny holds the amount from the last "100" answer; if none has arrived
				// it is empty and "0.00" is sent.
				data.putExtra("data",  StringUtils.isNullOrEmpty(requestmoneny) ? "0.00" : requestmoneny);
				
				data.putExtra("flag", flag);
				
				data.putExtra("isOnline", isOnline);
				
				data.putExtra("sel_huxing", sel_huxing);
				
				setResult(106, data);
				
			}
			
			finish();
			
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a showing progress dialog from outliving the activity window.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
			dialog = null;
		}
	}
	
	/**
	 * 包含佣金和补贴的总公共接口（计算户型及补贴、计算户型及佣金）
	 */
	class CalculationMoneyAsy extends AsyncTask<String, Void, QueryResult<ProjnameList>>{

		@Override
		protected void onPreExecute() {
			dialog = Utils.showProcessDialog_XFB(mContext, "\u8ba1\u7b97\u4e2d\uff0c\u8bf7\u7a0d\u7b49...");
			super.onPreExecute();
		}
		
		@Override
		protected QueryResult<ProjnameList> doInBackground(String... params) {
			
			QueryResult<ProjnameList> result = null;
			
			if(params !=null && params[0] != null){
				
				Map<String, String> map = new HashMap<String, String>();
				
				map.put("Mallid", mallID);
				
				map.put("aid", aid);
				
				// sel_huxing is read when the task runs, after the row click stored it.
				map.put("HuXing", sel_huxing);
				
				map.put("time", time);
				
				map.put("area", area);
				
				// The price extra goes under a flag-dependent name: "ChengJiao" for commission,
				// "TotalMoney" for subsidy.
				if("1".equals(flag)){
					
					//计算户型及佣金
					map.put("ChengJiao", moneny);
					
				} else if("2".equals(flag)){
					//计算户型及补贴
					map.put("TotalMoney", moneny);
				}
				
				try {
					// Same parser as the list request, but with "info" as the item name; failures
					// leave result null.
					result = HttpApi.getQueryResultByPullXml(params[0], map, "info", ProjnameList.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			return result;
			
		}

		@Override
		protected void onPostExecute(QueryResult<ProjnameList> result) {
			
			super.onPostExecute(result);
			
			if(dialog != null && dialog.isShowing()){
				
				dialog.dismiss();
				
			}

			if(result != null && !StringUtils.isNullOrEmpty(result.result)){
				// isOnline is copied for any response that has a code, before the code is checked,
				// and reaches the caller only through the confirm button.
				isOnline = result.isOnline;
				// Only "100" with at least one item counts as success, and the first item carries
				// the amount.
				if("100".equals(result.result) && result.getList() != null && result.getList().size() > 0){
					
					rl_genjin_remark.setVisibility(View.VISIBLE);
					
					ProjnameList bean = result.getList().get(0);
					
					String msg = null;
					
					if("1".equals(flag)){
						
						 msg = sel_huxing.trim()+"\u7684\u4f63\u91d1\u91d1\u989d\u4e3a\uff1a"+bean.yongjin + "\u5143";
						 
						 requestmoneny = bean.yongjin.trim();
					} else if("2".equals(flag)){
						
						 msg = sel_huxing.trim()+"\u7684\u8865\u8d34\u91d1\u989d\u4e3a\uff1a"+bean.butiemoney + "\u5143";
						 
						 requestmoneny = bean.butiemoney.trim();
					}
					
					// Index of the last separator character in msg; the amount text starts right
					// after it.
					int	before = msg.lastIndexOf("\uff1a");
					
					SpannableString ss=new SpannableString(msg);
					
					// All three spans cover before+1 up to msg.length() - 1, so the amount is
					// styled but the final character of msg is not; e.g. with the separator at
					// index 7 and 14 characters, indexes 8 to 12 are styled.
					ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.xfb_dividerline2)), before+1, msg.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					// The true flag makes the 16 a size in density-independent pixels, not raw
					// pixels.
					ss.setSpan(new AbsoluteSizeSpan(16, true), before+1, msg.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					//加粗
					StyleSpan blackSpan = new StyleSpan(android.graphics.Typeface.BOLD); 
					
					ss.setSpan(blackSpan, before+1, msg.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					tv_genjin_remark.setText(ss);
					
					// Redraws the rows so the check mark moves to the row matching sel_huxing.
					adapter.notifyDataSetChanged();
					
					rl_root_view.postInvalidate();
				
				} else if ("103".equals(result.result)){
					
					// A "103" answer shows a flag-specific toast and ends the screen at once with
					// "0.00", like the zero list code.
					rl_genjin_remark.setVisibility(View.GONE);
					
					if("1".equals(flag)){
						
						Utils.toast(mContext, "\u60a8\u6ca1\u6709\u8bbe\u7f6e\u4f63\u91d1\uff01",true);
						
					} else if("2".equals(flag)){
						
						Utils.toast(mContext, "\u60a8\u6ca1\u6709\u8bbe\u7f6e\u8865\u8d34\u91d1\uff01",true);
						
					}
					
					Intent data = new Intent();
					
					data.putExtra("data", "0.00");
					
					data.putExtra("flag", flag);
					
					setResult(106, data);
					
					finish();
					
				} else {
					
					// Any other code shows the server's message and leaves the current selection
					// and remark text unchanged.
					Utils.toast(mContext, result.message,true);
					
				}
				
			} else {
				// Null result or empty code: only a toast is shown, so the user can tap a row
				// again.
				Utils.toast(mContext, "\u5c1a\u672a\u8fde\u63a5\u7f51\u7edc\uff0c\u8bf7\u786e\u8ba4\u7f51\u7edc\u8fde\u63a5!",true);
			}
			
		}
		
	}
	
}
