/*
 * Shows one batch's tasks as a paged list under a summary header, and lets the user open a task's
 * detail page or place an outbound call for it. onResume resets page to 1 and starts BatchNameAsy.
 * The scroll listener increments page and starts BatchNameAsy again when the user stops at the
 * last row and fewer rows are shown than the server total. BatchNameAsy fetches one page, rebuilds
 * the header and footer, and either replaces or extends outboundtasks, which BatchNameAdapter
 * renders. A row's call icon stores that task's ids in activity fields, and OutCallAsy sends them
 * and may reload the list afterwards.
 */
package solrinor.app.xfb.activity;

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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import solrinor.app.xfb.entity.OutDetailInfo;
import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.entity.TaskInfo;
import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.PullToRefreshListView;

/**
 * Paging state is held in page, count, totalcounts and isJudgeLoading, which are shared by the
 * scroll listener and BatchNameAsy.
 */
public class BatchNameActivity extends BaseActivity{
	private PullToRefreshListView pull_list_batch=null;
	private BatchNameAdapter batchnameadapter=null;
	private String batchId=null;
	private ArrayList<TaskInfo> outboundtasks=new ArrayList<TaskInfo>();
	private ProgressBar pb_batch=null;
	private TextView tv_show_batch=null;
	private TextView tv_total_batch=null;
	private TextView tv_starttime=null;
	private TextView tv_endtime=null;
	private TextView tv_mark_invalid=null;
	private TextView tv_input_order=null;
	private View xfb_batch_name_header=null;
	private LinearLayout ll_batch_name=null;
	private int numberList=-1;
	/**
	 * Page number sent with each request, starting at 1; it is raised before a load-more request
	 * and lowered again if that request fails.
	 */
	public int page = 1;
	/**
	 * Assumed number of rows per server page; it is used only to decide whether the footer stays.
	 */
	public final int PAGESIZE = 20;  
	// 服务器返回的条目总数
	public int count = 0;
	//是否正在加载的标志
	public boolean isJudgeLoading = false;
	//最后一条是否可见
    private boolean isLastRow = false;
    private LayoutInflater inflater = null;
    private View moreView = null;
	private TextView tv_more_text=null;
	private int lastItem = 0;
	private int firstItem = 0;
	private String BatchName=null;
	private TextView tv_none_batch=null;
	//外呼所需参数
	private String TaskId=null;
	private String CustomerPhone = null;
	private String CustomerID = null;
	//listview加载更多时计算数据数
	private int totalcounts=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_activity_batchname);
		
		// This must run before the title is chosen because it reads BatchName from the intent; the
		// title falls back to a fixed string when that extra is missing.
		initDatas();
		if(StringUtils.isNullOrEmpty(BatchName)){
			setTitle("\u6279\u6b21\u540d\u79f0");
		}else{
			setTitle(BatchName);
		}
		// Listeners are registered after initViews because pull_list_batch is only looked up
		// there.
		initViews();
		resgisterListener();

	}
	private void resgisterListener() {
		pull_list_batch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//从2开始是list中的子条目，0和1是头条目
				if(position>1&&position<=1+outboundtasks.size()){
					// With the two header rows, position 2 maps to outboundtasks index 0 and
					// position 1+size maps to the last task; taps on the footer fall outside the
					// range and are ignored.
					Intent intent=new Intent(mContext, OutCallDetailActivity.class);
					//把TaskId传递到详情页
				    intent.putExtra("TaskId", outboundtasks.get(position-2).TaskID);
				    //把批次id传递到详情页
				    intent.putExtra("batchId", batchId);
				    //把item的电话号码传递到详情页
				    intent.putExtra("UserMobile", outboundtasks.get(position-2).UserMobile);
				    startActivity(intent);
				}				
			}
		});		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first, so returning from the detail page or a call
		// reloads the list from the first page.
		page = 1;
		new BatchNameAsy().execute();
	}
	private void initDatas() {
		batchId=getIntent().getStringExtra("batchId");
		BatchName=getIntent().getStringExtra("BatchName");
	}
	private void initViews() {
		// The header is inflated once and reused; BatchNameAsy removes it and adds it back on each
		// response, so it is never added twice.
		xfb_batch_name_header=LayoutInflater.from(this).inflate(R.layout.xfb_batch_name_header, null);
		ll_batch_name=(LinearLayout) xfb_batch_name_header.findViewById(R.id.ll_batch_name);
		tv_show_batch=(TextView) xfb_batch_name_header.findViewById(R.id.tv_show_batch);
		tv_total_batch=(TextView) xfb_batch_name_header.findViewById(R.id.tv_total_batch);
		tv_starttime=(TextView) xfb_batch_name_header.findViewById(R.id.tv_starttime);
		tv_endtime=(TextView) xfb_batch_name_header.findViewById(R.id.tv_endtime);
		tv_mark_invalid=(TextView) xfb_batch_name_header.findViewById(R.id.tv_mark_invalid);
		tv_input_order=(TextView) xfb_batch_name_header.findViewById(R.id.tv_input_order);
		pb_batch=(ProgressBar) xfb_batch_name_header.findViewById(R.id.pb_batch);
		
		//滚动栏
		inflater= (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer is added and removed by both the scroll listener and BatchNameAsy, depending
        // on whether more rows remain.
        moreView = inflater.inflate(R.layout.xfb_more, null);
        tv_more_text=(TextView) moreView.findViewById(R.id.tv_more_text);
        
		pull_list_batch=(PullToRefreshListView) findViewById(R.id.pull_list_batch);
		tv_none_batch=(TextView) findViewById(R.id.tv_none_batch);
		pull_list_batch.setOnScrollListener(onScrollListener);
	}

	//滚动监听，滑到底部时加载下一页
    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 最后一条可见、滚动停止且当前条目数小于总数时加载下一页
            if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && batchnameadapter.getCount() < count) {
                // page is advanced before the task starts because doInBackground reads the field;
                // a failed response rolls it back in onPostExecute.
                page++;
                // Clearing the flag stops a second idle event from requesting yet another page
                // until onScroll sees the list bottom again.
                isLastRow = false;
               //没有底部view时按需添加
                if(pull_list_batch.getFooterViewsCount()==0){
                	//已加载条目少于总数时显示加载中
                    if ((totalcounts < count)) {
                    	pull_list_batch.addFooterView(moreView);//在下方添加滚动条
                    tv_more_text.setText("\u52a0\u8f7d\u4e2d....");
                    }else{
                   	 if(pull_list_batch.getFooterViewsCount()>0){
                     		pull_list_batch.removeFooterView(moreView);//移除滚动条
                     	}
                    }
                }
                new BatchNameAsy().execute();
            }
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount,
                             int totalItemCount) {
            lastItem = firstVisibleItem + visibleItemCount;
            firstItem = firstVisibleItem;
            //最后一条可见时
            if(firstVisibleItem+visibleItemCount>=totalItemCount&&totalItemCount>0){
            	//判断是否数据加载完成
                if(!isJudgeLoading){
                	// The flag is raised only while no load is running, so reaching the bottom
                	// during a load does not queue another page.
                	isLastRow = true;
                }
            }
        }
    };
	/**
	 * Loads the page held in the page field and applies the response to the header, the list and
	 * the footer; onPostExecute runs on the UI thread, where these views may be changed.
	 */
	public class BatchNameAsy extends AsyncTask<String, Void, QueryResult<TaskInfo>> {
		Dialog dialog = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext, "\u6570\u636e\u83b7\u53d6\u4e2d\uff0c\u8bf7\u7a0d\u5019...");
			// Set here and cleared at the end of onPostExecute whatever the result, so the scroll
			// listener ignores the list bottom while a request is running.
			isJudgeLoading = true;
		}
		@Override
		protected QueryResult<TaskInfo> doInBackground(String... params) {
			QueryResult<TaskInfo> list = null;
			try {
				HashMap<String, String> pairs=new HashMap<String, String>();
				// The request carries the user id, the current page and the batch id from the
				// launching intent.
				pairs.put("userid",mApp.getUserInfo_Xfb().userid);
				pairs.put("page", page+"");
				pairs.put("batchId", batchId);
				// Any exception in the request or in parsing yields null, which onPostExecute
				// reports as a network error.
				list = HttpApi.getQueryResultByPullXml("444.aspx", pairs, "TaskInfo", TaskInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			}
			return list;
		}
		@Override
		protected void onPostExecute(QueryResult<TaskInfo> result) {
			if(dialog!=null&&dialog.isShowing()){
				if(BatchNameActivity.this!=null&&!BatchNameActivity.this.isFinishing()){
					dialog.dismiss();
				}
			}
			//先移除头部view，数据返回后重新添加
			if(xfb_batch_name_header!=null){
				pull_list_batch.removeHeaderView(xfb_batch_name_header);
			}
			if (result != null) {
				// Only code 100 updates the header and the list; other codes show a toast, and 103
				// also hides the list and shows the empty view.
				if("100".equals(result.ResultCode)){
					tv_none_batch.setVisibility(View.GONE);
					pull_list_batch.setVisibility(View.VISIBLE);
					if(!StringUtils.isNullOrEmpty(result.FinishedTaskCount)){
						tv_show_batch.setText(result.FinishedTaskCount);
					}else{
						tv_show_batch.setText("");
					}
					if(!StringUtils.isNullOrEmpty(result.TotalTaskCount)){
						tv_total_batch.setText(result.TotalTaskCount);
					}else{
						tv_total_batch.setText("");
					}
					// The bar is set only when both counts are present; if a count fails to parse,
					// its initial value remains, e.g. total "50" and finished "x" give max 50 and
					// progress 0.
					if(!StringUtils.isNullOrEmpty(result.FinishedTaskCount)&&!StringUtils.isNullOrEmpty(result.TotalTaskCount)){
						int tasktotal=40;
						int taskshow=0;
						try {
							tasktotal=Integer.valueOf(result.TotalTaskCount);
							taskshow=Integer.valueOf(result.FinishedTaskCount);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						pb_batch.setMax(tasktotal);
						pb_batch.setProgress(taskshow);
					}
					if(!StringUtils.isNullOrEmpty(result.EffectStartT)){
						tv_starttime.setText(result.EffectStartT);
					}else{
						tv_starttime.setText("");
					}
					if(!StringUtils.isNullOrEmpty(result.EffectEndTime)){
						tv_endtime.setText(result.EffectEndTime);
					}else{
						tv_endtime.setText("");
					}
					if(!StringUtils.isNullOrEmpty(result.MarkedNoEffectTaskCount)){
						tv_mark_invalid.setText(result.MarkedNoEffectTaskCount);
					}else{
						tv_mark_invalid.setText("");
					}
					if(!StringUtils.isNullOrEmpty(result.OrderedTaskCount)){
						tv_input_order.setText(result.OrderedTaskCount);
					}else{
						tv_input_order.setText("");
					}
					// count keeps its previous value when TotalCount is empty or not a number.
					if(!StringUtils.isNullOrEmpty(result.TotalCount)){
						try {
							count = Integer.valueOf(result.TotalCount);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					//listview需要addheaderview，不然数据不会显示headerview
					pull_list_batch.addHeaderView(xfb_batch_name_header);
					//第一页数据需要重新获取，代表数据需要刷新
					if(page==1){
					//取第一页数据并记录已加载条目数
					outboundtasks = result.getList();
					if(outboundtasks!=null&&outboundtasks.size()>0){
					totalcounts=outboundtasks.size();
					}
					}else{
					//当前界面条目数量总数
					if(result.getList().size()>0){
					 // Example: with 20 rows loaded and a second page of 20 rows, totalcounts
					 // becomes 40.
					 totalcounts=result.getList().size()+totalcounts; 
					}
					outboundtasks.addAll(result.getList()); 
				  }
				  //总数不少于已请求页数的条目数时可能还有更多数据
                    if(count>=page*PAGESIZE){
                    	// Example: with count 40 on page 2, 40 >= 40 adds the footer, but
                    	// totalcounts 40 is not below count, so the footer is removed again.
                    	if(pull_list_batch.getFooterViewsCount()==0){
                    		pull_list_batch.addFooterView(moreView);//在下方添加滚动条
                    		if(totalcounts<count){
                    	    tv_more_text.setText("\u52a0\u8f7d\u4e2d...");
                    	 }else{
                    	 if(pull_list_batch.getFooterViewsCount()>0){
                    		pull_list_batch.removeFooterView(moreView);//移除滚动条
                    	  }
                    	}
                    	}else{
	           		if(pull_list_batch.getFooterViewsCount()>0){
	           		pull_list_batch.removeFooterView(moreView);//移除滚动条
	           	 }
                 }
                }else{
                 if(pull_list_batch.getFooterViewsCount()>0){
                    	 pull_list_batch.removeFooterView(moreView);//移除滚动条
                     	}
             }
              // The adapter is created once, on the first successful response; the list view has
              // no adapter before that.
              if(batchnameadapter==null){
 					//传入累计的outboundtasks以支持分页加载
                     batchnameadapter = new BatchNameAdapter(outboundtasks);
                     pull_list_batch.setAdapter(batchnameadapter);
                 }else{
    			//传入累计的outboundtasks以支持分页加载
                    batchnameadapter.updateDatas(outboundtasks);
                 }
		   }else if("101".equals(result.ResultCode)){
			   Utils.toast(mContext, "\u53c2\u6570\u4e0d\u5b8c\u6574");
			   tv_none_batch.setVisibility(View.GONE);
		   }else if("102".equals(result.ResultCode)){
			   Utils.toast(mContext, "\u5bc6\u94a5\u8f93\u5165\u6709\u8bef");
			   tv_none_batch.setVisibility(View.GONE);
		   }else if("103".equals(result.ResultCode)){
			   pull_list_batch.setVisibility(View.GONE);
			   tv_none_batch.setVisibility(View.VISIBLE);
			   Utils.toast(mContext, "\u6682\u65e0\u5206\u914d\u6279\u6b21\u4fe1\u606f");			
		   }else {
			   Utils.toast(mContext, "\u7f51\u7edc\u8fde\u63a5\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc");
			   tv_none_batch.setVisibility(View.GONE);
			}
		  }else{
			  Utils.toast(mContext, "\u7f51\u7edc\u8fde\u63a5\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc");
		  }
		  // A failed load moves page back so the next scroll retries the same page, e.g. a failed
		  // page 3 returns to 2 and the next stop at the bottom asks for 3 again; page 1 is never
		  // lowered.
		  if((result==null||!"100".equals(result.ResultCode))&&page>1){
			  page--;
		  }
		 isJudgeLoading=false;
		}
		
	}
	/**
	 * Renders TaskInfo rows; getCount is what the scroll listener compares with count to decide
	 * whether to load more.
	 */
	public class BatchNameAdapter extends BaseAdapter {
		private ArrayList<TaskInfo> list=new ArrayList<TaskInfo>();
		private String phone=null;
		public BatchNameAdapter(ArrayList<TaskInfo> list2) {
			if(list!=null){
				list.clear();
			}
		    // The constructor copies the given tasks into the adapter's own list.
		    list.addAll(list2);
			this.phone=phone;
		}
		public void updateDatas(ArrayList<TaskInfo> list) {
			// From here on the adapter holds the caller's list itself, so later addAll calls in
			// BatchNameAsy change what it shows once notifyDataSetChanged runs.
			this.list=list;
			notifyDataSetChanged();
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
			ViewHolder holder=null;
			// Row views are recycled, and the holder kept in the tag means findViewById runs only
			// once per inflated row.
			if(convertView==null){
				holder=new ViewHolder();
				convertView=LayoutInflater.from(mContext).inflate(R.layout.xfb_batchname_list_item, null);
				holder.tv_list_phone=(TextView) convertView.findViewById(R.id.tv_list_phone);
				holder.tv_batch_customername=(TextView) convertView.findViewById(R.id.tv_batch_customername);
				holder.tv_batch_day_time=(TextView) convertView.findViewById(R.id.tv_batch_day_time);
				holder.tv_batch_hour_time=(TextView) convertView.findViewById(R.id.tv_batch_hour_time);
				holder.iv_list_phone=(ImageView) convertView.findViewById(R.id.iv_list_phone);
				holder.iv_batch_sex=(ImageView) convertView.findViewById(R.id.iv_batch_sex);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			final TaskInfo outboundTask=list.get(position);
			if(!StringUtils.isNullOrEmpty(outboundTask.UserMobile)&&outboundTask.UserMobile.length()>=7){//长度小于7的不显示
			// Numbers of at least 7 characters show the first three and the last four with four
			// asterisks between them, e.g. 1234567 becomes 123****4567.
			holder.tv_list_phone.setText(outboundTask.UserMobile.substring(0, 3)+"****"+outboundTask.UserMobile.substring(outboundTask.UserMobile.length()-4, outboundTask.UserMobile.length()));
			}else{
				holder.tv_list_phone.setText("");
			}
			if(!StringUtils.isNullOrEmpty(outboundTask.UserName)){
			   holder.tv_batch_customername.setText(outboundTask.UserName);
			}else{
			   holder.tv_batch_customername.setText("");
			}
			if(!StringUtils.isNullOrEmpty(outboundTask.EffectStartTime)){
				// The part before the first space goes to the day view and the part after it goes
				// to the hour view.
				holder.tv_batch_day_time.setText(outboundTask.EffectStartTime.split(" ")[0]);
				holder.tv_batch_hour_time.setText(outboundTask.EffectStartTime.split(" ")[1]);
			}else{
				holder.tv_batch_day_time.setText("");
				holder.tv_batch_hour_time.setText("");
			}
			if(!StringUtils.isNullOrEmpty(outboundTask.Sex)){
				// Two specific values select one of two icons; any other value or an empty value
				// hides the icon.
				if("\u7537".equals(outboundTask.Sex)){
					holder.iv_batch_sex.setBackgroundResource(R.drawable.xfb_batch_man);
				}else if("\u5973".equals(outboundTask.Sex)){
					holder.iv_batch_sex.setBackgroundResource(R.drawable.xfb_batch_women);
				}else{
					holder.iv_batch_sex.setVisibility(View.GONE);
				}
			}else{
				holder.iv_batch_sex.setVisibility(View.GONE);
			}
			// The listener captures this row's task and copies its ids into activity fields,
			// because OutCallAsy reads them from those fields rather than from parameters.
			holder.iv_list_phone.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					if(!StringUtils.isNullOrEmpty(outboundTask.UserMobile)){
						TaskId=outboundTask.TaskID;
						CustomerPhone=outboundTask.UserMobile;
						CustomerID=outboundTask.CustomerID;
						new OutCallAsy().execute();
					}else{
						Utils.toast(mContext, "\u5916\u547c\u5931\u8d25");
					}
				}
			});
			return convertView;
		}
		public class ViewHolder{
			public TextView tv_list_phone=null;
			public ImageView iv_list_phone=null;
			public TextView tv_batch_customername=null;
			public ImageView iv_batch_sex=null;
			public TextView tv_batch_day_time=null;
			public TextView tv_batch_hour_time=null;
		}
	}
	/**
	 * Sends a call request with the customer phone, the advisor's phone or an empty string, the
	 * customer id and the task id, all read from the activity.
	 */
	class OutCallAsy extends AsyncTask<String, Void, OutDetailInfo> {
		Dialog dialog=null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog=Utils.showProcessDialog(mContext,"\u6b63\u5728\u5916\u547c\uff0c\u8bf7\u7a0d\u7b49...");
		}
		@Override
		protected OutDetailInfo doInBackground(String... params) {
			HashMap<String, String> pairs=new HashMap<String, String>();
			pairs.put("CustomerPhone", CustomerPhone);
			if(!StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().telephone)){
				pairs.put("AdvisorPhone",mApp.getUserInfo_Xfb().telephone);
			}else{
				pairs.put("AdvisorPhone","");
			}
			pairs.put("CustomerID", CustomerID);
			pairs.put("TaskID", TaskId);
			OutDetailInfo outdetailinfo=null;
			try {
				// Exceptions leave the result null, which onPostExecute reports as a network
				// error.
				outdetailinfo=HttpApi.getBeanByPullXml("439.aspx", pairs, OutDetailInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return outdetailinfo;
		}
		@Override
		protected void onPostExecute(OutDetailInfo result) {
			dialog.dismiss();
			if(result!=null){
				if("100".equals(result.ResultCode)){
					// The list is reloaded only when the server also sends a message; a success
					// without one leaves the list unchanged.
					if(!StringUtils.isNullOrEmpty(result.ResultMsg)){
						Utils.toast(mContext, result.ResultMsg);
						new BatchNameAsy().execute();
					}
				}else{
					Utils.toast(mContext, "\u5916\u547c\u5931\u8d25");
				}
			}else{
				Utils.toast(mContext, "\u7f51\u7edc\u8fde\u63a5\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc");
			}
			super.onPostExecute(result);
		}

	}
}
