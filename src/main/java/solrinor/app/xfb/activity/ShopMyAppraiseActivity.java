/*
 * Shows a paged list of appraisals for the user id from mApp.getUserInfo_Xfb(), filtered to all,
 * good or bad, fetched from "236.aspx" by an AsyncTask. Tab clicks and onResume go through
 * requestData, which empties the list, resets page to 1 and sets isgood before starting a task.
 * The footer row instead raises page and appends rows. The task reads page, pagesize and isgood
 * from the activity while it runs. onPostExecute then sets the tab labels, adds or removes the
 * footer and merges rows into appraiseInfo, the list the adapter shows.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;

import solrinor.app.xfb.adapter.ShopMyAppraiseAdapter;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.entity.ShopMyAppraiseInfo;
import solrinor.app.xfb.net.HttpApi;

/**
 * 我的评价
 */
public class ShopMyAppraiseActivity  extends BaseActivity{

	private RelativeLayout rl_myappraise_all, rl_myappraise_good,
			rl_myappraise_bad;
	private LinearLayout ll_myappraise_all, ll_myappraise_good,
			ll_myappraise_bad;
	private TextView tv_myappraise_all, tv_myappraise_good, tv_myappraise_bad,
			tv_myappraise_nodata,tv_more_text;
	private LinearLayout ll_myappraise_all_head,ll_myappraise_leixing;
	private ListView lv_myappraiselist;
	private LayoutInflater mInflater;
	private View moreView;
	/**
	 * Index 0, 1 or 2 maps to isgood "2", "1" or "0" in both requestData and the footer handler;
	 * it is kept across onResume, so the reload stays on the selected tab.
	 */
	private int checked_position = 0; // 默认评价类型为全部
	ArrayList<ShopMyAppraiseInfo> appraiseInfo = new ArrayList<ShopMyAppraiseInfo>();
	ShopMyAppraiseAdapter appraise_adapter;
	/**
	 * Taken from the "myreply" intent extra; it, not a response field, fills the all label, and a
	 * value of "0" hides the list header and shows the empty message.
	 */
	private String mycount;
	private String isgood="2";//是否好评（2：全部评价，1：好评，0：差评）
	private int pagesize = 10;
	private int page = 1;
	/**
	 * Set from the response's count field; when that field is empty the value from the previous
	 * response is kept and used by the footer logic.
	 */
	private int count;// 总数量
	private int allcount;//全部评价个数
	/**
	 * Set to 1 only when the response's good field is empty and never set back in this class;
	 * badNum and allNum work the same way for the bad and count fields.
	 */
	private int goodNum;//好评个数
	private int badNum;//差评个数
	private int allNum;//无评价的标识  0为有数据  1为无数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_shop_myappraise);
		setTitle("我的评价");
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initview();
		registerListener();
		Analytics.showPageView("新房帮app-2.6.1-我的评价页");
		mycount = getIntent().getStringExtra("myreply");
	}

	/**
	 * Starts a task without clearing appraiseInfo or resetting page, so the next page's rows are
	 * appended; only the footer handler calls it.
	 */
	private void onrefresh(){
		new ShopMyAppraiseListAsy().execute("236.aspx");
	}
	private void registerListener() {
		ll_myappraise_all.setOnClickListener(onClicker);
		ll_myappraise_good.setOnClickListener(onClicker);
		ll_myappraise_bad.setOnClickListener(onClicker);
		lv_myappraiselist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Only the footer row loads more, and taps on appraisal rows do nothing. Example:
				// on the good tab after page 1, page becomes 2 and isgood is set to "1" again
				// before the request.
				if (v.equals(moreView)) {
					tv_more_text.setText("数据获取中,请稍候...");
					page = page + 1;
					if(checked_position==0){
						isgood = "2";
						onrefresh();
					}else if(checked_position==1){
						isgood = "1";
						onrefresh();
					}else if(checked_position==2){
						isgood = "0";
						onrefresh();
					}
				}
			}
		});
	}

	View.OnClickListener onClicker = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The chosen tab gets the _s background and the other two _n, then requestData
			// restarts that filter from page 1.
			switch (v.getId()) {
			case R.id.ll_myappraise_all:
				Analytics.trackEvent("新房帮app-2.6.1-我的评价页", "点击", "全部评价");
				rl_myappraise_all
						.setBackgroundResource(R.drawable.xfb_shape_round_s);
				rl_myappraise_good
						.setBackgroundResource(R.drawable.xfb_shape_round_n);
				rl_myappraise_bad
						.setBackgroundResource(R.drawable.xfb_shape_round_n);
				checked_position = 0;
				requestData(checked_position);
				break;
			case R.id.ll_myappraise_good:
				Analytics.trackEvent("新房帮app-2.6.1-我的评价页", "点击", "好评");
				rl_myappraise_all
						.setBackgroundResource(R.drawable.xfb_shape_round_n);
				rl_myappraise_good
						.setBackgroundResource(R.drawable.xfb_shape_round_s);
				rl_myappraise_bad
						.setBackgroundResource(R.drawable.xfb_shape_round_n);
				checked_position = 1;
				requestData(checked_position);
				break;
			case R.id.ll_myappraise_bad:
				Analytics.trackEvent("新房帮app-2.6.1-我的评价页", "点击", "差评");
				rl_myappraise_all
						.setBackgroundResource(R.drawable.xfb_shape_round_n);
				rl_myappraise_good
						.setBackgroundResource(R.drawable.xfb_shape_round_n);
				rl_myappraise_bad
						.setBackgroundResource(R.drawable.xfb_shape_round_s);
				checked_position = 2;
				requestData(checked_position);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		if (appraiseInfo != null && appraiseInfo.size() > 0) {
			appraiseInfo.clear();
		}
		// Runs each time the activity comes to the front, including right after onCreate, so the
		// first fetch starts here.
		page = 1;
		requestData(checked_position);

	}

	private void initview() {
		ll_myappraise_all = (LinearLayout) findViewById(R.id.ll_myappraise_all);
		ll_myappraise_good = (LinearLayout) findViewById(R.id.ll_myappraise_good);
		ll_myappraise_bad = (LinearLayout) findViewById(R.id.ll_myappraise_bad);
		tv_myappraise_all = (TextView) findViewById(R.id.tv_myappraise_all);
		tv_myappraise_good = (TextView) findViewById(R.id.tv_myappraise_good);
		tv_myappraise_bad = (TextView) findViewById(R.id.tv_myappraise_bad);
		lv_myappraiselist = (ListView) findViewById(R.id.lv_myappraiselist);
		tv_myappraise_nodata = (TextView) findViewById(R.id.tv_myappraise_nodata);
		rl_myappraise_all = (RelativeLayout) findViewById(R.id.rl_myappraise_all);
		rl_myappraise_good = (RelativeLayout) findViewById(R.id.rl_myappraise_good);
		rl_myappraise_bad = (RelativeLayout) findViewById(R.id.rl_myappraise_bad);
		ll_myappraise_all_head=(LinearLayout)findViewById(R.id.ll_myappraise_all_head);
		moreView = mInflater.inflate(R.layout.xfb_more, null);
		tv_more_text = (TextView) moreView.findViewById(R.id.tv_more_text);
		ll_myappraise_leixing=(LinearLayout) findViewById(R.id.ll_myappraise_leixing);
	}

	/**
	 * Each branch empties appraiseInfo first, so rows for the new filter replace the old ones
	 * instead of joining them; an index outside 0–2 starts nothing.
	 */
	private void requestData(int click_position) {
		switch (click_position) {
		case 0:
			if (appraiseInfo != null) {
				appraiseInfo.clear();
			}
			isgood = "2";
			page=1;
			new ShopMyAppraiseListAsy().execute("236.aspx");
			break;
		case 1:
			if (appraiseInfo != null) {
				appraiseInfo.clear();
			}
			isgood = "1";
			page=1;
			new ShopMyAppraiseListAsy().execute("236.aspx");
			break;
		case 2:
			if (appraiseInfo != null) {
				appraiseInfo.clear();
			}
			isgood="0";
			page=1;
			new ShopMyAppraiseListAsy().execute("236.aspx");
			break;
		default:
			break;
		}
	}


	class ShopMyAppraiseListAsy extends
			AsyncTask<String, Void, QueryScoreResult<ShopMyAppraiseInfo>> {
		Dialog dialog = null;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(mContext, "数据获取中，请稍候...");
			// Dismissing the dialog, including by the user, cancels the task; AsyncTask then runs
			// onCancelled instead of onPostExecute.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					ShopMyAppraiseListAsy.this.cancel(true);
				}
			});
		}

		@Override
		protected QueryScoreResult<ShopMyAppraiseInfo> doInBackground(
				String... params) {
			QueryScoreResult<ShopMyAppraiseInfo> result = null;
			try {
				HashMap<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("zygwid", mApp.getUserInfo_Xfb().userid);
				paramsMap.put("page", String.valueOf(page));
				paramsMap.put("pagesize", String.valueOf(pagesize));
				// Only the good and bad filters send isgood; the all filter, "2", leaves the
				// parameter out.
				if(isgood=="0"||isgood=="1"){
					paramsMap.put("isgood", isgood);
				}
				result = HttpApi.getQueryScoreResultByPullXml(params[0],
						paramsMap, "one", ShopMyAppraiseInfo.class);
			} catch (Exception e) {
				// Any exception becomes a null result, which onPostExecute handles like a response
				// without the "12800" result.
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryScoreResult<ShopMyAppraiseInfo> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// These lines and the footer text reset run for every outcome; a null or non-"12800"
			// result changes nothing else.
			lv_myappraiselist.setVisibility(View.VISIBLE);
			tv_myappraise_nodata.setVisibility(View.GONE);
			if (result != null && "12800".equals(result.result)) {
				ll_myappraise_all_head.setVisibility(View.VISIBLE);
				ll_myappraise_leixing.setVisibility(View.VISIBLE);
				tv_myappraise_nodata.setVisibility(View.GONE);
				// A missing good or bad value counts as zero here; the emptiness checks below set
				// the tab labels.
				allcount=(StringUtils.isNullOrEmpty(result.good)?0:Integer.valueOf(result.good))
						+(StringUtils.isNullOrEmpty(result.bad)?0:Integer.valueOf(result.bad));
				tv_myappraise_all.setText("全部评价("+mycount+")");
				// A mycount of "0" overrides the visibility set just above; Integer.valueOf throws
				// on a non-numeric value.
				if(!StringUtils.isNullOrEmpty(mycount)&&Integer.valueOf(mycount)==0){
					ll_myappraise_leixing.setVisibility(View.GONE);
					tv_myappraise_nodata.setVisibility(View.VISIBLE);
					tv_myappraise_nodata.setText("还没有人评价您哦！");
					ll_myappraise_all_head.setVisibility(View.GONE);
				}
				if(!StringUtils.isNullOrEmpty(result.count)){
					count=Integer.valueOf(result.count);
				}else{
					// An empty count replaces the label built from mycount with (0).
					tv_myappraise_all.setText("全部评价(0)");
					allNum=1;
				}
				if(!StringUtils.isNullOrEmpty(result.good)){
					tv_myappraise_good.setText("好评("+result.good+")");
				}else{
					tv_myappraise_good.setText("好评("+0+")");
					goodNum=1;
				}
				if(!StringUtils.isNullOrEmpty(result.bad)){
					tv_myappraise_bad.setText("差评("+result.bad+")");
				}else{
					tv_myappraise_bad.setText("差评("+0+")");
					badNum=1;
				}
				// With pagesize 10 and count 25: page 1 adds the footer, page 2 keeps it because
				// 20 < 25, and page 3 removes it because 30 >= 25. On page 1 with count 8 and a
				// footer left from another tab, the else branch removes it.
				if(page==1&&pagesize<count&&lv_myappraiselist.getFooterViewsCount()<1){
					if(moreView!=null){
						lv_myappraiselist.addFooterView(moreView);
					}
				}else if(pagesize*page>=count&&lv_myappraiselist.getFooterViewsCount()>0){
					lv_myappraiselist.removeFooterView(moreView);
				}
				if (result.getList() != null
						&& result.getList().size() > 0) {
					// The adapter is built once, on the first non-empty page, and updated
					// afterwards; an empty page leaves the adapter and its rows unchanged.
					appraiseInfo.addAll(result.getList());
					if (appraise_adapter == null) {
						appraise_adapter = new ShopMyAppraiseAdapter(mContext,
								appraiseInfo);
						lv_myappraiselist.setAdapter(appraise_adapter);
					} else {
						appraise_adapter.update(appraiseInfo);
					}
					lv_myappraiselist.postInvalidate();
				}else {
					lv_myappraiselist.postInvalidate();
				}
			}
			// Restores the footer label that the footer click had switched to the loading text.
			tv_more_text.setText("点击查看更多");
		}
	}

}
