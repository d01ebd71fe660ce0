/*
 * Screen for setting up a paid promotion for one house listing passed in through the intent. The
 * user picks one or more preference codes, sees the server's quote and progress for that
 * combination, enters a budget and submits. The chosen codes live in the shared list mList, which
 * the chip click handlers and setChooseByTag edit. GetPromoteResultAsy and SubmitPromote each turn
 * that list into a comma-separated PromoteTypes parameter, and every selection change starts a new
 * quote request whose result fills tv_price and two rows of five progress icons. Account balances
 * are fetched separately on each resume, and both request tasks share mProcessDialog, whose cancel
 * closes the screen.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.HouseList;
import com.solvivo.agent.entity.MyWallet;
import com.solvivo.agent.entity.PromoteResultEntity;
import com.solvivo.agent.entity.SubPromoteEntity;
import com.solvivo.agent.manager.image.LoaderImageExpandUtil;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Codes kept in mList, as the click handlers assign them: 1 district, 2 building, 3 price, 4 area,
 * 5 house type, 6 county (the same code for both county chips), and 7 no preference, which never
 * appears together with another code.
 */
public class PreferExtensionSettingActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_prefer_extension;
	private TextView tv_house_title, tv_district_building, tv_area_price;
	private TextView tv_all, tv_district_prefer, tv_building_prefer, tv_price_prefer, tv_area_prefer;
	private LinearLayout ll_item2,ll_item3;
	private TextView tv_housetype_prefer, tv_county_prefer1, tv_county_prefer;
	private TextView tv_no_setting, tv_no_setting1;
	private TextView tv_price, tv_during_time;
	private ImageView iv_extension1, iv_extension2, iv_extension3, iv_extension4, iv_extension5;
	private ImageView iv_list1, iv_list2, iv_list3, iv_list4, iv_list5;
	private EditText et_price;
	/**
	 * Budget text, copied from et_price by afterTextChanged on every edit and sent as Budget by
	 * SubmitPromote; it stays null until the field is first edited.
	 */
	private String price;
	private TextView tv_canuse_price;
	private TextView tv_canuse_price_extend;
	private Button bt_extension;
	private LinearLayout ll_report_error,ll_root;
	private RelativeLayout rl_root;
	/**
	 * Sent unchanged as BusinessType by both server calls; it is read from the "type" intent
	 * extra.
	 */
	private String type;
	private HouseList houseInfo;
	/**
	 * Arrow icons for tv_all; initData gives them bounds because setCompoundDrawables draws a
	 * drawable at its own bounds, which start out empty.
	 */
	private Drawable mDrawable_down, mDrawable_up;
	/**
	 * Chips that a no-preference tap clears. initData fills it according to the listing's purpose
	 * and leaves it null when the purpose matches neither group, which is why the clear loops test
	 * for null.
	 */
	private TextView[] mChooseList;
	private String houseid;
	/**
	 * Selected codes in tap order. This one instance is passed to every request task, and the
	 * single-entry branches in onClick never remove the last code.
	 */
	private ArrayList<Integer> mList;
	/**
	 * Progress dialog of the request task that started most recently; each task's onPreExecute
	 * replaces it.
	 */
	private Dialog mProcessDialog;
	private LinearLayout ll_header_right;
	private TextView tv_header_right;
	private ImageView iv_sfbzf_intro;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: the layout must be set before initView looks up views, and initData
		// both reads those views and starts the first quote request.
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_prefer_extension_setting);
		initView();
		initData();
		regiserListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so balances spent elsewhere are refreshed; the task
		// shows placeholders until the answer arrives.
		new GetAgentAccountBalanceAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void initView() {
		iv_prefer_extension = (ImageView) findViewById(R.id.iv_prefer_extension);
		tv_house_title = (TextView) findViewById(R.id.tv_house_title);
		tv_district_building = (TextView) findViewById(R.id.tv_district_building);
		tv_area_price = (TextView) findViewById(R.id.tv_area_price);
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_district_prefer = (TextView) findViewById(R.id.tv_district_prefer);
		tv_building_prefer = (TextView) findViewById(R.id.tv_building_prefer);
		tv_price_prefer = (TextView) findViewById(R.id.tv_price_prefer);
		ll_item2 = (LinearLayout) findViewById(R.id.ll_item2);
		tv_area_prefer = (TextView) findViewById(R.id.tv_area_prefer);
		tv_housetype_prefer = (TextView) findViewById(R.id.tv_housetype_prefer);
		tv_county_prefer1 = (TextView) findViewById(R.id.tv_county_prefer1);
		tv_county_prefer = (TextView) findViewById(R.id.tv_county_prefer);
		ll_item3 = (LinearLayout) findViewById(R.id.ll_item3);
		tv_no_setting = (TextView) findViewById(R.id.tv_no_setting);
		tv_no_setting1 = (TextView) findViewById(R.id.tv_no_setting1);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_during_time = (TextView) findViewById(R.id.tv_during_time);
		iv_extension1 = (ImageView) findViewById(R.id.iv_extension1);
		iv_extension2 = (ImageView) findViewById(R.id.iv_extension2);
		iv_extension3 = (ImageView) findViewById(R.id.iv_extension3);
		iv_extension4 = (ImageView) findViewById(R.id.iv_extension4);
		iv_extension5 = (ImageView) findViewById(R.id.iv_extension5);
		iv_list1 = (ImageView) findViewById(R.id.iv_list1);
		iv_list2 = (ImageView) findViewById(R.id.iv_list2);
		iv_list3 = (ImageView) findViewById(R.id.iv_list3);
		iv_list4 = (ImageView) findViewById(R.id.iv_list4);
		iv_list5 = (ImageView) findViewById(R.id.iv_list5);
		et_price = (EditText) findViewById(R.id.et_price);
		tv_canuse_price = (TextView) findViewById(R.id.tv_canuse_price);
		tv_canuse_price_extend = (TextView) findViewById(R.id.tv_canuse_price_extend);
		bt_extension = (Button) findViewById(R.id.bt_extension);
		ll_report_error = (LinearLayout) findViewById(R.id.ll_report_error);
		ll_root = (LinearLayout) findViewById(R.id.ll_root);
		rl_root = (RelativeLayout) findViewById(R.id.rl_root);
		ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);
		// The header's right slot is shown but does not take taps itself; only the icon inside it
		// has a click listener, and the header's text label is hidden.
		ll_header_right.setVisibility(View.VISIBLE);
		ll_header_right.setClickable(false);
		tv_header_right = (TextView) findViewById(R.id.tv_header_right);
		tv_header_right.setVisibility(View.GONE);
		iv_sfbzf_intro = (ImageView) findViewById(R.id.iv_sfbzf_intro);
		iv_sfbzf_intro.setImageResource(R.drawable.adviser_more_icon);
		iv_sfbzf_intro.setVisibility(View.VISIBLE);
		iv_sfbzf_intro.setOnClickListener(this);
	}

	private void initData() {
		setTitle("优选推广");
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		// houseInfo is used below without a null check, so callers must always put a HouseList
		// under "houseInfo".
		houseInfo = (HouseList) intent.getSerializableExtra("houseInfo");
		// Residential (住宅) and villa (别墅) listings show the house-type chip plus tv_no_setting and
		// tv_county_prefer. Shop (商铺) and office (写字楼) listings show tv_no_setting1 and
		// tv_county_prefer1 instead. Any other purpose, or an empty one, leaves the layout
		// defaults.
		if(!StringUtils.isNullOrEmpty(houseInfo.purpose)){
			if("住宅".equals(houseInfo.purpose) || "别墅".equals(houseInfo.purpose)){
				tv_housetype_prefer.setVisibility(View.VISIBLE);
				tv_no_setting.setVisibility(View.VISIBLE);
				tv_county_prefer.setVisibility(View.VISIBLE);
				tv_no_setting1.setVisibility(View.GONE);
				tv_county_prefer1.setVisibility(View.GONE);
			}else if("商铺".equals(houseInfo.purpose) || "写字楼".equals(houseInfo.purpose)){
				tv_housetype_prefer.setVisibility(View.GONE);
				tv_no_setting.setVisibility(View.GONE);
				tv_county_prefer.setVisibility(View.GONE);
				tv_no_setting1.setVisibility(View.VISIBLE);
				tv_county_prefer1.setVisibility(View.VISIBLE);
			}
		}
		LoaderImageExpandUtil.displayImage4Chat(houseInfo.photourl, iv_prefer_extension, R.drawable.pic_loading_offline);
		tv_house_title.setText(houseInfo.boardtitle);
		// Shows the business area and project name joined by a dash.
		tv_district_building.setText(houseInfo.comarea + "-" + houseInfo.projname);
		if(!StringUtils.isNullOrEmpty(houseInfo.purpose)){
			if("住宅".equals(houseInfo.purpose) || "别墅".equals(houseInfo.purpose)){
				// For room 3, hall 2 and area 89 this reads "3室2厅 | 89平 | " followed by price and
				// pricetype written back to back. Commercial listings skip the room and hall part.
				tv_area_price.setText(houseInfo.room + "室" + houseInfo.hall + "厅 | " + houseInfo.buildingarea
						+ "平 | " + houseInfo.price + houseInfo.pricetype);
			}else if("商铺".equals(houseInfo.purpose) || "写字楼".equals(houseInfo.purpose)){
				tv_area_price.setText(houseInfo.buildingarea + "平 | " + houseInfo.price + houseInfo.pricetype);
			}
		}
		houseid = houseInfo.houseid;
		// Starts with code 1 selected, matching the true tag that tv_district_prefer gets below.
		// The two must agree, because each toggle reads the tag to decide whether to add or remove
		// its code.
		mList = new ArrayList<Integer>();
		mList.add(1);
		if(!StringUtils.isNullOrEmpty(houseInfo.purpose)){
			if("住宅".equals(houseInfo.purpose) || "别墅".equals(houseInfo.purpose)){
				// Six chips for residential listings. The commercial list has five and uses
				// tv_county_prefer1 in place of both the house-type chip and tv_county_prefer.
				mChooseList = new TextView[] { tv_district_prefer, tv_building_prefer, tv_price_prefer, tv_area_prefer,
						tv_housetype_prefer, tv_county_prefer };
			}else if("商铺".equals(houseInfo.purpose) || "写字楼".equals(houseInfo.purpose)){
				mChooseList = new TextView[] { tv_district_prefer, tv_building_prefer, tv_price_prefer, tv_area_prefer, tv_county_prefer1
						 };
			}
		}

		mDrawable_down = this.getResources().getDrawable(R.drawable.down_button_arrow);
		// Without these bounds the arrows set on tv_all through setCompoundDrawables would have
		// zero size and not be drawn.
		mDrawable_down.setBounds(0, 0, mDrawable_down.getMinimumWidth(), mDrawable_down.getMinimumHeight());

		mDrawable_up = this.getResources().getDrawable(R.drawable.up_button_arrow);
		mDrawable_up.setBounds(0, 0, mDrawable_up.getMinimumWidth(), mDrawable_up.getMinimumHeight());

		setInputFormat(et_price);
		// Allows digits and a decimal point; the filters installed by setInputFormat just above
		// still run on every insertion.
		et_price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

		// The is_selected tag is the only selection state a chip carries. A chip whose tag is null
		// ignores taps in onClick, so every tappable chip gets a tag here; tv_all starts false,
		// meaning collapsed.
		tv_all.setTag(R.id.is_selected, false);
		tv_district_prefer.setTag(R.id.is_selected, true);
		tv_building_prefer.setTag(R.id.is_selected, false);
		tv_price_prefer.setTag(R.id.is_selected, false);
		tv_area_prefer.setTag(R.id.is_selected, false);
		tv_housetype_prefer.setTag(R.id.is_selected, false);
		tv_county_prefer.setTag(R.id.is_selected, false);
		tv_county_prefer1.setTag(R.id.is_selected, false);
		tv_no_setting.setTag(R.id.is_selected, false);
		tv_no_setting1.setTag(R.id.is_selected, false);

		tv_during_time.setText("7天");
			// First quote request, for the default selection [1]; the seven-day label above is
			// fixed text.
			new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	private void regiserListener() {
		tv_all.setOnClickListener(this);
		tv_district_prefer.setOnClickListener(this);
		tv_building_prefer.setOnClickListener(this);
		tv_price_prefer.setOnClickListener(this);
		tv_area_prefer.setOnClickListener(this);
		tv_housetype_prefer.setOnClickListener(this);
		tv_county_prefer.setOnClickListener(this);
		tv_county_prefer1.setOnClickListener(this);
		tv_no_setting.setOnClickListener(this);
		tv_no_setting1.setOnClickListener(this);
		bt_extension.setOnClickListener(this);
		ll_report_error.setOnClickListener(this);
		iv_sfbzf_intro.setOnClickListener(this);
		// Normalises the budget as it is typed. Each setText inside onTextChanged re-enters this
		// watcher with the corrected text, which then passes all three checks.
		et_price.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// keep at most two decimal places
				if (s.toString().contains(".")) {
					// The count of characters after the point; for "12.345" it is 6 - 1 - 2 = 3,
					// so the text is cut to subSequence(0, 5) = "12.34" and the cursor is moved to
					// the end.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
						et_price.setText(s);
						et_price.setSelection(s.length());
					}
				}
				// A lone "." becomes "0." with the cursor placed after the point.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					et_price.setText(s);
					et_price.setSelection(2);
				}

				// a leading zero may only be followed by a decimal point
				if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
					// "05" is cut back to "0" with the cursor at 1, while "0.5" is kept because
					// its second character is the point.
					if (!s.toString().substring(1, 2).equals(".")) {
						et_price.setText(s.subSequence(0, 1));
						et_price.setSelection(1);
						return;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The only place price is updated, so the Budget sent always matches what the
				// field held after the latest edit.
				price = s.toString();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_report_error:
				// The error row doubles as a retry button and repeats the quote request for the
				// current selection.
				new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		case R.id.tv_all:
			// Toggles the extra chip rows. Residential listings expand both rows, commercial ones
			// only ll_item2; the arrow points up while expanded. A null tag does nothing.
			if (tv_all.getTag(R.id.is_selected) != null && (Boolean) tv_all.getTag(R.id.is_selected) == false) {
				tv_all.setTag(R.id.is_selected, true);
				if(!StringUtils.isNullOrEmpty(houseInfo.purpose)){
					if("住宅".equals(houseInfo.purpose) || "别墅".equals(houseInfo.purpose)){
						ll_item2.setVisibility(View.VISIBLE);
						ll_item3.setVisibility(View.VISIBLE);
						tv_all.setCompoundDrawables(null, null, mDrawable_up, null);
					}else if("商铺".equals(houseInfo.purpose) || "写字楼".equals(houseInfo.purpose)){
						ll_item2.setVisibility(View.VISIBLE);
						ll_item3.setVisibility(View.GONE);
						tv_all.setCompoundDrawables(null, null, mDrawable_up, null);
					}
				}
			} else if (tv_all.getTag(R.id.is_selected) != null && (Boolean) tv_all.getTag(R.id.is_selected) == true) {
				tv_all.setTag(R.id.is_selected, false);
				ll_item2.setVisibility(View.GONE);
				ll_item3.setVisibility(View.GONE);
				tv_all.setCompoundDrawables(null, null, mDrawable_down, null);
			}
			break;
		case R.id.tv_district_prefer:
			// With a single code, if it is 7 the no-preference chips are restyled as unselected
			// and the list becomes [1]. Otherwise 1 is added only when this chip is unselected, so
			// tapping the only selected chip does nothing and the list never empties.
			if (mList.size() == 1) {
				if (mList.get(0) == 7) {
					tv_no_setting.setBackgroundResource(R.drawable.shape_prefer_extension_normal);
					tv_no_setting.setTextColor(Color.parseColor("#212121"));
					tv_no_setting1.setBackgroundResource(R.drawable.shape_prefer_extension_normal);
					tv_no_setting1.setTextColor(Color.parseColor("#212121"));
					mList.clear();
					tv_district_prefer.setTag(R.id.is_selected, true);
					mList.add(1);
					tv_district_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_select);
					tv_district_prefer.setTextColor(Color.parseColor("#ffffff"));
					new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else if (tv_district_prefer.getTag(R.id.is_selected) != null
						&& (Boolean) tv_district_prefer.getTag(R.id.is_selected) == false) {
					tv_district_prefer.setTag(R.id.is_selected, true);
					mList.add(1);
					tv_district_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_select);
					tv_district_prefer.setTextColor(Color.parseColor("#ffffff"));
					new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			} else if (mList.size() > 1) {
				// With several codes the chip toggles: if it is selected, code 1 is removed and
				// the chip is drawn as normal; if not, 1 is appended. Either change requests a new
				// quote.
				if (tv_district_prefer.getTag(R.id.is_selected) != null && (Boolean) tv_district_prefer.getTag(R.id.is_selected) == true) {
					tv_district_prefer.setTag(R.id.is_selected, false);
					for (int i = 0; i < mList.size(); i++) {
						// mList.get(i) is unboxed for this test, so it compares values, not
						// Integer references.
						if (mList.get(i) == 1) {
							mList.remove(i);
						}
					}
					tv_district_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_normal);
					tv_district_prefer.setTextColor(Color.parseColor("#212121"));
					new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else if (tv_district_prefer.getTag(R.id.is_selected) != null
						&& (Boolean) tv_district_prefer.getTag(R.id.is_selected) == false) {
					tv_district_prefer.setTag(R.id.is_selected, true);
					mList.add(1);
					tv_district_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_select);
					tv_district_prefer.setTextColor(Color.parseColor("#ffffff"));
					new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
			break;
		// Same rules as the district chip, with code 2.
		case R.id.tv_building_prefer:
			if (mList.size() == 1) {
				if (mList.get(0) == 7) {
					tv_no_setting.setBackgroundResource(R.drawable.shape_prefer_extension_normal);
					tv_no_setting.setTextColor(Color.parseColor("#212121"));
					tv_no_setting1.setBackgroundResource(R.drawable.shape_prefer_extension_normal);
					tv_no_setting1.setTextColor(Color.parseColor("#212121"));
					mList.clear();
					tv_building_prefer.setTag(R.id.is_selected, true);
					mList.add(2);
					tv_building_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_select);
					tv_building_prefer.setTextColor(Color.parseColor("#ffffff"));
					new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else if (tv_building_prefer.getTag(R.id.is_selected) != null
						&& (Boolean) tv_building_prefer.getTag(R.id.is_selected) == false) {
					tv_building_prefer.setTag(R.id.is_selected, true);
					mList.add(2);
					tv_building_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_select);
					tv_building_prefer.setTextColor(Color.parseColor("#ffffff"));
					new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			} else if (mList.size() > 1) {
				if (tv_building_prefer.getTag(R.id.is_selected) != null
						&& (Boolean) tv_building_prefer.getTag(R.id.is_selected) == true) {
					tv_building_prefer.setTag(R.id.is_selected, false);
					for (int i = 0; i < mList.size(); i++) {
						if (mList.get(i) == 2) {
							mList.remove(i);
						}
					}
					tv_building_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_normal);
					tv_building_prefer.setTextColor(Color.parseColor("#212121"));
					new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else if (tv_building_prefer.getTag(R.id.is_selected) != null
						&& (Boolean) tv_building_prefer.getTag(R.id.is_selected) == false) {
					tv_building_prefer.setTag(R.id.is_selected, true);
					mList.add(2);
					tv_building_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_select);
					tv_building_prefer.setTextColor(Color.parseColor("#ffffff"));
					new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
			break;
		// Same rules as the district chip, with code 3.
		case R.id.tv_price_prefer:
			if (mList.size() == 1) {
				if (mList.get(0) == 7) {
					tv_no_setting.setBackgroundResource(R.drawable.shape_prefer_extension_normal);
					tv_no_setting.setTextColor(Color.parseColor("#212121"));
					tv_no_setting1.setBackgroundResource(R.drawable.shape_prefer_extension_normal);
					tv_no_setting1.setTextColor(Color.parseColor("#212121"));
					mList.clear();
					tv_price_prefer.setTag(R.id.is_selected, true);
					mList.add(3);
					tv_price_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_select);
					tv_price_prefer.setTextColor(Color.parseColor("#ffffff"));
					new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else if (tv_price_prefer.getTag(R.id.is_selected) != null
						&& (Boolean) tv_price_prefer.getTag(R.id.is_selected) == false) {
					tv_price_prefer.setTag(R.id.is_selected, true);
					mList.add(3);
					tv_price_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_select);
					tv_price_prefer.setTextColor(Color.parseColor("#ffffff"));
					new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			} else if (mList.size() > 1) {
				if (tv_price_prefer.getTag(R.id.is_selected) != null
						&& (Boolean) tv_price_prefer.getTag(R.id.is_selected) == true) {
					tv_price_prefer.setTag(R.id.is_selected, false);
					for (int i = 0; i < mList.size(); i++) {
						if (mList.get(i) == 3) {
							mList.remove(i);
						}
					}
					tv_price_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_normal);
					tv_price_prefer.setTextColor(Color.parseColor("#212121"));
					new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else if (tv_price_prefer.getTag(R.id.is_selected) != null
						&& (Boolean) tv_price_prefer.getTag(R.id.is_selected) == false) {
					tv_price_prefer.setTag(R.id.is_selected, true);
					mList.add(3);
					tv_price_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_select);
					tv_price_prefer.setTextColor(Color.parseColor("#ffffff"));
					new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
			break;
		// Same rules as the district chip, with code 4.
		case R.id.tv_area_prefer:
			if (mList.size() == 1) {
				if (mList.get(0) == 7) {
					tv_no_setting.setBackgroundResource(R.drawable.shape_prefer_extension_normal);
					tv_no_setting.setTextColor(Color.parseColor("#212121"));
					tv_no_setting1.setBackgroundResource(R.drawable.shape_prefer_extension_normal);
					tv_no_setting1.setTextColor(Color.parseColor("#212121"));
					mList.clear();
					tv_area_prefer.setTag(R.id.is_selected, true);
					mList.add(4);
					tv_area_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_select);
					tv_area_prefer.setTextColor(Color.parseColor("#ffffff"));
					new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else if (tv_area_prefer.getTag(R.id.is_selected) != null
						&& (Boolean) tv_area_prefer.getTag(R.id.is_selected) == false) {
					tv_area_prefer.setTag(R.id.is_selected, true);
					mList.add(4);
					tv_area_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_select);
					tv_area_prefer.setTextColor(Color.parseColor("#ffffff"));
					new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			} else if (mList.size() > 1) {
				if (tv_area_prefer.getTag(R.id.is_selected) != null
						&& (Boolean) tv_area_prefer.getTag(R.id.is_selected) == true) {
					tv_area_prefer.setTag(R.id.is_selected, false);
					for (int i = 0; i < mList.size(); i++) {
						if (mList.get(i) == 4) {
							mList.remove(i);
						}
					}
					tv_area_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_normal);
					tv_area_prefer.setTextColor(Color.parseColor("#212121"));
					new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else if (tv_area_prefer.getTag(R.id.is_selected) != null
						&& (Boolean) tv_area_prefer.getTag(R.id.is_selected) == false) {
					tv_area_prefer.setTag(R.id.is_selected, true);
					mList.add(4);
					tv_area_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_select);
					tv_area_prefer.setTextColor(Color.parseColor("#ffffff"));
					new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
			break;
		// Same rules as the district chip, with code 5; this chip is visible only for residential
		// and villa listings.
		case R.id.tv_housetype_prefer:
			if (mList.size() == 1) {
				if (mList.get(0) == 7) {
					tv_no_setting.setBackgroundResource(R.drawable.shape_prefer_extension_normal);
					tv_no_setting.setTextColor(Color.parseColor("#212121"));
					tv_no_setting1.setBackgroundResource(R.drawable.shape_prefer_extension_normal);
					tv_no_setting1.setTextColor(Color.parseColor("#212121"));
					mList.clear();
					tv_housetype_prefer.setTag(R.id.is_selected, true);
					mList.add(5);
					tv_housetype_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_select);
					tv_housetype_prefer.setTextColor(Color.parseColor("#ffffff"));
					new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else if (tv_housetype_prefer.getTag(R.id.is_selected) != null
						&& (Boolean) tv_housetype_prefer.getTag(R.id.is_selected) == false) {
					tv_housetype_prefer.setTag(R.id.is_selected, true);
					mList.add(5);
					tv_housetype_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_select);
					tv_housetype_prefer.setTextColor(Color.parseColor("#ffffff"));
					new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			} else if (mList.size() > 1) {
				if (tv_housetype_prefer.getTag(R.id.is_selected) != null
						&& (Boolean) tv_housetype_prefer.getTag(R.id.is_selected) == true) {
					tv_housetype_prefer.setTag(R.id.is_selected, false);
					for (int i = 0; i < mList.size(); i++) {
						if (mList.get(i) == 5) {
							mList.remove(i);
						}
					}
					tv_housetype_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_normal);
					tv_housetype_prefer.setTextColor(Color.parseColor("#212121"));
					new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else if (tv_housetype_prefer.getTag(R.id.is_selected) != null
						&& (Boolean) tv_housetype_prefer.getTag(R.id.is_selected) == false) {
					tv_housetype_prefer.setTag(R.id.is_selected, true);
					mList.add(5);
					tv_housetype_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_select);
					tv_housetype_prefer.setTextColor(Color.parseColor("#ffffff"));
					new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
			break;
		// Same rules as the district chip, with code 6; this county chip is the one shown for shop
		// and office listings.
		case R.id.tv_county_prefer1:
			if (mList.size() == 1) {
				if (mList.get(0) == 7) {
					tv_no_setting.setBackgroundResource(R.drawable.shape_prefer_extension_normal);
					tv_no_setting.setTextColor(Color.parseColor("#212121"));
					tv_no_setting1.setBackgroundResource(R.drawable.shape_prefer_extension_normal);
					tv_no_setting1.setTextColor(Color.parseColor("#212121"));
					mList.clear();
					tv_county_prefer1.setTag(R.id.is_selected, true);
					mList.add(6);
					tv_county_prefer1.setBackgroundResource(R.drawable.shape_prefer_extension_select);
					tv_county_prefer1.setTextColor(Color.parseColor("#ffffff"));
					new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else if (tv_county_prefer1.getTag(R.id.is_selected) != null
						&& (Boolean) tv_county_prefer1.getTag(R.id.is_selected) == false) {
					tv_county_prefer1.setTag(R.id.is_selected, true);
					mList.add(6);
					tv_county_prefer1.setBackgroundResource(R.drawable.shape_prefer_extension_select);
					tv_county_prefer1.setTextColor(Color.parseColor("#ffffff"));
					new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			} else if (mList.size() > 1) {
				if (tv_county_prefer1.getTag(R.id.is_selected) != null
						&& (Boolean) tv_county_prefer1.getTag(R.id.is_selected) == true) {
					tv_county_prefer1.setTag(R.id.is_selected, false);
					for (int i = 0; i < mList.size(); i++) {
						if (mList.get(i) == 6) {
							mList.remove(i);
						}
					}
					tv_county_prefer1.setBackgroundResource(R.drawable.shape_prefer_extension_normal);
					tv_county_prefer1.setTextColor(Color.parseColor("#212121"));
					new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else if (tv_county_prefer1.getTag(R.id.is_selected) != null
						&& (Boolean) tv_county_prefer1.getTag(R.id.is_selected) == false) {
					tv_county_prefer1.setTag(R.id.is_selected, true);
					mList.add(6);
					tv_county_prefer1.setBackgroundResource(R.drawable.shape_prefer_extension_select);
					tv_county_prefer1.setTextColor(Color.parseColor("#ffffff"));
					new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
			break;
		// Same rules as the district chip, with code 6; this county chip is the one shown for
		// residential and villa listings.
		case R.id.tv_county_prefer:
			if (mList.size() == 1) {
				if (mList.get(0) == 7) {
					tv_no_setting.setBackgroundResource(R.drawable.shape_prefer_extension_normal);
					tv_no_setting.setTextColor(Color.parseColor("#212121"));
					tv_no_setting1.setBackgroundResource(R.drawable.shape_prefer_extension_normal);
					tv_no_setting1.setTextColor(Color.parseColor("#212121"));
					mList.clear();
					tv_county_prefer.setTag(R.id.is_selected, true);
					mList.add(6);
					tv_county_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_select);
					tv_county_prefer.setTextColor(Color.parseColor("#ffffff"));
					new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else if (tv_county_prefer.getTag(R.id.is_selected) != null
						&& (Boolean) tv_county_prefer.getTag(R.id.is_selected) == false) {
					tv_county_prefer.setTag(R.id.is_selected, true);
					mList.add(6);
					tv_county_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_select);
					tv_county_prefer.setTextColor(Color.parseColor("#ffffff"));
					new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			} else if (mList.size() > 1) {
				if (tv_county_prefer.getTag(R.id.is_selected) != null
						&& (Boolean) tv_county_prefer.getTag(R.id.is_selected) == true) {
					tv_county_prefer.setTag(R.id.is_selected, false);
					for (int i = 0; i < mList.size(); i++) {
						if (mList.get(i) == 6) {
							mList.remove(i);
						}
					}
					tv_county_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_normal);
					tv_county_prefer.setTextColor(Color.parseColor("#212121"));
					new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else if (tv_county_prefer.getTag(R.id.is_selected) != null
						&& (Boolean) tv_county_prefer.getTag(R.id.is_selected) == false) {
					tv_county_prefer.setTag(R.id.is_selected, true);
					mList.add(6);
					tv_county_prefer.setBackgroundResource(R.drawable.shape_prefer_extension_select);
					tv_county_prefer.setTextColor(Color.parseColor("#ffffff"));
					new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
			break;
		case R.id.tv_no_setting1:
			// Clears the selected chips one by one through setChooseByTag, which leaves mList as
			// [7] if any chip was selected and unchanged if none was. The quote is then requested
			// again.
			for (int i = 0; mChooseList != null && i < mChooseList.length; i++) {
				setChooseByTag(mChooseList[i]);
			}
			new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			if (tv_no_setting1.getTag(R.id.is_selected) != null && (Boolean) tv_no_setting1.getTag(R.id.is_selected) == true) {
			}
			break;
		case R.id.tv_no_setting:
			// Same handling as tv_no_setting1; which of the two is visible depends on the
			// listing's purpose.
			for (int i = 0; mChooseList != null && i < mChooseList.length; i++) {
				setChooseByTag(mChooseList[i]);
			}
			new GetPromoteResultAsy(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			if (tv_no_setting.getTag(R.id.is_selected) != null && (Boolean) tv_no_setting.getTag(R.id.is_selected) == true) {
			}
			break;
		case R.id.bt_extension:
			// An empty or blank budget stops the submission with a toast. Otherwise SubmitPromote
			// sends the current codes together with price.
			if (StringUtils.isNullOrEmpty(et_price.getText().toString().trim())) {
				Utils.toast(mContext, "预算金额为空,请填写预算金额");
			}else{
				new SubmitPromote(mList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			break;
		case R.id.iv_sfbzf_intro:
			// Opens a help page in BangBrowserActivity; isUseWapTitle asks that screen to take its
			// title from the page.
			Intent intent_kyp = new Intent(mContext, BangBrowserActivity.class);
			intent_kyp.putExtra("wapUrl", "http://wap.example/zt/WAP/yxtg.html");
			intent_kyp.putExtra("isUseWapTitle", true);
			startActivity(intent_kyp);
			break;
		}
	}

	/**
	 * Loads the agent's two balances for the labels under the budget field. It runs on each
	 * onResume and shares no state with the quote tasks.
	 */
	private class GetAgentAccountBalanceAsyncTask extends AsyncTask<Void, Void, MyWallet> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Placeholders shown while loading; the same text is used again for every failure case
			// below.
			tv_canuse_price.setText(" - - 房币");
			tv_canuse_price_extend.setText(" - - 推广币");
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected MyWallet doInBackground(Void... params) {
			MyWallet myWallet = null;
			try {
				HashMap<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("messagename", "getAgentAccountBalance");
				// Credentials come from the logged-in user held by mApp. Any exception during the
				// request is printed and turns into a null result.
				paramsMap.put("agentid", mApp.getUserInfo().agentid);
				paramsMap.put("city", mApp.getUserInfo().city);
				paramsMap.put("verifyCode", mApp.getUserInfo().verifycode);
				myWallet = AgentApi.getBeanByPullXml(paramsMap, MyWallet.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return myWallet;
		}

		@Override
		protected void onPostExecute(MyWallet result) {
			super.onPostExecute(result);
			// A cancelled task leaves the labels alone.
			if (!isCancelled()) {
				if (result != null) {
					// Result "1" means success. Each balance falls back to the placeholder when
					// its field is empty; any other result code shows the server's message.
					if ("1".equals(result.result)) {
						if(!StringUtils.isNullOrEmpty(result.money_cash)){
							tv_canuse_price.setText(result.money_cash + "房币");
						}else{
							tv_canuse_price.setText(" - - 房币");
						}
						if(!StringUtils.isNullOrEmpty(result.money_bgiven)){
							tv_canuse_price_extend.setText(result.money_bgiven + "推广币");
						}else{
							tv_canuse_price_extend.setText(" - - 推广币");
						}
					} else {
						tv_canuse_price.setText(" - - 房币");
						tv_canuse_price_extend.setText(" - - 推广币");
						Utils.toast(PreferExtensionSettingActivity.this, result.message);
					}
				} else {
					tv_canuse_price.setText(" - - 房币");
					tv_canuse_price_extend.setText(" - - 推广币");
					Utils.toastFailNet(mContext);
				}

			}
		}
	}

	/**
	 * Deselects one chip if it is selected. In that case mList is reset to the single
	 * no-preference code and both no-preference chips are marked and styled as selected;
	 * unselected chips are left untouched. Called per chip, so with chips 1 and 3 selected the
	 * list goes [1, 3] to [7] to [7].
	 */
	private void setChooseByTag(TextView tv_choose) {
		if (tv_choose.getTag(R.id.is_selected) != null && (Boolean) tv_choose.getTag(R.id.is_selected) == true) {
			tv_choose.setTag(R.id.is_selected, false);
			tv_choose.setBackgroundResource(R.drawable.shape_prefer_extension_normal);
			tv_choose.setTextColor(Color.parseColor("#212121"));
			mList.clear();
			tv_no_setting.setTag(R.id.is_selected, true);
			tv_no_setting.setBackgroundResource(R.drawable.shape_prefer_extension_select);
			tv_no_setting.setTextColor(Color.parseColor("#ffffff"));
			tv_no_setting1.setTag(R.id.is_selected, true);
			tv_no_setting1.setBackgroundResource(R.drawable.shape_prefer_extension_select);
			tv_no_setting1.setTextColor(Color.parseColor("#ffffff"));
			// 7 stands for "no preference"
			mList.add(7);
		}
	}

	/**
	 * Fetches the promotion quote and progress for the codes given at construction and switches
	 * the screen between its content and the retry row.
	 */
	private class GetPromoteResultAsy extends AsyncTask<Void, Void, PromoteResultEntity> {
		private boolean isCancel;
		private ArrayList<Integer> mList;
		private StringBuilder sb;
		private String s;

		/**
		 * The codes are joined once here, so later taps that change the shared list do not alter
		 * this request.
		 */
		public GetPromoteResultAsy(ArrayList<Integer> list) {
			mList = list;
			sb = new StringBuilder();
			// Builds "1,3," for [1, 3]; the next step drops the trailing comma, giving "1,3".
			for (int i = 0; i < mList.size(); i++) {
				sb.append(mList.get(i) + ",");
			}
			s = sb.toString();
			// Needs at least one code, since an empty list would give substring(0, -1), which
			// throws.
			s = s.substring(0, s.length() - 1);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is only created while the activity is live; it is shared through
			// mProcessDialog with any other running task.
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据...");
			}
			// Closing the dialog cancels this task. Cancelling it, for example with back,
			// dismisses it and closes the whole screen.
			mProcessDialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					GetPromoteResultAsy.this.cancel(true);
				}
			});
			mProcessDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					mProcessDialog.dismiss();
					PreferExtensionSettingActivity.this.finish();
				}
			});
		}

		@Override
		protected PromoteResultEntity doInBackground(Void... params) {
			PromoteResultEntity promoteResultEntity = null;
			try {
				// Skips the network call if onCancelled already ran.
				if (isCancel) {
					promoteResultEntity = null;
				} else {
					Map<String, String> map = new HashMap<String, String>();
					map.put("messagename", "GetPromoteResult");
					map.put("city", mApp.getUserInfo().city);
					map.put("agentid", mApp.getUserInfo().agentid);
					map.put("verifycode", mApp.getUserInfo().verifycode);
					map.put("houseid", houseid);
					// PromoteTypes carries the comma-joined codes, and houseid identifies the
					// listing.
					map.put("PromoteTypes", s);
					map.put("BusinessType", type);
					promoteResultEntity = AgentApi.getBeanByPullXml(map, PromoteResultEntity.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return promoteResultEntity;
		}

		@Override
		protected void onPostExecute(PromoteResultEntity result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the result is applied; a failure while dismissing is
			// ignored.
			if (mProcessDialog != null && mProcessDialog.isShowing() && !isFinishing()) {
				try {
					mProcessDialog.dismiss();
				} catch (Exception e) {

				}
			}
			// Results are dropped once cancelled or while finishing, so views are not touched
			// after the screen closes.
			if (!isCancel && !isFinishing()) {
				if (result != null) {
					if ("1".equals(result.result)) {
						// Success shows the content and hides the retry row; refreshprice is shown
						// in 房币.
						ll_report_error.setVisibility(View.GONE);
						ll_root.setVisibility(View.VISIBLE);
						rl_root.setVisibility(View.VISIBLE);
						tv_price.setText(result.refreshprice + "房币");
						// hasrefreshcount n colours the first n icons orange, the next one blue
						// and the rest grey; for "2" that is orange, orange, blue, grey, grey. "5"
						// and any larger number turn all five orange.
						if ("0".equals(result.hasrefreshcount)) {
							iv_extension1.setImageResource(R.drawable.icon_extension_blue);
							iv_extension2.setImageResource(R.drawable.icon_extension_grey);
							iv_extension3.setImageResource(R.drawable.icon_extension_grey);
							iv_extension4.setImageResource(R.drawable.icon_extension_grey);
							iv_extension5.setImageResource(R.drawable.icon_extension_grey);
						} else if ("1".equals(result.hasrefreshcount)) {
							iv_extension1.setImageResource(R.drawable.icon_extension_orange);
							iv_extension2.setImageResource(R.drawable.icon_extension_blue);
							iv_extension3.setImageResource(R.drawable.icon_extension_grey);
							iv_extension4.setImageResource(R.drawable.icon_extension_grey);
							iv_extension5.setImageResource(R.drawable.icon_extension_grey);
						} else if ("2".equals(result.hasrefreshcount)) {
							iv_extension1.setImageResource(R.drawable.icon_extension_orange);
							iv_extension2.setImageResource(R.drawable.icon_extension_orange);
							iv_extension3.setImageResource(R.drawable.icon_extension_blue);
							iv_extension4.setImageResource(R.drawable.icon_extension_grey);
							iv_extension5.setImageResource(R.drawable.icon_extension_grey);
						} else if ("3".equals(result.hasrefreshcount)) {
							iv_extension1.setImageResource(R.drawable.icon_extension_orange);
							iv_extension2.setImageResource(R.drawable.icon_extension_orange);
							iv_extension3.setImageResource(R.drawable.icon_extension_orange);
							iv_extension4.setImageResource(R.drawable.icon_extension_blue);
							iv_extension5.setImageResource(R.drawable.icon_extension_grey);
						} else if ("4".equals(result.hasrefreshcount)) {
							iv_extension1.setImageResource(R.drawable.icon_extension_orange);
							iv_extension2.setImageResource(R.drawable.icon_extension_orange);
							iv_extension3.setImageResource(R.drawable.icon_extension_orange);
							iv_extension4.setImageResource(R.drawable.icon_extension_orange);
							iv_extension5.setImageResource(R.drawable.icon_extension_blue);
						} else if ("5".equals(result.hasrefreshcount)) {
							iv_extension1.setImageResource(R.drawable.icon_extension_orange);
							iv_extension2.setImageResource(R.drawable.icon_extension_orange);
							iv_extension3.setImageResource(R.drawable.icon_extension_orange);
							iv_extension4.setImageResource(R.drawable.icon_extension_orange);
							iv_extension5.setImageResource(R.drawable.icon_extension_orange);
						} else if (Integer.valueOf(result.hasrefreshcount) > 5) {
							iv_extension1.setImageResource(R.drawable.icon_extension_orange);
							iv_extension2.setImageResource(R.drawable.icon_extension_orange);
							iv_extension3.setImageResource(R.drawable.icon_extension_orange);
							iv_extension4.setImageResource(R.drawable.icon_extension_orange);
							iv_extension5.setImageResource(R.drawable.icon_extension_orange);
						}

						// Once all five refresh steps are used and nothing is queued, the first
						// list icon turns blue as the next step; otherwise the list row follows
						// hasordercount.
						if ("5".equals(result.hasrefreshcount) && "0".equals(result.hasordercount)) {
							iv_list1.setImageResource(R.drawable.icon_prefer_blue);
							iv_list2.setImageResource(R.drawable.icon_prefer_grey);
							iv_list3.setImageResource(R.drawable.icon_prefer_grey);
							iv_list4.setImageResource(R.drawable.icon_prefer_grey);
							iv_list5.setImageResource(R.drawable.icon_prefer_grey);
						} else {
							// hasordercount n colours the first n icons yellow, the next one blue
							// and the rest grey; "0" greys all five. Each return only ends the
							// method, since nothing follows these blocks.
							if ("0".equals(result.hasordercount)) {
								iv_list1.setImageResource(R.drawable.icon_prefer_grey);
								iv_list2.setImageResource(R.drawable.icon_prefer_grey);
								iv_list3.setImageResource(R.drawable.icon_prefer_grey);
								iv_list4.setImageResource(R.drawable.icon_prefer_grey);
								iv_list5.setImageResource(R.drawable.icon_prefer_grey);
								return;
							}
							if ("1".equals(result.hasordercount)) {
								iv_list1.setImageResource(R.drawable.icon_prefer_yellow);
								iv_list2.setImageResource(R.drawable.icon_prefer_blue);
								iv_list3.setImageResource(R.drawable.icon_prefer_grey);
								iv_list4.setImageResource(R.drawable.icon_prefer_grey);
								iv_list5.setImageResource(R.drawable.icon_prefer_grey);
								return;
							}
							if ("2".equals(result.hasordercount)) {
								iv_list1.setImageResource(R.drawable.icon_prefer_yellow);
								iv_list2.setImageResource(R.drawable.icon_prefer_yellow);
								iv_list3.setImageResource(R.drawable.icon_prefer_blue);
								iv_list4.setImageResource(R.drawable.icon_prefer_grey);
								iv_list5.setImageResource(R.drawable.icon_prefer_grey);
								return;
							}
							if ("3".equals(result.hasordercount)) {
								iv_list1.setImageResource(R.drawable.icon_prefer_yellow);
								iv_list2.setImageResource(R.drawable.icon_prefer_yellow);
								iv_list3.setImageResource(R.drawable.icon_prefer_yellow);
								iv_list4.setImageResource(R.drawable.icon_prefer_blue);
								iv_list5.setImageResource(R.drawable.icon_prefer_grey);
								return;
							}
							if ("4".equals(result.hasordercount)) {
								iv_list1.setImageResource(R.drawable.icon_prefer_yellow);
								iv_list2.setImageResource(R.drawable.icon_prefer_yellow);
								iv_list3.setImageResource(R.drawable.icon_prefer_yellow);
								iv_list4.setImageResource(R.drawable.icon_prefer_yellow);
								iv_list5.setImageResource(R.drawable.icon_prefer_blue);
								return;
							}
							if ("5".equals(result.hasordercount)) {
								iv_list1.setImageResource(R.drawable.icon_prefer_yellow);
								iv_list2.setImageResource(R.drawable.icon_prefer_yellow);
								iv_list3.setImageResource(R.drawable.icon_prefer_yellow);
								iv_list4.setImageResource(R.drawable.icon_prefer_yellow);
								iv_list5.setImageResource(R.drawable.icon_prefer_yellow);
								return;
							}
						}
					} else {
						// A server-side failure swaps the content for the retry row and shows the
						// server's message; a null result below does the same with a
						// network-failure toast.
						ll_report_error.setVisibility(View.VISIBLE);
						ll_root.setVisibility(View.GONE);
						rl_root.setVisibility(View.GONE);
						Utils.toast(mContext, result.message);
					}
				} else {
					ll_report_error.setVisibility(View.VISIBLE);
					ll_root.setVisibility(View.GONE);
					rl_root.setVisibility(View.GONE);
					Utils.toast(mContext, "网络请求失败");
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			this.cancel(true);
			isCancel = true;
		}
	}

	/**
	 * Submits the promotion with the chosen codes and budget. It shares the progress dialog
	 * handling and cancel flag pattern of GetPromoteResultAsy.
	 */
	private class SubmitPromote extends AsyncTask<Void, Void, SubPromoteEntity> {
		private boolean isCancel;
		private ArrayList<Integer> mList;
		private StringBuilder sb;
		private String s;

		/**
		 * Joins the codes into PromoteTypes the same way as GetPromoteResultAsy and needs a
		 * non-empty list for the same reason.
		 */
		public SubmitPromote(ArrayList<Integer> list) {
			mList = list;
			sb = new StringBuilder();
			for (int i = 0; i < mList.size(); i++) {
				sb.append(mList.get(i) + ",");
			}
			s = sb.toString();
			s = s.substring(0, s.length() - 1);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据...");
			}
			mProcessDialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					SubmitPromote.this.cancel(true);
				}
			});
			mProcessDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					mProcessDialog.dismiss();
					PreferExtensionSettingActivity.this.finish();
				}
			});
		}

		@Override
		protected SubPromoteEntity doInBackground(Void... params) {
			SubPromoteEntity submitPromote = null;
			try {
				if (isCancel) {
					submitPromote = null;
				} else {
					Map<String, String> map = new HashMap<String, String>();
					map.put("messagename", "SubmitPromote");
					map.put("city", mApp.getUserInfo().city);
					map.put("agentid", mApp.getUserInfo().agentid);
					map.put("verifycode", mApp.getUserInfo().verifycode);
					map.put("houseid", houseid);
					map.put("PromoteTypes", s);
					map.put("BusinessType", type);
					// Budget is the latest text copied from et_price, so it honours the watcher's
					// two-decimal and leading-zero rules.
					map.put("Budget", price);
					submitPromote = AgentApi.getBeanByPullXml(map, SubPromoteEntity.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return submitPromote;
		}

		@Override
		protected void onPostExecute(SubPromoteEntity result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing() && !isFinishing()) {
				try {
					mProcessDialog.dismiss();
				} catch (Exception e) {

				}
			}
			if (!isCancel && !isFinishing()) {
				if (result != null) {
					if ("1".equals(result.result)) {
						// Status "1" shows the server's submit message and status "3" the queue
						// position from ordercount; any other status still counts as success, just
						// without a toast.
						if("1".equals(result.clicklistingstatus)){
							Utils.toast(mContext, "设置成功! \n"+result.submitresultmsg);
						}else if("3".equals(result.clicklistingstatus)){
							Utils.toast(mContext, "设置成功! \n您的房源当前状态为:已排队,排队位置:"+result.ordercount);
						}
						// Returns RESULT_OK so a caller that started this screen for a result can
						// react, then closes the screen.
						setResult(RESULT_OK);
						PreferExtensionSettingActivity.this.finish();
					} else if ("-1300".equals(result.result)) {
						// Code -1300 opens a dialog with the server's message. The 去充值 button
						// opens FBRechargeActivity and 取消 only closes the dialog; this screen
						// stays open for a retry.
						AlertDialog dialogs = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(result.message).setNegativeButton("去充值", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent intent = new Intent(PreferExtensionSettingActivity.this, FBRechargeActivity.class);
								startActivity(intent);
							}
						}).setPositiveButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();
						dialogs.show();
					} else if("-1301".equals(result.result)){
						Utils.toast(mContext, result.message);
					}else {
						Utils.toast(mContext, result.message);
					}
				} else {
					Utils.toast(mContext, "网络请求失败");
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			this.cancel(true);
			isCancel = true;
		}
	}

	/**
	 * Restricts what can be typed or pasted into the budget field. The two custom filters reject a
	 * whole inserted chunk, and a length filter caps the total text.
	 */
	public void setInputFormat(EditText input) {
		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// ASCII digits and the plain "." are outside this class, so decimal input passes;
				// the span ")-+" inside it is a range covering ")", "*" and "+".
				String speChat = "[`~!@$#%^&*()-+=|{}':;',\\[\\]<>/?~！@￥%……&*（）——+|{}【】‘；：”“’。，、？]";
				Pattern pattern = Pattern.compile(speChat);
				Matcher matcher = pattern.matcher(source.toString());
				// Returning "" discards the entire inserted chunk, not just the matching
				// characters; null accepts the source unchanged.
				if (matcher.find())
					return "";
				else
					return null;
			}
		};
		InputFilter filter2 = new InputFilter() {
			// Matches code points U+1F000 to U+1F7FF, written as surrogate pairs, and U+2600 to
			// U+27FF.
			Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
					Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				Matcher emojiMatcher = emoji.matcher(source);
				if (emojiMatcher.find())
					return "";
				else
					return null;
			}
		};
		// Filters run in array order. The cap of five characters allows values such as "99.99",
		// and the watcher's two-decimal rule works on text already within this limit.
		input.setFilters(new InputFilter[] { filter, filter2, new InputFilter.LengthFilter(5) });
	}
}
