/*
 * Shows and edits one customer's purchase intent (name, price range, up to three areas and up to
 * three door models) and posts it back to the server. onCreate reads the phone, name, tid and city
 * extras and starts InitBase, which loads the area list, the door-model list and the project price
 * range. When that XML has been parsed, a Handler message sent one second later starts
 * AsyGetClientDetail. That task loads the customer's saved choices, maps them onto the loaded
 * lists, and only then builds both grid adapters and the range seek bar. Grid taps and bar drags
 * update the shared selection lists and price fields and redraw the summary row through SetIntent;
 * the right title button checks the name and starts UpdateInformation, which turns the selections
 * into comma-joined IDs and posts them.
 */
package solrinor.app.xft.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.entity.BaseEntity;
import solrinor.app.xft.entity.Client_info_area;
import solrinor.app.xft.entity.Client_info_huxing;
import solrinor.app.xft.entity.Client_info_price_range;
import solrinor.app.xft.entity.Customer_Info;
import solrinor.app.xft.entity.QueryResult;
import solrinor.app.xft.fenbao.SolvivoConstants;
import solrinor.app.xft.manager.XmlParserManager;
import solrinor.app.xft.net.HttpApi;
import solrinor.app.xft.utils.UtilsLog;
import solrinor.app.xft.view.MyGridView;
import solrinor.app.xft.view.MyScrollView;
import solrinor.app.xft.view.RangeSeekBar;

/**
 * 客户信息页
 */
