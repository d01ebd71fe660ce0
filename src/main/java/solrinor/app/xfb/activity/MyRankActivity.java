/*
 * Shows the signed-in user's ranking figures on one of two layouts, chosen by
 * mApp.isQudaoDianShang(). onCreate inflates the chosen layout and binds its views through
 * initViews or initView. onResume then starts the matching AsyncTask, which fetches data off the
 * main thread through HttpApi and fills the bound views in onPostExecute. Each task swaps between
 * a content view and an error layout, and clicking the error layout reruns the same task. The
 * header's right button opens TopTenRankActivity or HeroesActivity by the same flag; views of the
 * other branch stay null, so onCreate, onResume and onClick must all see the same flag value.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import solrinor.app.xfb.entity.ListBeanResult;
import solrinor.app.xfb.entity.QudaoDianMyRank;
import solrinor.app.xfb.entity.RankInfo;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.RemoteImageView;

/**
 * T is used only as the element type of GetMyRankAsy's ListBeanResult; onPostExecute casts the map
 * values to ArrayList<RankInfo> without checking T.
 */
public class MyRankActivity<T> extends BaseActivity {

	/**
	 * Trend icons for the channel-store layout, each paired with the percentage or time-span
	 * TextView of the same metric; QudaoDianMyRankAsy gives each the xfb_gao, xfb_di or xfb_ping
	 * background.
	 */
	private ImageView iv_daofang, iv_daofangtimespan, iv_rengou,
			iv_rengoutimespan, iv_qianyue, iv_qianyuetimespan;

	/**
	 * Content of the channel-store layout, visible after a successful fetch and hidden in favour
	 * of ll_myrankingerror after a failed one.
	 */
	private ScrollView sv_layout;

	private RemoteImageView iv_headimg;
	/**
	 * Bound only by initViews, so these stay null when the weekly layout is in use.
	 */
	private TextView tv_sellername, tv_sellerplace, tv_defeatsellerpercentage,
			tv_daofangcount, tv_daofangpercentage, tv_daofangtimespan,
			tv_rengoucount, tv_rengoupercentage, tv_rengoutimespan,
			tv_qianyuecount, tv_qianyuepercentage, tv_qianyuetimespan;
	/**
	 * Error area of the channel-store layout; it is a different view from ll_myrankerror in the
	 * weekly layout.
	 */
	private LinearLayout ll_myrankingerror;

