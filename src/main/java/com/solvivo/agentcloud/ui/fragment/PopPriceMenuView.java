/*
 * Shows a price-range picker where the user either drags a range seek bar or types a minimum and
 * maximum, and reports the result through the listener's getValue. The seek bar's upper bound
 * comes from the price-range keys read through CityDbManager for the current user's city. Typed
 * values take precedence: the search button uses the bar only when both text fields are empty, and
 * otherwise validates the typed pair in checkInput. The 不限 row reports slot 0 alone.
 */
package com.solvivo.agentcloud.ui.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.database.CityDbManager;
import com.solvivo.agentcloud.ui.RangeSeekBar;
import com.solvivo.agentcloud.ui.fragment.interfaces.PopMenuView;
import com.solvivo.agentcloud.ui.fragment.interfaces.PopMenuViewOnSelectListener;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 专门为二手房打造的PopMenu
 */
public class PopPriceMenuView extends LinearLayout implements PopMenuView {
	private ImageView iv_price;
	private LinearLayout ll_house, ll_guest;
	private LinearLayout buxian;
	private TextView tv_buxian;
	private Context context;
	private PopMenuViewOnSelectListener mOnSelectListener;// 界面回掉
	private ArrayList<MenuItem> menuItems;// 菜单数据
	private EditText et_price_min, et_price_max;
	private Button btn_search;
	private SparseArray<Integer> backgrounds;// 背景
	private String title;// 标题
	/**
	 * Initial texts for the two fields come from the constructor; the T-suffixed pair holds the
	 * latest seek bar values.
	 */
	private String mMinText,mMinTextT;
	private String mMaxText,mMaxTextT;
	private TextView minText, maxText;
	protected String secondName;
	private int line;
	protected String typeTag;
	protected int selectIndex;
	private ArrayList<Integer> selects;
	/**
	 * Values sent to the listener; slot 0 is the minimum and slot 1 the maximum, while slots 2 and
	 * 3 stay empty here.
	 */
	private ArrayList<String> allName;
	private Object[] price_Name;
	private CityDbManager manager;
	List<String> keys_ZhuZhai_Price;
	protected AgentApp mApp;


