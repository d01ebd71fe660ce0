/*
 * Presents a form for a presale permit (permit number, date obtained, presale range), checks it,
 * and posts it to the server in the background. onCreate sends users who are not logged in to the
 * login screen and closes; otherwise it reads newcode and zygw_id from the intent and wires up the
 * views. The date defaults to today in gray, and a calendar dialog can replace it in black.
 * checkinput treats the form as edited when either text field has text or the date is no longer
 * today, and the back key and the header's left button then ask before leaving. Only a server
 * result of "21800" closes the screen.
 */
package solrinor.app.xfb.activity;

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
import java.util.HashMap;

import solrinor.app.xfb.entity.BidResult;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.net.NetConstants;
import solrinor.app.xfb.manager.XmlParserManager;
import solrinor.app.xfb.net.NetManager;
import solrinor.app.xfb.utils.CalendarShowDialog;
import solrinor.app.xfb.view.SolvivoDialog;

public class SellingLicenseActivity extends BaseActivity {

	
	/**
	 * The three inputs below are read again off the UI thread by SellingLiscenseTask when it
	 * builds the request.
	 */
	private EditText et_sell_number;//许可证号
	private EditText et_sell_range;//预售范围
	private TextView tv_time;//获证时间
	private TextView tv_words_num;
	private Button bt_commit;
	/**
	 * Created on each tv_time or imageView click; the btn_ok and cancle branches of onClick
	 * dereference it, so they rely on one of those clicks coming first.
	 */
	private CalendarShowDialog calendar;
	private ImageView imageView;
	private SellingLiscenseTask sellingLiscenseTask;
	private String newcode,zygw_id;
	private Dialog mProcessDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(mApp.isLogined())
		{
			setView(R.layout.xfb_selling_license);
			Analytics.showPageView("新房帮app-2.6.1-预售许可");
			setTitle("预售许可");
			newcode = getIntent().getStringExtra("newcode");
			zygw_id = getIntent().getStringExtra("zygw_id");
			initView();
			setOnClick();
			initData();
			
		}else{
			Intent intent =new Intent(mContext, LoginActivity.class);
			startActivity(intent);
			finish();
		}
		
	}
	
	/*
	 * 提交预售许可数据
	 */
	public void commitData() {
		// Cancels a still-running submission before starting a new one, so only the newest task
		// shows and dismisses mProcessDialog.
		if (sellingLiscenseTask != null
				&& sellingLiscenseTask.getStatus() == AsyncTask.Status.RUNNING) {
			sellingLiscenseTask.cancel(true);
			sellingLiscenseTask = null;
		}
		sellingLiscenseTask = new SellingLiscenseTask();
		// The relative path is appended to NetConstants.HTTP_URL_XF in doInBackground.
		sellingLiscenseTask.execute("529.aspx");
	}
	
	/*
	 * 初始化时间
	 */
	private void initData() {
		// Same pattern as checkinput, which compares tv_time with today's date to decide whether
		// the form was edited.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = sDateFormat.format(new java.util.Date());
		tv_time.setText(date);
		tv_time.setTextColor(Color.GRAY);
	}

	/*
	 * 监听
	 */
	private void setOnClick() {
		bt_commit.setOnClickListener(this);
		tv_time.setOnClickListener(this);
		imageView.setOnClickListener(this);
		et_sell_range.addTextChangedListener(textwatch);

	}
	
	private void initView() {
		et_sell_number = (EditText)findViewById(R.id.et_sell_number);
		tv_time = (TextView) findViewById(R.id.tv_time);
		et_sell_range = (EditText)findViewById(R.id.et_sell_range);
		bt_commit = (Button)findViewById(R.id.bt_commit);
		imageView = (ImageView)findViewById(R.id.imageView);
		tv_words_num = (TextView)findViewById(R.id.tv_words_num);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_time :
			case R.id.imageView :
				// The activity is passed to the dialog, which is why the dialog's btn_ok and
				// cancle clicks arrive in this switch.
				calendar = new CalendarShowDialog();
				calendar.ShowCalendarDialog(this, this);
				break;
			case R.id.btn_ok:
				// Month and day wheels are offset by one and the year wheel by START_YEAR to turn
				// wheel positions into a date; black marks a date the user picked.
				tv_time.setText(calendar.wheel_year.getCurrentItem() + calendar.START_YEAR + "-" +  calendar.decimal.format(calendar.wheel_month.getCurrentItem()+1) + "-" + calendar.decimal.format(calendar.wheel_day.getCurrentItem()+1));
				tv_time.setTextColor(Color.BLACK);
				calendar.dialog.dismiss();
				break;
			case R.id.bt_commit:
				if(checkInput()) {
					commitData();
				}
				break;
			case R.id.cancle:
				calendar.dialog.dismiss();
				break;
			default:
				break;
		}
	}

	/*
	 * 判断是否填写完整
	 */
	public Boolean checkInput() {
		// Fields are checked in screen order, and only the first empty one is reported and
		// focused.
		Boolean b = true;
		if (StringUtils.isNullOrEmpty(et_sell_number.getText().toString().trim())) {
			Utils.toast(this, "请填写许可证号");
			b = false;
			et_sell_number.requestFocus();
		} else if (StringUtils.isNullOrEmpty(tv_time.getText().toString().trim())) {
			Utils.toast(this, "请填写获证时间");
			b = false;
			tv_time.requestFocus();
		} else if (StringUtils.isNullOrEmpty(et_sell_range.getText().toString().trim())) {
			Utils.toast(this, "请填写预售范围");
			b = false;
			et_sell_range.requestFocus();
		} 
		return b;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When fields were changed, the confirm dialog is shown, and the back key is consumed
		// here rather than passed to the base handler below.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
			// True when anything differs from the initial form, so an untouched form closes
			// without asking.
			if(checkinput()){
				SolvivoDialog subDialog = new SolvivoDialog.Builder(mContext)
					.setTitle("提示")
					.setMessage("信息未提交，是否确认离开？")
					.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							finish();
							dialog.dismiss();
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
	@Override
	protected void handleHeaderEventlift() {
		// Mirrors onKeyDown: the base handler runs first, then an edited form gets the same
		// confirm dialog.
		super.handleHeaderEventlift();
		if(checkinput()){
			SolvivoDialog subDialog = new SolvivoDialog.Builder(mContext)
					.setTitle("提示")
					.setMessage("信息未提交，是否确认离开？")
					.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							finish();
							dialog.dismiss();
						}
					}).create();
				subDialog.show();
		}else{
			finish();
		}
	}
	/**
	 * Not the same as checkInput: this tests for edits, not completeness. Picking a date and then
	 * picking today again counts as unedited, and a form left open past midnight counts as edited
	 * because today's date has changed.
	 */
	private boolean checkinput() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = sDateFormat.format(new java.util.Date());
		if(!StringUtils.isNullOrEmpty(et_sell_number.getText().toString().trim())||!StringUtils.isNullOrEmpty(et_sell_range.getText().toString().trim()) || !tv_time.getText().toString().trim().equals(date)){
			return true;
		}
		return false;
	}
	public class SellingLiscenseTask extends AsyncTask<String, Void, BidResult>{
		

		@Override
		protected void onPreExecute() {
			
			if(!SellingLicenseActivity.this.isFinishing())
			{
				// The dialog is stored in the activity field so that onCancelled and onPostExecute
				// can dismiss it.
				mProcessDialog = Utils.showProcessDialog_XFB(SellingLicenseActivity.this.mContext, "正在提交...");
			}
			if(!mProcessDialog.isShowing())
			{
				mProcessDialog.show();
			}

			super.onPreExecute();
		}
		@Override
		protected BidResult doInBackground(String... urls) {
			BidResult bidResult = null;
			try {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("type", "permit");
				// newcode and zygw_id are sent only when the intent provided non-empty values.
				if(!StringUtils.isNullOrEmpty(newcode))
				{
					params.put("newcode", newcode);
				}
				if(!StringUtils.isNullOrEmpty(zygw_id))
				{
					params.put("zygw_id", zygw_id);
				}
				params.put("content", et_sell_number.getText().toString().trim());//许可证号
				params.put("showdate", tv_time.getText().toString().trim());//获证时间
				params.put("content_desc", et_sell_range.getText().toString().trim());//预售范围
				
				String urlString = NetConstants.HTTP_URL_XF + urls[0];
				NetManager request = new NetManager();
				String message = request.getContentByString(request.createPostRequest(urlString,
						params));
				bidResult = XmlParserManager.getBean(message, BidResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bidResult;
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if(mProcessDialog!=null&&mProcessDialog.isShowing())
			{
				mProcessDialog.dismiss();
			}
		}
		@Override
		protected void onPostExecute(BidResult result) {
			if(mProcessDialog!=null&&mProcessDialog.isShowing())
			{
				mProcessDialog.dismiss();
			}
			if(result!=null)
			{
				// The server's message is shown whatever the code; any code other than "21800"
				// leaves the form open.
				Utils.toast(SellingLicenseActivity.this.mContext, result.message);
				if("21800".equals(result.result))
				{
					finish();
				}
			}
			else
				{
				Utils.toast(SellingLicenseActivity.this.mContext, "网络连接超时，请稍后再试!");
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * Drives the "n/100" counter under the range field; a toast warns once the length is over 100,
	 * but the text is not trimmed.
	 */
	TextWatcher textwatch = new TextWatcher() {
		
		CharSequence words;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			words = s;
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			tv_words_num.setText(String.valueOf(new StringBuilder().append(s.length()).append("/100 ")));
			if(words.length()>100){
				Utils.toast(mContext, "字数超过限制了！！！");
			}
		}
	};
}