	/**
	 * ll_myrank and ll_myrankerror swap visibility in GetMyRankAsy; both are bound only by
	 * initView.
	 */
	private LinearLayout ll_myrank, ll_myrankerror;
	/**
	 * Count, building rank and city rank for each of the three metrics, filled from the chatuser,
	 * chatnum and telnum nodes respectively.
	 */
	private TextView tv_visitors_num, tv_visitors_bulid, tv_visitors_city,
			tv_consultative_num, tv_consultative_build, tv_consultative_city,
			tv_call_num, tv_call_build, tv_call_city;
	/**
	 * Each holds the first RankInfo of its node from the latest successful weekly fetch.
	 */
	private RankInfo chatnuminfo, chatuserinfo, telnuminfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag picks layout, title, right button label and bind method together; binding must
		// follow setView because findViewById searches the layout just set.
		if(mApp.isQudaoDianShang()){
			setView(R.layout.xfb_myranking);
			setTitle("我的排名");
			setRight1("TOP榜");
			initViews();
		}else{
			setView(R.layout.xfb_my_rank);
			setTitle("我的一周排名");
			setRight1("英雄榜");
			initView();
		}
	}

	// 渠道店初始化
	private void initViews() {
		iv_headimg = (RemoteImageView) findViewById(R.id.iv_headimg);
		tv_sellername = (TextView) findViewById(R.id.tv_sellername);
		tv_sellerplace = (TextView) findViewById(R.id.tv_sellerplace);
		tv_defeatsellerpercentage = (TextView) findViewById(R.id.tv_defeatsellerpercentage);

		tv_daofangcount = (TextView) findViewById(R.id.tv_daofangcount);
		tv_daofangpercentage = (TextView) findViewById(R.id.tv_daofangpercentage);
		tv_daofangtimespan = (TextView) findViewById(R.id.tv_daofangtimespan);

		tv_rengoucount = (TextView) findViewById(R.id.tv_rengoucount);
		tv_rengoupercentage = (TextView) findViewById(R.id.tv_rengoupercentage);
		tv_rengoutimespan = (TextView) findViewById(R.id.tv_rengoutimespan);

		tv_qianyuecount = (TextView) findViewById(R.id.tv_qianyuecount);
		tv_qianyuepercentage = (TextView) findViewById(R.id.tv_qianyuepercentage);
		tv_qianyuetimespan = (TextView) findViewById(R.id.tv_qianyuetimespan);

		ll_myrankingerror = (LinearLayout) findViewById(R.id.ll_myrankingerror);
		sv_layout = (ScrollView) findViewById(R.id.sv_layout);

		iv_daofang = (ImageView) findViewById(R.id.iv_daofang);
		iv_daofangtimespan = (ImageView) findViewById(R.id.iv_daofangtimespan);

		iv_rengou = (ImageView) findViewById(R.id.iv_rengou);
		iv_rengoutimespan = (ImageView) findViewById(R.id.iv_rengoutimespan);

		iv_qianyue = (ImageView) findViewById(R.id.iv_qianyue);
		iv_qianyuetimespan = (ImageView) findViewById(R.id.iv_qianyuetimespan);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading runs on every resume, so coming back to the screen refreshes the ranking; the
		// click listener is set again each time, replacing the previous one.
		if(mApp.isQudaoDianShang()){
			// An AsyncTask instance can execute only once, so every load, including every retry
			// from the error layout, creates a new task.
			new QudaoDianMyRankAsy().execute();
			ll_myrankingerror.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new QudaoDianMyRankAsy().execute();
				}
			});
		}else{
			// The string becomes params[0] in doInBackground and is passed on as the endpoint
			// argument of HttpApi.getTByPullXml.
			new GetMyRankAsy().execute("172.aspx");
			ll_myrankerror.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new GetMyRankAsy().execute("172.aspx");
				}
			});
		}
	}

	
	/**
	 * Binds the weekly layout; ll_myrankerror must be bound here, before onResume sets its click
	 * listener.
	 */
	private void initView() {
		tv_visitors_num = (TextView) findViewById(R.id.tv_visitors_num);
		tv_visitors_bulid = (TextView) findViewById(R.id.tv_visitors_bulid);
		tv_visitors_city = (TextView) findViewById(R.id.tv_visitors_city);

		tv_consultative_num = (TextView) findViewById(R.id.tv_consultative_num);
		tv_consultative_build = (TextView) findViewById(R.id.tv_consultative_build);
		tv_consultative_city = (TextView) findViewById(R.id.tv_consultative_city);

		tv_call_num = (TextView) findViewById(R.id.tv_call_num);
		tv_call_build = (TextView) findViewById(R.id.tv_call_build);
		tv_call_city = (TextView) findViewById(R.id.tv_call_city);

		ll_myrankerror = (LinearLayout) findViewById(R.id.ll_myrankerror);
		ll_myrank = (LinearLayout) findViewById(R.id.ll_myrank);
	}

	/**
	 * super.onClick runs first so the base activity's own handling still applies; only the
	 * header's right button is handled here.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_header_right:// 右侧topbar的按钮
			if(mApp.isQudaoDianShang()){
				Intent intent = new Intent(this, TopTenRankActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(this, HeroesActivity.class);
				startActivity(intent);
			}
			break;

		}
	}

	/**
	 * Fetches the weekly ranking: doInBackground yields null on any exception, and onPostExecute
	 * treats null as a network failure.
	 */
	class GetMyRankAsy extends
			AsyncTask<String, Void, ListBeanResult<T>> {

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		protected ListBeanResult<T> doInBackground(
				String... params) {
			// Stays null if the request throws, which is the failure signal onPostExecute checks.
			ListBeanResult<T> rankInfo = null;
			try {
				// The request sends the stored user id under the key "userid".
				HashMap<String, String> paramsapi = new HashMap<String, String>();
				paramsapi.put("userid",
						mApp.getUserInfo_Xfb().userid);

				// itemNodes and objects are parallel arrays: each node name pairs with the
				// RankInfo at the same index, and onPostExecute reads the result map with these
				// same three keys.
				String[] itemNodes = new String[] { "chatnum", "chatuser",
						"telnum" };
				Object[] objects = new Object[] { new RankInfo(),
						new RankInfo(), new RankInfo() };
				rankInfo = HttpApi
						.getTByPullXml(params[0],
								paramsapi, itemNodes, objects);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return rankInfo;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(ListBeanResult<T> result) {
			super.onPostExecute(result);
			// A non-null result shows the content and hides the error layout; each metric block
			// below falls back to a zero count and "暂无" ranks when its node is absent from the
			// map.
			if (result != null) {
				ll_myrank.setVisibility(View.VISIBLE);
				ll_myrankerror.setVisibility(View.GONE);

				// 咨询量
				ArrayList<RankInfo> chatnum = (ArrayList<RankInfo>) result
						.getMap().get("chatnum");
				if (chatnum != null) {
					// Only the first RankInfo of the node is shown.
					chatnuminfo = chatnum.get(0);
					// A null first entry leaves the three views with whatever text they already
					// had.
					if (chatnuminfo != null) {
						// The count is wrapped in parentheses with a unit suffix: num "12" shows
						// "(12条)", while a null or empty num shows "(0条)".
						if (!StringUtils.isNullOrEmpty(chatnuminfo.num)) {
							tv_consultative_num.setText("("
									+ chatnuminfo.num + "条)");
						} else {
							tv_consultative_num.setText("(0条)");
						}
						if (!StringUtils
								.isNullOrEmpty(chatnuminfo.newcode_rank)) {
							tv_consultative_build
									.setText(chatnuminfo.newcode_rank);
						} else {
							tv_consultative_build.setText("暂无");
						}
						if (!StringUtils.isNullOrEmpty(chatnuminfo.city_rank)) {
							tv_consultative_city
									.setText(chatnuminfo.city_rank);
						} else {
							tv_consultative_city.setText("暂无");
						}
					}
				} else {
					tv_consultative_num.setText("(0条)");
					tv_consultative_build.setText("暂无");
					tv_consultative_city.setText("暂无");
				}
				
				// 访问量
				ArrayList<RankInfo> chatuser = (ArrayList<RankInfo>) result
						.getMap().get("chatuser");
				// Same handling as chatnum, with the unit 人 on the visitor count.
				if (chatuser != null) {
					chatuserinfo = chatuser.get(0);
					if (chatuserinfo != null) {
						if (!StringUtils.isNullOrEmpty(chatuserinfo.num)) {
							tv_visitors_num.setText("("
									+ chatuserinfo.num + "人)");
						} else {
							tv_visitors_num.setText("(0人)");
						}
						if (!StringUtils
								.isNullOrEmpty(chatuserinfo.newcode_rank)) {
							tv_visitors_bulid
									.setText(chatuserinfo.newcode_rank);
						} else {
							tv_visitors_bulid.setText("暂无");
						}
						if (!StringUtils.isNullOrEmpty(chatuserinfo.city_rank)) {
							tv_visitors_city.setText(chatuserinfo.city_rank);
						} else {
							tv_visitors_city.setText("暂无");
						}
					}
				} else {
					tv_visitors_num.setText("(0人)");
					tv_visitors_bulid.setText("暂无");
					tv_visitors_city.setText("暂无");
				}

				// 拨打电话
				ArrayList<RankInfo> telnum = (ArrayList<RankInfo>) result
						.getMap().get("telnum");
				// Same handling again for phone calls, with the unit 通.
				if (telnum != null) {
					telnuminfo = telnum.get(0);
					if (telnuminfo != null) {
						if (!StringUtils.isNullOrEmpty(telnuminfo.num)) {
							tv_call_num.setText("(" + telnuminfo.num + "通)");
						} else {
							tv_call_num.setText("(0通)");
						}
						if (!StringUtils
								.isNullOrEmpty(telnuminfo.newcode_rank)) {
							tv_call_build.setText(telnuminfo.newcode_rank);
						} else {
							tv_call_build.setText("暂无");
						}
						if (!StringUtils.isNullOrEmpty(telnuminfo.city_rank)) {
							tv_call_city.setText(telnuminfo.city_rank);
						} else {
							tv_call_city.setText("暂无");
						}
					}
				} else {
					tv_call_num.setText("(0通)");
					tv_call_build.setText("暂无");
					tv_call_city.setText("暂无");
				}

			} else {
				// Failure hides the content, shows ll_myrankerror (whose listener retries), and
				// raises a toast.
				ll_myrank.setVisibility(View.GONE);
				ll_myrankerror.setVisibility(View.VISIBLE);
				Utils.toast(MyRankActivity.this.mContext, "请检查网络连接是否正常!", 1000);
			}
		}
	}
	
	/**
	 * Loads the channel-store ranking: a progress dialog covers the request, one QudaoDianMyRank
	 * bean is fetched by seller id, then the header and three metric rows are filled.
	 */
	class QudaoDianMyRankAsy extends AsyncTask<Void, Void, QudaoDianMyRank> {
		/**
		 * Set only in onPreExecute and read only in onPostExecute, both on the main thread.
		 */
		private Dialog mDialog;
		@Override
		protected void onPreExecute() {
			// The dialog is shown only while the activity is not finishing; otherwise mDialog
			// stays null, and the null check in onPostExecute skips dismissal.
			if (MyRankActivity.this != null
					&& !MyRankActivity.this
							.isFinishing()) {
				mDialog = Utils.showProcessDialog_XFB(
						MyRankActivity.this.mContext,
						"正在加载...");
			}
			super.onPreExecute();
		}
		@Override
		protected QudaoDianMyRank doInBackground(Void... params) {
			QudaoDianMyRank rank = null;
			HashMap<String, String> map = new HashMap<String, String>();
			// This request sends the same stored user id as the weekly one, but under the key
			// "SellerId".
			map.put("SellerId",
					MyRankActivity.this.mApp
							.getUserInfo_Xfb().userid);
			try {
				// Any exception is swallowed here, so every failure reaches onPostExecute as null.
				rank = HttpApi
						.getBeanByPullXml("352.aspx",
								map, QudaoDianMyRank.class);
			} catch (Exception e) {
			}
			return rank;
		}
		@Override
		protected void onPostExecute(QudaoDianMyRank result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the result is examined, on success and failure alike,
			// if it was shown and the activity is still alive.
			if (mDialog != null
					&& MyRankActivity.this != null
					&& !MyRankActivity.this
							.isFinishing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				sv_layout.setVisibility(View.VISIBLE);
				ll_myrankingerror.setVisibility(View.GONE);
				// Photo and name come from the stored user info, not from the response;
				// xfb_user_default is passed along with license_url.
				iv_headimg
						.setImage(
								MyRankActivity.this.mApp
										.getUserInfo_Xfb().license_url,
								R.drawable.xfb_user_default, true);
				if (!StringUtils
						.isNullOrEmpty(MyRankActivity.this.mApp.getUserInfo_Xfb().realname)) {
					tv_sellername
							.setText(MyRankActivity.this.mApp.getUserInfo_Xfb().realname);
				}
				// Each response field is written only when non-empty, so an empty field leaves the
				// view's previous text; SellerPlace "3" shows "第3名".
				if (!StringUtils
						.isNullOrEmpty(result.SellerPlace)) {
					tv_sellerplace
							.setText("第" + result.SellerPlace
									+ "名");
				}
				// DefeatSellerPercentage is inserted as received, so any percent sign must come
				// from the server.
				if (!StringUtils
						.isNullOrEmpty(result.DefeatSellerPercentage)) {
					tv_defeatsellerpercentage
							.setText("辛苦啦，你击败了全国"
									+ result.DefeatSellerPercentage
									+ "的同行！");
				}
				if (!StringUtils
						.isNullOrEmpty(result.DaoFangCount)) {
					tv_daofangcount
							.setText(result.DaoFangCount);
				}
				if (!StringUtils
						.isNullOrEmpty(result.DaoFangPercentage)) {
					tv_daofangpercentage
							.setText(result.DaoFangPercentage);
				}
				// For a percentage difference, positive selects the gao colour and icon, negative
				// di and zero ping: "2.5" gives gao, "-1" gives di, "0" gives ping.
				if (!StringUtils
						.isNullOrEmpty(result.DaoFangPercentageDifference)) {
					// Double.valueOf parses the text and the comparisons below unbox it; exactly
					// one of the three branches matches any ordinary number.
					Double num = Double
							.valueOf(result.DaoFangPercentageDifference);
					if (num > 0) {
						tv_daofangpercentage
								.setTextColor(getResources()
										.getColor(
												R.color.gao));
						iv_daofang
								.setBackgroundResource(R.drawable.xfb_gao);
					}
					if (num < 0) {
						tv_daofangpercentage
								.setTextColor(getResources()
										.getColor(
												R.color.di));
						iv_daofang
								.setBackgroundResource(R.drawable.xfb_di);
					}
					if (num == 0) {
						tv_daofangpercentage
								.setTextColor(getResources()
										.getColor(
												R.color.ping));
						iv_daofang
								.setBackgroundResource(R.drawable.xfb_ping);
					}
				}
				if (!StringUtils
						.isNullOrEmpty(result.DaoFangTimeSpan)) {
					// The time span gets the 天 suffix: "5" shows "5天".
					tv_daofangtimespan
							.setText(result.DaoFangTimeSpan
									+ "天");
				}
				// Time-span differences map the other way round: negative selects gao and positive
				// di, so "-3" gives gao and "2" gives di.
				if (!StringUtils
						.isNullOrEmpty(result.DaoFangTimeSpanDifference)) {
					Double num = Double
							.valueOf(result.DaoFangTimeSpanDifference);
					if (num < 0) {
						tv_daofangtimespan
								.setTextColor(getResources()
										.getColor(
												R.color.gao));
						iv_daofangtimespan
								.setBackgroundResource(R.drawable.xfb_gao);
					}
					if (num > 0) {
						tv_daofangtimespan
								.setTextColor(getResources()
										.getColor(
												R.color.di));
						iv_daofangtimespan
								.setBackgroundResource(R.drawable.xfb_di);
					}
					if (num == 0) {
						tv_daofangtimespan
								.setTextColor(getResources()
										.getColor(
												R.color.ping));
						iv_daofangtimespan
								.setBackgroundResource(R.drawable.xfb_ping);
					}
				}
				if (!StringUtils
						.isNullOrEmpty(result.RenGouCount)) {
					tv_rengoucount
							.setText(result.RenGouCount);
				}
				if (!StringUtils
						.isNullOrEmpty(result.RenGouPercentage)) {
					tv_rengoupercentage
							.setText(result.RenGouPercentage);
				}
				// Same mapping as the DaoFang percentage: positive gao, negative di, zero ping.
				if (!StringUtils
						.isNullOrEmpty(result.RenGouPercentageDifference)) {
					Double num = Double
							.valueOf(result.RenGouPercentageDifference);
					if (num > 0) {
						tv_rengoupercentage
								.setTextColor(getResources()
										.getColor(
												R.color.gao));
						iv_rengou
								.setBackgroundResource(R.drawable.xfb_gao);
					}
					if (num < 0) {
						tv_rengoupercentage
								.setTextColor(getResources()
										.getColor(
												R.color.di));
						iv_rengou
								.setBackgroundResource(R.drawable.xfb_di);
					}
					if (num == 0) {
						tv_rengoupercentage
								.setTextColor(getResources()
										.getColor(
												R.color.ping));
						iv_rengou
								.setBackgroundResource(R.drawable.xfb_ping);
					}
				}
				// Same 天 suffix as the DaoFang time span.
				if (!StringUtils
						.isNullOrEmpty(result.RenGouTimeSpan)) {
					tv_rengoutimespan
							.setText(result.RenGouTimeSpan
									+ "天");
				}
				// Same reversed mapping as the DaoFang time span: negative gao, positive di.
				if (!StringUtils
						.isNullOrEmpty(result.RenGouTimeSpanDifference)) {
					Double num = Double
							.valueOf(result.RenGouTimeSpanDifference);
					if (num < 0) {
						tv_rengoutimespan
								.setTextColor(getResources()
										.getColor(
												R.color.gao));
						iv_rengoutimespan
								.setBackgroundResource(R.drawable.xfb_gao);
					}
					if (num > 0) {
						tv_rengoutimespan
								.setTextColor(getResources()
										.getColor(
												R.color.di));
						iv_rengoutimespan
								.setBackgroundResource(R.drawable.xfb_di);
					}
					if (num == 0) {
						tv_rengoutimespan
								.setTextColor(getResources()
										.getColor(
												R.color.ping));
						iv_rengoutimespan
								.setBackgroundResource(R.drawable.xfb_ping);
					}
				}
				if (!StringUtils
						.isNullOrEmpty(result.QianYueCount)) {
					tv_qianyuecount
							.setText(result.QianYueCount);
				}
				if (!StringUtils
						.isNullOrEmpty(result.QianYuePercentage)) {
					tv_qianyuepercentage
							.setText(result.QianYuePercentage);
				}
				// Same percentage mapping for the QianYue row.
				if (!StringUtils
						.isNullOrEmpty(result.QianYuePercentageDifference)) {
					Double num = Double
							.valueOf(result.QianYuePercentageDifference);
					if (num > 0) {
						tv_qianyuepercentage
								.setTextColor(getResources()
										.getColor(
												R.color.gao));
						iv_qianyue
								.setBackgroundResource(R.drawable.xfb_gao);
					}
					if (num < 0) {
						tv_qianyuepercentage
								.setTextColor(getResources()
										.getColor(
												R.color.di));
						iv_qianyue
								.setBackgroundResource(R.drawable.xfb_di);
					}
					if (num == 0) {
						tv_qianyuepercentage
								.setTextColor(getResources()
										.getColor(
												R.color.ping));
						iv_qianyue
								.setBackgroundResource(R.drawable.xfb_ping);
					}
				}
				if (!StringUtils
						.isNullOrEmpty(result.QianYueTimeSpan)) {
					tv_qianyuetimespan
							.setText(result.QianYueTimeSpan
									+ "天");
				}
				// Same reversed time-span mapping for the QianYue row.
				if (!StringUtils
						.isNullOrEmpty(result.QianYueTimeSpanDifference)) {
					Double num = Double
							.valueOf(result.QianYueTimeSpanDifference);
					if (num < 0) {
						tv_qianyuetimespan
								.setTextColor(getResources()
										.getColor(
												R.color.gao));
						iv_qianyuetimespan
								.setBackgroundResource(R.drawable.xfb_gao);
					}
					if (num > 0) {
						tv_qianyuetimespan
								.setTextColor(getResources()
										.getColor(
												R.color.di));
						iv_qianyuetimespan
								.setBackgroundResource(R.drawable.xfb_di);
					}
					if (num == 0) {
						tv_qianyuetimespan
								.setTextColor(getResources()
										.getColor(
												R.color.ping));
						iv_qianyuetimespan
								.setBackgroundResource(R.drawable.xfb_ping);
					}
				}

			} else {
				// Failure hides the scroll content and shows ll_myrankingerror, whose listener
				// from onResume starts this task again.
				sv_layout.setVisibility(View.GONE);
				ll_myrankingerror
						.setVisibility(View.VISIBLE);
				Utils.toast(MyRankActivity.this.mContext,
						"尚未连接网络，请确认网络连接...", 3000);
			}
		}
	}
}
