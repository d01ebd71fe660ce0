/*
 * Collects the inputs for a property tax calculator in two modes, new house and second-hand house,
 * and hands them to TaxResultActivity. A radio group picks the mode, which shows one of two
 * layouts and slides an underline under the chosen tab. Text watchers reshape numbers as they are
 * typed, while picker dialogs and radio groups write option codes into esfTax. On compute, only
 * the current mode's fields are checked, and the filled Taxinfo is sent as an extra along with
 * fromXFB. onCreate runs initView first, because registerListener, getView and initDatas all use
 * the views it looks up.
 */
package com.solvivo.agentcloud.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.Taxinfo;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

public class TaxComputeActivity extends BaseActivity {
	private LinearLayout llxf, llesf;
	private Button btn_compute;
	private RadioGroup rg,rg_firsthouseIf,rg_onlyhouseIf;
	private RadioButton rb1, rb2;
	private EditText et_price, et_area,et_housearea,et_totalprice,et_ophouse;
	private Button btn_countway,btn_housenature,btn_ForyearsIf,btn_firsthouseIf,btn_onlyhouseIf;
	private RelativeLayout rl_ophouse,rl_ForyearsIf;
	private View line1,line2;
	private ImageView iv_bottom_line;
	private DisplayMetrics metrics;
	/**
	 * Half the screen width in pixels, set in initWidth; the underline moves by this much for each
	 * tab.
	 */
	private int position_one;
	String esfprice,esfarea;
	/**
	 * 0 means the new house tab and 1 the second-hand tab; getView, onClick and the underline's x
	 * position all read it.
	 */
	private int currentTag = 0;
	/**
	 * Replays a move from 0 to currentTag * position_one so the underline sits under the selected
	 * tab when the screen comes back; fillAfter keeps it there. For example, with position_one 540
	 * on the second-hand tab it ends at x = 540.
	 */
	protected void onResume() {
		super.onResume();
		TranslateAnimation mTs = new TranslateAnimation(0, currentTag
				* position_one, 0, 0);
		mTs.setDuration(300);
		mTs.setFillAfter(true);
		iv_bottom_line.startAnimation(mTs);
	}
	
	
	/**
	 * Both objects are created once per activity and reused on every compute click, so a field set
	 * on an earlier click keeps its value until it is overwritten.
	 */
	Taxinfo xfTax = new Taxinfo();
	Taxinfo esfTax = new Taxinfo();

