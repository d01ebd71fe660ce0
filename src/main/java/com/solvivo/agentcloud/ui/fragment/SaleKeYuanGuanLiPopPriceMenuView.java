/*
 * A price-range filter for a popup that offers a range slider, two text fields, a search button
 * and a "不限" (no limit) option. The slider's upper bound comes from the last price key stored for
 * the user's city. Moving the slider copies its values into the labels and fields. Search reports
 * either the slider values or the validated field values as allName[0] and allName[1] through
 * getValue, together with title and line. setPopMenuViewOnSelectListener must be called before the
 * user taps, because the handlers call the listener without a null check.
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

public class SaleKeYuanGuanLiPopPriceMenuView extends LinearLayout implements PopMenuView {

	private ArrayList<String> allName;
	private PopMenuViewOnSelectListener mOnSelectListener;
	private Button btn_search;
	private EditText et_price_min;
	private EditText et_price_max;
	/**
	 * Initial bounds from the constructor; each must be empty, null or an integer string.
	 */
	private String mMinText;
	private String mMaxText;
	private ImageView iv_price;

	private CityDbManager manager;
	private ArrayList<MenuItem> menuItems;
	private SparseArray<Integer> backgrounds;
	private ArrayList<Integer> selects;
	private String title;
	private int line;
	private Context context;
	private TextView minText;
	private TextView maxText;
	protected int selectIndex;
	protected String secondName;
	private Object[] price_Name;
	private TextView tv_buxian;
	protected AgentApp mApp;
	/**
	 * The latest slider values, set only by the slider listener and used by search when both
	 * fields are empty.
	 */
	private String mMinTextT;
	private String mMaxTextT;
	protected String typeTag;

	private LinearLayout ll_house;
	private LinearLayout ll_guest;
	private LinearLayout buxian;

	List<String> keys_ZhuZhai_Price;

	public SaleKeYuanGuanLiPopPriceMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		manager = new CityDbManager(context);
		mApp = AgentApp.getSelf();
		init(context);
	}

	public SaleKeYuanGuanLiPopPriceMenuView(Context context,
			ArrayList<MenuItem> menuList, SparseArray<Integer> backgrounds,
			ArrayList<Integer> selects, String title, int line, String min,
			String max) {
		super(context);
		manager = new CityDbManager(context);
		mApp = AgentApp.getSelf();
		this.context = context;
		this.menuItems = menuList;
		this.backgrounds = backgrounds;
		this.selects = selects;
		this.title = title;
		this.line = line;
		this.mMinText = min;
		this.mMaxText = max;
		init(context);
	}

	private void init(final Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_price_line_search, this, true);

		// Loads the residential price-range keys for the user's city from the local city database.
		keys_ZhuZhai_Price = manager.getCityDataKeyOrValue(
				mApp.getUserInfo().city, "二手房价格区间", "住宅", "key");
		for (String s : keys_ZhuZhai_Price) {
			UtilsLog.i("info", "keys_ZhuZhai_Price = " + s);
		}
		// Kept when the key list is empty or its last entry does not parse.
		int max = 100000;
		if (keys_ZhuZhai_Price.size() != 0) {
			// For example, a last key of "500万元" splits to "500", so max becomes 500. A
			// non-numeric prefix throws, and the exception is swallowed.
			try {
				max = Integer.parseInt(keys_ZhuZhai_Price
						.get(keys_ZhuZhai_Price.size() - 1).split("万元")[0]);
			} catch (Exception e) {
				
			}
		}
		UtilsLog.i("yqt", "===" + max);
		// 初始化控件
		et_price_min = (EditText) findViewById(R.id.et_price_min);
		et_price_max = (EditText) findViewById(R.id.et_price_max);
		minText = (TextView) findViewById(R.id.minText);
		maxText = (TextView) findViewById(R.id.maxText);
		buxian = (LinearLayout) findViewById(R.id.ll_buxian);
		tv_buxian = (TextView) findViewById(R.id.tv_buxian);
		tv_buxian
				.setTextColor(context.getResources().getColor(
						R.color.kst_text_selected));// 设置文字颜色
		RangeSeekBar<Integer> seekBar = new RangeSeekBar<Integer>(0,
				max, context);
		// parseInt throws NumberFormatException if a non-empty bound is not an integer.
		int minValue = StringUtils.isNullOrEmpty(mMinText) ? 0 : Integer.parseInt(mMinText);
		int maxValue = StringUtils.isNullOrEmpty(mMaxText) ? max : Integer.parseInt(mMaxText);
		seekBar.setSelectedMinValue(minValue);
		seekBar.setSelectedMaxValue(maxValue);
		minText.setText(mMinText);
		maxText.setText(mMaxText);
		initEditText(mMinText, mMaxText);
		// A preset bound takes the selected colour off the "不限" label.
		if (!StringUtils.isNullOrEmpty(mMinText)
				|| !StringUtils.isNullOrEmpty(mMaxText)) {
			tv_buxian.setTextColor(context.getResources().getColor(
					R.color.unstandare));
		}
		// Each slider change marks "不限" as unselected and overwrites both text fields with the
		// slider values.
		seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar,
					Integer minValue, Integer maxValue) {
				tv_buxian
						.setTextColor(context.getResources().getColor(
								R.color.unstandare));
				mMinTextT = String.valueOf(minValue);
				mMaxTextT = String.valueOf(maxValue);
				minText.setText(String.valueOf(minValue));
				maxText.setText(String.valueOf(maxValue));
				initEditText(mMinTextT, mMaxTextT);
			}
		});
		ViewGroup layout = (ViewGroup) findViewById(R.id.rootview);
		// The slider is created in code, so it is appended to rootview rather than inflated.
		layout.addView(seekBar);

		iv_price = (ImageView) findViewById(R.id.iv_price);
		// Four slots are created; search writes min and max into slots 0 and 1.
		allName = new ArrayList<String>();
		allName.add(0, "");
		allName.add(1, "");
		allName.add(2, "");
		allName.add(3, "");

		iv_price.setVisibility(View.VISIBLE);
		// 内置按钮事件
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new MyOnClickListener());

		// 默认不限
		buxian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only slot 0 changes, so slot 1 keeps any maximum from an earlier search.
				allName.set(0, "不限");
				mOnSelectListener.getValue(allName, title, line);
			}
		});
	}

	/**
	 * 根据价格区间文本设置输入框内容，空值则清空输入框
	 * 
	 * @param min
	 *            价格区间 ：最小文本值
	 * @param max
	 *            价格区间 ：最大文本值
	 */
	private void initEditText(String min, String max) {
		// An empty string clears the field; any other value replaces its text.
		if ("".equals(min))
			et_price_min.getText().clear();
		else
			et_price_min.setText(min);
		if ("".equals(max))
			et_price_max.getText().clear();
		else
			et_price_max.setText(max);
	}

	// 对外提供唯一接口监听
	@Override
	public void setPopMenuViewOnSelectListener(
			PopMenuViewOnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	class MyOnClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Search is the only view handled by this listener.
			case R.id.btn_search:
				// 输入框都为空时使用滑块的值
				if (StringUtils.isNullOrEmpty(et_price_min.getText()
						.toString()) && StringUtils.isNullOrEmpty(et_price_max.getText()
								.toString())) {
					// The slider values are used only when both fields are empty.
					allName.set(0, String.valueOf(mMinTextT));
					allName.set(1, String.valueOf(mMaxTextT));
					mOnSelectListener.getValue(allName, title, line);
				} else {
					// 校验输入框中的价格区间
					checkInput(et_price_min, et_price_max);
				}
				break;
			}
		}
	}

	// 判断是否为空，并判断：最小值大于最大值；价格是否超出范围。
	private void checkInput(EditText edit_price_min, EditText edit_price_max) {
		String minPrice = "";
		String maxPrice = "";
		String min = edit_price_min.getText().toString();
		String max = edit_price_max.getText().toString();
		// 起步价为空且最大价格为空
		if (StringUtils.isNullOrEmpty(min)
				&& StringUtils.isNullOrEmpty(max)) {
			minPrice = "";
			maxPrice = "";
		} else if (!StringUtils.isNullOrEmpty(min)
				&& !StringUtils.isNullOrEmpty(max)) {
			// edittext价格区间可输入单独的0
			int min_0 = Integer.valueOf(min);
			int max_0 = Integer.valueOf(max);
			// 0 to 0 is accepted before the order and range checks.
			if (min_0 == 0 && max_0 == 0) {
				minPrice = min;
				maxPrice = max;
				// 否则最小价格不能大于最大价格
			} else if (min_0 > max_0) {
				// For example, min 300 and max 200 show this toast, refocus the min field with the
				// cursor at the end, and report nothing.
				Utils.toast(context, "价格范围输入错误，第二个数不能小于第一个数", Toast.LENGTH_SHORT);
				et_price_min.requestFocus();
				et_price_min.setSelection(et_price_min.getText().toString()
						.length());
				return;
			}else if(min_0 < 0 || max_0 > 100000){
				Utils.toast(context, "价格范围为0-100000万元");
				return;
			} else {
				minPrice = min;
				maxPrice = max;
			}
		} else {
			// 起步价不为空且最大价格为空||最大价格不为空且起步价为空
			if (!StringUtils.isNullOrEmpty(min)
					&& StringUtils.isNullOrEmpty(max)) {
				Utils.toast(context, "请输入最大值");
				return;
			} else if (StringUtils.isNullOrEmpty(min)
					&& !StringUtils.isNullOrEmpty(max)) {
				Utils.toast(context, "请输入最小值");
				return;
			}
		}
		// Reached both for two empty fields, which reports empty strings, and for a valid pair.
		allName.set(0, minPrice);
		allName.set(1, maxPrice);
		mOnSelectListener.getValue(allName, title, line);
	}

}
