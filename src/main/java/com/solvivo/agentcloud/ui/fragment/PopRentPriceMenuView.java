/*
 * Shows a rent filter popup where the user picks a monthly rent range, either by dragging a range
 * seek bar or by typing a minimum and maximum, then reports the choice to the listener given to
 * setPopMenuViewOnSelectListener. Both constructors run init, which inflates the layout, places
 * the seek bar thumbs from mMinText and mMaxText, and prefills the text boxes from minTextDown and
 * maxTextDown. The seek bar listener keeps mMinTextT and mMaxTextT in step with the thumbs. The
 * search button sends those values when both boxes are empty; otherwise checkInput validates the
 * typed values first. Each result goes out in the shared four-slot allName list, whose slot 0
 * marks the kind: "不限", "0" for the seek bar, or "1" for typed values.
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

/**
 * 租金视图
 */
public class PopRentPriceMenuView extends LinearLayout implements PopMenuView {

	protected String typeTag;
	protected int selectIndex;
	protected String secondName;
	private String mMinText;
	private String mMaxText;
	private String minTextDown;// 输入框的
	private String maxTextDown;
	private int min;
	private int max;
	/**
	 * Latest seek bar bounds as text. They start as copies of the initial range and are what the
	 * search button sends when no price is typed.
	 */
	private String mMinTextT = "";
	private String mMaxTextT = "";
	private Button btn_search;
	private EditText et_price_min;
	private EditText et_price_max;
	private TextView minText;
	private TextView maxText;
	private LinearLayout buxian;
	private PopMenuViewOnSelectListener mOnSelectListener;
	private ImageView iv_price;
	private TextView tv_buxian;
	private ArrayList<MenuItem> menuItems;
	private SparseArray<Integer> backgrounds;
	private ArrayList<Integer> selects;
	private String title;
	private int line;
	private Context context;
	private ArrayList<String> allName;
	private Object[] price_Name;
	private LinearLayout ll_guest;
	private LinearLayout ll_house;
	/**
	 * Chooses the seek bar span: true gives 0 to 20000 and false gives 0 to 4000.
	 */
	private boolean tag;
	private CityDbManager manager;
	protected AgentApp mApp;

