package com.solvivo.agentcloud.ui.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvivo.R;
import com.solvivo.agentcloud.ui.fragment.interfaces.PopMenuView;
import com.solvivo.agentcloud.ui.fragment.interfaces.PopMenuViewOnSelectListener;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.util.ArrayList;

/**
 * 客源/房源编号搜索视图
 */
public class PopSearchMenuView extends LinearLayout implements PopMenuView {

	protected String typeTag;
	protected int selectIndex;
	protected String secondName;
	private Button btn_search;
	private String num;
	private String name;
	private PopMenuViewOnSelectListener mOnSelectListener;
	private EditText et_guest_num;
	private EditText et_guest_name;
	private EditText et_house_num;
	private EditText et_house_name;
	private LinearLayout ll_guest;
	private LinearLayout ll_house;
	
	private ImageView	iv_comeFrom;
	private ImageView	iv_order;
	private ArrayList<MenuItem> menuItems;
	private SparseArray<Integer> backgrounds;
	private ArrayList<Integer> selects;
	private String title;
	private int line;
	private Context context;
	private ArrayList<String> allName;

	public PopSearchMenuView(Context context, ArrayList<MenuItem> menuList,
			SparseArray<Integer> backgrounds, ArrayList<Integer> selects,
			String title, int line, String num, String name) {
		super(context);
		this.context = context;
		menuItems = menuList;
		this.backgrounds = backgrounds;
		this.selects = selects;
		this.title = title;
		this.line = line;
		this.num = num;
		this.name = name;
		init(context);
	}

	public PopSearchMenuView(Context context, AttributeSet attrs) {
		// When the view is built from XML, line stays 0, so init changes no visibility and a tap
		// on the search button sends nothing.
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_1region_line_search, this, true);

		ll_guest = (LinearLayout) findViewById(R.id.ll_guest);
		ll_house = (LinearLayout) findViewById(R.id.ll_house);
		et_guest_num = (EditText) findViewById(R.id.et_guest_num);
		et_guest_name = (EditText) findViewById(R.id.et_guest_name);
		et_house_num = (EditText) findViewById(R.id.et_house_num);
		et_house_name = (EditText) findViewById(R.id.et_house_name);
		iv_comeFrom = (ImageView) findViewById(R.id.iv_comeFrom);
		iv_order = (ImageView) findViewById(R.id.iv_order);

		// Four empty slots are created so that set(0) and set(1) are in range; slots 2 and 3 are
		// never written here.
		allName = new ArrayList<String>();
		allName.add(0, "");
		allName.add(1, "");
		allName.add(2, "");
		allName.add(3, "");
		if (line == 3) {
			ll_guest.setVisibility(View.VISIBLE);
			ll_house.setVisibility(View.GONE);
			iv_comeFrom.setVisibility(View.VISIBLE);
			iv_order.setVisibility(View.GONE);
			// An empty prefill clears the box instead of setting it.
			if ("".equals(num)) {
				et_guest_num.getText().clear();
			} else {
				et_guest_num.setText(num);
			}
			if ("".equals(name)) {
				et_guest_name.getText().clear();
			} else {
				et_guest_name.setText(name);
			}

		} else if (line == 4) {
			ll_house.setVisibility(View.VISIBLE);
			ll_guest.setVisibility(View.GONE);
			iv_comeFrom.setVisibility(View.GONE);
			iv_order.setVisibility(View.VISIBLE);
			if ("".equals(num)) {
				et_house_num.getText().clear();
			} else {
				et_house_num.setText(num);
			}
			if ("".equals(name)) {
				et_house_name.getText().clear();
			} else {
				et_house_name.setText(name);
			}
		}
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new MyOnClickListener());
	}

	@Override
	public void setPopMenuViewOnSelectListener(
			PopMenuViewOnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	class MyOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_search:
				// The boxes passed here are the ones init made visible for the same line.
				if (line == 3) {
					checkInput(et_guest_num, et_guest_name);
				} else if (line == 4) {
					checkInput(et_house_num, et_house_name);
				}
				break;
			default:
				break;
			}
		}
	}

	private void checkInput(EditText et1, EditText et2) {
		// With no number, the name alone is sent and slot 0 is reset to empty, which clears any
		// number left from an earlier search.
		if (StringUtils.isNullOrEmpty(et1.getText().toString().trim())) {
			allName.set(0, "");
			allName.set(1, et2.getText().toString().trim());
			mOnSelectListener.getValue(allName, title, line);
		} else {
			try {
				// The text is parsed as a long, so values just past the int range, such as
				// "2147483648", reach the range check instead of throwing. Inputs such as "0" or
				// "-5" also fail that check.
				long number = Long.parseLong(et1.getText().toString().trim());
				if (number < 1 || number > Integer.MAX_VALUE) {
					if (line == 3) {
						Utils.toast(getContext(), "客源编号不属于有效范围");
					} else if (line == 4) {
						Utils.toast(getContext(), "房源编号不属于有效范围");
					}
				} else {
					// The trimmed text is sent, not the parsed number, so leading zeros such as "007" are kept.
					String num = et1.getText().toString().trim();
					String name = et2.getText().toString().trim();
					allName.set(0, num);
					allName.set(1, name);
					mOnSelectListener.getValue(allName, title, line);
				}
			} catch (NumberFormatException e) {
				// Text that is not an integer, such as "12a", or that lies beyond the long range
				// ends up here, and only a format toast is shown.
				e.printStackTrace();
				Utils.toast(getContext(), "数据格式有误");
			}
		}
	}
}
