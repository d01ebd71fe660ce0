/*
 * Lets the user edit a client's home-buying intent (price range, areas and house types), and on
 * confirm returns the choices to the calling screen as a result with code 101. At start, InitBase
 * loads the selectable house types, areas and the price bounds for the current city. It then
 * merges in any intent values that came with the launching Intent. If the launching Intent carried
 * no intent at all, AsyGetClientDetail fetches the client's saved intent by phone number instead.
 * Both paths end by building the two grids, the RangeSeekBar and the summary text. Selections live
 * in shared lists that the adapters read, the click handlers change, and SetIntent and
 * initUpdateData turn into display text and into comma-joined ID strings.
 */
package solrinor.app.xft.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.utils.ShareUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.entity.Client_info_area;
import solrinor.app.xft.entity.Client_info_huxing;
import solrinor.app.xft.entity.Client_info_price_range;
import solrinor.app.xft.entity.Customer_Info;
import solrinor.app.xft.entity.QueryResult;
import solrinor.app.xft.entity.QueryResultClientBase;
import solrinor.app.xft.fenbao.SolvivoConstants;
import solrinor.app.xft.manager.XmlParserManager;
import solrinor.app.xft.net.HttpApi;
import solrinor.app.xft.utils.UtilsLog;
import solrinor.app.xft.view.MyGridView;
import solrinor.app.xft.view.MyScrollView;
import solrinor.app.xft.view.RangeSeekBar;

public class ClientInformationUpdate extends BaseActivity {
	private TextView tv_customer_intent;
	private ImageView iv_customer_area_more, iv_customer_huxing_more;
	private MyGridView gv_customer_area, gv_customer_huxing;
	private AreaAdapter mAreaAdapter;
	private HuXingAdapter mHuXingAdapter;
	private LinearLayout ll_customer_area_more, ll_customer_huxing_more,
			ll_customer_intent,ll_seekview;
	/**
	 * Filled by InitBase as parallel lists: index j of the name list and index j of the ID list
	 * describe the same area, and the same holds for the two house-type lists below.
	 */
	private List<String> mListAreaAll = new ArrayList<String>();
	private List<String> mListHuXingAll = new ArrayList<String>();
	private List<String> mListAreaAllID = new ArrayList<String>();
	private List<String> mListHuXingAllID = new ArrayList<String>();
	/**
	 * When collapsed, these hold a subList view over the first 12 entries of the full list, not a
	 * copy.
	 */
	private List<String> mListArea12 = new ArrayList<String>();
	private List<String> mListHuXing12 = new ArrayList<String>();
	/**
	 * Areas are tracked by ID in mListSelectedAreaID, and mListSelectedArea is rebuilt from it.
	 * House types are tracked by name in mListSelectedHuXing, and their IDs are derived only when
	 * the user confirms.
	 */
	private List<String> mListSelectedArea = new ArrayList<String>();
	private List<String> mListSelectedHuXing = new ArrayList<String>();
	private List<String> mListSelectedAreaID = new ArrayList<String>();
	private List<String> mListSelectedHuXingID = new ArrayList<String>();
	private String mPhoneNum, mClientName;
	private boolean mIsChangeColor = false;// 是否改变颜色的标记
	private boolean mIsShowAllArea = false, mIsShowAllHuxing = false;
	private MyScrollView mslv_new;
	/**
	 * EPrice and BPrice are the price bounds from the server, and EPriceNum and BPriceNum are
	 * their integer parts. The *Intent strings and their *Num values are the client's own saved
	 * range.
	 */
	private String tid, EPrice, EPriceIntent;
	private String BPrice, BPriceIntent;
	/**
	 * add is one step past the server's top price; a slider thumb at that extra step reads as "no
	 * upper limit" in SetIntent and is returned as "10000".
	 */
	private int EPriceNum, EPriceIntentNum, BPriceNum, BPriceIntentNum,
			add = 1;
	private QueryResultClientBase<Client_info_huxing> mHuxingList;
	private StringBuilder mBuildIntentContent = new StringBuilder();
	/**
	 * Comma-joined selected area and house-type IDs, rebuilt by initUpdateData and put into the
	 * result Intent.
	 */
	StringBuilder area = new StringBuilder(), huxing = new StringBuilder();
	private boolean mIsSeekBarChanged = false;
	private String huXingAll, areaAll;
	/**
	 * Counts slider callbacks; mIsSeekBarChanged is only forced on from the second callback.
	 */
	private int mMoveTomers = 0;
	/**
	 * Fallback slider range 0..1001, used when the server sent no top price: 1000 real steps plus
	 * the "no limit" step.
	 */
	int maxMove = 1000, minMove = 0, setMin = 0, setMax = 1000 + 1;
	private ShareUtils mShareUtils;
	private String mCurrentCity;
	private int mMinPrice, mMaxPrice;
	private UserInfo userInfo;
	