	public PopPriceMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		manager = new CityDbManager(context);
		mApp = AgentApp.getSelf();
		init(context);

	}

	/**
	 * @param menuList       菜单数据
	 * @param backgrounds    设置背景颜色 0：选中 1：未选中
	 */
	public PopPriceMenuView(Context context, ArrayList<MenuItem> menuList, SparseArray<Integer> backgrounds, ArrayList<Integer> selects, String title, int line, String mMinText, String mMaxText) {
		super(context);
		manager = new CityDbManager(context);
		mApp = AgentApp.getSelf();
		this.context = context;
		this.menuItems = menuList;
		this.backgrounds = backgrounds;
		this.selects = selects;
		this.title = title;
		this.line = line;
		this.mMinText = mMinText;
		this.mMaxText = mMaxText;
		init(context);

	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_price_line_search, this, true);
		// Only the last key is used below, taken as the largest price in the list.
		keys_ZhuZhai_Price = manager.getCityDataKeyOrValue(mApp.getUserInfo().city, "二手房价格区间", "住宅", "key");
		// Upper bound of the seek bar, kept at 100000 when there are no keys or the last one fails
		// to parse; a last key of "500万元以上" splits to "500" and gives 500.
		int keyside = 100000;
		if (keys_ZhuZhai_Price.size() != 0) {
			try {
				keyside = Integer.parseInt(keys_ZhuZhai_Price.get(keys_ZhuZhai_Price.size() - 1).split("万元")[0]);
			} catch (Exception e) {

			}
		}
		UtilsLog.i("yqt", "===" + keyside);
		et_price_min = (EditText) findViewById(R.id.et_price_min);
		et_price_max = (EditText) findViewById(R.id.et_price_max);
		minText = (TextView) findViewById(R.id.minText);
		maxText = (TextView) findViewById(R.id.maxText);
		buxian = (LinearLayout) findViewById(R.id.ll_buxian);
		tv_buxian = (TextView) findViewById(R.id.tv_buxian);
		tv_buxian.setTextColor(context.getResources().getColor(R.color.kst_text_selected));
		// The range starts at 0, and values reach the fields below only once the user moves a
		// thumb.
		RangeSeekBar<Integer> seekBar = new RangeSeekBar<Integer>(0, keyside, context);
		seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
				// handle changed range values
				mMinTextT = String.valueOf(minValue);
				mMaxTextT = String.valueOf(maxValue);
				minText.setText(String.valueOf(minValue));
				maxText.setText(String.valueOf(maxValue));
			}
		});

		// The bar is built in code and appended to the layout's root view.
		ViewGroup layout = (ViewGroup) findViewById(R.id.rootview);
		layout.addView(seekBar);
		iv_price = (ImageView) findViewById(R.id.iv_price);

		iv_price.setVisibility(View.VISIBLE);
		allName = new ArrayList<String>();
		allName.add(0, "");
		allName.add(1, "");
		allName.add(2, "");
		allName.add(3, "");
		// An empty string clears the field; any other text is shown as the current bound.
		if ("".equals(mMinText)) {
			et_price_min.getText().clear();
		} else {
			et_price_min.setText(mMinText);
		}
		if ("".equals(mMaxText)) {
			et_price_max.getText().clear();
		} else {
			et_price_max.setText(mMaxText);
		}
		btn_search = (Button) findViewById(R.id.btn_search);

		btn_search.setOnClickListener(new MyOnClickListener());
		buxian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only slot 0 is set, so slot 1 keeps whatever an earlier search put there.
				allName.set(0, "不限");
				mOnSelectListener.getValue(allName, title, line);

			}
		});
	}

	@Override
	public void setPopMenuViewOnSelectListener(PopMenuViewOnSelectListener onSelectListener) {
		this.mOnSelectListener = onSelectListener;
	}

	class MyOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_search:
					// With both fields empty the seek bar values are sent as they are; a value
					// typed in either field goes through checkInput instead.
					if (StringUtils.isNullOrEmpty(et_price_min.getText().toString()) && StringUtils.isNullOrEmpty(et_price_max.getText().toString())) {

						allName.set(0, String.valueOf(mMinTextT));
						allName.set(1, String.valueOf(mMaxTextT));
						mOnSelectListener.getValue(allName, title, line);
					} else {
						checkInput(et_price_min, et_price_max);
					}
					break;

				default:
					break;
			}
		}

	}

	/**
	 * Validates a typed pair and sends it only when it passes; each rejection shows a toast and
	 * returns without calling the listener.
	 */
	private void checkInput(EditText et1, EditText et2) {
		String priceMin = "", priceMax = "";
		String priceMinStr = et1.getText().toString();
		String priceMaxStr = et2.getText().toString();
		if (StringUtils.isNullOrEmpty(priceMinStr) && StringUtils.isNullOrEmpty(priceMaxStr)) {
			priceMin = "";
			priceMax = "";
		} else if (!StringUtils.isNullOrEmpty(priceMinStr) && !StringUtils.isNullOrEmpty(priceMaxStr)) {// 都不为空
			// Both texts must parse as integers. 0 and 0 are accepted before any other check;
			// otherwise a minimum above the maximum is rejected first, then anything outside
			// 0–100000. For example, 50 and 30 fail the order check, while 50 and 200 are sent.
			int min = Integer.valueOf(priceMinStr);
			int max = Integer.valueOf(priceMaxStr);
			if (min == 0 && max == 0) {
				priceMin = priceMinStr;
				priceMax = priceMaxStr;
			} else if (min > max) {
				Utils.toast(context, "价格范围输入错误，第二个数不能小于第一个数", Toast.LENGTH_SHORT);
				// Puts the cursor at the end of the minimum field so the user can correct it.
				et_price_min.requestFocus();
				et_price_min.setSelection(et_price_min.getText().toString().length());
				return;
			} else if (min < 0 || max > 100000) {
				Utils.toast(context, "价格范围为0-100000万元");
				return;
			} else {
				priceMin = priceMinStr;
				priceMax = priceMaxStr;
			}
		} else if (!StringUtils.isNullOrEmpty(priceMinStr) && StringUtils.isNullOrEmpty(priceMaxStr)) {
			// A lone minimum or a lone maximum is rejected with a prompt asking for the other
			// value.
			Utils.toast(context, "请输入最大值");
			return;
		} else if (StringUtils.isNullOrEmpty(priceMinStr) && !StringUtils.isNullOrEmpty(priceMaxStr)) {
			Utils.toast(context, "请输入最小值");
			return;
		}
		// Reached when both fields are empty, which sends two empty strings, or when the pair has
		// passed every check.
		allName.set(0, priceMin);
		allName.set(1, priceMax);
		mOnSelectListener.getValue(allName, title, line);
	}
}
