/*
 * Shows four top-ten ranking lists in a swipeable pager, with a row of tabs above that both
 * selects and highlights the current page. Each page is a pre-inflated view holding a ListView. A
 * list is filled by a background task the first time its page settles, and page 0 is also filled
 * at startup. The tasks read the shared string flags isCity and isPerson when they finish to
 * decide which list and ListView receive the rows. They also read b_key, checked_position and
 * canClick, which the page-settle handler sets before it starts a task, to shape the request and
 * the adapter.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xfb.activity.chat.ChatUserDetailDataActivity;
import solrinor.app.xfb.adapter.HeroesAdapter;
import solrinor.app.xfb.adapter.TopRankAdapter;
import solrinor.app.xfb.entity.Heroes;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.entity.TenRankInfo;
import solrinor.app.xfb.net.HttpApi;

/**
 * 排行榜 TOP10
 *
 */
public class TopTenRankActivity extends FragmentActivity {
	/**
	 * Holds the four pages; its page index 0..3 matches the tabs ll_nation_top, ll_city_top,
	 * ll_dianshang_top and ll_loupan_top, in that order.
	 */
	private ViewPager viewpage_top;
	private RelativeLayout ll_nation_top, ll_city_top, ll_dianshang_top,
			ll_loupan_top;
	/**
	 * Four separate inflations of the same list layout, so each page owns its own ListView and
	 * they never share a view parent.
	 */
	private View nationView, cityView, dianshangView, loupanView;
	private ListView lv_nation, lv_city, lv_loupan, lv_dianshang;
	private ViewPagerTopAdapter adapter;

	private LinearLayout ll_header_left;
	private ImageView iv_nation_top, iv_city_top, iv_person_top, iv_build_top;
	private TextView tv_nation_top, tv_city_top, tv_person_top, tv_build_top;

	private View v_line1_s, v_line2_s, v_line3_s, v_line4_s;
	private TopRankAdapter topRankAdapter;
	HeroesAdapter buildAdapter;
	HeroesAdapter heroesadapter;
	/**
	 * Static, so it is shared by every instance of this activity; it holds the page index last
	 * reported by onPageScrolled and is read when scrolling goes idle.
	 */
	private static int pos;
	/**
	 * b_key, checked_position and canClick are set together when page 2 (all 0/0/true) or page 3
	 * (all 1/1/false) settles; b_key picks the request parameter in GetPersonRank and the other
	 * two are passed to HeroesAdapter.
	 */
	private int b_key = 0;
	private int checked_position = 0;
	private boolean canClick = true;
	/**
	 * isPerson and isCity only ever hold the literals "0" or "1" and are compared against those
	 * same literals; they route a finished task's rows to the matching list.
	 */
	private String isPerson = "0";
	private String isCity = "0";
	/**
	 * Each list caches the rows of one page; an empty list is the signal that its page still needs
	 * loading.
	 */
	ArrayList<TenRankInfo> nationList = new ArrayList<TenRankInfo>();
	ArrayList<TenRankInfo> cityList = new ArrayList<TenRankInfo>();
	ArrayList<Heroes> personList = new ArrayList<Heroes>();
	ArrayList<Heroes> buildList = new ArrayList<Heroes>();

	List<TenRankInfo> tenrankinfos = new ArrayList<TenRankInfo>();

