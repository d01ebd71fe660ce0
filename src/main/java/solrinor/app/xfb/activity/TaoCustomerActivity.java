/*
 * An activity where the user sets customer-matching conditions, sends them to a server and lists
 * the matching customers. onCreate sets the layout, finds the views and routes their clicks to
 * onClick. Each condition row opens a single-choice dialog through showDialog, which writes the
 * chosen text back into that row's TextView. The project and region lists are first fetched by
 * LoupanAsy and QuyuListAsy. The match button reads every TextView into the condition fields,
 * turns the price text into min and max, requires at least one real condition, and starts
 * MatchingCustomerAsy. That task builds the request map, replaces data and sets a new
 * PublicCustomerPoolAdapter, whose rows open a detail screen.
 */
package solrinor.app.xfb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xfb.adapter.BaseListAdapter;
import solrinor.app.xfb.entity.ProjectInfo;
import solrinor.app.xfb.entity.PublicCustomerPool;
import solrinor.app.xfb.entity.QuYuInfo;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.MyListView;

/** 淘客户界面 */
public class TaoCustomerActivity extends BaseActivity  {
	/**
	 * Footer view holding ll_more, tv_loading and tv_noshuju; inViews inflates it and hides
	 * ll_more at start.
	 */
	private View footer;
	private LinearLayout ll_more;
	private TextView tv_loading, tv_noshuju;
	private MyListView lv_list;
	/**
	 * Current matching customers; onPostExecute of MatchingCustomerAsy clears it and then replaces
	 * it with the server list, and the row click listeners read from it by position.
	 */
	private ArrayList<PublicCustomerPool> data = new ArrayList<PublicCustomerPool>();
	private RelativeLayout rl_loupan_detail_id = null,rl_region_id = null, rl_price_id = null, rl_area_id = null, rl_reason_id = null, rl_strength_id = null,
			rl_type_id = null, rl_family_id = null, rl_occupation_id = null, rl_motivation_id = null, rl_payment_id = null, rl_follow_id = null;
	private LinearLayout ll_hide = null;
	private TextView tv_loupan_input_id=null,tv_region_input_id = null, tv_price_input_id = null, tv_area_input_id = null,tv_reason_input_id = null, tv_strength_input_id = null, 
			tv_type_input_id = null, tv_family_input_id = null, tv_occupation_input_id = null, tv_motivation_input_id = null,
			tv_payment_input_id = null, tv_follow_input_id = null;
	/**
	 * Index into LOUPAN and LOUPAN1 of the chosen project; it stays -1 until the project dialog
	 * reports a choice, and every read checks for -1 and the array length first.
	 */
	private int loupanInt = -1;
	private Button bt_matching = null;
	private int page = 1, Pagesize = 20;
	private PublicCustomerPoolAdapter adapter = null;
	private TextView tv_show = null;
	// 条件
	private String NewCode = null,loupan = null,  intent_circle = null, price = null, Require_price_min = null, Require_price_max = null,Intent_area = null, Giveupreason = null, Customer_intent = null, 
			House_pattern = null,Family_structure = null, Profession = null, Buy_motive = null, Pay_ability = null, Focus = null;
	private int countNum = 0;
	private boolean pageP = true,isScroll = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: setView must load the layout before inViews can find the views, and
		// regislistener needs those views to be non-null.
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_tao_customer);
		setTitle("选择楼盘");
		inViews();
		regislistener();

	}

	// 点击事件
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Condition rows open a chooser, bt_matching validates and starts the search, and tv_show
		// reveals the hidden extra conditions in ll_hide.
		switch (v.getId()) {
		case R.id.ll_more:// 点击更多按钮
			new MatchingCustomerAsy().execute();
			break;
		case R.id.tv_show://点击展开更多详细条件
			ll_hide.setVisibility(View.VISIBLE);
			tv_show.setVisibility(View.GONE);
			break;
		case R.id.rl_loupan_detail_id :// 楼盘
			new LoupanAsy().execute();
			break;
		case R.id.rl_region_id :// 区域
			new QuyuListAsy().execute();
			break;
		case R.id.rl_price_id:// 价格
			// Every fixed-list row follows this pattern: the resource array is copied one place to
			// the right and "不限" is put at index 0. A resource of 5 entries gives a dialog of 6,
			// with resource item i at index i+1. The final string passed to showDialog is a sign,
			// and only "0" has an effect there.
			String[] PRICERES = getResources().getStringArray(R.array.yixiang_count_price);
			PRICE = new String[PRICERES.length + 1];
			PRICE[0] = "不限";
			for (int i = 0; i < PRICERES.length; i++) {
				PRICE[i + 1] = PRICERES[i];
			}
			showDialog("请选择价格", PRICE, tv_price_input_id,"2");
			break;
		case R.id.rl_area_id:// 面积
			String[] AREARES = getResources().getStringArray(R.array.yixiang_area);
			AREA = new String[AREARES.length + 1];
			AREA[0] = "不限";
			for (int i = 0; i < AREARES.length; i++) {
				AREA[i + 1] = AREARES[i];
			}
			showDialog("请选择面积", AREA, tv_area_input_id,"3");
			break;
		case R.id.rl_reason_id:// 原因
			String[] REASONRES = getResources().getStringArray(R.array.yixiang_reason);
			REASON = new String[REASONRES.length + 1];
			REASON[0] = "不限";
			for (int i = 0; i < REASONRES.length; i++) {
				REASON[i + 1] = REASONRES[i];
			}
			showDialog("请选择原因", REASON,  tv_reason_input_id,"4");
			break;
		case R.id.rl_strength_id:// 强度
			String[] STRENGTHRES = getResources().getStringArray(R.array.choose_customer_intent);
			STRENGTH = new String[STRENGTHRES.length + 1];
			STRENGTH[0] = "不限";
			for (int i = 0; i < STRENGTHRES.length; i++) {
				STRENGTH[i + 1] = STRENGTHRES[i];
			}
			showDialog("请选择强度", STRENGTH, tv_strength_input_id,"5");
			break;
		case R.id.rl_type_id:// 物业类型
			String[] TYPERES = getResources().getStringArray(R.array.yetai_type);
			TYPE = new String[TYPERES.length + 1];
			TYPE[0] = "不限";
			for (int i = 0; i < TYPERES.length; i++) {
				TYPE[i + 1] = TYPERES[i];
			}
			showDialog("请选择类型", TYPE, tv_type_input_id,"6");
			break;
		case R.id.rl_family_id:// 家庭结构
			String[] FAMILYRES = getResources().getStringArray(R.array.choose_room_Structure);
			FAMILY = new String[FAMILYRES.length + 1];
			FAMILY[0] = "不限";
			for (int i = 0; i < FAMILYRES.length; i++) {
				FAMILY[i + 1] = FAMILYRES[i];
			}
			showDialog("请选择家庭结构", FAMILY, tv_family_input_id,"7");
			break;
		case R.id.rl_occupation_id:// 职业
			String[] OCCUPATIONRES = getResources().getStringArray(R.array.work_type);
			OCCUPATION = new String[OCCUPATIONRES.length + 1];
			OCCUPATION[0] = "不限";
			for (int i = 0; i < OCCUPATIONRES.length; i++) {
				OCCUPATION[i + 1] = OCCUPATIONRES[i];
			}
			showDialog("请选择职业", OCCUPATION, tv_occupation_input_id,"8");
			break;
		case R.id.rl_motivation_id:// 置业动机
			String[] MOTIVATIONRES = getResources().getStringArray(R.array.choose_motivation);
			MOTIVATION = new String[MOTIVATIONRES.length + 1];
			MOTIVATION[0] = "不限";
			for (int i = 0; i < MOTIVATIONRES.length; i++) {
				MOTIVATION[i + 1] = MOTIVATIONRES[i];
			}
			showDialog("请选择置业动机", MOTIVATION, tv_motivation_input_id,"9");
			break;
		case R.id.rl_payment_id:// 支付方式
			String[] PAYMENTRES = getResources().getStringArray(R.array.choose_pay);
			PAYMENT = new String[PAYMENTRES.length + 1];
			PAYMENT[0] = "不限";
			for (int i = 0; i < PAYMENTRES.length; i++) {
				PAYMENT[i + 1] = PAYMENTRES[i];
			}
			showDialog("请选择支付方式", PAYMENT, tv_payment_input_id,"10");
			break;
		case R.id.rl_follow_id:// 关注重点
			String[] FOLLOWRES = getResources().getStringArray(R.array.choose_care_center);
			FOLLOW = new String[FOLLOWRES.length + 1];
			FOLLOW[0] = "不限";
			for (int i = 0; i < FOLLOWRES.length; i++) {
				FOLLOW[i + 1] = FOLLOWRES[i];
			}
			showDialog("请选择关注重点", FOLLOW, tv_follow_input_id,"11");
			break;
		// Reads each condition back from its TextView, so whatever text is shown at this moment,
		// placeholder or choice, becomes the condition value.
		case R.id.bt_matching:// 匹配客户
			
			// 楼盘
			if(LOUPAN1!=null && loupanInt != -1 && LOUPAN1.length > loupanInt){				
				// LOUPAN1 holds codes in the same order as LOUPAN holds names, so the dialog index
				// picks the code of the chosen project.
				NewCode = LOUPAN1[loupanInt];
			}
			// 意向地区
			intent_circle = tv_region_input_id.getText().toString().trim();
			// 意向价格
			price = tv_price_input_id.getText().toString().trim();
			// 价格处理
			String priceF1 = price.split("-")[0];
			// For "100-200万", priceF1 is "100" and priceF2 is "200万". Text with no dash leaves
			// priceF2 null, so only the first three branches below can use it.
			String priceF2 = null ;
			if (price.split("-") != null && price.split("-").length > 1) {
				priceF2 = price.split("-")[1];
			}
			// 单位万处理
			if (priceF1.contains("万以上")) {
				// A lower bound alone, such as "500万以上", leaves max empty: no upper limit.
				Require_price_min = priceF1.split("万")[0];
				Require_price_max = "";
			} else if (priceF1.contains("万")) {
				// An upper bound alone, such as "100万以下", runs from 0.
				Require_price_min = "0";
				Require_price_max = priceF1.split("万")[0];
			}else if("不限".equals(priceF1)){
				Require_price_min = null;
				Require_price_max = null;
			} else {
				// The range case: "100-200万" gives min "100", and max is "200", cut from "200万" at
				// 万.
				Require_price_min = priceF1;
				if (!StringUtils.isNullOrEmpty(priceF2) && priceF2.contains("万")) {
					Require_price_max = priceF2.split("万")[0];
				}
			}
			// 楼盘名称
			loupan = tv_loupan_input_id.getText().toString().trim();
			// 意向面积
			Intent_area = tv_area_input_id.getText().toString().trim();
			// 放弃原因
			Giveupreason = tv_reason_input_id.getText().toString().trim();
			// 客户强度
			Customer_intent = tv_strength_input_id.getText().toString().trim();
			// 物业类型
			House_pattern = tv_type_input_id.getText().toString().trim();
			// 家庭结构
			Family_structure = tv_family_input_id.getText().toString().trim();
			// 职业
			Profession = tv_occupation_input_id.getText().toString().trim();
			// 置业动机
			Buy_motive = tv_motivation_input_id.getText().toString().trim();
			// 支付方式
			Pay_ability = tv_payment_input_id.getText().toString().trim();
			// 关注重点
			Focus = tv_follow_input_id.getText().toString().trim();
			// Shows a toast and stops when every condition is unset. The project, region, price,
			// area and reason rows count their placeholder text or "不限" as unset. The other rows
			// count empty text or "不限" as unset.
			if (("请选择楼盘".equals(loupan) || "不限".equals(loupan)) && ("请选择区域".equals(intent_circle) || "不限".equals(intent_circle)) && ("请选择价位".equals(price) || "不限".equals(price))
					 && ("请选择面积".equals(Intent_area) || "不限".equals(Intent_area))
					 && ("请选择原因".equals(Giveupreason) || "不限".equals(Giveupreason)) && (StringUtils.isNullOrEmpty(Customer_intent) || "不限".equals(Customer_intent))
					 && (StringUtils.isNullOrEmpty(Customer_intent) || "不限".equals(Customer_intent))
					 && (StringUtils.isNullOrEmpty(House_pattern) || "不限".equals(House_pattern)) && (StringUtils.isNullOrEmpty(Family_structure) || "不限".equals(Family_structure))
					 && (StringUtils.isNullOrEmpty(Profession) || "不限".equals(Profession)) && (StringUtils.isNullOrEmpty(Buy_motive) || "不限".equals(Buy_motive))
					 && (StringUtils.isNullOrEmpty(Pay_ability) || "不限".equals(Pay_ability)) && (StringUtils.isNullOrEmpty(Focus) || "不限".equals(Focus))) {
				Utils.toast(mContext, "请输入一项客户信息");
				return;
			}
			new MatchingCustomerAsy().execute();
			break;

		}
	}

	/**
	 * Option arrays for the dialogs. The fixed ones are rebuilt on every click. LOUPAN and QUYU
	 * come from the server and keep their last loaded value.
	 */
	private String[] LOUPAN, QUYU, PRICE, AREA, REASON, STRENGTH, TYPE, FAMILY, OCCUPATION, MOTIVATION, PAYMENT, FOLLOW;
	// 楼盘编码，与LOUPAN一一对应
	private String[] LOUPAN1 ;
	// 初始化控件
	private void inViews() {
		// The footer is inflated from its own layout and has no parent, so its children are found
		// on footer rather than on the activity.
		footer = LayoutInflater.from(mContext).inflate(R.layout.xfb_footer, null);
		ll_more = (LinearLayout) footer.findViewById(R.id.ll_more);
		tv_loading = (TextView) footer.findViewById(R.id.tv_loading);
		tv_noshuju = (TextView) footer.findViewById(R.id.tv_noshuju);
		ll_more.setVisibility(View.GONE);

		rl_loupan_detail_id = (RelativeLayout) findViewById(R.id.rl_loupan_detail_id);
		rl_region_id  = (RelativeLayout) findViewById(R.id.rl_region_id);
		rl_price_id = (RelativeLayout) findViewById(R.id.rl_price_id);
		rl_area_id = (RelativeLayout) findViewById(R.id.rl_area_id);
		rl_reason_id = (RelativeLayout) findViewById(R.id.rl_reason_id);
		rl_strength_id = (RelativeLayout) findViewById(R.id.rl_strength_id);
		rl_type_id = (RelativeLayout) findViewById(R.id.rl_type_id);
		rl_family_id = (RelativeLayout) findViewById(R.id.rl_family_id);
		rl_occupation_id = (RelativeLayout) findViewById(R.id.rl_occupation_id);
		rl_motivation_id = (RelativeLayout) findViewById(R.id.rl_motivation_id);
		rl_payment_id = (RelativeLayout) findViewById(R.id.rl_payment_id);
		rl_follow_id = (RelativeLayout) findViewById(R.id.rl_follow_id);
		// 输入框
		tv_loupan_input_id = (TextView) findViewById(R.id.tv_loupan_input_id);
		tv_region_input_id = (TextView) findViewById(R.id.tv_region_input_id);
		tv_price_input_id = (TextView) findViewById(R.id.tv_price_input_id);
		tv_area_input_id = (TextView) findViewById(R.id.tv_area_input_id);
		tv_reason_input_id = (TextView) findViewById(R.id.tv_reason_input_id);
		tv_strength_input_id = (TextView) findViewById(R.id.tv_strength_input_id);
		tv_type_input_id = (TextView) findViewById(R.id.tv_type_input_id);
		tv_family_input_id = (TextView) findViewById(R.id.tv_family_input_id);
		tv_occupation_input_id = (TextView) findViewById(R.id.tv_occupation_input_id);
		tv_motivation_input_id = (TextView) findViewById(R.id.tv_motivation_input_id);
		tv_payment_input_id = (TextView) findViewById(R.id.tv_payment_input_id);
		tv_follow_input_id = (TextView) findViewById(R.id.tv_follow_input_id);
		ll_hide = (LinearLayout) findViewById(R.id.ll_hide);
		
		tv_show = (TextView) findViewById(R.id.tv_show);
		bt_matching = (Button) findViewById(R.id.bt_matching);
		lv_list = (MyListView) findViewById(R.id.lv_list);

	}

	// 注册监听器
	private void regislistener() {
		// The activity is the single listener for all of these views, so adding a clickable row
		// needs both a registration here and a case in onClick.
		ll_more.setOnClickListener(this);
		rl_loupan_detail_id.setOnClickListener(this);
		rl_region_id.setOnClickListener(this);
		rl_price_id.setOnClickListener(this);
		rl_area_id.setOnClickListener(this);
		rl_reason_id.setOnClickListener(this);
		rl_strength_id.setOnClickListener(this);
		rl_type_id.setOnClickListener(this);
		rl_family_id.setOnClickListener(this);
		rl_occupation_id.setOnClickListener(this);
		rl_motivation_id.setOnClickListener(this);
		rl_payment_id.setOnClickListener(this);
		rl_follow_id.setOnClickListener(this);
		bt_matching.setOnClickListener(this);
		tv_show.setOnClickListener(this);
	}
	/**
	 * Preselects the entry that equals the current text. Empty text selects index 0 ("不限"). Text
	 * that is in no entry, such as a placeholder, gives -1, which AlertDialog treats as no item
	 * checked.
	 */
	private void showDialog(String title, final String[] arr, final TextView tv,final String sign) {
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		int position = getItemPosition(arr, s);
		if (StringUtils.isNullOrEmpty(s)) {
			position = 0;
		}
		showDialog(title, arr, tv, position,sign);
	}
	/**
	 * Picking an item writes its text into tv and closes the dialog. The chosen index is kept only
	 * for the project dialog, sign "0".
	 */
	private void showDialog(String title, final String[] arr, final TextView tv,final int which,final String sign) {
		new AlertDialog.Builder(mContext)
				.setTitle(title)
				.setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						// Only an index of zero or more is written back, so a negative index never
						// reaches arr.
						if (whichButton > -1) {
							tv.setText(arr[whichButton]);
							// Only the project needs its index remembered, because its code is
							// looked up in LOUPAN1 by position, while other conditions are matched
							// from the displayed text.
							if("0".equals(sign))
								loupanInt = whichButton;
						}
						dialog.dismiss();
					}
				}).show();
	}
	/**
	 * 返回item索引
	 * 
	 * @param arr
	 * @param s
	 * @return
	 */
	public static int getItemPosition(String[] arr, String s) {
		// Returns the index of the first entry equal to s. It returns -1 when arr or s is null or
		// when nothing matches; with a duplicate entry the earlier index wins.
		int position = -1;
		if (arr == null || s == null)
			return position;
		for (int i = 0; i < arr.length; i++) {
			if (s.equals(arr[i])) {
				position = i;
				break;
			}
		}
		return position;
	}

	// 返回判断是否是整数
	@SuppressWarnings("unused")
	private boolean IsInteger(String num) {
		// Stays false unless Integer.parseInt accepts the text. Null, empty and out-of-range input
		// throw and are caught, so they return false.
		boolean flag = false;
		try {
			Integer.parseInt(num);
			flag = true;
		} catch (Exception e) {

		}
		return flag;

	}

	/**
	 * Binds each PublicCustomerPool to an xfb_tao_item row and makes the row open the customer
	 * detail screen.
	 */
	public class PublicCustomerPoolAdapter extends BaseListAdapter<PublicCustomerPool> {

		public PublicCustomerPoolAdapter(Context context,List<PublicCustomerPool> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, final int position) {
			// View-holder pattern: child views are found once when a row is inflated, stored in
			// the tag, and reused when the list recycles convertView.
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.xfb_tao_item, null);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				viewHolder.tv_loupan = (TextView) convertView.findViewById(R.id.tv_loupan);
				viewHolder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
				viewHolder.tv_huxing = (TextView) convertView.findViewById(R.id.tv_huxing);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				viewHolder.tv_matching_input = (TextView) convertView.findViewById(R.id.tv_matching_input);
				convertView.setTag(viewHolder);
			} 
			else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// State, project, match and time rows are hidden when empty, while area and layout
			// fall back to "不详" and "暂无" so those rows always show text.
			PublicCustomerPool item = mValues.get(position);
			// 客户姓名赋值
			if (!StringUtils.isNullOrEmpty(item.realname)) {
				viewHolder.tv_name.setText(item.realname);
			}
			// 客户状态赋值
			if (!StringUtils.isNullOrEmpty(item.state)) {
				viewHolder.tv_state.setVisibility(View.VISIBLE);
				viewHolder.tv_state.setText(item.state);
			} else {
				viewHolder.tv_state.setVisibility(View.GONE);
			}
			// 意向楼盘赋值
			if (!StringUtils.isNullOrEmpty(item.projname)) {
				viewHolder.tv_loupan.setVisibility(View.VISIBLE);
				viewHolder.tv_loupan.setText(item.projname);
			} else {
				viewHolder.tv_loupan.setVisibility(View.GONE);
			}
			// 匹配度
			if (!StringUtils.isNullOrEmpty(item.mate)) {
				viewHolder.tv_matching_input.setVisibility(View.VISIBLE);
				// A mate value of "85" displays as "匹配度85%".
				viewHolder.tv_matching_input.setText("匹配度" + item.mate + "%");
			} else {
				viewHolder.tv_matching_input.setVisibility(View.GONE);
			}
			// 居住城区赋值
			if (!StringUtils.isNullOrEmpty(item.live_area)) {
				viewHolder.tv_area.setText(item.live_area);
			} else {
				viewHolder.tv_area.setText("不详");
			}
			// 购买户型赋值
			if (!StringUtils.isNullOrEmpty(item.huxing)) {
				viewHolder.tv_huxing.setText(item.huxing);
			} else {
				viewHolder.tv_huxing.setText("暂无");
			}
			// 创建时间赋值
			if (!StringUtils.isNullOrEmpty(item.createtime)) {
				viewHolder.tv_time.setVisibility(View.VISIBLE);
				viewHolder.tv_time.setText(StringUtils.getStringForDateHm(item.createtime));
			} else {
				viewHolder.tv_time.setVisibility(View.GONE);
			}
			// 意向价格赋值
			if (!StringUtils.isNullOrEmpty(item.Require_price_min) && !StringUtils.isNullOrEmpty(item.Require_price_max)) {
				// Both ends give "min-max万/套", only min gives "min万以上/套", and only max gives
				// "max万以下/套". The three conditions exclude one another, so at most one label
				// applies.
				viewHolder.tv_price.setText(item.Require_price_min + "-" + item.Require_price_max + "万/套");
			}
			// 求购价格
			if (!StringUtils.isNullOrEmpty(item.Require_price_min) && StringUtils.isNullOrEmpty(item.Require_price_max)) {
				viewHolder.tv_price.setText(item.Require_price_min + "万以上/套");
			}
			if (StringUtils.isNullOrEmpty(item.Require_price_min) && !StringUtils.isNullOrEmpty(item.Require_price_max)) {
				viewHolder.tv_price.setText(item.Require_price_max + "万以下/套");
			}

			// A new listener is set on every bind so that the captured position always matches the
			// item shown in this recycled row.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent(mContext, ScoopUpCustomerDetailActivity.class);
					// Reads from data, which is the list given to this adapter in onPostExecute,
					// so position indexes the same customer. The result of the detail screen comes
					// back with request code 100.
					if (data != null && data.size() > 0) {
						in.putExtra("Projname", data.get(position).projname);
						in.putExtra("State", data.get(position).state);
						in.putExtra("Newcode", data.get(position)._newcode);
						in.putExtra("Phone", data.get(position).phone);
						in.putExtra("Customerid", data.get(position).customerid);
						startActivityForResult(in, 100);
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			public TextView tv_name, tv_state, tv_loupan,tv_matching_input;
			public TextView tv_area, tv_huxing, tv_time,tv_price;
			public ImageView iv_gongkechichi;

		}

	}
	// 匹配客户
	class MatchingCustomerAsy extends AsyncTask<Void, Void, QueryScoreResult<PublicCustomerPool>> {
		/**
		 * Progress dialog for the duration of the request; it stays null when the activity is
		 * already finishing, and onPostExecute checks for that.
		 */
		private Dialog mDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the progress dialog only when the activity is not finishing.
			if (TaoCustomerActivity.this != null&& !TaoCustomerActivity.this.isFinishing()) {
				mDialog = Utils.showProcessDialog(mContext, "数据获取中，请稍等...");
			}
		}

		@Override
		protected QueryScoreResult<PublicCustomerPool> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			// The city is always sent, trimmed; the request asks for page "1" with Pagesize "3".
			map.put("city", mApp.getUserInfo_Xfb().city.trim());
			map.put("page", "1");
			map.put("Pagesize", "3");
			// Index 0 ("不限") maps to an empty code, so choosing 不限 sends no NewCode.
			if(LOUPAN1!=null && loupanInt != -1 &&LOUPAN1.length>loupanInt && !StringUtils.isNullOrEmpty(LOUPAN1[loupanInt])){
				map.put("NewCode", LOUPAN1[loupanInt]);
			}
			// Region, reason and area are left out when empty, when they still show their
			// placeholder, or when they are "不限".
			if (!StringUtils.isNullOrEmpty(intent_circle) && !"请选择区域".equals(intent_circle) && !"不限".equals(intent_circle)) {
				map.put("intent_circle", intent_circle);
			}
			if (!StringUtils.isNullOrEmpty(Giveupreason) && !"请选择原因".equals(Giveupreason) && !"不限".equals(Giveupreason)) {
				map.put("Giveupreason", Giveupreason);
			}
			if (!StringUtils.isNullOrEmpty(Intent_area) && !"请选择面积".equals(Intent_area) && !"不限".equals(Intent_area)) {
				map.put("Intent_area", Intent_area);
			}
			// The price range is sent when it has a min and a max; an empty max ("万以上") is left
			// out of the request, so there is no upper limit. "不限" leaves both null: no price filter.
			if (!StringUtils.isNullOrEmpty(Require_price_min)&& Require_price_max != null ) {
				// For "100-200万" this sends min "100" and max "200"; for "100万以下" it sends min "0"
				// and max "100".
				map.put("Require_price_min", Require_price_min);
				map.put("Require_price_max", Require_price_max);
			}
			// These seven are left out only when they are "不限"; any other value, including empty
			// text, is put in the map.
			if (!"不限".equals(Customer_intent)) {
				map.put("Customer_intent", Customer_intent);
			}
			if (!"不限".equals(House_pattern)) {
				map.put("House_pattern", House_pattern);
			}
			if (!"不限".equals(Family_structure)) {
				map.put("Family_structure", Family_structure);
			}
			if (!"不限".equals(Profession)) {
				map.put("Profession", Profession);
			}
			if (!"不限".equals(Buy_motive)) {
				map.put("Buy_motive", Buy_motive);
			}
			if (!"不限".equals(Pay_ability)) {
				map.put("Pay_ability", Pay_ability);
			}
			if (!"不限".equals(Focus)) {
				map.put("Focus", Focus);
			}
			QueryScoreResult<PublicCustomerPool> re = null;
			try {
				// Any exception leaves re null, and onPostExecute reports that case as "接口异常".
				re = HttpApi.getQueryScoreResultByPullXml("523.aspx", map, "maininfo", PublicCustomerPool.class);
			} catch (Exception e) {
			}
			return re;
		}

		@Override
		protected void onPostExecute( QueryScoreResult<PublicCustomerPool> result) {
			super.onPostExecute(result);
			if (mDialog != null && TaoCustomerActivity.this != null && !TaoCustomerActivity.this.isFinishing()) {
				mDialog.dismiss();
			}
			// The old matches are cleared before the result is looked at, so failure or an empty
			// answer leaves data empty.
			data.clear();
			if (result != null) {
				// A new list is shown only when the result code is "100" and the list is
				// non-empty. It then becomes data and gets a new adapter. Every other case only
				// notifies the existing adapter, if one exists.
				if ("100".equals(result.result)) {
					if (result.getList() != null && result.getList().size() > 0) {
						lv_list.setVisibility(View.VISIBLE);
						data = result.getList();
						adapter = new PublicCustomerPoolAdapter(mContext, data);
						lv_list.setAdapter(adapter);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				} else {
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			} else {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				// The toast is shown only when no result came back at all; a non-"100" code or an
				// empty list gives no message.
				Utils.toast(mContext, "接口异常");
			}
		}

	}
	/**
	 * Loads the city's regions each time the region row is clicked, then opens the region dialog
	 * with "不限" first.
	 */
	class QuyuListAsy extends AsyncTask<Void, Void, QueryScoreResult<QuYuInfo>> {

		private Dialog mDialog;

		@Override
		protected void onPreExecute() {
			if (TaoCustomerActivity.this != null && !TaoCustomerActivity.this.isFinishing()) {
				mDialog = Utils.showProcessDialog(mContext, "正在提交保存...");
			}
			super.onPreExecute();
		}

		@Override
		protected QueryScoreResult<QuYuInfo> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("city", mApp.getUserInfo_Xfb().city);
			QueryScoreResult<QuYuInfo> re = null;
			try {
				re = HttpApi.getQueryScoreResultByPullXml("333.aspx", map, "one", QuYuInfo.class);
			} catch (Exception e) {
			}
			return re;
		}

		@Override
		protected void onPostExecute(QueryScoreResult<QuYuInfo> result) {
			super.onPostExecute(result);
			if (mDialog != null && TaoCustomerActivity.this != null && !TaoCustomerActivity.this.isFinishing()) {
				mDialog.dismiss();
			}
			// On a null or empty result, QUYU keeps whatever an earlier load built, and the dialog
			// at 619 still opens with that array.
			if (result != null && result.getList().size() > 0) {
				// 取得列表
				ArrayList<QuYuInfo> list2 = result.getList();
				// Region titles are shifted one place so that index 0 can be "不限", the same layout
				// as the fixed option arrays.
				QUYU = new String[list2.size() + 1];
				QUYU[0] = "不限";
				for (int i = 0; i < list2.size(); i++) {
					QUYU[i + 1] = list2.get(i).title;
				}
			}
			TaoCustomerActivity.this.showDialog("请选择区域", QUYU, tv_region_input_id,"1");
		}
	}	
	/**
	 * Loads the city's projects and fills the parallel LOUPAN (names) and LOUPAN1 (codes) arrays
	 * used by the project dialog and the match request.
	 */
	class LoupanAsy extends AsyncTask<String, Void, QueryScoreResult<ProjectInfo>> {

		private Dialog mDialog;

		@Override
		protected void onPreExecute() {
			if (TaoCustomerActivity.this != null && !TaoCustomerActivity.this.isFinishing()) {
				mDialog = Utils.showProcessDialog(mContext, "正在提交保存...");
			}
			super.onPreExecute();
		}

		@Override
		protected QueryScoreResult<ProjectInfo> doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("city", mApp.getUserInfo_Xfb().city);
			QueryScoreResult<ProjectInfo> re = null;
			try {
				re = HttpApi.getQueryScoreResultByPullXml("488.aspx", map, "one", ProjectInfo.class);
			} catch (Exception e) {
			}
			return re;
		}

		@Override
		protected void onPostExecute(QueryScoreResult<ProjectInfo> result) {
			if (mDialog != null && TaoCustomerActivity.this != null && !TaoCustomerActivity.this.isFinishing()) {
				mDialog.dismiss();
			}
			// The project dialog opens only on a non-empty result; otherwise a toast is shown and
			// the arrays keep their earlier contents.
			if (result != null && result.getList().size() > 0) {
				// 取得列表
				ArrayList<ProjectInfo> list1 = result.getList();
				// Projects A (code "a") and B (code "b") give LOUPAN ["不限","A","B"] and LOUPAN1
				// ["","a","b"]. Picking B sets loupanInt to 2, and "b" is sent as NewCode.
				LOUPAN = new String[list1.size() + 1];
				LOUPAN1 = new String[list1.size() + 1];
				LOUPAN[0] = "不限";
				// The empty code at index 0 keeps 不限 out of the request, because doInBackground
				// skips empty codes.
				LOUPAN1[0] = "";
				for (int i = 0; i < list1.size(); i++) {
					LOUPAN[i + 1] = list1.get(i).projname;
					LOUPAN1[i + 1] = list1.get(i).newcode;
				}
				// Sign "0" makes the dialog store the picked index in loupanInt, which is the link
				// to LOUPAN1.
				TaoCustomerActivity.this.showDialog("请选择楼盘", LOUPAN, tv_loupan_input_id,"0");
			}else {
				Utils.toast(mContext, "接口异常");
			}
		}
	}

}