	/**
	 * Message 1 is posted by InitBase after the option lists and the Intent selections are loaded.
	 * It picks between fetching the saved intent from the server and building the screen straight
	 * away.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// All four intent values are null or empty only when the launching Intent carried
				// no price, area or house-type data, so the saved intent is loaded by phone number
				// instead.
				if (StringUtils.isNullOrEmpty(EPriceIntent) && StringUtils.isNullOrEmpty(BPriceIntent)
						&& StringUtils.isNullOrEmpty(huXingAll)
						&& StringUtils.isNullOrEmpty(areaAll)) {
					// 如果意向的详细信息位空，则根据电话到后台去拿
					new AsyGetClientDetail().execute("353.aspx");
				} else {
					// Turns the house-type IDs passed in the Intent into names, because the
					// house-type grid and SetIntent match on names; IDs not in the loaded list are
					// dropped.
					for (int i = 0; i < mListSelectedHuXingID.size(); i++) {
						for (int j = 0; j < mListHuXingAllID.size(); j++) {
							if (mListSelectedHuXingID.get(i).equals(
									mListHuXingAllID.get(j))) {
								mListSelectedHuXing.add(mListHuXingAll.get(j));
								break;
							}
						}
					}
					if (!StringUtils.isNullOrEmpty(EPriceIntent)) {
						mIsSeekBarChanged = true;
					} else {
						mIsSeekBarChanged = false;
					}
					if (!StringUtils.isNullOrEmpty(BPriceIntent)) {
						mIsSeekBarChanged = true;
					} else {
						mIsSeekBarChanged = false;
					}
					// More than 12 options start collapsed to the first 12; 12 or fewer are shown
					// in full. With no options at all, the expand row is hidden.
					if (mListAreaAll.size() > 0) {
						if (mListAreaAll.size() > 12) {
							mIsShowAllArea = false;
						} else {
							mIsShowAllArea = true;
						}
					} else {
						ll_customer_area_more.setVisibility(View.GONE);
					}

					if (mListHuXingAll.size() > 0) {
						if (mListHuXingAll.size() > 12) {
							mIsShowAllHuxing = false;
						} else {
							mIsShowAllHuxing = true;
						}
					} else {
						ll_customer_huxing_more.setVisibility(View.GONE);
					}
					SetAreaAdapter();
					SetHuXingAdapter();
					InitSeekBar();
					SetIntent();
					mslv_new.smoothScrollTo(0, 0);
					// On this path AsyGetClientDetail does not run, so the progress that InitBase
					// started is closed here.
					onPostExecuteProgress();
				}
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_client_information_update, 3);
		setTitle("取消", "购房意向", "");
		Analytics.showPageView(SolvivoConstants.GA_PREFIX + "-A-购房意向页");
		mShareUtils = new ShareUtils(mContext);
		// A city saved in shared preferences under a key built from the seller ID takes priority
		// over the city in the user profile.
		if (!StringUtils.isNullOrEmpty(mShareUtils.getStringForShare(mApp.getUserInfo().sellerid +"xft_cityName", "cityName"))) {
			mCurrentCity = mShareUtils.getStringForShare(mApp.getUserInfo().sellerid +"xft_cityName", "cityName");
		} else {
			mCurrentCity = mApp.getUserInfo().city;
		}
		mPhoneNum = getIntent().getStringExtra("PhoneNum");
		mClientName = getIntent().getStringExtra("ClientName");
		// Only the integer part is kept: "350.5" becomes "350" and then 350. If parsing fails, the
		// Num value stays 0 while the truncated string is kept, and the flag is still set.
		if (!StringUtils.isNullOrEmpty((getIntent().getStringExtra("EPrice")))) {
			EPriceIntent = getIntent().getStringExtra("EPrice");
			try {
				if (EPriceIntent.contains(".")) {
					EPriceIntent = EPriceIntent.split("\\.")[0].toString();
					EPriceIntentNum = Integer.parseInt(EPriceIntent);
				} else {
					EPriceIntentNum = Integer.parseInt(EPriceIntent);
				}
			} catch (Exception e) {
			}
			// Tells SetIntent and the confirm button to use the slider values instead of echoing
			// the incoming strings.
			mIsSeekBarChanged = true;
		}

		if (!StringUtils.isNullOrEmpty((getIntent().getStringExtra("BPrice")))) {
			BPriceIntent = getIntent().getStringExtra("BPrice");
			try {
				if (BPriceIntent.contains(".")) {
					BPriceIntent = BPriceIntent.split("\\.")[0].toString();
					BPriceIntentNum = Integer.parseInt(BPriceIntent);
				} else {
					BPriceIntentNum = Integer.parseInt(BPriceIntent);
				}
			} catch (Exception e) {
			}
			mIsSeekBarChanged = true;
		}
		tid = getIntent().getStringExtra("tid");
		// Views must be bound before InitBase runs, since its onPostExecute and the handler touch
		// them; the listeners are attached right after the task starts.
		initView();
		userInfo=mApp.getUserInfo();
		// The option lists come back asynchronously; everything that depends on them continues in
		// InitBase.onPostExecute and then in the handler.
		new InitBase().execute("463.aspx");
		initListener();
		setRight1("完成", 0);
	}

	// 设置滑块范围
	private void InitSeekBar() {
		// The top of the bar is EPriceNum + 1 when the server sent a top price, else 1001. A saved
		// upper bound of 10000 means "no limit" and puts the max thumb on that top step. Example:
		// EPrice "800" with saved EPrice "10000" gives setMax 801 and maxMove 801.
		if (!StringUtils.isNullOrEmpty(EPriceIntent)) {
			if (EPriceIntentNum == 10000) {
				if (!StringUtils.isNullOrEmpty(EPrice)) {
					setMax = EPriceNum + add;
					maxMove = EPriceNum + add;
				} else {
					setMax = 1000 + add;
					maxMove = 1000 + add;
				}
			} else {
				if (!StringUtils.isNullOrEmpty(EPrice)) {
					setMax = EPriceNum + add;
				} else {
					setMax = 1000 + add;
				}
				// Any other saved upper bound is used as the thumb position as it is, e.g. 500.
				maxMove = EPriceIntentNum;
			}
		} else {
			if (!StringUtils.isNullOrEmpty(EPrice)) {
				setMax = EPriceNum + add;
				maxMove = EPriceNum + add;
			} else {
				setMax = 1000 + add;
				maxMove = 1000 + add;
			}
		}
		if (!StringUtils.isNullOrEmpty(BPriceIntent)) {
			// With no saved lower bound, minMove keeps its default of 0.
			minMove = BPriceIntentNum;
		}
		UtilsLog.i("ClientInfo", "setMax----" + setMax);
		// A new bar is built on each call and appended to ll_seekview.
		RangeSeekBar<Integer> barPressure = new RangeSeekBar<Integer>(setMin,
				setMax, this);
		barPressure
				.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
					@Override
					public void onRangeSeekBarValuesChanged(
							RangeSeekBar<?> bar, Integer minValue,
							Integer maxValue) {
						mMinPrice = minValue;
						mMaxPrice = maxValue;
						// If both thumbs sit on the "no limit" step, the minimum is pulled back
						// one step so it stays a real price. Example: setMax 1001 gives mMinPrice
						// 1000.
						if (mMinPrice == setMax) {
							mMinPrice--;
						}
						UtilsLog.i("ClientInfo", "mMaxPrice----" + mMaxPrice);
						mMoveTomers++;
						SetIntent();
						// One callback alone does not mark the price as changed; a second one
						// does.
						if (mMoveTomers > 1) {
							mIsSeekBarChanged = true;
						}
					}
				});
		// The two fields are seeded here so that the SetIntent call below shows the starting range
		// before any drag.
		barPressure.setSelectedMinValue(minMove);
		barPressure.setSelectedMaxValue(maxMove);
		mMinPrice = minMove;
		mMaxPrice = maxMove;
		ll_seekview.addView(barPressure);
		SetIntent();
	}

	// 改变意向显示
	private void SetIntent() {
		// The summary is rebuilt from nothing on each call: price, then house types, then areas,
		// each part ending in "；".
		if (mBuildIntentContent != null) {
			mBuildIntentContent.delete(0, mBuildIntentContent.length());
		}
		// Price text appears only when a saved range exists or the slider was moved.
		if (mIsSeekBarChanged) {
			Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-购房意向页","点击","选择意向总价");
			if (!StringUtils.isNullOrEmpty(EPrice)) {
				// The max thumb on the top step means no upper limit. Min 0 gives "不限；", min 200
				// gives "200万以上；", and min 200 with max 500 gives "200~500万；".
				if (mMaxPrice == EPriceNum + add|| mMaxPrice == 1000 + add) {
					if (mMinPrice == 0) {
						mBuildIntentContent.append("不限；");
					} else {
						mBuildIntentContent.append(mMinPrice + "万以上；");
					}
				} else {
					mBuildIntentContent.append(mMinPrice + "~" + mMaxPrice+ "万；");
				}
			} else {
				if (mMaxPrice == 1000 + add) {
					if (mMinPrice == 0) {
						mBuildIntentContent.append("不限；");
					} else {
						mBuildIntentContent.append(mMinPrice + "万以上；");
					}
				} else {
					mBuildIntentContent.append(mMinPrice + "~" + mMaxPrice + "万；");
				}
			}
		}
		// Names are joined with "/" and the last one ends the part, e.g. ["A","B"] gives "A/B；".
		for (int i = 0; i < mListSelectedHuXing.size(); i++) {
			Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-购房意向页","点击","意向户型");
			if (i == mListSelectedHuXing.size() - 1) {
				mBuildIntentContent.append(mListSelectedHuXing.get(i)+ "；");
			} else {
				mBuildIntentContent.append(mListSelectedHuXing.get(i) + "/");
			}
		}

		// Area clicks only change the ID list, so the names are looked up again from the parallel
		// lists on each call.
		if (mListSelectedArea.size() > 0) {
			mListSelectedArea.clear();
		}
		for (int i = 0; i < mListSelectedAreaID.size(); i++) {
			for (int j = 0; j < mListAreaAllID.size(); j++) {
				if (mListSelectedAreaID.get(i).equals(mListAreaAllID.get(j))) {
					mListSelectedArea.add(mListAreaAll.get(j));
					break;
				}
			}
		}
		for (int i = 0; i < mListSelectedArea.size(); i++) {
			Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-购房意向页","点击","购房区域");
			if (i == mListSelectedArea.size() - 1) {
				mBuildIntentContent.append(mListSelectedArea.get(i) + "；");
			} else {
				mBuildIntentContent.append(mListSelectedArea.get(i) + "/");
			}
		}
		// If the summary is empty, its row is hidden.
		if (!StringUtils.isNullOrEmpty(mBuildIntentContent.toString())) {
			tv_customer_intent.setText(mBuildIntentContent.toString());
			ll_customer_intent.setVisibility(View.VISIBLE);
		} else {
			ll_customer_intent.setVisibility(View.GONE);
		}
	}

	private void initView() {
		gv_customer_area = (MyGridView) findViewById(R.id.gv_customer_area);
		gv_customer_huxing = (MyGridView) findViewById(R.id.gv_customer_huxing);
		iv_customer_area_more = (ImageView) findViewById(R.id.iv_customer_area_more);
		iv_customer_huxing_more = (ImageView) findViewById(R.id.iv_customer_huxing_more);
		ll_customer_area_more = (LinearLayout) findViewById(R.id.ll_customer_area_more);
		ll_customer_huxing_more = (LinearLayout) findViewById(R.id.ll_customer_huxing_more);
		tv_customer_intent = (TextView) findViewById(R.id.tv_customer_intent);
		mslv_new = (MyScrollView) findViewById(R.id.mslv_new);
		ll_customer_intent = (LinearLayout) findViewById(R.id.ll_customer_intent);
		ll_seekview=(LinearLayout) findViewById(R.id.ll_seekview);
	}

	/**
	 * Rebuilds the house-type grid adapter from the expand flag; the icon is set only when the
	 * expand row is visible.
	 */
	private void SetHuXingAdapter() {
		if (mIsShowAllHuxing) {
			mHuXingAdapter = new HuXingAdapter(mListHuXingAll);
			if (mListHuXingAll.size() > 12) {
				ll_customer_huxing_more.setVisibility(View.VISIBLE);
				iv_customer_huxing_more.setImageResource(R.drawable.xft_housedetail_shouqi);
			} else {
				ll_customer_huxing_more.setVisibility(View.GONE);
			}
		} else {
			if (mListHuXingAll.size() > 12) {
				// subList(0, 12) is a view backed by mListHuXingAll, so grid positions 0..11 match
				// the same indexes in the full and ID lists.
				mListHuXing12 = mListHuXingAll.subList(0, 12);
				mHuXingAdapter = new HuXingAdapter(mListHuXing12);
				ll_customer_huxing_more.setVisibility(View.VISIBLE);
				iv_customer_huxing_more
						.setImageResource(R.drawable.xft_housedetail_shouqi);
			} else {
				ll_customer_huxing_more.setVisibility(View.GONE);
				mHuXingAdapter = new HuXingAdapter(mListHuXingAll);
			}
		}
		gv_customer_huxing.setAdapter(mHuXingAdapter);
	}