public class ClientInformation extends BaseActivity {
	private TextView tv_customer_cellphone, tv_customer_intent;
	private EditText et_customer_name;
	private MyGridView gv_customer_area, gv_customer_huxing;
	private MyScrollView ms_lv;
	private LinearLayout ll_customer_huxing_more, ll_customer_intent, ll_seekview;
	private ImageView iv_customer_huxing_more, iv_customer_area_more;
	private LinearLayout ll_customer_area_more, ll_customer_cellphone, ll_customer_name;
	private View vv_diver1;
	private AreaAdapter mAreaAdapter;
	private HuXingAdapter mHuXingAdapter;
	/**
	 * Full area and door-model names as loaded by InitBase; each is index-aligned with the
	 * matching ID list on the next line, so index j in one names the same item in the other.
	 */
	private List<String> mListAreaAll = new ArrayList<String>(), mListHuXingAll = new ArrayList<String>();
	private List<String> mListAreaAllID = new ArrayList<String>(),mListHuXingAllID = new ArrayList<String>();
	/**
	 * Hold a subList view of the first 12 items of the full lists when a grid is collapsed; they
	 * are views over the full lists, not copies.
	 */
	private List<String> mListArea12 = new ArrayList<String>(), mListHuXing12 = new ArrayList<String>();
	/**
	 * Area names are rebuilt from the selected area IDs whenever needed, while door models are
	 * selected by name, so mListSelectedHuXing is the primary door-model selection.
	 */
	private List<String> mListSelectedArea = new ArrayList<String>(), mListSelectedHuXing = new ArrayList<String>();
	/**
	 * Area IDs are the primary area selection; door-model IDs are derived from the selected names
	 * only just before submitting.
	 */
	private List<String> mListSelectedAreaID = new ArrayList<String>(), mListSelectedHuXingID = new ArrayList<String>();
	private String mPhoneNum, mClientName, tid, mButton,mCurrentCity;
	/**
	 * Scratch flag shared by both adapters' getView: set when the row being drawn is selected and
	 * reset right after the selected style is applied, so it is false again before the next row.
	 */
	private boolean mIsChangeColor = false, mIsShowAllArea = false, mIsShowAllHuxing = false;
	private StringBuilder mBuildIntentContent = new StringBuilder();
	/**
	 * Comma-joined area IDs, rebuilt by initUpdateData and sent as Area.
	 */
	StringBuilder area = new StringBuilder();
	/**
	 * The *Intent strings are the customer's saved range from AsyGetClientDetail; BPrice and
	 * EPrice are the project range from InitBase, kept with any decimal part cut off.
	 */
	private String EPriceIntent, BPriceIntent, BPrice,EPrice;
	/**
	 * When false, UpdateInformation sends a single space for both prices and SetIntent leaves the
	 * price out of the summary.
	 */
	private boolean mIsSeekBarChanged = false;
	/**
	 * setMin and setMax are the bar's bounds, minMove and maxMove the initial thumb positions, and
	 * mMoveTomers counts bar callbacks so that only the second and later ones mark the price as
	 * changed.
	 */
	private int mMinPrice, mMaxPrice, mMoveTomers = 0, maxMove = 1001, minMove = 0, setMin = 0,
			setMax = 1001,EPriceIntentNum,BPriceIntentNum,EPriceNum,BPriceNum;
	/**
	 * Comma-joined door-model IDs, rebuilt by initUpdateData and sent as Doormodel.
	 */
	StringBuilder huxing = new StringBuilder();
	private Dialog dialog = null;
	private UserInfo userInfo;
	/**
	 * Added to the top of the price range, so the bar has one position past the real maximum; with
	 * EPriceNum 500 the top is 501, which is shown as no upper limit and sent as "10000".
	 */
	private int add=1;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				new AsyGetClientDetail().execute("353.aspx");
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_client_information, 3);
		setTitle("返回", "客户信息", "");
		Analytics.showPageView(SolvivoConstants.GA_PREFIX + "-A-客户信息页");
		// Falls back to the logged-in user's city; the value is sent to both loading tasks.
		mCurrentCity = getIntent().getStringExtra("city");
		if(StringUtils.isNullOrEmpty(mCurrentCity)){
			mCurrentCity = mApp.getUserInfo().city;
		}
		mPhoneNum = getIntent().getStringExtra("PhoneNum");
		mClientName = getIntent().getStringExtra("ClientName");
		tid = getIntent().getStringExtra("tid");
		mButton = getIntent().getStringExtra("button");

		initView();
		// The phone and name rows are hidden independently when their extras are missing, and the
		// divider is hidden only when both are missing.
		if (StringUtils.isNullOrEmpty(mPhoneNum) && StringUtils.isNullOrEmpty(mClientName)) {
			ll_customer_cellphone.setVisibility(View.GONE);
			ll_customer_name.setVisibility(View.GONE);
			vv_diver1.setVisibility(View.GONE);
		}else{
			if(!StringUtils.isNullOrEmpty(mPhoneNum)){
				tv_customer_cellphone.setText(mPhoneNum);
			}else{
				ll_customer_cellphone.setVisibility(View.GONE);
			}
			
			if(!StringUtils.isNullOrEmpty(mClientName)){
				et_customer_name.setText(mClientName);
			}else{
				ll_customer_name.setVisibility(View.GONE);
			}
		}
		// Read before the tasks start, because InitBase and UpdateInformation check it for null in
		// the background.
		userInfo = mApp.getUserInfo();
		new InitBase().execute("463.aspx");	//初始化区域与户型数据
		

		
		initListener();
	}

	/**
	 * 底部意向框
	 */
	private void SetIntent() {

		// Rebuilds the summary from scratch on every call: price first, then door models, then
		// areas, each group joined with "/" and ended with "；".
		if (mBuildIntentContent != null) {
			mBuildIntentContent.delete(0, mBuildIntentContent.length());// 清空内容

		}

		// The price part is added only after the bar counts as changed, either from saved data or
		// from the second drag callback on.
		if (mIsSeekBarChanged) {
			if(!StringUtils.isNullOrEmpty(EPrice)){
				// With a project maximum, both EPriceNum+add and 1000+add count as the top; at the
				// top the text is "不限；" when the minimum is 0, otherwise e.g. "100万以上；", and
				// elsewhere it is a range such as "100~300万；".
				if (mMaxPrice != EPriceNum+add&&mMaxPrice != 1000+add) {
					mBuildIntentContent.append(mMinPrice + "~" + mMaxPrice + "万；");
				} else {
					if (mMinPrice == 0) {
						mBuildIntentContent.append("不限；");
					} else {
						mBuildIntentContent.append(mMinPrice + "万以上；");
					}
				}
			}else{
				// Without a project maximum the bar's top is 1000+add, so 1001 is the only value
				// treated as no upper limit.
				if (mMaxPrice == 1000+add) {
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
		
		for (int i = 0; i < mListSelectedHuXing.size(); i++) {
			if (i == mListSelectedHuXing.size() - 1) {
				mBuildIntentContent.append(mListSelectedHuXing.get(i) + "；");
			} else
				mBuildIntentContent.append(mListSelectedHuXing.get(i) + "/");
		}

		// The area names are recomputed from the selected IDs in selection order, so the text
		// follows the IDs even when names were added by AsyGetClientDetail; IDs not found in the
		// loaded list are skipped.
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
			if (i == mListSelectedArea.size() - 1) {
				mBuildIntentContent.append(mListSelectedArea.get(i) + "；");
			} else
				mBuildIntentContent.append(mListSelectedArea.get(i) + "/");
		}

		// An empty summary hides both the intent row and the divider above it.
		if (!StringUtils.isNullOrEmpty(mBuildIntentContent.toString())) {
			tv_customer_intent.setText(mBuildIntentContent.toString());
			ll_customer_intent.setVisibility(View.VISIBLE);
			vv_diver1.setVisibility(View.VISIBLE);
		} else {
			ll_customer_intent.setVisibility(View.GONE);
			vv_diver1.setVisibility(View.GONE);
		}
		

		

	}

	/**
	 * Creates the price RangeSeekBar once the saved data is known; it must run after
	 * AsyGetClientDetail has set the *Intent fields. Example: EPriceNum 500 and saved EPrice
	 * "300.00" give bounds 0..501 with the max thumb at 300, while a saved "10000" puts the max
	 * thumb at 501.
	 */
	private void InitSeekBar() {
		/**
		 * handle the seekbar
		 */
		if(!StringUtils.isNullOrEmpty(EPriceIntent)){
			// A saved 10000 is the value UpdateInformation sends for no upper limit, so the max
			// thumb goes to the top instead of to 10000.
			if (EPriceIntentNum==10000) {
				if(!StringUtils.isNullOrEmpty(EPrice)){
					setMax = EPriceNum+add;
					maxMove = EPriceNum+add;
				}else{
					setMax = add+1000;
					maxMove = add+1000;
				}
			}else{
				if(!StringUtils.isNullOrEmpty(EPrice)){
					setMax = EPriceNum+add;
				}else{
					setMax = add+1000;
				}
				// Any other saved maximum is used as the thumb position as it stands, while the
				// bound stays at the project top.
				maxMove = EPriceIntentNum;
			}
			
		}else{
			if(!StringUtils.isNullOrEmpty(EPrice)){
				setMax = EPriceNum+add;
				maxMove = EPriceNum+add;
			}else{
				setMax = add+1000;
				maxMove = add+1000;
			}
	}
		
		// Without a saved minimum the min thumb stays at 0.
		if(!StringUtils.isNullOrEmpty(BPriceIntent)){
			minMove = BPriceIntentNum;
		}
		UtilsLog.i("ClientInfo", "setMax----"+setMax);
		RangeSeekBar<Integer> barPressure = new RangeSeekBar<Integer>(setMin, setMax, this);
		// 将拖动回调接口传递给某个对象
		barPressure.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {

			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
				mMinPrice = minValue;
				mMaxPrice = maxValue;
				// A min thumb dragged to the very top is pulled back by one, e.g. 501 becomes 500,
				// so the minimum never equals the no-limit position.
				if (mMinPrice == setMax) {
					mMinPrice = mMinPrice - 1;
				}
				UtilsLog.i("ClientInfo", "mMaxPrice----"+mMaxPrice);
				// SetIntent runs before the flag is set, so the callback that first sets the flag
				// redraws the summary with the old flag value.
				mMoveTomers = mMoveTomers + 1;
				SetIntent();
				if (mMoveTomers > 1) {
					mIsSeekBarChanged = true;
				}
			}

		});

		// Thumbs and the mirrored mMinPrice and mMaxPrice start at the saved values, so a customer
		// with a saved range resubmits it even if the bar is never touched.
		barPressure.setSelectedMinValue(minMove);
		barPressure.setSelectedMaxValue(maxMove);
		mMinPrice = minMove;
		mMaxPrice = maxMove;
		ll_seekview.addView(barPressure);
		SetIntent();
	}

	private void initView() {
		tv_customer_cellphone = (TextView) findViewById(R.id.tv_customer_cellphone);
		et_customer_name = (EditText) findViewById(R.id.et_customer_name);
		gv_customer_area = (MyGridView) findViewById(R.id.gv_customer_area);
		gv_customer_huxing = (MyGridView) findViewById(R.id.gv_customer_huxing);
		iv_customer_area_more = (ImageView) findViewById(R.id.iv_customer_area_more);
		iv_customer_huxing_more = (ImageView) findViewById(R.id.iv_customer_huxing_more);
		ll_customer_area_more = (LinearLayout) findViewById(R.id.ll_customer_area_more);
		ll_customer_huxing_more = (LinearLayout) findViewById(R.id.ll_customer_huxing_more);
		tv_customer_intent = (TextView) findViewById(R.id.tv_customer_intent);
		ll_customer_cellphone = (LinearLayout) findViewById(R.id.ll_customer_cellphone);
		ll_customer_name = (LinearLayout) findViewById(R.id.ll_customer_name);
		vv_diver1 = (View) findViewById(R.id.vv_diver1);
		ms_lv = (MyScrollView) findViewById(R.id.ms_lv);
		ll_customer_intent = (LinearLayout) findViewById(R.id.ll_customer_intent);
		ll_seekview = (LinearLayout) findViewById(R.id.ll_seekview);
	}

	/**
	 * Rebuilds the door-model adapter for the current expand state; with more than 12 items and
	 * the grid collapsed, only the first 12 are shown.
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
				// A prefix sublist keeps grid positions equal to indexes in the full lists, which
				// the click listener relies on.
				mListHuXing12 = mListHuXingAll.subList(0, 12);
				mHuXingAdapter = new HuXingAdapter(mListHuXing12);
				ll_customer_huxing_more.setVisibility(View.VISIBLE);
				iv_customer_huxing_more.setImageResource(R.drawable.xft_housedetail_shouqi);
			} else {
				ll_customer_huxing_more.setVisibility(View.GONE);
				mHuXingAdapter = new HuXingAdapter(mListHuXingAll);
			}
		}
		gv_customer_huxing.setAdapter(mHuXingAdapter);
	}

	

	/**
	 * Same rule as SetHuXingAdapter for areas; the more icon shows xft_housedetail_shouqi when
	 * expanded and xft_housedetail_zhankai when collapsed, and expanding also logs an analytics
	 * event.
	 */
	private void SetAreaAdapter() {
		if (mIsShowAllArea) {
			mAreaAdapter = new AreaAdapter(mListAreaAll);
			if (mListAreaAll.size() > 12) {
				ll_customer_area_more.setVisibility(View.VISIBLE);
				iv_customer_area_more.setImageResource(R.drawable.xft_housedetail_shouqi);
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-客户信息页", "点击", "展开区域");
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
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The position is used directly on the full ID list; this is valid because a
				// collapsed grid shows only a prefix of that list.
				String areaid = mListAreaAllID.get(arg2).toString();
				if (mListSelectedAreaID.contains(areaid)) {
					mListSelectedAreaID.remove(areaid);
				} else {
					// At three selections only "-1" is accepted, and it replaces them all; e.g.
					// {a,b,c} plus "-1" gives {"-1"}.
					if (mListSelectedAreaID.size() > 2) {	//最多只能选 3项  （最多选3项，含2项的时候，还会接着将当前选择的内容加入)
						if ("-1".equals(areaid)) {
							mListSelectedAreaID.clear();
							mListSelectedAreaID.add(areaid);
						} else {
							toast("最多只能选择3项哦~");
						}
					} else {
						// "-1" clears every other choice, and picking anything else drops "-1";
						// e.g. {"-1"} plus "5" gives {"5"}.
						if ("-1".equals(areaid)) {	//点击不限,前面已选择的id清空
							mListSelectedAreaID.clear();
						} else if (mListSelectedAreaID.contains("-1")) {
							mListSelectedAreaID.remove("-1");
						}
						mListSelectedAreaID.add(areaid);
					}
				}
				mAreaAdapter.notifyDataSetChanged();
				SetIntent();
			}
		});

		gv_customer_huxing.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Door models follow the same rules as areas but are matched by name, with "不限" as
				// the exclusive choice.
				String huxing = mListHuXingAll.get(arg2).toString();
				if (mListSelectedHuXing.contains(huxing)) {
					mListSelectedHuXing.remove(huxing);
				} else {

					if (mListSelectedHuXing.size() > 2) {
						if ("不限".equals(huxing)) {
							mListSelectedHuXing.clear();
							mListSelectedHuXing.add(huxing);
						} else {
							toast("最多只能选择3项哦~");
						}
					} else {
						if ("不限".equals(huxing)) {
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
		
		et_customer_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The submit check reads mClientName rather than the field, so the field's edits
				// are mirrored here.
				mClientName = et_customer_name.getText().toString();
			}
		});

		iv_customer_huxing_more.setOnClickListener(onClicker);
		iv_customer_area_more.setOnClickListener(onClicker);
		// The right title button starts hidden; InitBase shows it as "确定" only after the lists
		// load.
		baseLayout.head_right.setOnClickListener(onClicker);

	}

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

			// Validation order: empty name, then every character Chinese or English, then a length
			// of 2 to 10 characters; only a name that passes all three starts the update.
			case R.id.head_right:
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-客户信息页", "点击", "确定按钮");
				if (StringUtils.isNullOrEmpty(mClientName)) {
					toast("姓名不能为空！");
					return;
				}
				if (isAllChinese(mClientName)) {
					if (mClientName.length() <= 10 && mClientName.length() >= 2) {	//必须为2-10个中英文
						new UpdateInformation().execute("354.aspx");
					} else {
						toast("姓名必须为2-10个中英文");
						return;
					}
				} else {
					toast("姓名必须是中英文");
					return;
				}

				break;

			default:
				break;
			}
		}
	};
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Closes the submit progress dialog if the page goes away while it is still showing.
		if(dialog != null){
			dialog.dismiss();
		}
		
	}

	/**
	 * Prepares the submit values: area names from the selected IDs, door-model IDs from the
	 * selected names, then both ID lists joined with "," and no trailing comma, e.g. ["3","7"]
	 * becomes "3,7".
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

		// Names not found in the loaded list get no ID and are left out of Doormodel.
		if (mListSelectedHuXingID.size() > 0) {
			mListSelectedHuXingID.clear();
		}
		for (int i = 0; i < mListSelectedHuXing.size(); i++) {
			for (int j = 0; j < mListHuXingAll.size(); j++) {
				if (mListSelectedHuXing.get(i).equals(mListHuXingAll.get(j))) {
					mListSelectedHuXingID.add(mListHuXingAllID.get(j));
					break;
				}
			}
		}

		if (huxing.length() > 0) {
			huxing.delete(0, huxing.length());// 清空内容
		}
		for (int i = 0; i < mListSelectedHuXingID.size(); i++) {
			if (i == mListSelectedHuXingID.size() - 1) {
				huxing.append(mListSelectedHuXingID.get(i));
			} else
				huxing.append(mListSelectedHuXingID.get(i) + ",");
		}

		if (area.length() > 0) {
			area.delete(0, area.length());// 清空内容
		}
		for (int i = 0; i < mListSelectedAreaID.size(); i++) {
			if (i == mListSelectedAreaID.size() - 1) {
				area.append(mListSelectedAreaID.get(i));
			} else
				area.append(mListSelectedAreaID.get(i) + ",");
		}

	}

	/**
	 * Posts the edited intent and finishes the page when the server answers result "100".
	 */
	class UpdateInformation extends AsyncTask<String, Void, BaseEntity> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_xft(mContext, "正在提交...");
		}

		@Override
		protected BaseEntity doInBackground(String... params) {
			try {
				// When not logged in, without a sellerid, or without an endpoint, nothing is sent
				// and null is returned, which shows the network-error toast.
				if (userInfo != null && AgentApp.isLogin() && !StringUtils.isNullOrEmpty(userInfo.sellerid)
						&& params != null && params[0] != null) {
					Map<String, String> pairs = new HashMap<String, String>();
					pairs.put("sellerid", userInfo.sellerid);
					pairs.put("BuyerPhone", mPhoneNum);
					pairs.put("BuyerName", mClientName);

					// Runs on the background thread and rewrites the shared selection lists and
					// builders just before they are read into the request.
					initUpdateData();

					// When the max thumb is not at the EPriceNum+add or 1000+add top, the upper
					// price is sent as a number. Otherwise it is sent as "10000", the same value
					// the loader reads as "no upper limit". A single space is sent when no range
					// applies or the bar was never changed.
					if (mIsSeekBarChanged) {
						if(!StringUtils.isNullOrEmpty(EPrice)){
							if (mMaxPrice != EPriceNum+add&& mMaxPrice != 1000+add) {
								pairs.put("EPrice", "" + mMaxPrice);
							} else {
								pairs.put("EPrice", "10000");
							}
						}else{
							Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-客户信息页", "点击", "购房预算");
							pairs.put("EPrice", " ");
						}
					} else {
						pairs.put("EPrice", " ");
					}

					// The minimum is sent as a number whenever the bar counts as changed, even
					// when the maximum goes as a space.
					if (mIsSeekBarChanged) {
						pairs.put("BPrice", "" + mMinPrice);
					} else {
						pairs.put("BPrice", " ");
					}

					pairs.put("Doormodel", huxing.toString());
					Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-客户信息页", "点击", "户型");
					pairs.put("Area", area.toString());
					Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-客户信息页", "点击", "区域");
					pairs.put("tid", tid);

					return HttpApi.getBeanByPullXml1(params[0], pairs, BaseEntity.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(BaseEntity userCountinfo) {
			// The dialog is dismissed before the result is checked, so it closes on success,
			// failure and null alike.
			dialog.dismiss();
			if (userCountinfo != null) {
				if ("100".equals(userCountinfo.result)) {
					toast("更新成功！");
					finish();
				} else {
					toast("更新失败，请重试！");
				}
			} else {
				toast("网络异常，请重试！");
			}
		}
	}

	/**
	 * 是否为中英文
	 */
	public boolean isAllChinese(String text) {
		// True only for a non-blank string in which every character passes StringUtils.isChinese
		// or StringUtils.isEnglish.
		boolean result = false;
		if (text != null && !"".equals(text.trim())) {
			boolean isALL = false;
			for (int i = 0; i < text.length(); i++) {
				char a = text.charAt(i);
				if (StringUtils.isChinese(a)) {
					isALL = true;
				} else if (StringUtils.isEnglish(String.valueOf(text.charAt(i)))) {
					isALL = true;
				} else {
					// The first character that fails both checks ends the scan with false.
					return false;
				}
			}
			result = isALL;
		}
		return result;
	}

	/**
	 * Loads the customer's saved intent by phone and city, converts it into selection state, then
	 * builds the grids and the seek bar whether or not the load succeeded.
	 */
	class AsyGetClientDetail extends AsyncTask<String, Void, Customer_Info> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			onPreExecuteProgress();
		}

		@Override
		protected Customer_Info doInBackground(String... params) {
			Customer_Info bean = null;
			Map<String, String> map = new HashMap<String, String>();
			// sellerid is added only when present; BuyerPhone and city are always put, even when
			// null.
			if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().sellerid)) {
				map.put("sellerid", mApp.getUserInfo().sellerid);
			}
			map.put("BuyerPhone", mPhoneNum);
			
			map.put("city",mCurrentCity);
			try {
				bean = HttpApi.getBeanByPullXml(params[0], map, Customer_Info.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		protected void onPostExecute(Customer_Info result) {
			super.onPostExecute(result);
			if (result != null) {
				onPostExecuteProgress();
				// Selection state is filled only for result "100"; any other result leaves the bar
				// unchanged and the selections empty.
				if (result.result.equals("100")) {
					String areaAll = result.Area;
					if(!StringUtils.isNullOrEmpty(areaAll)){
						// Saved areas and door models arrive as comma-separated names, e.g. "A,B"
						// adds "A" and "B".
						if (areaAll.contains(",")) {
							String Areas[] = areaAll.split(",");
							for (String areaItem : Areas) {
								mListSelectedArea.add(areaItem);
							}
						} else {
							mListSelectedArea.add(areaAll);
						}
					}
					
					// Area names are turned into IDs by matching the loaded list; a name not in
					// the list gets no ID and so is neither highlighted nor submitted.
					for (int i = 0; i < mListSelectedArea.size(); i++) {
						for (int j = 0; j < mListAreaAll.size(); j++) {
							if (mListSelectedArea.get(i).equals(mListAreaAll.get(j))) {
								mListSelectedAreaID.add(mListAreaAllID.get(j));
								break;
							}
						}
					}
					String huXingAll = result.DoorModel;
					if(!StringUtils.isNullOrEmpty(huXingAll)){
						if (huXingAll.contains(",")) {
							String HuXings[] = huXingAll.split(",");
							for (String areaItem : HuXings) {
								mListSelectedHuXing.add(areaItem);
							}
						} else {
							mListSelectedHuXing.add(huXingAll);
						}
					}
					
					// The integer part is kept, e.g. "300.50" becomes 300; a failed parse is
					// ignored and leaves the number at its previous value.
					if (!StringUtils.isNullOrEmpty(result.EPrice)) {
						EPriceIntent = result.EPrice;
						try {
							if(EPriceIntent.contains(".")){
								EPriceIntent = EPriceIntent.split("\\.")[0];
								EPriceIntentNum = Integer.parseInt(EPriceIntent);
							}else{
								EPriceIntentNum = Integer.parseInt(EPriceIntent);
							}
						} catch (Exception e) {
						}
						mIsSeekBarChanged = true;
					} else {
						mIsSeekBarChanged = false;
					}

					// A saved BPrice or a saved EPrice marks the bar as changed.
					if (!StringUtils.isNullOrEmpty(result.BPrice)) {
						BPriceIntent = result.BPrice;
						try {
							if(BPriceIntent.contains(".")){
								BPriceIntent = BPriceIntent.split("\\.")[0];
								BPriceIntentNum = Integer.parseInt(BPriceIntent);
							}else{
								BPriceIntentNum = Integer.parseInt(BPriceIntent);
							}
						} catch (Exception e) {
						}
						mIsSeekBarChanged = true;
					} else {
						mIsSeekBarChanged = !StringUtils.isNullOrEmpty(result.EPrice);
					}

				}
			} else {
				// A failed load clears the changed flag, so the bar starts at the project range
				// and prices go as spaces until it is dragged twice.
				mIsSeekBarChanged = false;
				onExecuteProgressError();
			}
			// Lists of up to 12 items start expanded, which hides their more row; longer lists
			// start collapsed.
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
			// The adapters and the bar are built here and not in onCreate, so the highlights and
			// thumbs reflect the saved data.
			InitSeekBar();
			ms_lv.smoothScrollTo(0, 0);

		}

	};

	/**
	 * Caches the row's single TextView on a recycled view; both adapters use it because they
	 * inflate the same layout.
	 */
	public class viewHolder {
		TextView tv_client_areaorhuxing;
	}

	/**
	 * Draws area chips and highlights those whose ID is in mListSelectedAreaID.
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
			// Returns the position, not the name; the click listeners read the lists directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder areaHolder;
			if (convertView == null) {
				areaHolder = new viewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.xft_client_intent_information, null);
				areaHolder.tv_client_areaorhuxing = (TextView) convertView.findViewById(R.id.tv_item_areaorhuxing);

				convertView.setTag(areaHolder);
			} else {
				areaHolder = (viewHolder) convertView.getTag();
			}

			// Highlight is decided by ID at the same position in the full ID list, which lines up
			// because the shown list is a prefix of the full list.
			if (mListSelectedAreaID.size() > 0) {
				for (int i = 0; i < mListSelectedAreaID.size(); i++) {
					if (mListAreaAllID.get(position).toString().equals(mListSelectedAreaID.get(i).toString())) {
						mIsChangeColor = true;
						break;
					}
				}
			}

			// Both states set text color and background, so a recycled row never keeps the
			// previous row's style.
			if (mIsChangeColor) {
				areaHolder.tv_client_areaorhuxing.setTextColor(getResources().getColor(R.color.xft_client_paint));
				areaHolder.tv_client_areaorhuxing.setBackgroundResource(R.drawable.xft_border_corner_selected_bg);
				mIsChangeColor = false;
			} else {
				areaHolder.tv_client_areaorhuxing.setTextColor(getResources().getColor(R.color.luntan_black));
				areaHolder.tv_client_areaorhuxing.setBackgroundResource(R.drawable.xft_border_corner_bg);
			}

			areaHolder.tv_client_areaorhuxing.setText(list.get(position).toString());

			return convertView;
		}

	}

	/**
	 * Draws door-model chips and highlights those whose name is in mListSelectedHuXing.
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
			viewHolder huxingHolder;
			if (convertView == null) {
				huxingHolder = new viewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.xft_client_intent_information, null);
				huxingHolder.tv_client_areaorhuxing = (TextView) convertView.findViewById(R.id.tv_item_areaorhuxing);

				convertView.setTag(huxingHolder);
			} else {
				huxingHolder = (viewHolder) convertView.getTag();
			}

			if (mListSelectedHuXing.size() > 0) {
				for (int i = 0; i < mListSelectedHuXing.size(); i++) {
					// Door models are matched by name, so a saved name that is not in the loaded
					// list simply highlights nothing.
					if (list.get(position).toString().equals(mListSelectedHuXing.get(i).toString())) {
						mIsChangeColor = true;
						break;
					}
				}
			}

			if (mIsChangeColor) {
				huxingHolder.tv_client_areaorhuxing.setTextColor(getResources().getColor(R.color.xft_client_paint));
				huxingHolder.tv_client_areaorhuxing.setBackgroundResource(R.drawable.xft_border_corner_selected_bg);
				mIsChangeColor = false;
			} else {
				huxingHolder.tv_client_areaorhuxing.setTextColor(getResources().getColor(R.color.luntan_black));
				huxingHolder.tv_client_areaorhuxing.setBackgroundResource(R.drawable.xft_border_corner_bg);
			}

			huxingHolder.tv_client_areaorhuxing.setText(list.get(position).toString());

			return convertView;
		}

	}

	/**
	 * Loads the area list, door-model list and project price range as one XML document, then
	 * starts the saved-data load through mHandler.
	 */
	class InitBase extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			onPreExecuteProgress();
		}

		@Override
		protected String doInBackground(String... params) {
			String xml = null;
			try {
				// Without a logged-in user with a sellerid, nothing is requested and null is
				// returned, which leads to the progress error.
				if (userInfo != null && AgentApp.isLogin() && !StringUtils.isNullOrEmpty(userInfo.sellerid)) {
					Map<String, String> pairs = new HashMap<String, String>();
					ArrayList<String> root = new ArrayList<String>();
					root.add("AreaInfo");
					root.add("DoorModel");
					root.add("BPrice");
					pairs.put("projectid", "2008");
					pairs.put("key", userInfo.sellerid + "KEY_SALT_PLACEHOLDER");
					pairs.put("sellerid", userInfo.sellerid);
					if(!StringUtils.isNullOrEmpty(mCurrentCity)){
						pairs.put("city", mCurrentCity);
					}else{
						pairs.put("city", mApp.getUserInfo().city);
					}
					pairs.put("agentid", userInfo.agentid);
					xml = HttpApi.getxml(params[0], pairs);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return xml;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				setRight1("确定", View.VISIBLE);
				try {
					// Each section is parsed on its own and skipped when its result is null; all
					// three parses share one catch, so an exception skips the sections after it.
					QueryResult<Client_info_huxing> queryResult = XmlParserManager.getQueryResult(result, "DoorModel",
							Client_info_huxing.class);
					if(queryResult != null){
						List<Client_info_huxing> client_info_bases = new ArrayList<Client_info_huxing>();
						client_info_bases.addAll(queryResult.getList());
						for (Client_info_huxing client_info_base : client_info_bases) {//获取户型数据
							mListHuXingAll.add(client_info_base.DoorName);
							mListHuXingAllID.add(client_info_base.DoorID);
						}
					}
					QueryResult<Client_info_area> queryResultarea = XmlParserManager.getQueryResult(result, "AreaInfo",
							Client_info_area.class);
					if(queryResultarea != null){
						List<Client_info_area> client_info_bases = new ArrayList<Client_info_area>();
						client_info_bases.addAll(queryResultarea.getList());
						for (Client_info_area client_info_base : client_info_bases) {	//获取区域数据
							mListAreaAll.add(client_info_base.AreaName);
							mListAreaAllID.add(client_info_base.AreaID);	
						}
					}
					
					QueryResult<Client_info_price_range> queryResultrange = XmlParserManager.getQueryResult(result,
							"Prices", Client_info_price_range.class);
					if(queryResultrange != null){
						List<Client_info_price_range> client_info_bases = new ArrayList<Client_info_price_range>();
						client_info_bases.addAll(queryResultrange.getList());
						// When several price items are returned, the last one wins.
						for (Client_info_price_range client_info_base : client_info_bases) {	//获取价格区间
							BPrice = client_info_base.BPrice;
							EPrice = client_info_base.EPrice;
						}	
						// The numbers are set only when both bounds are present; otherwise
						// EPriceNum stays 0 and the empty EPrice makes the bar use 1000+add as its
						// top.
						if(!StringUtils.isNullOrEmpty(BPrice) && !StringUtils.isNullOrEmpty(EPrice)){
							try {
								if(EPrice.contains(".")){
									EPrice = EPrice.split("\\.")[0];
									EPriceNum = Integer.parseInt(EPrice);
								}else{
									EPriceNum = Integer.parseInt(EPrice);
								}
								
								if(BPrice.contains(".")){
									BPrice = BPrice.split("\\.")[0];
									BPriceNum = Integer.parseInt(BPrice);
								}else{
									BPriceNum = Integer.parseInt(BPrice);
								}
								
							} catch (Exception e) {
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent even when parsing threw, so the detail load and the building of the grids
				// and bar still happen with whatever lists were filled.
				mHandler.sendEmptyMessageDelayed(1, 1000);
			}else{
				// On a failed load neither the detail task nor the grids and bar are started, and
				// the confirm button stays hidden.
				onExecuteProgressError();
			}
		}
	}

}