	public PopRentPriceMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		manager = new CityDbManager(this.context);
		mApp = AgentApp.getSelf();
		init(context);
	}

	public PopRentPriceMenuView(Context context, ArrayList<MenuItem> menuList,
			SparseArray<Integer> backgrounds, ArrayList<Integer> selects,
			String title, int line, String mMinText, String mMaxText,
			String minTextDown, String maxTextDown,boolean tag) {
		super(context);
		manager = new CityDbManager(this.context);
		mApp = AgentApp.getSelf();
		this.context = context;
		menuItems = menuList;
		this.backgrounds = backgrounds;
		this.selects = selects;
		this.title = title;
		this.line = line;
		this.mMinText = mMinText;
		this.mMaxText = mMaxText;
		this.minTextDown = minTextDown;
		this.maxTextDown = maxTextDown;
		this.tag=tag;
		init(context);
	}

	private void init(final Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_rent_price_line_search, this, true);
		// An empty or missing bound leaves min or max at 0, so that thumb sits at the bottom end.
		// A filled bound must be integer text, since Integer.parseInt throws on anything else.
		if (!StringUtils.isNullOrEmpty(mMaxText)) {
			max = Integer.parseInt(mMaxText);
		}
		if (!StringUtils.isNullOrEmpty(mMinText)) {
			min = Integer.parseInt(mMinText);
		}
		UtilsLog.i("yqt", "===" + mMaxText);
		et_price_min = (EditText) findViewById(R.id.et_price_min);
		et_price_max = (EditText) findViewById(R.id.et_price_max);
		et_price_min.setText(minTextDown);
		et_price_max.setText(maxTextDown);
		Utils.setWatcherDecimalPlaces2(et_price_min);
		Utils.setWatcherDecimalPlaces2(et_price_max);
		minText = (TextView) findViewById(R.id.minText);
		maxText = (TextView) findViewById(R.id.maxText);
		buxian = (LinearLayout) findViewById(R.id.ll_buxian);
		tv_buxian = (TextView) findViewById(R.id.tv_buxian);
		tv_buxian.setTextColor(context.getResources().getColor(
				R.color.kst_text_selected));
		// The "不限" label starts highlighted. It is greyed, along with both range labels, when
		// either box already holds a typed price, because the search button then uses the typed
		// range instead of the slider.
		if (!StringUtils.isNullOrEmpty(et_price_min.getText().toString())
				|| !StringUtils.isNullOrEmpty(et_price_max.getText().toString())) {
			tv_buxian.setTextColor(context.getResources().getColor(
					R.color.gray));
			minText.setTextColor(context.getResources().getColor(
					R.color.gray_888));
			maxText.setTextColor(context.getResources().getColor(
					R.color.gray_888));
		}
		if (tag) {
			seekBar = new RangeSeekBar<Integer>(0, 20000, context);
		}else {
			seekBar = new RangeSeekBar<Integer>(0, 4000, context);
		}
		
		// Example: tag true with mMinText "1000" and mMaxText "3000" gives a 0–20000 bar with
		// thumbs at 1000 and 3000, and labels "1000元/月" and "3000元/月".
		seekBar.setSelectedMinValue(min);
		seekBar.setSelectedMaxValue(max);
		minText.setText(mMinText + "元/月");
		maxText.setText(mMaxText + "元/月");
		mMinTextT = String.valueOf(mMinText);
		mMaxTextT = String.valueOf(mMaxText);
		// 设置监听
		seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar,
					Integer minValue, Integer maxValue) {
				// Dragging stores the new bounds for the search button, greys "不限" and turns the
				// range labels black to show that the slider range is now the active choice.
				mMinTextT = String.valueOf(minValue);
				mMaxTextT = String.valueOf(maxValue);
				minText.setText(minValue + "元/月");
				maxText.setText(maxValue + "元/月");
				tv_buxian.setTextColor(context.getResources().getColor(
						R.color.gray));
				minText.setTextColor(context.getResources().getColor(
						R.color.black));
				maxText.setTextColor(context.getResources().getColor(
						R.color.black));
			}
		});
		// 装载进布局
		ViewGroup layout = (ViewGroup) findViewById(R.id.rootview);
		layout.addView(seekBar);
		iv_price = (ImageView) findViewById(R.id.iv_price);

		// Four slots are filled up front so the later set calls stay within the list size; slot 3
		// is never written here and stays empty.
		allName = new ArrayList<String>();
		allName.add(0, "");
		allName.add(1, "");
		allName.add(2, "");
		allName.add(3, "");
		iv_price.setVisibility(View.VISIBLE);
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new MyOnClickListener());
		buxian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only slot 0 changes, so slots 1 and 2 keep whatever an earlier search wrote to
				// this shared list.
				allName.set(0, "不限");
				mOnSelectListener.getValue(allName, title, line);
			}
		});
	}

	@Override
	public void setPopMenuViewOnSelectListener(
			PopMenuViewOnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	/**
	 * Built in init with a span picked by tag, then added to the rootview container of the
	 * inflated layout.
	 */
	private RangeSeekBar<Integer> seekBar;

	class MyOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_search:
				// With both boxes empty the seek bar range is sent, for example ["0", "1000",
				// "3000", ""]; otherwise checkInput decides what is sent.
				if (StringUtils.isNullOrEmpty(et_price_min.getText().toString())&& StringUtils.isNullOrEmpty(et_price_max.getText().toString())) {
					UtilsLog.i("yqt", "0=PopUp"+String.valueOf(mMinTextT) + "--"	+ String.valueOf(mMaxTextT));
					allName.set(0, "0");
					allName.set(1, String.valueOf(mMinTextT));
					allName.set(2, String.valueOf(mMaxTextT));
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
	 * Sends a typed range only when both bounds are filled and valid. Every rejection shows a
	 * toast and returns without calling the listener, leaving allName as it was.
	 */
	private void checkInput(EditText et1, EditText et2) {
		String Minimum = "";
		String priceMin = "";
		String priceMax = "";
		String Max = "";
		Minimum = et1.getText().toString();
		Max = et2.getText().toString();
		if (StringUtils.isNullOrEmpty(Minimum)
				&& StringUtils.isNullOrEmpty(Max)) {
			priceMin = "";
			priceMax = "";
			// 为空的情况
		} else if (!StringUtils.isNullOrEmpty(Minimum)
				&& !StringUtils.isNullOrEmpty(Max)) {
			// 不为空的情况
			if (".".equals(Minimum) || ".".equals(Max)) {
				Utils.toast(context, "输入错误", Toast.LENGTH_SHORT);
				return;
			}
			Double min = Double.parseDouble(Minimum);
			Double max = Double.parseDouble(Max);
			// Both zero is accepted directly, so "0" and "0" send ["1", "0", "0", ""].
			if (0 == min && 0 == max) {
				priceMin = Minimum;
				priceMax = Max;
			} else {
				// Example: min "500" with max "300" fails here, and the cursor is placed at the
				// end of the minimum box so it can be corrected.
				if (min > max) {
					Utils.toast(context, "最小值不能大于最大值", Toast.LENGTH_SHORT);
					et_price_min.requestFocus();
					et_price_min.setSelection(et_price_min.getText().toString().length());
					return;
				} else if (min < 0 || max > 99999999) {
					Utils.toast(context, "价格范围为0-99999999元/月");
					return;
				} else {
					priceMin = Minimum;
					priceMax = Max;
				}

			}
		} else if (!StringUtils.isNullOrEmpty(Minimum)
				&& StringUtils.isNullOrEmpty(Max)) {
			if (".".equals(Minimum)) {
				Utils.toast(context, "输入错误", Toast.LENGTH_SHORT);
				return;
			}
			Utils.toast(context, "请输入最大值");
			return;
		} else if (StringUtils.isNullOrEmpty(Minimum)
				&& !StringUtils.isNullOrEmpty(Max)) {
			if (".".equals(Max)) {
				Utils.toast(context, "输入错误", Toast.LENGTH_SHORT);
				return;
			}
			Utils.toast(context, "请输入最小值");
			return;
		}
		// The typed text is sent as written, not the parsed numbers, so "1500.50" goes out
		// unchanged.
		allName.set(0, "1");
		allName.set(1, priceMin);
		allName.set(2, priceMax);
		mOnSelectListener.getValue(allName, title, line);
	}
}