	/**
	 * Read from the intent only in the logged-in branch of onCreate; otherwise it stays null and
	 * is passed on as null.
	 */
	private String fromXFB;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(AgentApp.isLogin()){
			String ishome = getIntent().getStringExtra("ishome");
			fromXFB = getIntent().getStringExtra("fromXFB");
			setView(R.layout.tax_compute);
			setTitle("税费计算器");
		}
		else{
			setView(R.layout.tax_compute);
			setTitle("税费计算器");
		}
		// initView must come first, since the later calls use the views it assigns; initWidth,
		// called inside it, also sets position_one before onResume animates.
		initView();
		registerListener();
		getView();
		initDatas();
	}
	/**
	 * checkedId here is a tab index, not a view id: the animation runs from checkedId *
	 * position_one to currentTag * position_one, so callers pass the tab being left. Switching to
	 * second-hand passes 0, which moves the line from 0 to 540 on a 1080 px screen.
	 */
	private void typeChangeAnim(int checkedId) {
		TranslateAnimation animation = new TranslateAnimation((position_one
				* checkedId), currentTag * position_one, 0, 0);
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		iv_bottom_line.startAnimation(animation);
	}
	protected void onStart(){
		super.onStart();
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-录入-税费计算器录入页");
	}
	
	
	/**
	 * Option labels for the pickers; a label's index becomes an option code in changeView. The
	 * labels must match the texts set in initDatas, because getPosition finds the preselected
	 * index by comparing button text.
	 */
	private String[] arrcountway = {"按总价计算","按差价计算"};
	private String[] arrhousenature = {"普通住宅","非普通住宅","经济适用房"};
	
	private String[] arrforhouseyear = {"2年以内","2-5年","5年以上"};
	/**
	 * Each default label is index 0 of its array, so setting every esfTax code to "1" agrees with
	 * what the buttons show.
	 */
	private void initDatas() {
		xfTax.type = "xf";
		esfTax.type = "esf";
		//初始化二手房默认值
		esfTax.firsthouseIf = "1";
		btn_countway.setText("按总价计算");
		btn_housenature.setText("普通住宅");
		btn_ForyearsIf.setText("2年以内");
		esfTax.onlyhouseIf = "1";
		esfTax.countway = "1";
		esfTax.housenature = "1";
		esfTax.Foryearsif = "1";
	}

	/**
	 * The underline is 4/5 of a tab wide and 3 px high, with a 1/10 margin on each side. On a 1080
	 * px screen, position_one is 540, the width 432 and each margin 54.
	 */
	private void initWidth() {
		// 获取分辨率信息
		metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenW = metrics.widthPixels;
		// 屏幕宽度除以2就是每个TextView的宽度
		double c = screenW / 2.0;
		// The cast drops the fraction, so a width of 1081 gives 540.
		position_one = (int) c;
		// 设定底部条的宽度和边距
		LinearLayout.LayoutParams bottomLineParams;
		bottomLineParams = new LinearLayout.LayoutParams(position_one * 4 / 5, 3);
		bottomLineParams.setMargins(position_one /10, 0, position_one/10, 0);
		iv_bottom_line.setLayoutParams(bottomLineParams);

	}	
	
	
	private void initView() {
		btn_compute = (Button) findViewById(R.id.btn_compute);
		rg = (RadioGroup) findViewById(R.id.rg);
		rb1 = (RadioButton) findViewById(R.id.rb1);
		rb2 = (RadioButton) findViewById(R.id.rb2);
		llxf = (LinearLayout) findViewById(R.id.llxf);
		llesf = (LinearLayout) findViewById(R.id.llesf);
		et_price = (EditText) findViewById(R.id.et_price);
		et_area = (EditText) findViewById(R.id.et_area);
		
		rg_firsthouseIf = (RadioGroup) findViewById(R.id.rg_firsthouseIf);
		rg_onlyhouseIf = (RadioGroup) findViewById(R.id.rg_onlyhouseIf);
		et_housearea = (EditText) findViewById(R.id.et_housearea);
		et_totalprice = (EditText) findViewById(R.id.et_totalprice);
		et_ophouse = (EditText) findViewById(R.id.et_ophouse);
		
		btn_countway = (Button) findViewById(R.id.btn_countway);
		btn_housenature = (Button) findViewById(R.id.btn_housenature);
		btn_ForyearsIf = (Button) findViewById(R.id.btn_ForyearsIf);
		btn_firsthouseIf = (Button) findViewById(R.id.btn_firsthouseIf);
		btn_onlyhouseIf = (Button) findViewById(R.id.btn_onlyhouseIf);

		rl_ophouse = ((RelativeLayout) findViewById(R.id.rl_ophouse));
		line1 = (View) findViewById(R.id.line1);
		rl_ForyearsIf = ((RelativeLayout) findViewById(R.id.rl_ForyearsIf));
		line2 = (View) findViewById(R.id.line2);
		// The original-price row starts hidden because the default calculation mode is index 0;
		// changeView shows it for index 1.
		rl_ophouse.setVisibility(View.GONE);
		line1.setVisibility(View.GONE);
		iv_bottom_line = (ImageView) this.findViewById(R.id.iv_bottom_line);
		// Needs iv_bottom_line, so it runs after that lookup.
		initWidth();
	}

	private void registerListener() {
		// The activity itself is the click listener; clicks are routed through onClick by view id.
		btn_compute.setOnClickListener(this);
		btn_countway.setOnClickListener(this);
		btn_housenature.setOnClickListener(this);
		btn_ForyearsIf.setOnClickListener(this);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any id other than rb1 counts as the second-hand tab.
				if (checkedId == rb1.getId()) {
					Analytics.trackEvent(
							"搜房帮-" + UtilsLog.version + "-A-税费计算器页",
							"点击", "新房");
					// currentTag must be set before getView and typeChangeAnim, since both read
					// it.
					currentTag = 0;
					getView();
					typeChangeAnim(1);
					} else {
						Analytics.trackEvent(
								"搜房帮-" + UtilsLog.version + "-A-税费计算器页",
								"点击", "二手房");
						currentTag = 1;
						getView();
						typeChangeAnim(0);
						}
			}
		});
		
		// The new house fields go through decimalXF and the second-hand fields through decimalESF.
		// A setText inside onTextChanged fires the watcher again; this repeats until the rewritten
		// text no longer meets any trimming condition.
		et_price.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				decimalXF(s,et_price);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		et_area.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				decimalXF(s,et_area);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		
		et_housearea.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				decimalESF(s, et_housearea);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
    	
		
		et_totalprice.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				decimalESF(s,et_totalprice);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		
		et_ophouse.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				decimalESF(s,et_ophouse);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// Code "1" when the checked id equals btn_firsthouseIf's id, "2" for any other button in
		// the group; rg_onlyhouseIf below follows the same rule.
		rg_firsthouseIf.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == btn_firsthouseIf.getId()){
					esfTax.firsthouseIf = "1";
				}else{
					esfTax.firsthouseIf = "2";
				}
			}
		});

		rg_onlyhouseIf.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == btn_onlyhouseIf.getId()){
					esfTax.onlyhouseIf = "1";
				}else{
					esfTax.onlyhouseIf = "2";
				}
				
			}
		});
	}

	private void getView() {
		if (currentTag == 0) {
			llxf.setVisibility(View.VISIBLE);
			llesf.setVisibility(View.GONE);
		} else {
			llxf.setVisibility(View.GONE);
			llesf.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Limits input to 5 decimal places and 8 integer digits and drops a leading zero. With
	 * "12.345678", the fraction has 6 digits, so the text becomes "12.34567". With "99999999.",
	 * the fraction is empty and the integer part equals 99999999, so the point is removed. A lone
	 * "." matches neither branch and is left alone.
	 */
	private void decimalXF(CharSequence s,EditText editText){
  		String editable = s.toString();
  		//如果字符串不为空，而且含有小数点
		if(!StringUtils.isNullOrEmpty(editable)&&editable.contains(".")&&editable.length()>1){
			//小数点后最多保留5位
			String[] parts = editable.split("\\.");
			// The integer part's length marks where the first point is, so the substring after it
			// is the whole fraction.
			int length=parts[0].length();
			//截取小数点后的位数
			editable = editable.substring(length+1);
			//如果小数字符串不是空
			if(!"".equals(editable)){
				if(editable.length() > 5)  
		    	{  
		    		String temp = parts[0] + '.' + parts[1].substring(0,5);  
		    		editText.setText(temp);  
		    		editText.setSelection(temp.length()); 
		    	}
			}else{//小数字符串是空(eg:99999999.)
		  		if(Double.valueOf(parts[0]) == 99999999){
		  			editText.setText(parts[0]);
		  			editText.setSelection(parts[0].length());
		  		}
		  	}
		}else if(!StringUtils.isNullOrEmpty(editable)&&!editable.contains(".")){//不含小数点
			// Only texts shorter than 10 characters lose a leading zero here. "0123456789" is
			// first cut to "01234567" by the next branch; the watcher then fires again and strips
			// the zero, leaving "1234567". Zeros go one per pass, so "007" becomes "07" and then
			// "7".
			if(editable.length() > 1 && '0'== editable.charAt(0) && editable.length() < 10){//去掉开头的0
	  			editable = editable.substring(1, editable.length());
	  			editText.setText(editable);  
	    		editText.setSelection(editable.length());
			} else if(editable.length() > 8) {
				editText.setText(editable.substring(0,8));  
				editText.setSelection(editable.substring(0,8).length());
			}
		}
	}
	
	/**
	 * Puts 0 in front of a leading point, so ".5" becomes "0.5", and strips a leading zero from
	 * whole numbers. A lone "." or "0" needs length above 1 and stays as typed, which is why
	 * computeESF checks for ".".
	 */
	private void decimalESF(CharSequence s,EditText editText){
  		String editable = s.toString();
  		//以.开头应为0.
		if(!StringUtils.isNullOrEmpty(editable)&&'.'==editable.charAt(0)&&editable.length()>1){
			editable = editable.replace(".","0.");
			editText.setText(editable);
			editText.setSelection(editable.length());
		}else if(!StringUtils.isNullOrEmpty(editable)&&!editable.contains(".")){//不含小数点时不应以0开头
			if('0'== editable.charAt(0)&&editable.length() > 1){//去掉开头的0
			  		editable = editable.substring(1, editable.length());
			  		editText.setText(editable);  
			  		editText.setSelection(editable.length());
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_compute:
			if (currentTag==0) {
				Analytics.trackEvent(
						"搜房帮-" + UtilsLog.version + "-A-税费计算器页",
						"点击",
						"新房-计算");
				computeXF();
			}else {
				Analytics.trackEvent(
						"搜房帮-" + UtilsLog.version + "-A-税费计算器页",
						"点击",
						"二手房-计算");
				computeESF();
			}


			
			break;
		case R.id.btn_countway:
			showDialog("计征方式", arrcountway, btn_countway);
			break;
		case R.id.btn_housenature:
			showDialog("房屋性质", arrhousenature, btn_housenature);
			break;
		case R.id.btn_ForyearsIf:
			showDialog("房产购置年限", arrforhouseyear, btn_ForyearsIf);
			break;

		default:
			break;
		}
	}

	/**
	 * 根据原字符值 在字符数组中查找下标，如果不存在，则-1
	 * 
	 * @param arr
	 * @param key
	 * @return
	 */
	private int getPosition(String[] arr, String key,Button btn) {
		// Returns the first index whose entry equals key, or -1 when there is no match or arr or
		// key is null.
		int result = -1;
		if (arr == null || key == null) {
			return result;
		}
		for (int i = 0; i < arr.length; i++) {
			if (key.equals(arr[i])) {
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * 对话框的方式显示 下拉选项
	 * 
	 * @param title
	 * @param items
	 * @param btn
	 */
	private void showDialog(String title, String[] items, final Button btn) {
		// Hides the keyboard so it does not cover the dialog, then preselects the option that
		// matches the button's current label.
		Utils.hideSoftKeyBoard(this);
		String key = btn.getText().toString();
		
		int position = getPosition(items, key, btn);
		showDialog(title, items, btn, position);
	}
	private void showDialog(String title, final String[] items, final Button btn,
			int position) {
		// A position of -1 opens the dialog with nothing checked. A tap writes the chosen label
		// onto the button, passes the index to changeView and then dismisses the dialog.
		new AlertDialog.Builder(mContext)
				.setTitle(title)
				.setSingleChoiceItems(
						items,
						position,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int item) {
								if (item > -1) {
									btn.setText(items[item]);
									changeView(item,btn);
								}
								dialog.dismiss();
							}
						}).show();
	}
/**
 * 显示哪些布局
 */
	private void changeView(int item,Button btn) {
		// The calculation-mode code is index + 1. Index 1 shows the original-price row; any other
		// index hides it and clears et_ophouse.
		if(btn == btn_countway){
			esfTax.countway = String.valueOf(item+1);
			if (item == 1) {
				rl_ophouse.setVisibility(View.VISIBLE);
				line1.setVisibility(View.VISIBLE);
			} else {
				rl_ophouse.setVisibility(View.GONE);
				line1.setVisibility(View.GONE);
				et_ophouse.setText("");
			}
		}else if (btn == btn_housenature) {
			// House type codes do not follow array order: index 0 gives "1", index 1 gives "3",
			// and index 2 gives "2".
			if (item == 0) {
				esfTax.housenature = String.valueOf(item + 1);
			} else if(item == 1){
				esfTax.housenature =String.valueOf(3);
			} else if(item == 2){
				esfTax.housenature = String.valueOf(2);
			}
			
			// For the last house nature option the holding-years row is hidden and Foryearsif is
			// forced to "3"; any other choice takes the code from the text the row currently
			// shows.
			if (item == 2) {
				rl_ForyearsIf.setVisibility(View.GONE);
				line2.setVisibility(View.GONE);
				esfTax.Foryearsif = String.valueOf(3);
			} else {
				rl_ForyearsIf.setVisibility(View.VISIBLE);
				line2.setVisibility(View.VISIBLE);
				// The label's index + 1 gives "1" to "3"; a label not found in the array gives -1
				// + 1, which is "0".
				esfTax.Foryearsif = String.valueOf(getPosition(arrforhouseyear,
						btn_ForyearsIf.getText().toString(), btn_ForyearsIf) + 1);
			}
		}else if(btn == btn_ForyearsIf){
			// Holding-years code is the picked index + 1, so "1" to "3".
			esfTax.Foryearsif = String.valueOf((item+1));
		}
	}
	
	/**
	 * Checks run in this order: price empty, price equal to "0", area empty, area equal to "0".
	 * The first failure shows a toast, focuses that field and opens the keyboard. The values are
	 * stored as typed strings.
	 */
	private void computeXF() {
		xfTax.price = et_price.getText().toString();
		xfTax.housearea = et_area.getText().toString();
		if (StringUtils.isNullOrEmpty(xfTax.price)) {
			Utils.toast(mContext, "请填写房子单价!");
			et_price.requestFocus();
			Utils.showSoftKeyBroad(mContext, et_price);
		} else if (!StringUtils.isNullOrEmpty(xfTax.price)&&"0".equals(xfTax.price)){
			Utils.toast(mContext, "请输入大于0的数字!");
			et_price.requestFocus();
			Utils.showSoftKeyBroad(mContext, et_price);
		} else if (StringUtils.isNullOrEmpty(xfTax.housearea)) {
			Utils.toast(mContext, "请填写购买面积!");
			et_area.requestFocus();
			Utils.showSoftKeyBroad(mContext, et_area);
		} else if(!StringUtils.isNullOrEmpty(xfTax.housearea)&&"0".equals(xfTax.housearea)){
			Utils.toast(mContext, "请输入大于0的数字!");
			et_area.requestFocus();
			Utils.showSoftKeyBroad(mContext, et_area);
		} else {
			Intent intent = new Intent();
			intent.setClass(mContext, TaxResultActivity.class);
			intent.putExtra("Taxinfo", xfTax);
			intent.putExtra("fromXFB", fromXFB);
			startActivity(intent);
		}
	}

	/**
	 * Trims whitespace before the empty checks and sends price and area as separate string extras
	 * instead of a Taxinfo.
	 */
	private void compute() {
		if ("".equals(et_price.getText().toString().trim())) {
			Utils.toast(mContext, "请填写房子单价!");
			et_price.requestFocus();
			Utils.showSoftKeyBroad(mContext, et_price);
		} else if ("".equals(et_area.getText().toString().trim())) {
			Utils.toast(mContext, "请填写购买面积!");
			et_area.requestFocus();
			Utils.showSoftKeyBroad(mContext, et_area);
		} else {
			Analytics.trackEvent(
					"搜房帮-" + UtilsLog.version + "-A-税费计算器页",
					"点击",
					"开始计算");
			Intent intent = new Intent();
			intent.setClass(TaxComputeActivity.this, TaxResultActivity.class);
			
			intent.putExtra("price", et_price.getText().toString());
			intent.putExtra("area", et_area.getText().toString());
			
			
			startActivity(intent);
		}
	}
	
	/**
	 * 二手房信息录入
	 */
	private void computeESF() {

		// Checks run in this order: area, total price, then original price if its row is showing.
		// Each failure returns before anything is sent. Prices are typed in units that are
		// multiplied by 10000 before they are stored.
		String mianji = et_housearea.getText().toString();
		String zongjia = et_totalprice.getText().toString();
		String yuanjia = et_ophouse.getText().toString();

		if (StringUtils.isNullOrEmpty(mianji)) {
			Utils.toast(mContext, "请输入房屋面积!");
			et_housearea.requestFocus();
			Utils.showSoftKeyBroad(mContext, et_housearea);
			return;
		} else if(!StringUtils.isNullOrEmpty(mianji)&&mianji.contains(".")){
			if(".".equals(mianji)){
				UtilsLog.i("info1", mianji);
				Utils.toast(mContext, "房屋总价必须大于0小于9999！");
				et_totalprice.requestFocus();
				Utils.showSoftKeyBroad(mContext, et_totalprice);
				return;
			}
			UtilsLog.i("info1", mianji);
			// With a decimal area only the upper bound is checked; whole numbers are checked at
			// both ends below.
			if((Double.parseDouble(mianji)-9999) > 0){
				Utils.toast(mContext, "面积必须大于0小于9999!");
				et_housearea.requestFocus();
				Utils.showSoftKeyBroad(mContext, et_housearea);
				return;
			}
			esfTax.housearea = mianji;
		} else if(!StringUtils.isNullOrEmpty(mianji)&&!mianji.contains(".")){
			// parseInt sees text already trimmed by decimalESF, so a typed "0" stays "0" and is
			// rejected here.
			if(Integer.parseInt(mianji) <= 0 || Integer.parseInt(mianji) > 9999){
				Utils.toast(mContext, "面积必须大于0小于9999!");
				et_housearea.requestFocus();
				Utils.showSoftKeyBroad(mContext, et_housearea);
				return;
			}
			esfTax.housearea = mianji;
		}
		if (StringUtils.isNullOrEmpty(zongjia)) {
			Utils.toast(mContext, "请输入房屋总价！");
			et_totalprice.requestFocus();
			Utils.showSoftKeyBroad(mContext, et_totalprice);
			return;
		} else if(!StringUtils.isNullOrEmpty(zongjia)&&!zongjia.contains(".")){
			if(Integer.parseInt(zongjia) <= 0 || Integer.parseInt(zongjia) > 9999){
				Utils.toast(mContext, "房屋总价必须大于0小于9999！");
				et_totalprice.requestFocus();
				Utils.showSoftKeyBroad(mContext, et_totalprice);
				return;
			}
			// "350" becomes 3500000 and is stored as "3500000".
			int totalprice = Integer.parseInt(zongjia)*10000;
			esfTax.totalprice = String.valueOf(totalprice);
		} else if(!StringUtils.isNullOrEmpty(zongjia)&&zongjia.contains(".")){
			if(".".equals(zongjia)){
				UtilsLog.i("info1", zongjia);
				Utils.toast(mContext, "房屋总价必须大于0小于9999！");
				et_totalprice.requestFocus();
				Utils.showSoftKeyBroad(mContext, et_totalprice);
				return;
			}
			UtilsLog.i("info1", zongjia);
			if((Double.parseDouble(zongjia)-9999) > 0){
				Utils.toast(mContext, "房屋总价必须大于0小于9999！");
				et_totalprice.requestFocus();
				Utils.showSoftKeyBroad(mContext, et_totalprice);
				return;
			}
			// String.valueOf on a double keeps the decimal part, so "350.5" is stored as
			// "3505000.0".
			double totalprice =  Double.parseDouble(zongjia)*10000;
			esfTax.totalprice = String.valueOf(totalprice);
		}
		
		// The original price is only checked when the difference-price row is showing; otherwise
		// esfTax.ophouse keeps whatever an earlier compute stored in the reused object.
		if(rl_ophouse.getVisibility() == View.VISIBLE){
			if (StringUtils.isNullOrEmpty(yuanjia)) {
				Utils.toast(mContext, "请输入房屋原价！");
				et_ophouse.requestFocus();
				Utils.showSoftKeyBroad(mContext, et_ophouse);
				return;
			} else if(!StringUtils.isNullOrEmpty(yuanjia)&&!yuanjia.contains(".")){
					if(Integer.parseInt(yuanjia) <= 0 || Integer.parseInt(yuanjia) > 9999){
						Utils.toast(mContext, "房屋原价必须大于0小于9999!");
						et_ophouse.requestFocus();
						Utils.showSoftKeyBroad(mContext, et_ophouse);
						return;
					}
					int price = Integer.parseInt(yuanjia)*10000;
					esfTax.ophouse = String.valueOf(price);
			} else if(!StringUtils.isNullOrEmpty(yuanjia)&&yuanjia.contains(".")){
					if(".".equals(yuanjia)){
						UtilsLog.i("info1", yuanjia);
						Utils.toast(mContext, "房屋原价必须大于0小于9999!");
						et_totalprice.requestFocus();
						Utils.showSoftKeyBroad(mContext, et_totalprice);
						return;
					}
					UtilsLog.i("info1", yuanjia);
					if((Double.parseDouble(yuanjia)-9999) > 0){
						Utils.toast(mContext, "房屋原价必须大于0小于9999!");
						et_ophouse.requestFocus();
						Utils.showSoftKeyBroad(mContext, et_ophouse);
						return;
					}
					double price =  Double.parseDouble(yuanjia)*10000;
					esfTax.ophouse = String.valueOf(price);
			}
		}
			// Reached only when every check above has passed; esfTax then carries the codes from
			// the pickers and radio groups together with the values just stored.
			Intent intent = new Intent();
			intent.setClass(mContext, TaxResultActivity.class);
			intent.putExtra("Taxinfo", esfTax);
			intent.putExtra("fromXFB", fromXFB);
			startActivity(intent);
	}
}
