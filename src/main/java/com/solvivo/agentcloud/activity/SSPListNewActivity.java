/*
 * Shows the signed-in user's list of photo and video posts from the server, a page at a time,
 * filtered by a bottom radio group into all posts, tag "房产" or tag "生活", with pull-to-refresh and
 * a tappable "load more" footer. GetUserListTask reads the shared fields currentPage and which,
 * then replaces or extends list, which SSPListAdapter renders; on the unfiltered view the loaded
 * rows are mirrored into the static alllist, and onStop writes up to 20 of them to the local
 * SSPListDBManager cache. That cache is shown once if the first fetch fails. The header menu and
 * every row menu share one PopupWindow and lv_pop, whose click handler tells them apart by item
 * count and labels. The row last tapped is kept in infos, which the edit, delete, add-to-listing
 * and video actions all read. File, bitmap and dp helpers close out the class.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.AgentConstants;
import com.solvivo.agentcloud.chatManager.tools.ChatFileCacheManager;
import com.solvivo.agentcloud.database.SSPListDBManager;
import com.solvivo.agentcloud.entity.Assess;
import com.solvivo.agentcloud.entity.Picture;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.NewPullToRefreshListView;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.StatusBarUtil;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.solvivo.fileoption.FilePostDown;
import com.solvivo.interfaces.FileBackDataI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SSPListNewActivity extends BaseActivity {
	/**
	 * Static, so it outlives this activity instance; it holds the rows of the unfiltered view and
	 * is what onStop persists to the database cache.
	 */
	public static List<Picture> alllist = new ArrayList<Picture>();
	/**
	 * Backing list for SSPListAdapter: replaced wholesale when page 1 arrives, appended to for
	 * later pages, and cleared on most fetch failures.
	 */
	public List<Picture> list = new ArrayList<Picture>();
	private NewPullToRefreshListView lv_ssplist ;
	private View ll_header_left, ll_header_right,pull_header,footmore;
	private TextView tv_header_middle,tv_header_right,tv_more;
    private ImageView head_arrowImageView;
    private ProgressBar pb_loading,head_progressBar;
    private TextView head_tipsTextView;
	private View refresh_pop;
	private PopupWindow mPopView;
	private ListView lv_pop;
	/**
	 * Latest non-null server result; its count string is parsed into count.
	 */
	private QueryResult<Picture> queryResult;
	/**
	 * Row most recently bound or clicked. getView overwrites it while binding each row, so click
	 * handlers reassign it from their own position before the menu actions and GetVideoUrlTask
	 * read it.
	 */
	private Picture infos;
	UserInfo userInfo;
	private String[] signs = { "房产", "生活" };
	private final int CODE_ALTER_COMMENT= 1111;
	private final int CODE_ALBUM = 2222;
	private final int CODE_CAMERA = 3333;
	private final int CODE_SEND = 4444;
	/**
	 * Request code for RandomShootingActivity, both for adding and for editing; onActivityResult
	 * acts only on this code.
	 */
	private final int PIC_OR_VEDIO = 55;
	/**
	 * Path under the external storage root where getTempPath creates its timestamped files.
	 */
	private final String PIC_PATH = "/solvivo_agent/res/cache";
	/**
	 * Static screen size, filled in onCreate; used for the popup's horizontal drop-down offset.
	 */
	public static int screenWidth; 
	public static int screenHeight;
	/**
	 * Index of the next page to request. It is reset to 1 on resume, refresh and filter change,
	 * and GetUserListTask advances it only after a result with a non-null list.
	 */
	private int currentPage = 1;// 房源默认第一页
	private RadioGroup rg_bottom;
	private RadioButton rb_all,rb_room,rb_life;
	private Context mContext;
	private boolean state = false;
	/**
	 * Sample size for the next getBitmap decode; starts at 1.
	 */
	int size = 1;
    SSPListDBManager db;
    /**
     * Total row count reported by the server; -1 means it has never been parsed, which keeps the
     * empty-state check in onPostExecute from firing.
     */
    int count = -1;
    /**
     * Number of cached rows for the current user, read once in onCreate; a value above zero allows
     * the cache fallback on the first failed fetch.
     */
    long counts;
    DisplayMetrics metric;
    /**
     * Holds the last OutOfMemoryError caught by getBitmap and is cleared after a successful
     * decode.
     */
    Error exception = null;
    Drawable ssp_all_c;
    Drawable ssp_all_n;
    Drawable ssp_house_c;
    Drawable ssp_house_n;
    Drawable ssp_live_c;
    Drawable ssp_live_n;
    private File tempFile;
    /**
     * Static flag set to false before this screen launches the picture viewer, the editor or the
     * shooting screen.
     */
    public static boolean isFromMain = true;
    private boolean click = false,page = false;
    private LinearLayout ll_error;
    public Dialog mProcessDialog;
    private RelativeLayout rl_nodata;
    /**
     * Current filter: 0 sends no tag, 1 sends "房产", 2 sends "生活". GetUserListTask receives it as
     * its only parameter.
     */
    int which = 0;
    private View header_bar;
    boolean touchstate = false;
    /**
     * is_showdialog decides whether GetUserListTask shows a blocking progress dialog: on for
     * resume and filter changes, off for pull-to-refresh and load-more.
     */
    private boolean is_videoplay = false,is_showdialog = false;
    private FilePostDown filepostdown;
    private String file;
    private String videoFileName;
    /**
     * Value of the "ishome" extra. When it equals "home" the title is changed here; otherwise the
     * title change is sent as a broadcast.
     */
    String fromhome;
    Dialog downDialog;
    /**
     * is_fail is set when the footer is tapped, so a failed load-more shows "加载失败" in the footer
     * instead of wiping the list. is_first allows the cached-data fallback only once.
     */
    boolean is_fail = false,is_first = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No fetch happens here; onResume, which always follows, loads the first page.
		super.onCreate(savedInstanceState);
		fromhome = getIntent().getStringExtra("ishome");
		setContentView(R.layout.ssplist);
		StatusBarUtil.addTranslucentBar(this, true);
		mContext = this;
		// The deprecated Display getters are tried first, then DisplayMetrics, then 480x800 as a
		// last resort if both report zero.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		if (screenWidth == 0 || screenHeight == 0) {
			 screenWidth = metric.widthPixels;
			 screenHeight = metric.heightPixels;
		}
		if (screenWidth == 0 || screenHeight == 0) {
			screenWidth = 480;
			screenHeight = 800;
		}
		// initView must run before the listener setup and the adapter, since both dereference the
		// views it finds.
		initView();
		registHeaderListener();
		registerLister();
		// The adapter field is declared further down, beside onActivityResult.
		adapter = new SSPListAdapter();
		lv_ssplist.setAdapter(adapter);
        lv_ssplist.setOnItemClickListener(listener);
        db = new SSPListDBManager(mContext);
        // The cached row count is read only when the Picture table exists, and only for the
        // signed-in user's userid; otherwise counts is 0 and the cache fallback is disabled.
        if(db.tabbleIsExist("Picture")){
    		counts = db.getCount("userid ='"+AgentApp.getSelf().getUserInfo().userid+"'");
        }else{
        	counts = 0;
        }
	}
	void registHeaderListener() {
		ll_header_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					finish();
			}
		});
		
		ll_header_right.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View arg0) {
				// Opens the shared popup with one item, "传图片"; the lv_pop click handler recognises
				// this one-item case and launches RandomShootingActivity.
				showPopNew(new String[]{"传图片"},ll_header_right, false);	
			}
		});
	}

	private void initView() {
		header_bar = (View)findViewById(R.id.header_bar);
		ll_header_left = findViewById(R.id.ll_header_left);
		ll_header_right = findViewById(R.id.ll_header_right);
		ImageView iv_header_left = (ImageView)findViewById(R.id.iv_header_left);
		iv_header_left.setVisibility(View.VISIBLE);
	
		
		tv_header_middle = (TextView) findViewById(R.id.tv_header_middle);
		tv_header_right = (TextView) findViewById(R.id.tv_header_right);
		
		pull_header = (View)findViewById(R.id.pull_header);
		
        // The pull header is used only as a static "refreshing" banner, so its progress bar,
        // timestamp, tip and arrow are hidden here.
        head_progressBar = (ProgressBar) pull_header.findViewById(R.id.head_progressBar);
        head_progressBar.setVisibility(View.GONE);
        TextView head_lastUpdatedTextView = (TextView)pull_header.findViewById(R.id.head_lastUpdatedTextView);
        head_lastUpdatedTextView.setVisibility(View.GONE);
        head_tipsTextView = (TextView) pull_header.findViewById(R.id.head_tipsTextView);
        head_tipsTextView.setText("正在刷新...");
        head_tipsTextView.setVisibility(View.GONE);
        head_arrowImageView = (ImageView) pull_header.findViewById(R.id.head_arrowImageView);
        head_arrowImageView.setVisibility(View.GONE);
		
		// The footer is inflated but not attached; GetUserListTask adds or removes it depending on
		// how many rows remain.
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		ll_error = (LinearLayout)footmore.findViewById(R.id.ll_error);
		
		refresh_pop = LayoutInflater.from(this).inflate(
				R.layout.ssplist_pop, null);
		lv_pop = (ListView) refresh_pop
				.findViewById(R.id.lv_refresh_pop);
		// This reassigns ll_error to the view in the activity layout, replacing the footer's
		// ll_error found above, so every later ll_error call affects the activity's view.
		ll_error = (LinearLayout)findViewById(R.id.ll_error);
		lv_ssplist = (NewPullToRefreshListView) findViewById(R.id.lv_ssplist);
		rl_nodata = (RelativeLayout)findViewById(R.id.rl_nodata);
		rb_all = (RadioButton) findViewById(R.id.rb_all);
		rb_room = (RadioButton) findViewById(R.id.rb_room);
		rb_life = (RadioButton) findViewById(R.id.rb_life);
		rg_bottom = (RadioGroup) findViewById(R.id.rg_bottom);
		// setCompoundDrawables, used by the radio listener, draws nothing for a Drawable without
		// bounds, so each icon gets its minimum size as bounds here.
		ssp_all_c = this.getResources().getDrawable(R.drawable.ssp_all_c);  
		ssp_all_c.setBounds(0, 0, ssp_all_c.getMinimumWidth(), ssp_all_c.getMinimumHeight());
		ssp_all_n = this.getResources().getDrawable(R.drawable.ssp_all_n);  
		ssp_all_n.setBounds(0, 0, ssp_all_n.getMinimumWidth(), ssp_all_n.getMinimumHeight());
		ssp_live_c = this.getResources().getDrawable(R.drawable.ssp_live_c);  
		ssp_live_c.setBounds(0, 0, ssp_live_c.getMinimumWidth(), ssp_live_c.getMinimumHeight());
		ssp_live_n = this.getResources().getDrawable(R.drawable.ssp_live_n);  
		ssp_live_n.setBounds(0, 0, ssp_live_n.getMinimumWidth(), ssp_live_n.getMinimumHeight());
		ssp_house_c = this.getResources().getDrawable(R.drawable.ssp_house_c);  
		ssp_house_c.setBounds(0, 0, ssp_house_c.getMinimumWidth(), ssp_house_c.getMinimumHeight());
		ssp_house_n = this.getResources().getDrawable(R.drawable.ssp_house_n);  
		ssp_house_n.setBounds(0, 0, ssp_house_n.getMinimumWidth(), ssp_house_n.getMinimumHeight());
		header_bar.setVisibility(View.VISIBLE);
		tv_header_middle.setText("随手拍");
		tv_header_right.setText("添加");
		ll_header_right.setVisibility(View.VISIBLE);
		ll_header_left.setVisibility(View.VISIBLE);
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(adapter==null){
				adapter = new SSPListAdapter();
		}
		currentPage = 1 ;
		is_showdialog = true;
		new GetUserListTask().execute(which);
	}

	@Override
	protected void onStart() {
		super.onStart();
        Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-随手拍相册列表页");
	}
	/**
	 * Loads one page for the filter passed as params[0], reading currentPage when it runs;
	 * onPostExecute then updates list, the footer, the empty view and the cache mirror.
	 */
	class GetUserListTask extends AsyncTask<Integer, Void, QueryResult<Picture>> {

		public Dialog mProcessDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Earlier error and empty states are cleared before each load so that only this load's
			// outcome is shown.
			lv_ssplist.hide_error();
			rl_nodata.setVisibility(View.GONE);
			if (is_showdialog) {
				if (!isFinishing()) {
					mProcessDialog = Utils.showProcessDialog(mContext,
							"正在获取数据...");
				}
				// Dismissing the progress dialog, for example with the back key, cancels the task;
				// onPostExecute is then skipped.
				mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						GetUserListTask.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
		}

		@Override
		protected QueryResult<Picture> doInBackground(Integer... params) {
			// Without a tag the request covers both tags; albumid always names both albums.
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "getPicturesByUserAlbum");
			pairs.put("userid", AgentApp.getSelf().getUserInfo().userid);
			pairs.put("pagesize", AgentConstants.PAGE_SIZE+"");
			pairs.put("albumid", "203,204");
			if(params[0]==1){
				pairs.put("tagnames", "房产");
			}else if(params[0]==2){
				pairs.put("tagnames", "生活");
			}
			pairs.put("pageindex", currentPage + "");
			pairs.put("format", "s");
			QueryResult<Picture> result = null;
			
			// Any exception leaves result null, which onPostExecute treats as a failed load.
			try {
				result = AgentApi.getQueryResultByPullXml(pairs,
						"picture", Picture.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<Picture> result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if(result!=null){
				state = true;
				queryResult = result;
				try {
					// A missing or non-numeric count leaves the previous value in place.
					count = Integer.parseInt(queryResult.count);
			    }catch (Exception e){
				
			    }
				if (result.getList() != null) {
					// A page shorter than PAGE_SIZE means the end was reached, so the footer goes.
					// A full page keeps or adds the footer only while count exceeds the rows
					// loaded so far. Example with PAGE_SIZE 20 and count 45: after page 2 the
					// footer is kept because 45 > 40; after a full page 3, 45 <= 60 removes it.
					if (result.getList().size() < AgentConstants.PAGE_SIZE) {
						if (lv_ssplist.getFooterViewsCount() > 0) {
							lv_ssplist.removeFooterView(footmore);
						}
					}else{
						if(lv_ssplist.getFooterViewsCount() <1 && count > AgentConstants.PAGE_SIZE* currentPage )
							lv_ssplist.addFooterView(footmore);
						else if(count <= AgentConstants.PAGE_SIZE* currentPage ){
							lv_ssplist.removeFooterView(footmore);
						}
						tv_more.setText("点击加载");
						pb_loading.setVisibility(View.GONE);
					}
					
					// Page 1 repeats the footer check, then re-sets the adapter, which scrolls the
					// list back to the top before the new rows replace the old ones.
					if (currentPage == 1) {
						if (result.getList().size() < AgentConstants.PAGE_SIZE) {
							if (lv_ssplist.getFooterViewsCount() > 0) {
								lv_ssplist.removeFooterView(footmore);
							}
						}else{
							if(lv_ssplist.getFooterViewsCount() <1 && count > AgentConstants.PAGE_SIZE* currentPage )
								lv_ssplist.addFooterView(footmore);
							tv_more.setText("点击加载");
							pb_loading.setVisibility(View.GONE);
						}
						lv_ssplist.setAdapter(adapter);
						list.clear();
						// The list field now points at the result's own list; the adapter reads
						// the field on every call, so it sees the new rows.
						list = (ArrayList<Picture>) result.getList();
					} else if (currentPage > 1) {
						list.addAll(result.getList());
					}
					adapter.notifyDataSetChanged();
					// Advanced only here, so a failed or empty-list result asks for the same page
					// again next time.
					currentPage++;
					if(list.size() == 0){
						rl_nodata.setVisibility(View.VISIBLE);
						ll_error.setVisibility(View.GONE);
					}else{
						lv_ssplist.setVisibility(View.VISIBLE);
		                rl_nodata.setVisibility(View.GONE);
					}
				}
				// Only the unfiltered view is mirrored into alllist, since that is what onStop
				// caches; after load-more it holds every page loaded so far.
				if(which==0){
					alllist.clear();
					alllist.addAll(list);
				}
			}else{
				// On the first failure with cached rows, every row of the Picture table is shown
				// instead, and alllist points at that same list.
				if(is_first&&counts>0){
					is_first = false;
					list = db.getList(Picture.class, "SELECT * FROM Picture");
					alllist = list;
					adapter.notifyDataSetChanged();
				}else if(lv_ssplist.getFooterViewsCount() <=0){
					ll_error.setVisibility(View.GONE);
	               	lv_ssplist.show_error(SSPListNewActivity.this);
	               	list.clear();
	            	adapter.notifyDataSetChanged();
	            	rl_nodata.setVisibility(View.GONE);
				}else if(is_fail){
					tv_more.setText("加载失败");
					pb_loading.setVisibility(View.GONE);
					rl_nodata.setVisibility(View.GONE);
				}else{
					ll_error.setVisibility(View.GONE);
	               	lv_ssplist.show_error(SSPListNewActivity.this);
	               	lv_ssplist.removeFooterView(footmore);
	               	list.clear();
	            	adapter.notifyDataSetChanged();
	            	rl_nodata.setVisibility(View.GONE);
				}
			}
			pull_header.setVisibility(View.GONE);
			lv_ssplist.setVisibility(View.VISIBLE);
			 // A parsed count of zero or less hides the list and shows the no-data view; -1 means
			 // no count has been parsed, so the view is left as it is.
			 if(count <=0&&count!=-1){
				 lv_ssplist.setVisibility(View.GONE);
	             rl_nodata.setVisibility(View.VISIBLE);
			 }
			// Ends the pull-to-refresh state whether the load succeeded or not.
			lv_ssplist.onRefreshComplete();
		}
	}
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only a tap on the footer does anything: it loads the next page of the current filter
			// without a dialog and marks the load as a load-more for the failure handling.
			if(footmore.equals(view)){
				is_fail = true;
				pb_loading.setVisibility(View.VISIBLE);
				tv_more.setText("正在加载更多...");
				is_showdialog = false;
				GetUserListTask task = new GetUserListTask();
				task.execute(which);
			}
			
		}
		
	};
	private boolean isLegal(String res){
		boolean isLegal = true;
		if(!res.startsWith("http")){
			return false;
		}
		if(res.contains("jpg")||res.contains("png")){
		}else{
			return false;
		}
		return isLegal;
	}
	
	/**
	 * Accepts either "yyyy-MM-dd HH:mm:ss" or epoch milliseconds as text; a date-parse failure
	 * falls through to Long.parseLong, and if that fails too the result is "". Future times give
	 * "刚刚", under 60 minutes gives rounded-up minutes, under 24 hours floored hours, up to 7 days
	 * floored days, and anything older a yyyy-MM-dd date. Example: 30 seconds ago gives "1分钟前"; 90
	 * minutes ago gives ceil 90 >= 60, then floor 1.5 = 1, so "1小时前".
	 */
	private String getTime(String res) {
		String time = "";
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			long l = df.parse(res).getTime();
			res = String.valueOf(l);
		} catch (ParseException e) {
		}
		try {
			long create = Long.parseLong(res);
			long now = System.currentTimeMillis();
			if (create >= now) {
				time = "刚刚";
			} else {
				double minutes = Math.ceil(1.0f * (now - create) / (60 * 1000));
				if (minutes < 60) {
					time = String.valueOf((int) minutes) + "分钟前";
				} else {
					double hours = Math.floor(1.0f * (now - create)
							/ (60 * 60 * 1000));
					if (hours < 24) {
						if (hours == 0) {
							hours = 1;
						}
						time = String.valueOf((int) hours) + "小时前";
					} else {
						double days = Math.floor(1.0f * (now - create)
								/ (24 * 60 * 60 * 1000));
						if (days <= 7) {
							if (days == 0) {
								days = 1;
							}
							time = String.valueOf((int) days) + "天前";
						} else {
							Calendar calendar = Calendar.getInstance();
							calendar.setTimeInMillis(create);
							Date date = calendar.getTime();
							SimpleDateFormat df1 = new SimpleDateFormat(
									"yyyy-MM-dd");
							time = df1.format(date);
						}
					}
				}

			}
		} catch (Exception e) {

		}
		return time;
	}
	private SSPListAdapter adapter;
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 if (requestCode == PIC_OR_VEDIO && resultCode == RESULT_OK)	//照片或视频
		 {
			 // This local variable hides the which field, so the current filter is changed only
			 // through the radio listener.
			 String which = null;
			 if (data != null && data.getExtras() != null)
			 {
				 which = data.getExtras().getString("which");
			 }
			 if (which != null && which.equals("房产"))
			 {
				 if(fromhome!=null&&"home".equals(fromhome)){
					 tv_header_middle.setText("随手拍");
				 }else{
					 sendBroadcast(new Intent("com.solvivo.agent.activity.changedate").putExtra("date", "随手拍"));
				 }
				 rb_room.setChecked(true);
			 }else if(which != null && which.equals("生活")){
				 if(fromhome!=null&&"home".equals(fromhome)){
					 tv_header_middle.setText("随手拍");
				 }else{
					 sendBroadcast(new Intent("com.solvivo.agent.activity.changedate").putExtra("date", "随手拍"));
				 }
				 rb_life.setChecked(true);
			 }
			 else
			 {
				 if(fromhome!=null&&"home".equals(fromhome)){
					 tv_header_middle.setText("随手拍");
				 }else{
					 sendBroadcast(new Intent("com.solvivo.agent.activity.changedate").putExtra("date", "随手拍"));
				 }
				 rb_all.setChecked(true);
			 }
		 }
		 
	 }
	 class SSPListAdapter extends BaseAdapter {
		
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.ssplist_item_new, null);
				holder.tv_beizhu = (TextView) convertView.findViewById(R.id.tv_beizhu);
				holder.tv_projname = (TextView) convertView.findViewById(R.id.tv_projname);
				holder.ll_pic1 = (LinearLayout) convertView.findViewById(R.id.ll_pic1);
				holder.ll_pic2 = (LinearLayout) convertView.findViewById(R.id.ll_pic2);
				holder.ll_pic3 = (LinearLayout) convertView.findViewById(R.id.ll_pic3);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
				holder.iv_pic1 = (RemoteImageView) convertView.findViewById(R.id.iv_pic1);
				holder.iv_pic2 = (ImageView) convertView.findViewById(R.id.iv_pic2);
				holder.iv_pic3 = (ImageView) convertView.findViewById(R.id.iv_pic3);
				holder.iv_pic4 = (ImageView) convertView.findViewById(R.id.iv_pic4);
				holder.iv_pic5 = (ImageView) convertView.findViewById(R.id.iv_pic5);
				holder.iv_pic6 = (ImageView) convertView.findViewById(R.id.iv_pic6);
				holder.iv_pic7 = (ImageView) convertView.findViewById(R.id.iv_pic7);
				holder.iv_pic8 = (ImageView) convertView.findViewById(R.id.iv_pic8);
				holder.iv_pic9 = (ImageView) convertView.findViewById(R.id.iv_pic9);
				holder.btn_toshare = (ImageView) convertView.findViewById(R.id.btn_toshare);
				holder.iv_play = (ImageView)convertView.findViewById(R.id.iv_play);
				holder.ll_ssp_btn_toshare = (LinearLayout) convertView.findViewById(R.id.ll_ssp_btn_toshare);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			infos = list.get(position);
			// Description and project name are hidden when empty rather than shown as blank lines.
			holder.tv_beizhu.setText(!StringUtils.isNullOrEmpty(infos.description) ? infos.description : "");
			if(StringUtils.isNullOrEmpty(infos.description)){
				holder.tv_beizhu.setVisibility(View.GONE);
			}else{
				holder.tv_beizhu.setVisibility(View.VISIBLE);
			}
			Assess assess = new Assess();
			assess = infos.assess;
			
			// A tagnames of "房产" gets the house icon and any other non-empty value gets the live
			// icon.
			if(!StringUtils.isNullOrEmpty(infos.tagnames)){
				if(infos.tagnames.equals("房产")){
					holder.iv_head.setBackgroundDrawable(getResources().getDrawable(R.drawable.house));
				}else{
					holder.iv_head.setBackgroundDrawable(getResources().getDrawable(R.drawable.live));
				}
			}
			holder.tv_projname.setText(!StringUtils.isNullOrEmpty(infos.projname) ? infos.projname : "");
			if(StringUtils.isNullOrEmpty(infos.projname)){
				holder.tv_projname.setVisibility(View.GONE);
			}else{
				holder.tv_projname.setVisibility(View.VISIBLE);
			}
			holder.tv_time.setText(!StringUtils.isNullOrEmpty(infos.updatetime) ? infos.updatetime : "");
			// Only albumid "203" hides the play overlay; the click handler below also sends only
			// "203" rows to the picture viewer and all others to the video download.
			if(!StringUtils.isNullOrEmpty(infos.albumid)){
				if(infos.albumid.equals("203")){
					holder.iv_play.setVisibility(View.GONE);
				}else{
					holder.iv_play.setVisibility(View.VISIBLE);
				}
			}
			if(!StringUtils.isNullOrEmpty(infos.pictureurl)){
				// pictureurl is a comma-separated list whose length picks the thumbnail rows: 1-3
				// shows one row, 4-6 two rows, 7-9 three; more than 9 matches no branch. Only
				// iv_pic1 is loaded here, with the first URL.
				String[] picurl = infos.pictureurl.split(",");
				if(picurl.length <=3){
					holder.ll_pic1.setVisibility(View.VISIBLE);
					holder.ll_pic2.setVisibility(View.GONE);
					holder.ll_pic3.setVisibility(View.GONE);
				}else if(picurl.length <=6&&picurl.length >3){
					holder.ll_pic1.setVisibility(View.VISIBLE);
					holder.ll_pic2.setVisibility(View.VISIBLE);
					holder.ll_pic3.setVisibility(View.GONE);
				}else if(picurl.length <=9&&picurl.length >6){
					holder.ll_pic1.setVisibility(View.VISIBLE);
					holder.ll_pic2.setVisibility(View.VISIBLE);
					holder.ll_pic3.setVisibility(View.VISIBLE);
				}
				try{
					// Thumbnails are one third of the screen width in dp minus 40 dp, with a 4:3
					// ratio. Example: 1080 px at density 3 gives 360 dp, (360-40)/3 = 106 dp, 318
					// px wide and 238 px tall.
					holder.iv_pic1.setLayoutParams(new FrameLayout.LayoutParams(setWidth_px(),setWidth_px()*3/4));
					holder.iv_pic1.setScaleType(ImageView.ScaleType.CENTER_CROP);
					holder.iv_pic1.setYxdCacheImage(picurl[0],position,200);
				}catch(OutOfMemoryError e){
					System.gc();
				}
			}else{
				holder.ll_pic1.setVisibility(View.GONE);
				holder.ll_pic2.setVisibility(View.GONE);
				holder.ll_pic3.setVisibility(View.GONE);
			}
			final ViewHolder holder1 = holder;
			holder.ll_ssp_btn_toshare.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// infos is reassigned from this row's position because binding other rows has
					// moved it; the popup actions then act on this row.
					infos = list.get(position);
					showPop(holder1.btn_toshare);
				}
			});
			holder.iv_pic1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					infos = list.get(position);
					// Rows without albumid ignore the tap. Albumid "203" opens the picture viewer
					// only if a local big image path exists or pictureurl passes isLegal; any
					// other albumid downloads and plays the video when pictureurl is set.
					if (!StringUtils.isNullOrEmpty(infos.albumid)) {
						isFromMain = false;
						if (infos.albumid.equals("203")) {
							if (StringUtils.isNullOrEmpty(infos.picurl_loacl_big)) {
								if(StringUtils.isNullOrEmpty(infos.pictureurl)||!isLegal(infos.pictureurl)){
										Utils.toast(mContext, "图片有误，暂时无法查看");
										return;
								}
							}
							Intent intent = new Intent(SSPListNewActivity.this,SSPPictureActivity.class);
							intent.putExtra("info", infos);
							intent.putExtra("startindex",0);
							Analytics.trackEvent("搜房帮-2.6.2-A-列表-随手拍相册列表页", "点击", "查看大图");
							startActivity(intent);
						}else {
							Analytics.trackEvent("搜房帮-" + UtilsLog.version
									+ "-A-列表-随手拍列表页", "点击", "播放视频");
							if (!StringUtils.isNullOrEmpty(infos.pictureurl)) {
								new GetVideoUrlTask().execute();
							}
						}
					}
				}
			});
			
			return convertView;
		}
		 /**
		  * The items offered must match what the lv_pop handler expects for each item count: three
		  * for "203" rows with pictures, two for other rows with pictures, and delete alone for
		  * rows without pictureurl.
		  */
		 private void showPop(View view) {
		 String[] str;
		if(!StringUtils.isNullOrEmpty(infos.pictureurl)){
			if(infos.albumid.equals("203")){
				str = new String[]{"添加到房源","编辑","删除"};
			}else{
				str = new String[]{"编辑","删除"};
			}
		}else{
			str = new String[]{"删除"};
		}
		lv_pop.setAdapter(new ArrayAdapter<String>(
				SSPListNewActivity.this,
				R.layout.simple_list_item_ssplist, str));
		lv_pop.setDivider(SSPListNewActivity.this.getResources()
				.getDrawable(R.drawable.new_line));
		// The same call toggles the popup: if it is showing it is dismissed and dropped, otherwise
		// a new focusable window is built and dropped below the anchor, shifted right by the
		// screen width minus the content view's current width.
		if (mPopView == null) {
			mPopView = new PopupWindow(refresh_pop,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			mPopView.setOutsideTouchable(true);
			mPopView.showAsDropDown(view, screenWidth
					- refresh_pop.getWidth(), 0);
			mPopView.update();
		} else if (mPopView.isShowing()) {
			mPopView.dismiss();
			mPopView = null;
		} else {
			mPopView = null;
			mPopView = new PopupWindow(refresh_pop,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			mPopView.setOutsideTouchable(true);
			mPopView.showAsDropDown(view, screenWidth
					- refresh_pop.getWidth(), 0);
			mPopView.update();
		}
	}
		 
		class ViewHolder{
			 TextView tv_beizhu,tv_projname,tv_time;
			 ImageView iv_head,btn_toshare,iv_play;
			 RemoteImageView iv_pic1;
			 ImageView iv_pic2,iv_pic3,iv_pic4,iv_pic5
			 ,iv_pic6,iv_pic7,iv_pic8,iv_pic9;
			 LinearLayout ll_pic1,ll_pic2,ll_pic3,ll_ssp_btn_toshare;
		 }
		}
	/**
	 * Decodes file at RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888). When orientation is
	 * "6" and rotate is true, the image is turned 90 degrees and the unrotated copy recycled. On
	 * OutOfMemoryError it returns null with the error kept in exception, so a retry decodes at a
	 * larger sample size; BitmapFactory rounds inSampleSize down to a power of two, so 3 acts like
	 * 2.
	 */
	public Bitmap getBitmap(String file,String orientation,boolean rotate){
			// Each call raises the sample size for the next attempt; it is reset after a successful decode
			BitmapFactory.Options options = new BitmapFactory.Options(); 
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inSampleSize = size;
			Bitmap newbitmap = null;
			try{
				UtilsLog.i("test", String.valueOf(size));
				size++;
				Bitmap bitmap;
				bitmap = BitmapFactory.decodeFile(file, options);
				if("6".equals(orientation)&&rotate){
					int w = bitmap.getWidth();  
					int h = bitmap.getHeight();  
					Matrix matrix = new Matrix();  
					matrix.postRotate(90);
					newbitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true); 
					bitmap.recycle();
					if(exception!=null)
						exception = null;
					size = 1;
				}else{
					if(exception!=null)
						exception = null;
					size = 1;
					newbitmap = bitmap;
				}
			}catch(Error e){
				if (e instanceof OutOfMemoryError) {
					exception = e ;		
				}
			}
			return newbitmap;
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
    @Override
    protected void onStop() {
    	super.onStop();
    	if(alllist!=null){
    		// This local size hides the getBitmap sample-size field of the same name.
    		int size = alllist.size();
    		SSPListDBManager db = new SSPListDBManager(mContext);
    		db.delete();
    		if(size>=20)
    			size = 20;
    		db.cacheData(alllist.subList(0, size));
    	}
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
	public int setWidth_px() {
			// Screen width is turned into dp, reduced by 40 dp of margins, split three ways and
			// turned back into pixels; integer division drops any remainder.
			return dip2px((px2dip(metric.widthPixels)-40)/3);
	}
	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating. Example: 5 dp at density 1.5 is
	 * 7.5, plus 0.5 gives 8.
	 */
	public int dip2px(float dipValue) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
	/**
	 * Same rounding in the other direction. Example: 1080 px at density 3.0 gives 360 dp.
	 */
	public int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	 /**
	  * Deletes one post on the server, then removes it from the visible list when the reply is a
	  * success.
	  */
	 class DeleteTask extends AsyncTask<Picture, Void, String>
	 {
		/**
		 * Kept so that onPostExecute can remove the same row object from list; List.remove removes
		 * the first element equal to it.
		 */
		private Picture info;
		 
	        public DeleteTask()
	        {
	        }
	        
	        @Override
	        protected void onPreExecute()
	        {
	            super.onPreExecute();
	            if (!isFinishing())
	            {
	                // Uses the activity's mProcessDialog field, not a dialog of its own;
	                // dismissing it cancels the delete, and a cancelled task skips onPostExecute.
	                mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
	            }
	            mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
	            {
	                
	                @Override
	                public void onDismiss(DialogInterface dialog)
	                {
	                    cancel(true);
	                }
	            });
	        }

	        @Override
	        protected String doInBackground(Picture... params)
	        {
	        	info = params[0];
	            String result = null;
	            HashMap<String, String> pairs = new HashMap<String, String>();
	            pairs.put("messagename", "DeleteUserPicture_V2");
	            pairs.put("userid", AgentApp.getSelf().getUserInfo().userid); 
	            // The post is identified by its pictureid together with its tag and album.
	            pairs.put("pictureid", params[0].pictureid);
	            pairs.put("tagname", params[0].tagnames);
	            pairs.put("privacystate", "1");
	            pairs.put("albumid", params[0].albumid);
	            try
	            {
	                result = AgentApi.getString(pairs);
	            }
	            catch (Exception e)
	            {
	            }
	            return result;
	        }

	        @Override
	        protected void onPostExecute(String result)
	        {
	            super.onPostExecute(result);
	            if (mProcessDialog != null && mProcessDialog.isShowing())
	            {
	                mProcessDialog.dismiss();
	            }
	            if (result != null)
	            {
	                // Success is decided by a substring test: any reply containing "100" counts as
	                // deleted. A null reply means the request threw and is reported as a network
	                // error.
	                if (result.contains("100"))
	                {
	                	Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
	                	list.remove(info);
	                	// The last deleted row switches to the no-data view.
	                	if(list.size() <=0){
	                		lv_ssplist.setVisibility(View.GONE);
	                		rl_nodata.setVisibility(View.VISIBLE);
	                	}
	                	adapter.notifyDataSetChanged();
	                }
	                else
	                {
	                	Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
	                }
	            }
	            else
	            {
	            	Toast.makeText(mContext, "网络连接异常，请稍后重试！", Toast.LENGTH_SHORT).show();
	            }
	        }
	 }
	 /**
	  * Writes the bitmap as JPEG at quality 100 into a new timestamped file from getTempPath and
	  * returns its path; a missing file is only logged, and the path is still returned.
	  */
	 public String writeBitmapToDisk(Bitmap bitmap) {
			File tempFile = getTempPath();
			// 讲bitmap刷新到文件中

			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
						new FileOutputStream(tempFile));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			return tempFile.getAbsolutePath();
		}
	 /**
	  * Same show-or-dismiss toggle as the row menu, but fed the given items. With is_center true
	  * the window is placed at top-center at the anchor's screen y position; otherwise it drops
	  * down from the anchor. The header passes false.
	  */
	 public void showPopNew(String[] list, View view, boolean is_center) {
			lv_pop.setAdapter(new ArrayAdapter<String>(SSPListNewActivity.this,
					R.layout.simple_list_item_ssplist, list));
			lv_pop.setDivider(SSPListNewActivity.this.getResources().getDrawable(
					R.drawable.new_line));
			if (mPopView == null) {
				mPopView = new PopupWindow(refresh_pop, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, true);
				mPopView.setBackgroundDrawable(new ColorDrawable(0));
				mPopView.setOutsideTouchable(true);
				if (is_center) {
					int[] location = new int[2];
					view.getLocationOnScreen(location);
					mPopView.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
							location[1]);
				} else {
					mPopView.showAsDropDown(view,
							screenWidth - refresh_pop.getWidth(), 0);
				}
				mPopView.update();
			} else if (mPopView.isShowing()) {
				mPopView.dismiss();
				mPopView = null;
			} else {
				mPopView = null;
				mPopView = new PopupWindow(refresh_pop, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, true);
				mPopView.setBackgroundDrawable(new ColorDrawable(0));
				mPopView.setOutsideTouchable(true);
				if (is_center) {
					int[] location = new int[2];
					view.getLocationOnScreen(location);
					mPopView.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
							location[1]);
				} else {
					mPopView.showAsDropDown(view,
							screenWidth - refresh_pop.getWidth(), 0);
				}
				mPopView.update();
			}
		}
	private void registerLister() {
		rg_bottom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each case swaps in the selected icon for the chosen button and the normal icons
				// for the other two, then records the filter index.
				switch (checkedId) {
				case R.id.rb_all:
					rb_all.setCompoundDrawables(ssp_all_c, null, null, null);
					rb_room.setCompoundDrawables(ssp_house_n, null, null, null);
					rb_life.setCompoundDrawables(ssp_live_n, null, null, null);
					which = 0;
					break;
				case R.id.rb_room:
					rb_all.setCompoundDrawables(ssp_all_n, null, null, null);
					rb_room.setCompoundDrawables(ssp_house_c, null, null, null);
					rb_life.setCompoundDrawables(ssp_live_n, null, null, null);
					which = 1;
					break;
				case R.id.rb_life:
					rb_all.setCompoundDrawables(ssp_all_n, null, null, null);
					rb_room.setCompoundDrawables(ssp_house_n, null, null, null);
					rb_life.setCompoundDrawables(ssp_live_c, null, null, null);
					which = 2;
					break;
				default:
					break;
				}
				// Any change of selection starts again from page 1 of the new filter.
				currentPage = 1;
				new GetUserListTask().execute(which);
				// execute runs onPreExecute synchronously, so this assignment reaches only later
				// tasks; the task just started uses the flag's earlier value.
				is_showdialog = true;
			}
		});
		lv_ssplist.setonRefreshListener(new NewPullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads page 1 without a dialog; clearing is_fail makes a
				// failure show the error view rather than footer text.
				currentPage = 1;
				is_showdialog = false;
				is_fail = false;
				new GetUserListTask().execute(which);
			}
		});
		lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				if (lv_pop.getCount() == 1) {
					if (parent.getAdapter().getItem(0).equals("传图片")) {
						intent.setClass(mContext, RandomShootingActivity.class);
						// When the "生活" filter is active the shooting screen is told to preselect
						// it.
						if (rb_life.isChecked()) {
							intent.putExtra("defaultLife", true);
						}
						if (position == 0) {
							Analytics.trackEvent("搜房帮-" + UtilsLog.version
									+ "-A-列表-随手拍列表页", "点击", "添加图片");
							intent.putExtra("addorupdate", 0);
						}
						isFromMain = false;
						startActivityForResult(intent, PIC_OR_VEDIO);
					} else {
						new AlertDialog.Builder(SSPListNewActivity.this)
								.setMessage("确定要删除此条信息？一经删除无法恢复！")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Analytics.trackEvent("搜房帮-" + UtilsLog.version
												+ "-A-列表-随手拍列表页", "点击", "删除");
										// Deletes infos, the row whose menu button was tapped
										// last.
										new DeleteTask().execute(infos);
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create().show();
					}
				} else if (lv_pop.getCount() == 2) {
					// The labels and the albumid are checked again, so a two-item menu with other
					// contents does nothing but close.
					if (!infos.albumid.equals("203")
							&& parent.getAdapter().getItem(0).equals("编辑")
							&& parent.getAdapter().getItem(1).equals("删除")) {
						if (position == 0) {
							isFromMain = false;
							Analytics.trackEvent("搜房帮-" + UtilsLog.version
									+ "-A-列表-随手拍列表页", "点击", "编辑");
							intent.setClass(mContext, RandomShootingActivity.class);
							intent.putExtra("info", infos);
							startActivityForResult(intent, PIC_OR_VEDIO);
						} else if (position == 1) {
							new AlertDialog.Builder(SSPListNewActivity.this)
									.setMessage("确定要删除此条信息？一经删除无法恢复！")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Analytics.trackEvent("搜房帮-" + UtilsLog.version
													+ "-A-列表-随手拍列表页", "点击", "删除");
											new DeleteTask().execute(infos);
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).create().show();
						}
					}
				} else if (lv_pop.getCount() == 3) {
					// In this branch the position becomes the filter index, so the items must be
					// in the order all, "房产", "生活" to match GetUserListTask. The radio buttons are
					// not updated here.
					if (parent.getAdapter().getItem(0).equals("全部")) {
						is_fail = false;
						is_showdialog = true;
						currentPage = 1;
						which = position;
						Analytics.trackEvent("搜房帮-" + UtilsLog.version
								+ "-A-列表-随手拍列表页", "点击", "筛选" + parent.getAdapter().getItem(position));
						if (fromhome != null && "home".equals(fromhome)) {
							tv_header_middle.setText("随手拍-" + parent.getAdapter().getItem(position));
						} else {
							sendBroadcast(new Intent("com.solvivo.agent.activity.changedate")
									.putExtra("date", "随手拍-" + parent.getAdapter().getItem(position)));
						}
						new GetUserListTask().execute(which);
					} else if (position == 0) {
						Analytics.trackEvent("搜房帮-" + UtilsLog.version
								+ "-A-列表-随手拍列表页", "点击", "添加至房源");
						if (!StringUtils.isNullOrEmpty(infos.albumid)) {
							userInfo = mApp.getUserInfo();
							// Adding is allowed only while houselimit is greater than
							// housecurrent; a non-numeric value in either field throws
							// NumberFormatException.
							if (Integer.parseInt(userInfo.houselimit) > Integer.parseInt(userInfo.housecurrent)) {
								if (infos.albumid.equals("203")) {
									intent.setClass(mContext, SSPHoulistRent.class);
									intent.putExtra("picture", infos);
									startActivity(intent);
								}
							} else {
								Utils.toast(mApp, "您今日已经用满发布量，明天再来试试吧。");
							}
						}
					} else if (position == 1) {
						isFromMain = false;
						Analytics.trackEvent("搜房帮-" + UtilsLog.version
								+ "-A-列表-随手拍列表页", "点击", "编辑");
						intent.setClass(mContext, RandomShootingActivity.class);
						intent.putExtra("info", infos);
						startActivityForResult(intent, PIC_OR_VEDIO);
					} else if (position == 2) {
						new AlertDialog.Builder(SSPListNewActivity.this)
								.setMessage("确定要删除此条信息？一经删除无法恢复！")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Analytics.trackEvent("搜房帮-" + UtilsLog.version
												+ "-A-列表-随手拍列表页", "点击", "删除");
										new DeleteTask().execute(infos);
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create().show();
					}
				}
				// Every choice closes the popup; confirmation dialogs are separate windows and
				// stay open.
				mPopView.dismiss();
			}
		});
	}
		/**
		 * Copies the stream into a new temp file and closes both streams when no exception occurs;
		 * failures are only logged, and the path is returned either way.
		 */
		public String convertStream2File(InputStream is) {
			File file = getTempPath();
			String filePath = file.getAbsolutePath();

			FileOutputStream fos;
			try {
				fos = new FileOutputStream(file);
				CopyStream(is, fos);
				is.close();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return filePath;
		}
		public File getTempPath() {
			File dirFile;
			File tempFile = null;
			// Returns null when external storage is not mounted, so callers receive no file.
			if (checkSDCard()) {
				dirFile = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath() + PIC_PATH);

				// Files are named by the current time in milliseconds with a ".jpg" suffix; the
				// cache directory is created on demand.
				tempFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
				if (!tempFile.getParentFile().exists()) {
					tempFile.getParentFile().mkdirs();
				}
			}
			return tempFile;
		}
		public boolean checkSDCard() {
			// MEDIA_MOUNTED means external storage is mounted with read and write access.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				return true;
			} else {
				return false;
			}
		}
		/**
		 * Copies in 1 KB chunks until read returns -1, writing only the bytes actually read.
		 * Example: 2500 bytes are written as 1024, 1024 and 452. Errors end the copy silently, and
		 * neither stream is closed here.
		 */
		public void CopyStream(InputStream is, OutputStream os) {
			try {
				byte[] bytes = new byte[1024];
				while (true) {
					int count = is.read(bytes, 0, 1024);
					if (count == -1) {
						break;
					}
					os.write(bytes, 0, count);
				}
			} catch (Exception ex) {
			}
		}
		
		class GetVideoUrlTask extends AsyncTask<Void, Void, String>  {
			@Override
			protected void onCancelled() {
				super.onCancelled();
				  this.cancel(true);
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
                if (!isFinishing())
                {
                	// Dismissing this dialog, by the user or by the download callback, cancels the
                	// task.
                	downDialog = Utils.showProcessDialog(mContext, "正在下载视频...");
                }
                downDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface dialog)
					{
						GetVideoUrlTask.this.cancel(true);
					}
				});
			}
	
			@Override
			protected String doInBackground(Void... params) {
				HashMap<String, String> pairs = new HashMap<String, String>();
			    pairs.put("messagename", "getVideoInfo");
				// infos is read when the task runs, so it names the row whose thumbnail was
				// tapped.
				pairs.put("url", infos.pictureurl);
				String result = null;
				try {
					result = AgentApi.getString(pairs);
				} catch (Exception e) {
				}
				return result;
			}
			/**
			 * The result is comma-separated: index 2 holds the video length, index 6 the download URL.
			 */
			@Override
			protected void onPostExecute(final String result) {
				super.onPostExecute(result);
				if (!isCancelled())
				{
					if(!StringUtils.isNullOrEmpty(result)){
						// The download target is a new file name from ChatFileCacheManager placed
						// inside its video directory.
						file = ChatFileCacheManager.getInstance().getVideoPath()+File.separator+ChatFileCacheManager.getInstance().createVideoFile();
						filepostdown= new FilePostDown(new FileBackDataI() {
							
							@Override
							public void onPostBack(String data, boolean isSuccess, Object object) {
								// The dialog is closed as soon as the download reports back,
								// whether it succeeded or failed.
								downDialog.dismiss();
								if(isSuccess){
									if (!isCancelled())
									{
										videoFileName = data;
										
										Intent intentPaly = new Intent(mContext, CSInputVideoPlayActivity.class);
										intentPaly.putExtra("videoFileName", videoFileName);
										// The player receives the downloaded file name and the
										// length field as an int; a non-numeric field throws
										// NumberFormatException.
										intentPaly.putExtra("videoTime", Integer.parseInt(result.split(",")[2]));
										startActivity(intentPaly);
									}
								}else {
									Toast.makeText(mContext, "视频下载失败", Toast.LENGTH_LONG).show();
								}
							}
						});
						// The download starts only when the reply has at least nine
						// comma-separated fields, so the indices used above and here exist.
						if(result.split(",").length >= 9){
							filepostdown.execute(new String[]{result.split(",")[6], file});
						}
					}else {
						// An empty or null reply closes the dialog and reports the failure.
						downDialog.dismiss();
						Toast.makeText(mContext, "视频下载失败", Toast.LENGTH_LONG).show();
					}
				}
			}
		}
}
