/*
 * Lists notices from the local database in a pull-to-refresh list, 20 per query, ordered by
 * publicDate. Logged-in users see rows filtered by their sellerid, and others see rows with
 * isVisible='1'. onResume, pull-to-refresh and a child returning result code 100 all reset
 * currpage and totallist, then rebuild the adapter through initData. Scrolling to the end calls
 * upDateRefresh, which starts loadMore; after a one-second delay, loadData appends the next query
 * to the adapter. totallist mirrors the rows shown, and the click listener indexes it to pick a
 * target screen by notice type.
 */
package solrinor.app.xft.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.LoginActivity;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.adapter.MessageAdapter;
import solrinor.app.xft.fenbao.DB;
import solrinor.app.xft.fenbao.Notice;
import solrinor.app.xft.fenbao.ShareUtils;
import solrinor.app.xft.view.PullToRefreshListView;

/**
 * 通知信息页面
 * 
 */
public class MessageActivity extends BaseActivity implements PullToRefreshListView.UpDate{
	/**
	 * Rows from the most recent query only; totallist keeps the running total.
	 */
	private List<Notice> list;
	private PullToRefreshListView lv_home_list;
	private ImageView iv_message_not_one;
	private TextView tv_message_not_one;
	private DB db;
	/**
	 * Recomputed before each use with different filters, so its value depends on which method set
	 * it last.
	 */
	private long totalCount;
	private int visibleLastIndex;
	/**
	 * Both are written by upDateAction as the list scrolls.
	 */
	private int visibleItemCount;
	private Handler handler=new Handler();
	Random random = new Random();
	/**
	 * Page index for the next query; it advances only when enough rows remain.
	 */
	private int currpage = 0;
	/**
	 * Every row loaded so far, in display order; the click handler reads it at the click position
	 * minus one.
	 */
	private List<Notice> totallist = new ArrayList<Notice>();
	private ShareUtils share = new ShareUtils(mContext);
	/**
	 * Rebuilt by every initData, so earlier pages are dropped from the list on reload.
	 */
	private MessageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_message,3);
		setTitle("返回", "报备", "");
		// Stays in the progress state until initData or onResume calls onPostExecuteProgress.
		onPreExecuteProgress();
		setActivityType((byte) 0);
		initView();
		registerListener();
	}

	private void registerListener() {
		lv_home_list.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Paging is reset before initData so the first page is read again instead of being
				// appended.
				currpage = 0;
				totallist.clear();
				initData();
				lv_home_list.onRefreshComplete();
			}
		});
		lv_home_list.setOnItemClickListener(itemListener);
	}

	private void initData() {
		db = mApp.getDb();
		totalCount=db.getCount(Notice.class, "sellerid=" + mApp.getUserInfo().sellerid);
		if(mApp.isLogin()){
			list = db.queryAll(Notice.class, "sellerid=" + mApp.getUserInfo().sellerid, 20, currpage, "publicDate");
		}else{
			list = db.queryAll(Notice.class,"isVisible='1'", 20, currpage, "publicDate");
		}
		
		if(list!=null){
			totallist.addAll(list);
			// Example: with totalCount 45 and currpage 0, 45 >= 20, so currpage becomes 1; with
			// totalCount 15 it stays 0.
			if(totalCount>= (currpage + 1) * 20){
				currpage++;
			}
			adapter = new MessageAdapter(mContext,list);
			lv_home_list.setAdapter(adapter);
			onPostExecuteProgress();
		}
	}

	public void loadMore(View v) {
		// "isEnd" is "0" while the delayed load runs, which stops upDateRefresh from queuing
		// another load, and it returns to "1" afterwards.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				share.setStringForShare("isEnd", "isEnd","0");
				loadData();
				adapter.notifyDataSetChanged();
				// Restores the first visible position: visibleLastIndex 24 with 5 visible items
				// gives 24 - 5 + 1 = 20.
				lv_home_list.setSelection(visibleLastIndex - visibleItemCount + 1);
				share.setStringForShare("isEnd", "isEnd","1");
			}
		}, 1000);
	}
	/**
	 * 点击查看跟多的数据加载
	 */
	private void loadData(){
		int count = adapter.getCount();
		// With currpage 1 the bound is 0, so this holds for any count.
		if(count >= (currpage - 1) * 20){
			if(mApp.isLogin()){
				list = db.queryAll(Notice.class, "sellerid=" + mApp.getUserInfo().sellerid, 20, currpage, "publicDate");
			}else{
				list = db.queryAll(Notice.class, "isVisible='1'", 20, currpage, "publicDate");
			}		
			if(list!=null)
				totallist.addAll(list);
			// Example with totalCount 45: count 20 gives 25 >= 20, so currpage advances. Count 40
			// gives 5, which advances nothing, yet the rows are still added. Count 45 returns
			// before anything reaches the adapter.
			if(totalCount - count >= 20 || totalCount <= count){
				if(totalCount <= count){
					return;
				}
				currpage++;
			}
			if(list!=null){
				for (int i = 0; i < list.size(); i++) {
					adapter.addItem(list.get(i));
				}
			}
		}
	}
	
	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		// A single Intent is reused for every click, so extras from earlier clicks stay on it.
		private Intent intent = new Intent();

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-导航-卖新房-消息列表页","点击", "消息");
			// The list position is offset by one against totallist, so position arg2 reads row
			// arg2 - 1.
			if(arg2 <= adapter.getCount()){
				if ("loupangonggao".equals(totallist.get(arg2 - 1).type)) {
					intent.setClass(mContext, GongGaoDetailActivity.class);
					intent.putExtra("from", 0);
					intent.putExtra("title", totallist.get(arg2 - 1).alert);
					intent.putExtra("content", totallist.get(arg2 - 1).content);
					intent.putExtra("tid", totallist.get(arg2 - 1).Tid);
					intent.putExtra("date", totallist.get(arg2 - 1).publicDate);
					intent.putExtra("projname", totallist.get(arg2 - 1).ProjName);
					startActivityForResultAndAnima(intent, 100);
				} else if ("gonggao".equals(totallist.get(arg2 - 1).type)) {
					intent.setClass(mContext, GongGaoDetailActivity.class);
					intent.putExtra("from", 1);
					intent.putExtra("title", totallist.get(arg2 - 1).alert);
					intent.putExtra("content", totallist.get(arg2 - 1).content);
					intent.putExtra("date", totallist.get(arg2 - 1).publicDate);
					startActivityForResultAndAnima(intent, 100);
				} else if ("xibao".equals(totallist.get(arg2 - 1).type)) {
					intent.setClass(mContext, GongGaoDetailActivity.class);
					intent.putExtra("from", 2);
					intent.putExtra("title", totallist.get(arg2 - 1).alert);
					intent.putExtra("content", totallist.get(arg2 - 1).content);
					intent.putExtra("date", totallist.get(arg2 - 1).publicDate);
					startActivityForResultAndAnima(intent, 100);
				} else if ("huodong".equals(totallist.get(arg2 - 1).type)) {
					intent.setClass(mContext, WebViewActivity.class);
					intent.putExtra("from", 2);
					intent.putExtra("title", "活动报名");
					intent.putExtra("url", totallist.get(arg2 - 1).url);
					startActivityForResultAndAnima(intent, 100);
				} else if ("yongjinjiesuan".equals(totallist.get(arg2 - 1).type)) {
					intent.setClass(mContext, CapitalSubsidiaryAcitivity.class);
					intent.putExtra("currentTag", 1);
					startActivityForResultAndAnima(intent, 100);
				} else if ("kehudongtai".equals(totallist.get(arg2 - 1).type)) {
					intent.setClass(mContext, ClientDetailActivity.class);
					intent.putExtra("buyerid", totallist.get(arg2 - 1).CustomerId);
					startActivityForResultAndAnima(intent, 100);
				} else if ("chengjiaoshenshu".equals(totallist.get(arg2 - 1).type)) {
					intent.setClass(mContext, ClientDetailActivity.class);
					intent.putExtra("buyerid", totallist.get(arg2 - 1).CustomerId);
					startActivityForResultAndAnima(intent, 100);
				} else if ("fahongbao".equals(totallist.get(arg2 - 1).type)) {
					// "fahongbao" and "tixian" both open the wallet when logged in, and otherwise
					// open login with fromtype "0".
					if (mApp.isLogin()) {
						intent.setClass(mContext, MyWalletActivity.class);
						startActivityForResultAndAnima(intent, 100);
					} else {
						intent.setClass(mContext, LoginActivity.class);
						intent.putExtra("fromtype", "0");
						startActivityForResultAndAnima(intent, 100);
					}
				} else if ("tixian".equals(totallist.get(arg2 - 1).type)) {
					if (mApp.isLogin()) {
						intent.setClass(mContext, MyWalletActivity.class);
						startActivityForResultAndAnima(intent, 100);
					} else {
						intent.setClass(mContext, LoginActivity.class);
						intent.putExtra("fromtype", "0");
						startActivityForResultAndAnima(intent, 100);
					}
				}
			}
		}

	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 100 from the child triggers a reload; the request code is ignored.
		if (resultCode==100){
				currpage = 0;
				totallist.clear();
				initData();
		}
	}
	
	private void initView() {
		lv_home_list = (PullToRefreshListView) findViewById(R.id.lv_home_list);
		iv_message_not_one = (ImageView) findViewById(R.id.iv_message_not_one);
		tv_message_not_one = (TextView) findViewById(R.id.tv_message_not_one);
		// Registers this activity for the scroll callbacks upDateAction and upDateRefresh.
		lv_home_list.setUpDate(this);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		currpage = 0;
		totallist.clear();
		initData();
		// initData must run first because it assigns db. This count also includes rows with a null
		// sellerid and decides only whether the empty-state views show.
		totalCount=db.getCount(Notice.class,"sellerid=" + mApp.getUserInfo().sellerid + " or sellerid is null");
		if(totalCount==0){
			lv_home_list.setVisibility(View.GONE);
			tv_message_not_one.setVisibility(View.VISIBLE);
			iv_message_not_one.setVisibility(View.VISIBLE);
			onPostExecuteProgress();
		}else{
			lv_home_list.setVisibility(View.VISIBLE);
			tv_message_not_one.setVisibility(View.GONE);
			iv_message_not_one.setVisibility(View.GONE);
			onPostExecuteProgress();
		}
	}
	
	
	/**
	 *  自定义listview 继承pulltorefreshlistview
	 *  的方式,实现滚动异步加载数据的接口,重写upDate方法
	 **/
	@Override
	public void upDateRefresh() {
		// This counts only this seller's notices, the same count initData uses.
		totalCount=db.getCount(Notice.class, "sellerid=" + mApp.getUserInfo().sellerid);
		int itemsLastIndex = adapter.getCount() - 1;
		int lastIndex = itemsLastIndex + 1;
		// Example: with 20 items, visibleLastIndex 20, "isEnd" not "0" and totalCount 45 > 20, the
		// next page loads.
		if (visibleLastIndex == lastIndex&&!"0".equals(share.getStringForShare("isEnd","isEnd"))&&(totalCount>(itemsLastIndex+1))) {
			loadMore(lv_home_list);
		}
	}
	
	@Override
	public void upDateAction(int firstVisibleItem, int visibleItemCount,int totalItemCount) {
		solrinor.app.xft.utils.UtilsLog.e("scroll1", ""+firstVisibleItem);
		solrinor.app.xft.utils.UtilsLog.e("scroll2", ""+visibleItemCount);
		solrinor.app.xft.utils.UtilsLog.e("scroll3", ""+totalItemCount);
		this.visibleItemCount = visibleItemCount;
		// Last visible position, for example first 15 plus 6 visible minus 1 gives 20.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

}