	/**
	 * Same as SetHuXingAdapter for areas, except that the collapsed state shows the "expand" icon.
	 */
	private void SetAreaAdapter() {
		if (mIsShowAllArea) {
			mAreaAdapter = new AreaAdapter(mListAreaAll);
			if (mListAreaAll.size() > 12) {
				ll_customer_area_more.setVisibility(View.VISIBLE);
				iv_customer_area_more.setImageResource(R.drawable.xft_housedetail_shouqi);
			} else {
				ll_customer_area_more.setVisibility(View.GONE);
			}
		} else {
			if (mListAreaAll.size() > 12) {
				mListArea12 = mListAreaAll.subList(0, 12);
				mAreaAdapter = new AreaAdapter(mListArea12);
				ll_customer_area_more.setVisibility(View.VISIBLE);
				iv_customer_area_more.setImageResource(R.drawable.xft_housedetail_zhankai);
			} else {
				mAreaAdapter = new AreaAdapter(mListAreaAll);
				ll_customer_area_more.setVisibility(View.GONE);
			}
		}
		gv_customer_area.setAdapter(mAreaAdapter);
	}

	private void initListener() {
		gv_customer_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,int position, long arg3) {
				// The grid shows either the full list or its first 12 items, so the click position
				// also indexes the full ID list.
				String areaid = mListAreaAllID.get(position).toString();
				if (mListSelectedAreaID.contains(areaid)) {
					mListSelectedAreaID.remove(areaid);
				} else {
					// At most 3 areas can be chosen. With 3 already chosen, only "-1" is accepted,
					// and it replaces all of them.
					if (mListSelectedAreaID.size() > 2) {
						if (areaid.equals("-1")) {
							mListSelectedAreaID.clear();
							mListSelectedAreaID.add(areaid);
						} else {
							toast("最多只能选择3项哦~");
						}
					} else {
						// "-1" is exclusive: choosing it clears the others, and choosing any other
						// area drops "-1". Example: ["-1"] plus "7" gives ["7"].
						if (areaid.equals("-1")) {
							mListSelectedAreaID.clear();
						} else if (mListSelectedAreaID.contains("-1")) {
							mListSelectedAreaID.remove("-1");
						}
						mListSelectedAreaID.add(areaid);
					}
				}
				// Redraws the highlights and the summary after each change.
				mAreaAdapter.notifyDataSetChanged();
				SetIntent();
			}
		});
		gv_customer_huxing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// House types are selected by name, and "不限" plays the exclusive role that "-1"
				// plays for areas, with the same limit of 3.
				String huxing = mListHuXingAll.get(position).toString();
				if (mListSelectedHuXing.contains(huxing)) {
					mListSelectedHuXing.remove(huxing);
				} else {
					if (mListSelectedHuXing.size() > 2) {
						if (huxing.equals("不限")) {
							mListSelectedHuXing.clear();
							mListSelectedHuXing.add(huxing);
						} else {
							toast("最多只能选择3项哦~");
						}
					} else {
						if (huxing.equals("不限")) {
							mListSelectedHuXing.clear();
						} else if (mListSelectedHuXing.contains("不限")) {
							mListSelectedHuXing.remove("不限");
						}
						mListSelectedHuXing.add(huxing);
					}
				}

				mHuXingAdapter.notifyDataSetChanged();
				SetIntent();
			}
		});
		iv_customer_huxing_more.setOnClickListener(onClicker);
		iv_customer_area_more.setOnClickListener(onClicker);
		// The right header button acts as "完成" and shares onClicker with the two expand icons.
		baseLayout.head_right.setOnClickListener(onClicker);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The expand icons flip their show-all flag and rebuild only their own grid. The header button
	 * builds and returns the result.
	 */
	View.OnClickListener onClicker = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_customer_huxing_more:
				if (mIsShowAllHuxing) {
					mIsShowAllHuxing = false;
				} else {
					mIsShowAllHuxing = true;
				}
				SetHuXingAdapter();
				break;
			case R.id.iv_customer_area_more:
				if (mIsShowAllArea) {
					mIsShowAllArea = false;
				} else {
					mIsShowAllArea = true;
				}
				SetAreaAdapter();
				break;
			case R.id.head_right:
				// Must run first so that the huxing and area builders hold the current ID strings
				// before they go into the result.
				initUpdateData();
				Intent data = new Intent();
				data.putExtra("descripe", tv_customer_intent.getText().toString());
				// If the slider was never moved and no saved range existed, both prices are
				// returned as empty strings; otherwise the incoming strings are echoed back.
				if (mIsSeekBarChanged) {
					data.putExtra("BPrice", "" + mMinPrice);
				} else {
					if (!StringUtils.isNullOrEmpty(BPriceIntent)) {
						data.putExtra("BPrice", "" + BPriceIntent);
					} else {
						data.putExtra("BPrice", "");
					}
				}
				if (mIsSeekBarChanged) {
					if (!StringUtils.isNullOrEmpty(EPrice)) {
						// The top "no limit" step is returned as "10000", the same value
						// InitSeekBar reads as "no upper limit".
						if (mMaxPrice == EPriceNum + add || mMaxPrice == 1000+ add) {
							data.putExtra("EPrice", "10000");
						} else {
							data.putExtra("EPrice", "" + mMaxPrice);
						}
					} else {
						if (mMaxPrice == 1000 + add) {
							data.putExtra("EPrice", "10000");
						} else {
							data.putExtra("EPrice", "" + mMaxPrice);
						}
					}
				} else {
					if (!StringUtils.isNullOrEmpty(EPriceIntent)) {
						data.putExtra("EPrice", "" + EPriceIntent);
					} else {
						data.putExtra("EPrice", "");
					}
				}
				data.putExtra("huxing", huxing.toString());
				data.putExtra("area", area.toString());
				// Result code 101 carries descripe, BPrice, EPrice, huxing and area back to the
				// caller.
				setResult(101, data);
				finish();
				break;
			}
		}
	};

	/**
	 * Caches the single TextView of a grid cell so that recycled cells skip findViewById.
	 */
	public class viewHolder {
		TextView tv_client_areaorhuxing;
	}

	/**
	 * Shows area names; a cell is highlighted when the ID at the same index in mListAreaAllID is
	 * selected.
	 */
	class AreaAdapter extends BaseAdapter {
		List<String> list = new ArrayList<String>();

		public AreaAdapter() {
		}

		public AreaAdapter(List<String> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Both getItem and getItemId return the position; callers that need data look it up in
			// the field lists.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder holder;
			if (convertView == null) {
				holder = new viewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.xft_client_intent_information, null);
				holder.tv_client_areaorhuxing = (TextView) convertView
						.findViewById(R.id.tv_item_areaorhuxing);
				convertView.setTag(holder);
			} else {
				holder = (viewHolder) convertView.getTag();
			}
			// mIsChangeColor is used as a scratch flag set by the match loop. It is reset right
			// after being applied so that the next cell starts unhighlighted.
			if (mListSelectedAreaID.size() > 0) {
				for (int i = 0; i < mListSelectedAreaID.size(); i++) {
					if (mListAreaAllID.get(position).toString()
							.equals(mListSelectedAreaID.get(i).toString())) {
						mIsChangeColor = true;
						break;
					}
				}
			}

			if (mIsChangeColor) {
				holder.tv_client_areaorhuxing.setTextColor(getResources()
						.getColor(R.color.xft_client_paint));
				holder.tv_client_areaorhuxing
						.setBackgroundResource(R.drawable.xft_border_corner_selected_bg);
				mIsChangeColor = false;
			} else {
				holder.tv_client_areaorhuxing.setTextColor(getResources()
						.getColor(R.color.luntan_black));
				holder.tv_client_areaorhuxing
						.setBackgroundResource(R.drawable.xft_border_corner_bg);
			}

			holder.tv_client_areaorhuxing.setText(list.get(position).toString());
			return convertView;
		}
	}

	/**
	 * Shows house-type names and highlights a cell when its name is in mListSelectedHuXing.
	 */
	class HuXingAdapter extends BaseAdapter {
		List<String> list = new ArrayList<String>();

		public HuXingAdapter() {
		}

		public HuXingAdapter(List<String> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder holder;
			if (convertView == null) {
				holder = new viewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.xft_client_intent_information, null);
				holder.tv_client_areaorhuxing = (TextView) convertView
						.findViewById(R.id.tv_item_areaorhuxing);
				convertView.setTag(holder);
			} else {
				holder = (viewHolder) convertView.getTag();
			}
			if (mListSelectedHuXing.size() > 0) {
				for (int i = 0; i < mListSelectedHuXing.size(); i++) {
					if (list.get(position).toString()
							.equals(mListSelectedHuXing.get(i).toString())) {
						mIsChangeColor = true;
						break;
					}
				}
			}
			if (mIsChangeColor) {
				holder.tv_client_areaorhuxing.setTextColor(getResources().getColor(R.color.xft_client_paint));
				holder.tv_client_areaorhuxing.setBackgroundResource(R.drawable.xft_border_corner_selected_bg);
				mIsChangeColor = false;
			} else {
				holder.tv_client_areaorhuxing.setTextColor(getResources().getColor(R.color.luntan_black));
				holder.tv_client_areaorhuxing.setBackgroundResource(R.drawable.xft_border_corner_bg);
			}
			holder.tv_client_areaorhuxing.setText(list.get(position).toString());
			return convertView;
		}
	}

	/**
	 * Loads the client's saved intent by buyer phone and city, converts its area names to IDs, and
	 * then builds the screen the same way the handler does.
	 */
	class AsyGetClientDetail extends
			AsyncTask<String, Void, Customer_Info> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			onPreExecuteProgress();
		}

		@Override
		protected Customer_Info doInBackground(String... params) {

			HashMap<String, String> map = new HashMap<String, String>();
			// sellerid is sent only when the profile has one; phone and city are always sent.
			if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().sellerid)) {
				map.put("sellerid", mApp.getUserInfo().sellerid);
			}
			map.put("BuyerPhone", mPhoneNum);
			map.put("city", mCurrentCity);
			Customer_Info mCustomer_Info = null;
			try {
				// Any failure is logged and yields null, which onPostExecute treats as an error.
				mCustomer_Info = HttpApi.getBeanByPullXml(params[0], map,
						Customer_Info.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mCustomer_Info;
		}

		@Override
		protected void onPostExecute(Customer_Info result) {
			super.onPostExecute(result);
			if (result != null) {
				onPostExecuteProgress();
				// Only result "100" applies the saved data; any other code still builds the screen
				// with whatever was loaded before.
				if (result.result.equals("100")) {
					// area
					String areaAll = result.Area;
					// Area names are comma-separated; a value without a comma is a single name.
					if (!StringUtils.isNullOrEmpty(areaAll)) {
						if (areaAll.contains(",")) {
							String[] areaArray = areaAll.split(",");
							for (String areaItem : areaArray) {
								mListSelectedArea.add(areaItem);
							}
						} else {
							mListSelectedArea.add(areaAll);
						}
					}
					// Server areas arrive as names, so each is matched against the loaded names to
					// get its ID. Unknown names get no ID and drop out when SetIntent rebuilds the
					// names.
					for (int i = 0; i < mListSelectedArea.size(); i++) {
						for (int j = 0; j < mListAreaAll.size(); j++) {
							if (mListSelectedArea.get(i).equals(
									mListAreaAll.get(j))) {
								mListSelectedAreaID.add(mListAreaAllID.get(j));
								break;
							}
						}
					}
					// huxing
					String huXingAll = result.DoorModel;
					if (!StringUtils.isNullOrEmpty(huXingAll)) {
						if (huXingAll.contains(",")) {
							String[] huXingArray = huXingAll.split(",");
							for (String areaItem : huXingArray) {
								mListSelectedHuXing.add(areaItem);
							}
						} else {
							mListSelectedHuXing.add(huXingAll);
						}
					}
					// Same integer-part parsing as in onCreate; an empty value clears the slider
					// flag.
					if (!StringUtils.isNullOrEmpty(result.EPrice)) {
						EPriceIntent = result.EPrice;
						try {
							if (EPriceIntent.contains(".")) {
								EPriceIntent = EPriceIntent.split("\\.")[0]
										.toString();
								EPriceIntentNum = Integer
										.parseInt(EPriceIntent);
							} else {
								EPriceIntentNum = Integer
										.parseInt(EPriceIntent);
							}
						} catch (Exception e) {
						}
						mIsSeekBarChanged = true;
					} else {
						mIsSeekBarChanged = false;
					}
					if (!StringUtils.isNullOrEmpty(result.BPrice)) {
						BPriceIntent = result.BPrice;
						try {
							if (BPriceIntent.contains(".")) {
								BPriceIntent = BPriceIntent.split("\\.")[0]
										.toString();
								BPriceIntentNum = Integer
										.parseInt(BPriceIntent);
							} else {
								BPriceIntentNum = Integer
										.parseInt(BPriceIntent);
							}
						} catch (Exception e) {
						}
						mIsSeekBarChanged = true;
					} else {
						mIsSeekBarChanged = false;
					}

				}
			} else {
				// On a failed request the slider flag is cleared and the error state is shown, but
				// the grids and bar are still built below.
				mIsSeekBarChanged = false;
				onExecuteProgressError();
			}
			// Repeats the collapse rule used in the handler, because on this path the handler's
			// layout code did not run.
			if (mListAreaAll.size() > 0) {
				if (mListAreaAll.size() > 12) {
					mIsShowAllArea = false;
				} else {
					mIsShowAllArea = true;
				}
			} else {
				ll_customer_area_more.setVisibility(View.GONE);
			}
			if (mListHuXingAll.size() > 0) {
				if (mListHuXingAll.size() > 12) {
					mIsShowAllHuxing = false;
				} else {
					mIsShowAllHuxing = true;
				}
			} else {
				ll_customer_huxing_more.setVisibility(View.GONE);
			}
			SetAreaAdapter();
			SetHuXingAdapter();
			InitSeekBar();
			SetIntent();
			mslv_new.smoothScrollTo(0, 0);
		}
	}

	/**
	 * Fetches the selectable house types, areas and price bounds for the seller and city, then
	 * reads the selections passed in the Intent and hands off to the handler.
	 */
	class InitBase extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			onPreExecuteProgress();
		}
		@Override
		protected String doInBackground(String... params) {
			String mResult = null;
			try {
				// Without a logged-in user with a seller ID no request is made, and the null
				// result leads to the error state.
				if (userInfo != null
						&& AgentApp.isLogin()
						&& !StringUtils.isNullOrEmpty(userInfo.sellerid)) {
					Map<String, String> pairs = new HashMap<String, String>();
					List<String> root=new ArrayList<String>();
					root.add("AreaInfo");
					root.add("DoorModel");
					root.add("BPrice");
					pairs.put("projectid", "2008");
					pairs.put("key", userInfo.sellerid
							+ "SECRET_KEY_PLACEHOLDER");
					pairs.put("sellerid", userInfo.sellerid);
					if (!StringUtils.isNullOrEmpty(mCurrentCity)) {
						pairs.put("city", mCurrentCity);
					} else {
						pairs.put("city", mApp.getUserInfo().city);
					}
					pairs.put("agentid", userInfo.agentid);
					// Returns the raw XML, which onPostExecute parses for each section separately.
					mResult = HttpApi.getxml(params[0],pairs);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					// Each section is parsed from the same XML string; a null section is skipped
					// and the others still load.
					QueryResult<Client_info_huxing> queryResult = XmlParserManager
							.getQueryResult(result, "DoorModel",
									Client_info_huxing.class);
					if (queryResult != null) {
						ArrayList<Client_info_huxing> client_info_bases = new ArrayList<Client_info_huxing>();
						client_info_bases.addAll(queryResult.getList());
						for (Client_info_huxing client_info_base : client_info_bases) {
							// Names and IDs are added in the same order, which keeps the two lists
							// parallel.
							mListHuXingAll.add(client_info_base.DoorName);
							mListHuXingAllID.add(client_info_base.DoorID);
						}
					}

					QueryResult<Client_info_area> queryResultarea = XmlParserManager
							.getQueryResult(result, "AreaInfo",
									Client_info_area.class);
					if (queryResultarea != null) {
						ArrayList<Client_info_area> client_info_bases = new ArrayList<Client_info_area>();
						client_info_bases.addAll(queryResultarea.getList());
						for (Client_info_area client_info_base : client_info_bases) {
							mListAreaAll.add(client_info_base.AreaName);
							mListAreaAllID.add(client_info_base.AreaID);
						}

					}

					QueryResult<Client_info_price_range> queryResultrange = XmlParserManager
							.getQueryResult(result, "Prices", Client_info_price_range.class);
					if (queryResultrange != null) {
						ArrayList<Client_info_price_range> client_info_bases = new ArrayList<Client_info_price_range>();
						client_info_bases.addAll(queryResultrange.getList());
						// If several price entries arrive, the last one wins.
						for (Client_info_price_range client_info_base : client_info_bases) {
							BPrice = client_info_base.BPrice;
							EPrice = client_info_base.EPrice;
						}
						UtilsLog.i("ClientInfo", "EPrice----" + EPrice);
						// Both bounds must be present before either is parsed; otherwise EPriceNum
						// stays 0 and the slider uses the 1001 fallback, since EPrice is empty.
						if (!StringUtils.isNullOrEmpty(BPrice)
								&& !StringUtils.isNullOrEmpty(EPrice)) {
							try {
								if (EPrice.contains(".")) {
									String aaaStrings[] = EPrice.split("\\.");
									EPrice = aaaStrings[0];
									EPriceNum = Integer.parseInt(EPrice);
								} else {
									EPriceNum = Integer.parseInt(EPrice);
								}
								if (BPrice.contains(".")) {
									BPrice = BPrice.split("\\.")[0].toString();
									BPriceNum = Integer.parseInt(BPrice);
								} else {
									BPriceNum = Integer.parseInt(BPrice);
								}
								UtilsLog.i("ClientInfo", "BPriceNum----"
										+ BPriceNum);
							} catch (Exception e) {
								UtilsLog.i("ClientInfo",e.getMessage().toString() );
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (mListAreaAll.size() > 0) {
					if (mListAreaAll.size() > 12) {
						mIsShowAllArea = false;
					} else {
						mIsShowAllArea = true;
					}
				} else {
					ll_customer_area_more.setVisibility(View.GONE);
				}
				if (mListHuXingAll.size() > 0) {
					if (mListHuXingAll.size() > 12) {
						mIsShowAllHuxing = false;
					} else {
						mIsShowAllHuxing = true;
					}
				} else {
					ll_customer_huxing_more.setVisibility(View.GONE);
				}
				// The Intent's "area" and "huxing" extras hold comma-separated IDs, the same
				// format initUpdateData produces on confirm.
				areaAll = getIntent().getStringExtra("area");
				if (!StringUtils.isNullOrEmpty(areaAll)) {
					if (areaAll.contains(",")) {
						String[] areaArray = areaAll.split(",");
						for (String areaItem : areaArray) {
							try {
								mListSelectedAreaID.add(areaItem);
							} catch (Exception e) {
							}
						}
					} else {
						mListSelectedAreaID.add(areaAll);
					}
				}
				huXingAll = getIntent().getStringExtra("huxing");
				if (!StringUtils.isNullOrEmpty(huXingAll)) {
					if (huXingAll.contains(",")) {
						String[] huXingArray = huXingAll.split(",");
						for (String areaItem : huXingArray) {
							UtilsLog.i("Client", areaItem);
							try {
								mListSelectedHuXingID.add(areaItem);
							} catch (Exception e) {
							}
						}
					} else {
						mListSelectedHuXingID.add(huXingAll);
					}
				}
				// Posting with a 0 delay runs the handler on the main thread after onPostExecute
				// returns, when both option lists and the selection IDs are in place.
				mHandler.sendEmptyMessageDelayed(1, 0);
			} else {
				// With no XML, the handler is never reached, so the grids and slider are not
				// built.
				onExecuteProgressError();
			}
		}
	}

	/**
	 * Syncs both selection lists and writes the comma-joined ID strings returned on confirm.
	 */
	private void initUpdateData() {
		if (mListSelectedArea.size() > 0) {
			mListSelectedArea.clear();
		}
		for (int i = 0; i < mListSelectedAreaID.size(); i++) {
			for (int j = 0; j < mListAreaAllID.size(); j++) {
				if (mListSelectedAreaID.get(i).equals(mListAreaAllID.get(j))) {
					mListSelectedArea.add(mListAreaAll.get(j));
					break;
				}
			}
		}
		// huxing
		if (mListSelectedHuXingID.size() > 0) {
			mListSelectedHuXingID.clear();
		}
		// Names become IDs without a break, so every entry whose name matches adds its ID.
		for (int i = 0; i < mListSelectedHuXing.size(); i++) {
			for (int j = 0; j < mListHuXingAll.size(); j++) {
				if (mListSelectedHuXing.get(i).equals(mListHuXingAll.get(j))) {
					mListSelectedHuXingID.add(mListHuXingAllID.get(j));
				}
			}
		}
		if (huxing.length() > 0) {
			huxing.delete(0, huxing.length());
		}
		// IDs are joined with commas and no trailing comma, e.g. ["3","5"] gives "3,5"; an empty
		// selection gives "".
		for (int i = 0; i < mListSelectedHuXingID.size(); i++) {
			if (i == mListSelectedHuXingID.size() - 1) {
				huxing.append(mListSelectedHuXingID.get(i));
			} else {
				huxing.append(mListSelectedHuXingID.get(i) + ",");
			}
		}
		if (area.length() > 0) {
			area.delete(0, area.length());
		}
		for (int i = 0; i < mListSelectedAreaID.size(); i++) {
			if (i == mListSelectedAreaID.size() - 1) {
				area.append(mListSelectedAreaID.get(i));
			} else {
				area.append(mListSelectedAreaID.get(i) + ",");
			}
		}
	}
}