	/**
	 * Views must be found before listeners are attached, so initview runs before registerListener.
	 * The first request runs with isCity still "0", so its result fills the nation page, which is
	 * the page shown first.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.xfb_topten_rank);
		initview();
		registerListener();
		new GetNationRank().execute("390.aspx");
	}

	private void initview() {
		viewpage_top = (ViewPager) findViewById(R.id.viewpage_top);
		ll_nation_top = (RelativeLayout) findViewById(R.id.ll_nation_top);
		ll_city_top = (RelativeLayout) findViewById(R.id.ll_city_top);
		ll_dianshang_top = (RelativeLayout) findViewById(R.id.ll_dianshang_top);
		ll_loupan_top = (RelativeLayout) findViewById(R.id.ll_loupan_top);
		nationView = (View) LayoutInflater.from(TopTenRankActivity.this)
				.inflate(R.layout.xfb_toprank_list, null);
		cityView = (View) LayoutInflater.from(TopTenRankActivity.this).inflate(
				R.layout.xfb_toprank_list, null);
		dianshangView = (View) LayoutInflater.from(TopTenRankActivity.this)
				.inflate(R.layout.xfb_toprank_list, null);
		loupanView = (View) LayoutInflater.from(TopTenRankActivity.this)
				.inflate(R.layout.xfb_toprank_list, null);
		// Each ListView is looked up inside its own inflated page, not in the activity layout,
		// because all four pages share the id lv_toprank.
		lv_nation = (ListView) nationView.findViewById(R.id.lv_toprank);
		lv_city = (ListView) cityView.findViewById(R.id.lv_toprank);
		lv_dianshang = (ListView) dianshangView.findViewById(R.id.lv_toprank);
		lv_loupan = (ListView) loupanView.findViewById(R.id.lv_toprank);
		// The adapter keeps this fixed list of four views for the activity's lifetime, so a page's
		// ListView and its adapter survive being swiped away and back.
		adapter = new ViewPagerTopAdapter(getViewList());
		viewpage_top.setAdapter(adapter);
		viewpage_top.setOnPageChangeListener(onPageChangeListeners);

		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		iv_nation_top = (ImageView) findViewById(R.id.iv_nation_top);
		iv_city_top = (ImageView) findViewById(R.id.iv_city_top);
		iv_person_top = (ImageView) findViewById(R.id.iv_person_top);
		iv_build_top = (ImageView) findViewById(R.id.iv_build_top);
		tv_nation_top = (TextView) findViewById(R.id.tv_nation_top);
		tv_city_top = (TextView) findViewById(R.id.tv_city_top);
		tv_person_top = (TextView) findViewById(R.id.tv_person_top);
		tv_build_top = (TextView) findViewById(R.id.tv_build_top);

		v_line1_s = (View) findViewById(R.id.v_line1_s);
		v_line2_s = (View) findViewById(R.id.v_line2_s);
		v_line3_s = (View) findViewById(R.id.v_line3_s);
		v_line4_s = (View) findViewById(R.id.v_line4_s);

	}

	private void registerListener() {
		ll_header_left.setOnClickListener(onClickListeners);
		ll_nation_top.setOnClickListener(onClickListeners);
		ll_city_top.setOnClickListener(onClickListeners);
		ll_dianshang_top.setOnClickListener(onClickListeners);
		ll_loupan_top.setOnClickListener(onClickListeners);

		// Only the third page's rows open a detail screen; position indexes personList, which is
		// the list bound to lv_dianshang.
		lv_dianshang.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tap opens the detail screen only when user info exists and either
				// xfbUserType is "1", "0" or "4", or isApproved is "Y". For example, type "2" with
				// isApproved "N" does nothing, and type "2" with isApproved "Y" opens it.
				if (AgentApp.getSelf().getUserInfo_Xfb() != null
						&& ((!StringUtils.isNullOrEmpty(AgentApp.getSelf()
								.getUserInfo_Xfb().xfbUserType)
								&& ("1".equals(AgentApp.getSelf()
										.getUserInfo_Xfb().xfbUserType)
										|| "0".equals(AgentApp.getSelf()
												.getUserInfo_Xfb().xfbUserType) || "4"
										.equals(AgentApp.getSelf()
												.getUserInfo_Xfb().xfbUserType))) || (!StringUtils
								.isNullOrEmpty(AgentApp.getSelf()
										.getUserInfo_Xfb().isApproved) && AgentApp
								.getSelf().getUserInfo_Xfb().isApproved
								.equals("Y")))) {
					Intent intent = new Intent(TopTenRankActivity.this,
							ChatUserDetailDataActivity.class);
					intent.putExtra("userid", personList.get(position).userid);
					intent.putExtra("agentName",
							personList.get(position).realname);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * The order here fixes the page order: nation 0, city 1, dianshang 2, loupan 3. The click
	 * switch and onPageScrollStateChanged assume this order.
	 */
	private List<View> getViewList() {
		List<View> list = new ArrayList<View>();
		list.add(nationView);
		list.add(cityView);
		list.add(dianshangView);
		list.add(loupanView);
		return list;
	}

