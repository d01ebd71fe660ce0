/*
 * Collects a price-change submission for a project (a submit date, up to three prices each with a
 * unit picked from two options, and a price description with a counter out of 200) and posts it to
 * the server. onCreate sends a user who is not logged in to LoginActivity and closes; otherwise it
 * builds the form, wires the clicks and sets today's date. A commit click runs checkInput and, if
 * it passes, starts PriceChangeTask. That task shows a progress dialog, posts the non-empty fields
 * on a background thread, parses the XML reply into a BidResult and closes the screen on one
 * result code. Leaving by the back key or the header asks for confirmation only when checkinput
 * finds the form differs from its starting state.
 */
package solrinor.app.xfb.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.LoginActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import solrinor.app.xfb.entity.BidResult;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.net.NetConstants;
import solrinor.app.xfb.manager.XmlParserManager;
import solrinor.app.xfb.net.NetManager;
import solrinor.app.xfb.utils.CalendarShowDialog;
import solrinor.app.xfb.view.SolvivoDialog;

/*
 * 价格变动
 */
@SuppressLint("SimpleDateFormat")
public class PriceChangeActivity extends BaseActivity {

	/**
	 * Field 01 is sent as priceaverage, 02 as pricemax and 03 as pricemin; et_sell_range is sent
	 * as paydescription and is counted by textwatch.
	 */
	private EditText et_price_describe_01, et_price_describe_02,
			et_price_describe_03, et_sell_range;
	private ImageView imageView, imageView_01, imageView_02, imageView_03;
	/**
	 * tv_01 to tv_03 hold the unit for the matching price field, and tv_words_num shows the
	 * description's character count.
	 */
	private TextView tv_time, tv_01, tv_02, tv_03, tv_words_num;
	private Button bt_commit;
	/**
	 * Both come from intent extras and may be null; the request adds each one only when it is
	 * non-empty.
	 */
	private String newcode, zygw_id;
	private Dialog mProcessDialog;
	private PriceChangeTask priceChangeTask;
	/**
	 * Unit choices offered by every unit picker; checkinput treats "元/平方米" as the untouched value
	 * for all three units.
	 */
	private String[] array = { "元/平方米", "万元/套" };
	/**
	 * Replaced on each date click; the btn_ok and cancle branches read it, so they rely on a date
	 * dialog having been opened first.
	 */
	private CalendarShowDialog calendar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a login none of the form setup runs: the screen forwards to LoginActivity and
		// finishes itself.
		if(!mApp.isLogined()){
			Intent intent = new Intent(mContext,LoginActivity.class);
			startActivity(intent);
			finish();
		}else{
			
			setView(R.layout.xfb_price_change);
			Analytics.showPageView("新房帮app-2.6.1-价格变动");
			setTitle("价格变动");
			newcode = getIntent().getStringExtra("newcode");
			zygw_id = getIntent().getStringExtra("zygw_id");
			// initView must run first, because setOnClick and initData use the views it looks up.
			initView();
			setOnClick();
			initData();
		}
	}

	private void setOnClick() {
		imageView.setOnClickListener(this);
		tv_time.setOnClickListener(this);
		tv_01.setOnClickListener(this);
		tv_02.setOnClickListener(this);
		tv_03.setOnClickListener(this);
		imageView_01.setOnClickListener(this);
		imageView_02.setOnClickListener(this);
		imageView_03.setOnClickListener(this);
		bt_commit.setOnClickListener(this);
		et_sell_range.addTextChangedListener(textwatch);
	}

	private void initView() {
		imageView =(ImageView) findViewById(R.id.imageView);
		imageView_01 = (ImageView) findViewById(R.id.imageView_01);
		imageView_02 = (ImageView) findViewById(R.id.imageView_02);
		imageView_03 = (ImageView) findViewById(R.id.imageView_03);
		tv_time = (TextView) findViewById(R.id.tv_time);
		bt_commit = (Button) findViewById(R.id.bt_commit);
		et_price_describe_01 = (EditText) findViewById(R.id.et_price_describe_01);
		et_price_describe_02 = (EditText) findViewById(R.id.et_price_describe_02);
		et_price_describe_03 = (EditText) findViewById(R.id.et_price_describe_03);
		et_sell_range = (EditText) findViewById(R.id.et_sell_range);
		
		Utils.setWatcherDecimalPlaces2(et_price_describe_01);
		Utils.setWatcherDecimalPlaces2(et_price_describe_02);
		Utils.setWatcherDecimalPlaces2(et_price_describe_03);

		tv_01 = (TextView) findViewById(R.id.tv_01);
		tv_02 = (TextView) findViewById(R.id.tv_02);
		tv_03 = (TextView) findViewById(R.id.tv_03);
		tv_words_num = (TextView) findViewById(R.id.tv_words_num);
		
		et_price_describe_01.requestFocus();
	}

	private void initData() {
		// Today's date in yyyy-MM-dd, shown in gray as the default; picking a date turns it black,
		// and checkinput compares against this same format to tell whether it was changed.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = sDateFormat.format(new Date());
		tv_time.setText(date);
		
		tv_time.setTextColor(Color.GRAY);
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The icon and the text both open the same date picker.
		case R.id.imageView:
		case R.id.tv_time:
			//日历选择框
			calendar = new CalendarShowDialog();

			calendar.ShowCalendarDialog(this, this);
			
			break;
			
		// btn_ok and cancle belong to the calendar dialog, which reports clicks here because this
		// activity is passed to it as the listener. The year wheel index plus START_YEAR gives the
		// year; the month and day wheels are zero-based, so item 0 becomes 1 before
		// calendar.decimal formats it.
		case R.id.btn_ok:
			tv_time.setText(calendar.wheel_year.getCurrentItem()
					+ CalendarShowDialog.START_YEAR
					+ "-"
					+ calendar.decimal.format(calendar.wheel_month
							.getCurrentItem() + 1)
					+ "-"
					+ calendar.decimal.format(calendar.wheel_day
							.getCurrentItem() + 1));
			tv_time.setTextColor(Color.BLACK);
			calendar.dialog.dismiss();
			break;
		case R.id.cancle:
			calendar.dialog.dismiss();
			break;
		// Each unit picker writes its choice back into its own TextView.
		case R.id.tv_01:
		case R.id.imageView_01:
			showDialog("请选择", array, tv_01);
			break;
		case R.id.tv_02:
		case R.id.imageView_02:
			showDialog("请选择", array, tv_02);
			break;
		case R.id.tv_03:
		case R.id.imageView_03:
			showDialog("请选择", array, tv_03);
			break;
			
		case R.id.bt_commit:
			if (checkInput()) {

				commitData();
			}
			
			break;
		default:
			break;
		}
		
	}
	/**
	 * A still-running submission is cancelled before a new one starts, so at most one task holds
	 * the progress dialog; "529.aspx" becomes params[0] and is appended to the base URL.
	 */
	private void commitData() {
		if (priceChangeTask != null
				&& priceChangeTask.getStatus() == AsyncTask.Status.RUNNING) {
			priceChangeTask.cancel(true);
			priceChangeTask = null;
		}
		priceChangeTask = new PriceChangeTask();
		priceChangeTask.execute("529.aspx");
	}

	/**
	 * Passes only with a date, at least one of the three prices and a description. For example,
	 * only price 02 plus a description returns true. An empty date returns false without a toast.
	 */
	public Boolean checkInput() {
		// 检查是否有一项为空，所有为空检查
		
		// 发布时间不可为空
		if (StringUtils.isNullOrEmpty(tv_time.getText().toString().trim())) {
            return false;
		}else if(StringUtils.isNullOrEmpty(et_price_describe_01.getText().toString().trim())&&
				StringUtils.isNullOrEmpty(et_price_describe_02.getText().toString().trim())&&
				StringUtils.isNullOrEmpty(et_price_describe_03.getText().toString().trim())){
				Utils.toast(this, "请至少填写一种价格");	
				return false;
		}else if(StringUtils.isNullOrEmpty(et_sell_range.getText().toString().trim())){
				Utils.toast(this, "请填写价格描述");	
				return false;
			}
		return true;			
		}


	/**
	 * Preselects the unit currently shown by looking up its text in arr.
	 */
	private void showDialog(String title, final String[] arr, final TextView tv) {
		Utils.hideSoftKeyBoard(this);
		String selectedText = tv.getText().toString();
		int whichItem = Utils.getItemPosition(arr, selectedText);
		showDialog(title, arr, tv, whichItem);

	}
	
	/**
	 * The click handler's own which parameter hides this one; a negative index sets no text, and
	 * the dialog is dismissed after any click.
	 */
	private void showDialog(String title, final String[] arr, final TextView tv,
			int which) {
		new AlertDialog.Builder(mContext)
				.setTitle(title)
				.setSingleChoiceItems(arr, which,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (which > -1) {
									tv.setText(arr[which]);
								}
								dialog.dismiss();
							}
						}).show();
	}
	
	/**
	 * beforeTextChanged keeps the text as it was before the edit, and afterTextChanged shows the
	 * new length, for example 15 characters as "15/200 ". It toasts a warning when the kept text
	 * is over 200 characters but does not block the input.
	 */
	TextWatcher textwatch = new TextWatcher() {
		CharSequence words;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			words = s;

		}

		@Override
		public void afterTextChanged(Editable s) {
			tv_words_num.setText(String.valueOf(s.length() + "/200 "));
			if(words.length()>200){
				Utils.toast(mContext,"字数超过限制了！！！");
				
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks before leaving only when the form has changes, and the back key is consumed
		// here, so the default handling does not also apply.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if(checkinput()){
				SolvivoDialog subDialog = new SolvivoDialog.Builder(mContext)
				.setTitle("提示")
				.setMessage("信息未提交，是否确认离开？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface,
							int whichButton) {
						dialogInterface.dismiss();
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int whichButton) {
						finish();
						dialogInterface.dismiss();
					}
				}).create();
				subDialog.show();
				
			}else{
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	

	/**
	 * Applies the same leave-confirmation rule as the back key to the header's left button, after
	 * the base handling runs.
	 */
	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		if(checkinput()){
			SolvivoDialog subDialog = new SolvivoDialog.Builder(mContext)
			.setTitle("提示")
			.setMessage("信息未提交，是否确认离开？")
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface,
						int whichButton) {
					dialogInterface.dismiss();
				}
			})
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int whichButton) {
					finish();
					dialogInterface.dismiss();
				}
			}).create();
			subDialog.show();
			
		}else{
			finish();
		}
	
	}

	/**
	 * Returns true if any field has text, the date is not today's, or any unit is not "元/平方米". For
	 * example, with all fields empty and today's date, choosing "万元/套" for tv_02 still returns
	 * true.
	 */
	private boolean checkinput() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = sDateFormat.format(new Date());
		if (!StringUtils.isNullOrEmpty(et_price_describe_01.getText().toString().trim())||
				!StringUtils.isNullOrEmpty(et_price_describe_02.getText().toString().trim())||
				!StringUtils.isNullOrEmpty(et_price_describe_03.getText().toString().trim())||
				!StringUtils.isNullOrEmpty(et_sell_range.getText().toString().trim())||
				!tv_time.getText().toString().trim().equals(date)||
				!tv_01.getText().toString().trim().equals("元/平方米")||
				!tv_02.getText().toString().trim().equals("元/平方米")||
				!tv_03.getText().toString().trim().equals("元/平方米")) {
			
			return true;
		}else{
			return false;
		}
	}
	 
	/***接口返回**/
	public class PriceChangeTask extends AsyncTask<String, Void, BidResult> {
		/**
		 * Runs on the UI thread before the request; the dialog is created only while the activity
		 * is not finishing.
		 */
		@Override
		protected void onPreExecute() {
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog_XFB(mContext, "正在提交...");
			}
			if (!mProcessDialog.isShowing()) {
				mProcessDialog.show();
			}			
			super.onPreExecute();
		}
		
		@Override
		protected BidResult doInBackground(String... params) {
			// Stays null when the request or parsing throws, or when the parser returns nothing;
			// onPostExecute reports null as a network timeout.
			BidResult beanResult = null;
			try {
				HashMap<String, String> paramsHashMap = new HashMap<String, String>();
				// type is always "price"; every other key is added only when its value is
				// non-empty, and each price is sent together with its unit key.
				paramsHashMap.put("type", "price");
				if(!StringUtils.isNullOrEmpty(newcode))
				paramsHashMap.put("newcode", newcode);
				if(!StringUtils.isNullOrEmpty(zygw_id))
				paramsHashMap.put("zygw_id", zygw_id);
				if(!StringUtils.isNullOrEmpty(tv_time.getText().toString().toString()))
				paramsHashMap.put("submit_date", tv_time.getText().toString().toString());
				if(!StringUtils.isNullOrEmpty(et_price_describe_01.getText().toString().trim())){
				paramsHashMap.put("priceaverage", et_price_describe_01.getText().toString().trim());
				paramsHashMap.put("priceaveragetype", tv_01.getText().toString().trim());
				
				}
				if(!StringUtils.isNullOrEmpty(et_price_describe_02.getText().toString().trim())){
				paramsHashMap.put("pricemax", et_price_describe_02.getText().toString().trim());
				paramsHashMap.put("pricemaxtype", tv_02.getText().toString().trim());
				}
				
				if(!StringUtils.isNullOrEmpty(et_price_describe_03.getText().toString().trim())){
				paramsHashMap.put("pricemin", et_price_describe_03.getText().toString().trim());
				paramsHashMap.put("pricemintype", tv_03.getText().toString().trim());
				}
				if(!StringUtils.isNullOrEmpty(et_sell_range.getText().toString().trim()))
				paramsHashMap.put("paydescription", et_sell_range.getText().toString().trim());
				
				// The full address is NetConstants.HTTP_URL_XF followed by the endpoint name, such
				// as "529.aspx".
				String urlString = NetConstants.HTTP_URL_XF + params[0];
				NetManager netManager = new NetManager();
				String responses = netManager.getContentByString(netManager.createPostRequest(
						urlString, paramsHashMap));
				Object object = XmlParserManager.getBean(responses,
						BidResult.class);
				if (object != null) {
					beanResult = (BidResult) object;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return beanResult;
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}

		}
		
		@Override
		protected void onPostExecute(BidResult result) {
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				Utils.toast(mContext, result.message);
				// The server message is toasted either way, but only result "21800" closes the
				// screen; any other result leaves the form open for another try.
				if ("21800".equals(result.result)) {
					finish();
				}
			} else {
				Utils.toast(mContext, "网络连接超时，请稍后再试!");
			}
			super.onPostExecute(result);
		}
		
	}

}