	/**
	 * The header's left area closes the screen; each tab jumps the pager to its page, which then
	 * fires the page-change callbacks that recolour the tabs and load the data.
	 */
	View.OnClickListener onClickListeners = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_header_left:
				finish();
				break;
			case R.id.ll_nation_top:
				viewpage_top.setCurrentItem(0);
				break;
			case R.id.ll_city_top:
				viewpage_top.setCurrentItem(1);
				break;
			case R.id.ll_dianshang_top:
				viewpage_top.setCurrentItem(2);
				break;
			case R.id.ll_loupan_top:
				viewpage_top.setCurrentItem(3);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Page index n maps to colors(n + 1), for example page 2 highlights the third tab.
	 */
	ViewPager.OnPageChangeListener onPageChangeListeners = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			if (arg0 == 0) {
				colors(1);
			} else if (arg0 == 1) {
				colors(2);
			} else if (arg0 == 2) {
				colors(3);
			} else if (arg0 == 3) {
				colors(4);
			}
		}

		// While the pager is idle, the first argument is the settled page, which is why the idle
		// branch below can rely on pos.
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			pos = arg0;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// load the data of the settled page once, when scrolling stops
			if (arg0 == 0) {
				// The flags are set before any task starts, because the task reads them in
				// onPostExecute. If the user swipes to another page before a task ends, its rows
				// go to the list of the page the flags now name.
				if (pos == 0) {
					isCity = "0";
					if (nationList.isEmpty()) {
						new GetNationRank().execute("390.aspx");
					}
				} else if (pos == 1) {
					// The city page uses the same endpoint as the nation page; only isCity
					// differs, and it adds the user's city to the request.
					isCity = "1";
					if (cityList.isEmpty()) {
						new GetNationRank().execute("390.aspx");
					}
				} else if (pos == 2) {
					isPerson = "0";
					b_key = 0;
					checked_position = 0;
					canClick = true;
					if (personList.isEmpty()) {
						new GetPersonRank().execute("301.aspx");
					}
				} else if (pos == 3) {
					// The loupan page uses a different endpoint from the dianshang page, and b_key
					// 1 switches the request from the user id to the user's city.
					isPerson = "1";
					b_key = 1;
					checked_position = 1;
					canClick = false;
					if (buildList.isEmpty()) {
						new GetPersonRank().execute("300.aspx");
					}
				}
			}
		}
	};

	/**
	 * The overridden finish applies the slide-out animation to every close, including the header
	 * back button.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * Never creates views: it adds the pre-inflated view for a position into the pager and removes
	 * it when the pager drops it. isViewFromObject matches by identity because instantiateItem
	 * returns the view itself.
	 */
	class ViewPagerTopAdapter extends PagerAdapter {
		private List<View> viewPagerList = null;

		public ViewPagerTopAdapter(List<View> viewList) {
			viewPagerList = viewList;
		}

		@Override
		public int getCount() {
			return viewPagerList.size();

		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == (View) obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View iv = viewPagerList.get(position);
			((ViewPager) container).addView(iv, 0);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * Loads the nation or city top ten, depending on isCity, while a progress dialog is shown.
	 */
	private class GetNationRank extends
			AsyncTask<String, Void, QueryScoreResult<TenRankInfo>> {
		Dialog dialog = null;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()
					&& !TopTenRankActivity.this.isFinishing()
					&& TopTenRankActivity.this != null) {
				dialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(TopTenRankActivity.this,
					"数据获取中，请稍候...");
			// Dismissing the dialog cancels the task, so backing out of the dialog abandons the
			// request. The dismiss in onPostExecute also triggers this, but by then the task has
			// already finished.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					GetNationRank.this.cancel(true);
				}
			});
		}

		@Override
		protected QueryScoreResult<TenRankInfo> doInBackground(String... params) {
			QueryScoreResult<TenRankInfo> scoreresult = null;
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				// The parameter key here is "City" with a capital letter, unlike "city" in
				// GetPersonRank.
				if (isCity == "1") {
					pairs.put("City", AgentApp.getSelf().getUserInfo_Xfb().city);
				}
				// Any exception, including null user info when isCity is "1", is printed and turns
				// into a null result, which onPostExecute ignores.
				scoreresult = HttpApi.getQueryScoreResultByPullXml(params[0],
						pairs, "one", TenRankInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return scoreresult;
		}

		@Override
		protected void onPostExecute(
				QueryScoreResult<TenRankInfo> queryScoreResult) {
			super.onPostExecute(queryScoreResult);
			if (dialog != null && dialog.isShowing()
					&& !TopTenRankActivity.this.isFinishing()
					&& TopTenRankActivity.this != null) {
				dialog.dismiss();
			}
			// A null result or a null row list leaves the lists and ListViews unchanged, so the
			// page stays empty and is retried the next time it settles.
			if (queryScoreResult == null || queryScoreResult.getList() == null)
				return;

			// Rows are kept only for result code "100". They are appended, not replaced, and a new
			// adapter is bound each time, so a second completion for the same page adds its rows
			// after the first.
			if ("100".equals(queryScoreResult.result)) {
				if (isCity == "0") {
					nationList.addAll(queryScoreResult.getList());
					topRankAdapter = new TopRankAdapter(TopTenRankActivity.this,
							nationList, false);
					lv_nation.setAdapter(topRankAdapter);
				} else if (isCity == "1") {
					cityList.addAll(queryScoreResult.getList());
					topRankAdapter = new TopRankAdapter(TopTenRankActivity.this,
							cityList, false);
					lv_city.setAdapter(topRankAdapter);
				}
			}
		}

	}

	/**
	 * Takes a tab number from 1 to 4. The chosen tab gets the item_text_color background, its _s
	 * icon and dividerline2 text; the other three get #f6f6f6, their _h icons and six_three text.
	 * Any other value changes nothing.
	 */
	private void colors(int color) {
		switch (color) {
		case 1:
			ll_nation_top.setBackgroundResource(R.color.item_text_color);
			ll_city_top.setBackgroundColor(Color.parseColor("#f6f6f6"));
			ll_dianshang_top.setBackgroundColor(Color.parseColor("#f6f6f6"));
			ll_loupan_top.setBackgroundColor(Color.parseColor("#f6f6f6"));

			iv_nation_top.setBackgroundResource(R.drawable.xfb_nationguwen_s);
			iv_city_top.setBackgroundResource(R.drawable.xfb_cityguwen_h);
			iv_person_top.setBackgroundResource(R.drawable.xfb_personguwen_h);
			iv_build_top.setBackgroundResource(R.drawable.xfb_buildguwen_h);

			tv_nation_top
					.setTextColor(getResources().getColor(R.color.dividerline2));
			tv_city_top.setTextColor(getResources().getColor(R.color.six_three));
			tv_person_top
					.setTextColor(getResources().getColor(R.color.six_three));
			tv_build_top.setTextColor(getResources().getColor(R.color.six_three));

			break;
		case 2:
			ll_nation_top.setBackgroundColor(Color.parseColor("#f6f6f6"));
			ll_city_top.setBackgroundResource(R.color.item_text_color);
			ll_dianshang_top.setBackgroundColor(Color.parseColor("#f6f6f6"));
			ll_loupan_top.setBackgroundColor(Color.parseColor("#f6f6f6"));

			iv_nation_top.setBackgroundResource(R.drawable.xfb_nationguwen_h);
			iv_city_top.setBackgroundResource(R.drawable.xfb_cityguwen_s);
			iv_person_top.setBackgroundResource(R.drawable.xfb_personguwen_h);
			iv_build_top.setBackgroundResource(R.drawable.xfb_buildguwen_h);

			tv_nation_top.setTextColor(getResources().getColor(R.color.six_three));
			tv_city_top.setTextColor(getResources().getColor(R.color.dividerline2));
			tv_person_top
					.setTextColor(getResources().getColor(R.color.six_three));
			tv_build_top.setTextColor(getResources().getColor(R.color.six_three));
			break;
		case 3:
			ll_nation_top.setBackgroundColor(Color.parseColor("#f6f6f6"));
			ll_city_top.setBackgroundColor(Color.parseColor("#f6f6f6"));
			ll_dianshang_top.setBackgroundResource(R.color.item_text_color);
			ll_loupan_top.setBackgroundColor(Color.parseColor("#f6f6f6"));

			iv_nation_top.setBackgroundResource(R.drawable.xfb_nationguwen_h);
			iv_city_top.setBackgroundResource(R.drawable.xfb_cityguwen_h);
			iv_person_top.setBackgroundResource(R.drawable.xfb_personguwen_s);
			iv_build_top.setBackgroundResource(R.drawable.xfb_buildguwen_h);

			tv_nation_top.setTextColor(getResources().getColor(R.color.six_three));
			tv_city_top.setTextColor(getResources().getColor(R.color.six_three));
			tv_person_top
					.setTextColor(getResources().getColor(R.color.dividerline2));
			tv_build_top.setTextColor(getResources().getColor(R.color.six_three));
			break;
		case 4:
			ll_nation_top.setBackgroundColor(Color.parseColor("#f6f6f6"));
			ll_city_top.setBackgroundColor(Color.parseColor("#f6f6f6"));
			ll_dianshang_top.setBackgroundColor(Color.parseColor("#f6f6f6"));
			ll_loupan_top.setBackgroundResource(R.color.item_text_color);

			iv_nation_top.setBackgroundResource(R.drawable.xfb_nationguwen_h);
			iv_city_top.setBackgroundResource(R.drawable.xfb_cityguwen_h);
			iv_person_top.setBackgroundResource(R.drawable.xfb_personguwen_h);
			iv_build_top.setBackgroundResource(R.drawable.xfb_buildguwen_s);

			tv_nation_top.setTextColor(getResources().getColor(R.color.six_three));
			tv_city_top.setTextColor(getResources().getColor(R.color.six_three));
			tv_person_top.setTextColor(getResources().getColor(R.color.six_three));
			tv_build_top.setTextColor(getResources().getColor(R.color.dividerline2));
			break;

		default:
			break;
		}
	}

	/**
	 * Loads the rows for the dianshang page (301.aspx) or the loupan page (300.aspx) into Heroes
	 * lists, with the same dialog-driven cancel as GetNationRank.
	 */
	private class GetPersonRank extends
			AsyncTask<String, Void, QueryScoreResult<Heroes>> {
		Dialog dialog = null;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()
					&& !TopTenRankActivity.this.isFinishing()
					&& TopTenRankActivity.this != null) {
				dialog.dismiss();
			}
		}

		@Override
		protected QueryScoreResult<Heroes> doInBackground(String... params) {
			QueryScoreResult<Heroes> scoreresult = null;
			try {
				HashMap<String, String> pairs = new HashMap<String, String>();
				// With b_key 1 the request carries the user's city, otherwise the user's id;
				// either read needs user info and falls into the catch below if it is missing.
				if (b_key == 1) {
					pairs.put("city", AgentApp.getSelf().getUserInfo_Xfb().city);
				} else {
					pairs.put("userid", AgentApp.getSelf().getUserInfo_Xfb().userid);
				}
				scoreresult = HttpApi.getQueryScoreResultByPullXml(params[0],
						pairs, "one", Heroes.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return scoreresult;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(TopTenRankActivity.this,
					"数据获取中，请稍候...");
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					GetPersonRank.this.cancel(true);
				}
			});
		}

		@Override
		protected void onPostExecute(QueryScoreResult<Heroes> scoreresult) {
			super.onPostExecute(scoreresult);
			if (dialog != null && dialog.isShowing()
					&& !TopTenRankActivity.this.isFinishing()
					&& TopTenRankActivity.this != null) {
				dialog.dismiss();
			}
			if (scoreresult == null)
				return;
			// Unlike GetNationRank, rows are bound whenever the list is non-null, whatever the
			// result code; the code is checked afterwards only to show a message.
			if (scoreresult.getList() != null) {
				// The current checked_position and canClick are passed to the adapter, so they
				// must already match the page, as onPageScrollStateChanged ensures before starting
				// the task.
				if (isPerson == "0") {
					personList.addAll(scoreresult.getList());
					heroesadapter = new HeroesAdapter(TopTenRankActivity.this,
							personList, checked_position, canClick, 1);
					lv_dianshang.setAdapter(heroesadapter);
				} else if (isPerson == "1") {
					buildList.addAll(scoreresult.getList());
					buildAdapter = new HeroesAdapter(TopTenRankActivity.this,
							buildList, checked_position, canClick, 1);
					lv_loupan.setAdapter(buildAdapter);
				}
			}

			// For result code "105" the server's message is shown as a toast, after any rows have
			// already been bound.
			if ("105".equals(scoreresult.result)) {
				Utils.toast(TopTenRankActivity.this, scoreresult.message);
			} else if ("8301".equals(scoreresult.result)) {
			}
		}
	}

}
