/*
 * Screen for writing one text message to up to three customers and submitting it through AgentApi
 * in a background task. Each customer row is either typed in by hand or filled from a client
 * picker, and a filled row is disabled with the client id stored in its name field's tag.
 * getMessage turns the visible rows into one delimited string, and notEmptyCheck must pass first.
 * The mode read from the "isfrom" extra picks the request name, the parameter key, the row
 * separator and the message tail. The add and delete handlers keep visible rows packed from row
 * one downward, and the other methods rely on that.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.eb.EB_SearchClientActivity;
import com.solvivo.agent.entity.DianShang_MyKeHu;
import com.solvivo.agent.entity.ResultMessage;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.Calendar;
import java.util.HashMap;

public class SendMsgHomeActivity extends BaseActivity {

	LinearLayout mCustomer1 ;
	EditText mName1 ;
	EditText mTel1 ;
	Button mSelect1 ;
	Button mDel1 ;
	
	LinearLayout mCustomer2 ;
	EditText mName2 ;
	EditText mTel2 ;
	Button mSelect2 ;
	Button mDel2 ;
	
	LinearLayout mCustomer3 ;
	EditText mName3 ;
	EditText mTel3 ;
	Button mSelect3 ;
	Button mDel3 ;

	Button mAddCustomer ;
	View.OnClickListener mAddListener;
	View.OnClickListener mSendListener;
	
	EditText mSmsContent ;
	TextView mSmsContentHead;
	TextView mSmsMyinfo ;
	TextView mSmsContentTail ;
	TextView mSmsTimeHint ;
	Button mSendBtn ;
	/**
	 * The select button that launched the client picker; onActivityResult compares against it to
	 * choose which row receives the picked client.
	 */
	Button mSelectCursor ;
	/**
	 * Mode flag: "zu" (also the default when the extra is absent) or anything else, which every
	 * check here treats as the non-"zu" branch.
	 */
	private String isfrom ;
	private Dialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the exact value "home" takes the setView path with a title; any other value or no
		// extra uses plain setContentView on the same layout.
		String ishome = getIntent().getStringExtra("ishome");
		if (ishome!=null && "home".equals(ishome)) {
			setView(R.layout.sms_sendto_customer);
			setTitle("给客户发短信");
		}else {
			setContentView(R.layout.sms_sendto_customer);			
		}
		// Order matters: initData and regiserListener use the views that initView looks up.
		initView() ;
		initData();
		regiserListener() ;
	}

	
	private void initView() {
		mCustomer1 = (LinearLayout) findViewById(R.id.ll_customer1);
		mName1 = (EditText) findViewById(R.id.et_name_customer1);
		mTel1 = (EditText) findViewById(R.id.et_tel_customer1);
		mSelect1 = (Button) findViewById(R.id.btn_select_customer1);
		mDel1 = (Button) findViewById(R.id.btn_del_customer1);

		mCustomer2 = (LinearLayout) findViewById(R.id.ll_customer2);
		mName2 = (EditText) findViewById(R.id.et_name_customer2);
		mTel2 = (EditText) findViewById(R.id.et_tel_customer2);
		mSelect2 = (Button) findViewById(R.id.btn_select_customer2);
		mDel2 = (Button) findViewById(R.id.btn_del_customer2);

		mCustomer3 = (LinearLayout) findViewById(R.id.ll_customer3);
		mName3 = (EditText) findViewById(R.id.et_name_customer3);
		mTel3 = (EditText) findViewById(R.id.et_tel_customer3);
		mSelect3 = (Button) findViewById(R.id.btn_select_customer3);
		mDel3 = (Button) findViewById(R.id.btn_del_customer3);

		mAddCustomer = (Button) findViewById(R.id.btn_customer_add);

		mSmsContent = (EditText) findViewById(R.id.ed_sms_content);
		mSmsContentHead = (TextView) findViewById(R.id.tv_sms_content_head);
		mSmsMyinfo = (TextView) findViewById(R.id.tv_sms_content_myinfo);
		mSmsContentTail = (TextView) findViewById(R.id.tv_sms_content_tail);
		mSmsTimeHint = (TextView) findViewById(R.id.tv_sms_sendtime_hint);
		mSendBtn = (Button) findViewById(R.id.btn_send);
	}

	private void initData(){
		// Defaulting to "zu" lets the isfrom.equals calls below run without a null check.
		this.isfrom = getIntent().getStringExtra("isfrom")==null? "zu": getIntent().getStringExtra("isfrom") ;
		Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-录入-录入短信页-"+(isfrom.equals("zu")?"租赁":"买卖"));
		mSmsMyinfo.setText("我是搜房网："+mApp.getUserInfo().agentname+"，我的电话"+mApp.getUserInfo().ecommercemobile) ;
		mSmsContentTail.setText(getString(isfrom.equals("zu")?R.string.sms_rent_content_tail:R.string.sms_sell_content_tail)) ;
	}
	
	private void regiserListener() {
		// Limits the editable message body to 100 characters; the head, info and tail views are
		// not part of that count.
		mSmsContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) }); 
		mSelect1.setOnClickListener(mSelectListener);
		mSelect2.setOnClickListener(mSelectListener);
		mSelect3.setOnClickListener(mSelectListener);
		mDel1.setOnClickListener(mDelListener);
		mDel2.setOnClickListener(mDelListener);
		mDel3.setOnClickListener(mDelListener);
		mName1.addTextChangedListener(mTextWatcher);
		mName2.addTextChangedListener(mTextWatcher);
		mName3.addTextChangedListener(mTextWatcher);
		mAddCustomer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-录入-录入短信页-"+(isfrom.equals("zu")?"租赁":"买卖"), "点击", "增加客户");
				// Rows are revealed in order, so a visible row two means this click adds row
				// three, the last row, and the add button hides itself. Fields are re-enabled and
				// cleared because an earlier pick or delete can leave them disabled or filled.
				if (mCustomer2.getVisibility()==View.VISIBLE) {
					// 第三个
					mName3.setEnabled(true);
					mName3.setText("");
					mTel3.setEnabled(true);
					mTel3.setText("");
					mCustomer3.setVisibility(View.VISIBLE);
					v.setVisibility(View.GONE);
				}else {
					// 第二个
					mName2.setEnabled(true);
					mName2.setText("");
					mTel2.setEnabled(true);
					mTel2.setText("");
					mCustomer2.setVisibility(View.VISIBLE);
					// Deleting is only offered for row one once a second row exists.
					mDel1.setVisibility(View.VISIBLE);
				}
				refreshCustomerName() ;
			}
		});
		mSendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-录入-录入短信页-"+(isfrom.equals("zu")?"租赁":"买卖"), "点击", "发送");
				// Validation runs before anything is sent; on failure hintEdit has already shown a
				// toast and moved focus.
				if (notEmptyCheck()) {
					//发送短信
					String customer = getMessage() ;
					new AsyncTask<String, Void, ResultMessage>() {
						@Override
						protected void onPreExecute() {
							if (!isFinishing()) {
								dialog = Utils.showProcessDialog(mContext, "正在发送...");
							}
						}
						
						@Override
						protected ResultMessage doInBackground(String... params) {
							// Any exception is swallowed and leaves this null, which onPostExecute
							// reports as the generic failure toast.
							ResultMessage resultMessage = null;
							try {
								HashMap<String, String> map = new HashMap<String, String>();
								
								// The request name and the customer-list key both change with the
								// mode: "MenberStr" for "zu", "memberStr" otherwise.
								if (isfrom.equals("zu")) {
									map.put("messagename", "SendFreeMsgCustomer");//方法名
								}else {
									map.put("messagename", "SendFreeMsg");
								}
								map.put("city", mApp.getUserInfo().city);//城市
								map.put("agentid", mApp.getUserInfo().agentid); //经纪人id
								map.put("verifyCode", mApp.getUserInfo().verifycode); //验证码
								map.put("msgContent", mSmsContent.getText().toString().trim()); //短信内容
								if (isfrom.equals("zu")) {
									map.put("MenberStr", params[0]); //客户信息
								}else {
									map.put("memberStr", params[0]); //客户信息
								}
								
								resultMessage = AgentApi.getBeanByPullXml(map, ResultMessage.class);
							} catch (Exception e) {
								e.printStackTrace();
							}
							return resultMessage;
						}

						@Override
						protected void onPostExecute(ResultMessage result) {
							super.onPostExecute(result);
							// The listener is cleared before dismiss so no dismiss callback runs,
							// and the dialog field is nulled for the next send.
							if (dialog != null && dialog.isShowing() && !isFinishing()) {
								try {
									dialog.setOnDismissListener(null);
									dialog.dismiss();
									dialog = null;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							// Only a result code of "1" resets the form; any other non-null result
							// keeps the input and shows the server's message.
							if (result!=null && "1".equals(result.result)) {
								// 提交成功
								viewreset();
								Utils.toast(mContext, result.message);
							}else if (result!=null) {
								Utils.toast(mContext, result.message);
							}else {
								Utils.toast(mContext, "提交失败！请重试！");
							}
						}
					}.execute(customer) ;
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 8 is the request code used in mSelectListener.
		// mSelectCursor tells which row started the pick, and any cursor other than the first two
		// buttons fills row three.
		if (resultCode == RESULT_OK && requestCode == 8 && data != null) {
			DianShang_MyKeHu client = (DianShang_MyKeHu) data.getSerializableExtra("client");
			if (mSelectCursor == mSelect1) {
				// Disabling the name marks the row as picked; getMessage then sends the tag
				// (customer id) in place of the manual-entry marker.
				mName1.setText(client.customername) ;
				mName1.setTag(client.customerid) ;
				mName1.setEnabled(false) ;
				mTel1.setText(client.customerphone) ;
				mTel1.setEnabled(false) ;
			}else if (mSelectCursor == mSelect2) {
				mName2.setText(client.customername) ;
				mName2.setTag(client.customerid) ;
				mName2.setEnabled(false) ;
				mTel2.setText(client.customerphone) ;
				mTel2.setEnabled(false) ;
			}else {
				mName3.setText(client.customername) ;
				mName3.setTag(client.customerid) ;
				mName3.setEnabled(false) ;
				mTel3.setText(client.customerphone) ;
				mTel3.setEnabled(false) ;
			}	
		}
		
	}
	
	/**
	 * Shared by all three select buttons; the clicked button is recorded before the picker starts
	 * so the result can be routed back to its row.
	 */
	View.OnClickListener mSelectListener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-录入-录入短信页-"+(isfrom.equals("zu")?"租赁":"买卖"), "点击", "选择客源") ;
			mSelectCursor = (Button) v ;
			Intent intent = new Intent(SendMsgHomeActivity.this, EB_SearchClientActivity.class);
			intent.putExtra("isfrom", isfrom) ;
			intent.putExtra("issms", "yes") ;
			startActivityForResult(intent, 8);
		}
	};
	
	/**
	 * Deleting a row shifts the rows below it up one place and then hides the last visible row.
	 * With three rows, deleting row one copies row two into row one and then row three into row
	 * two; that order is needed, because the reverse would copy row three into both. Enabled state
	 * and tag travel with the text, so a picked client stays picked after the shift.
	 */
	View.OnClickListener mDelListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-录入-录入短信页-"+(isfrom.equals("zu")?"租赁":"买卖"), "点击", "删除");
			if (mCustomer2.getVisibility()==View.VISIBLE && v==mDel1 ) {
				mName1.setEnabled(mName2.isEnabled());
				mName1.setTag(mName2.getTag());
				mName1.setText(mName2.getText()) ; //第二个往前移
				mTel1.setEnabled(mTel2.isEnabled());
				mTel1.setText(mTel2.getText()) ; //第二个往前移
			}
			if (mCustomer3.getVisibility()==View.VISIBLE) {
				//存在第三个
				if (v==mDel2 || v==mDel1 ) {
					mName2.setEnabled(mName3.isEnabled());
					mName2.setTag(mName3.getTag());
					mName2.setText(mName3.getText()) ; //第三个往前移
					mTel2.setEnabled(mTel3.isEnabled());
					mTel2.setText(mTel3.getText()) ; //第三个往前移
				}
				// With three rows the add button is shown again, whichever row was deleted.
				mCustomer3.setVisibility(View.GONE) ;
				mAddCustomer.setVisibility(View.VISIBLE) ;
			}else {
				//存在第二个
				mCustomer2.setVisibility(View.GONE) ;
				mDel1.setVisibility(View.GONE);
				mAddCustomer.setVisibility(View.VISIBLE) ;
			}
			refreshCustomerName() ;
		}
	};
	
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			// 装填文本框改变时回调方法
		}
		
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
			//装填文本框改变之前回调方法
		}
		
		@Override
		public void afterTextChanged(Editable arg0) {
			// 装填文本框改变之后回调方法
			refreshCustomerName() ;
		}
	};
	
	private void refreshCustomerName() {
		String customername = "";
		// An empty name becomes a single space, so each visible row keeps a slot. Example: names
		// "A" and "" in two rows give "A、 ".
		customername = mName1.getText().toString().trim().isEmpty() ? " " : mName1.getText().toString().trim() ;
		if (mCustomer2.getVisibility()==View.VISIBLE) {
			customername += "、"+(mName2.getText().toString().trim().isEmpty() ? " " : mName2.getText().toString().trim()) ;
		}
		if (mCustomer3.getVisibility()==View.VISIBLE) {
			customername += "、"+(mName3.getText().toString().trim().isEmpty() ? " " : mName3.getText().toString().trim()) ;
		}
		mSmsContentHead.setText("尊敬的客户"+customername+"您好") ;
	}

	/**
	 * Each row becomes tel|name|0|1 when typed by hand or tel|name|id|0 when picked. Rows are
	 * joined by "&" in "zu" mode and "$" otherwise. Example in "zu" mode, row one typed and row
	 * two picked with id 42: "T1|A|0|1&T2|B|42|0".
	 */
	protected String getMessage() {
		String customer = "" ;
		// The phone text is used as entered, untrimmed, while the name is trimmed.
		customer += mTel1.getText()+"|"+mName1.getText().toString().trim()+"|";
		if (mName1.isEnabled()) {
			customer += "0|1" ; // 0|1 第一个，1是来源标识，来源是用户手动录入
		}else {
			customer += (String)mName1.getTag() +"|0" ; // id|0 第一个，客户从列表中选择
		}
		if (mCustomer2.getVisibility()==View.VISIBLE) {
			// 存在第二个了
			customer += (isfrom.equals("zu")?"&":"$") + mTel2.getText()+"|"+mName2.getText().toString().trim()+"|" ; //第二个
			if (mName2.isEnabled()) {
				customer += "0|1" ; // 0|1 第二个，1是来源标识，来源是用户手动录入
			}else {
				customer += (String)mName2.getTag() +"|0" ; // id|0 第二个，客户从列表中选择
			}
		}
		if (mCustomer3.getVisibility()==View.VISIBLE) {
			// 存在第三个了
			customer +=  (isfrom.equals("zu")?"&":"$") + mTel3.getText()+"|"+mName3.getText().toString().trim()+"|" ; //第三个
			if (mName3.isEnabled()) {
				customer += "0|1";// 0|1 第三个，1是来源标识，来源是用户手动录入
			}else {
				customer += (String)mName3.getTag() +"|0" ; // id|0 第三个，客户从列表中选择
			}
		}
		return customer;
	}

	/**
	 * Stops at the first failure, checking visible rows one to three and then the message body, so
	 * only one hint is shown at a time. Hidden rows are skipped even when they hold text.
	 */
	private Boolean notEmptyCheck() {
		if (!StringUtils.validatePhoneNumber(mTel1.getText().toString().trim())) {
			// The toast says the number is missing when the field is blank after trimming;
			// otherwise it says the number is invalid.
			hintEdit(mTel1,mTel1.getText().toString().trim().isEmpty()? "手机号不能为空" : "请输入正确的手机号码") ;
			return false ;
		}else if (mCustomer2.getVisibility()==View.VISIBLE && !StringUtils.validatePhoneNumber(mTel2.getText().toString().trim())) {
			//第二个
			hintEdit(mTel2,mTel2.getText().toString().trim().isEmpty()? "手机号不能为空" : "请输入正确的手机号码") ;
			return false ;
		}else if (mCustomer3.getVisibility()==View.VISIBLE && !StringUtils.validatePhoneNumber(mTel3.getText().toString().trim())) {
			//第三个
			hintEdit(mTel3,mTel3.getText().toString().trim().isEmpty()? "手机号不能为空" : "请输入正确的手机号码") ;
			return false ;
		}else if (mSmsContent.getText().toString().trim().isEmpty()) {
			hintEdit(mSmsContent, "短信内容不能为空") ;
			return false ;
		}
		return true ;
	}
	
	void hintEdit(EditText mEdit , String string){
		Utils.toast(mContext, string) ;
		// Focusability is set again before requestFocus, because requestFocus has no effect on a
		// view that can't take focus.
		mEdit.setFocusable(true) ;
		mEdit.setFocusableInTouchMode(true) ;
		mEdit.requestFocus() ;
	}
	
	/**
	 * True for hours 9 through 19 on the device's local clock: 08:59 and 20:00 both give false.
	 */
	Boolean isworktime(){
		Calendar calendar = Calendar.getInstance() ;
		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY) ;
		if (hourOfDay >= 9 && hourOfDay < 20) {
			return true ;
		}else return false ;
	}
	
	/**
	 * Returns to the starting state: row one only, empty and editable, with an empty message body.
	 * Row one's old tag stays, but getMessage ignores it while the name field is enabled.
	 */
	void viewreset(){
		mName1.setEnabled(true);
		mName1.setText("");
		mTel1.setEnabled(true);
		mTel1.setText("");
		mDel1.setVisibility(View.GONE);
		mCustomer2.setVisibility(View.GONE);
		mCustomer3.setVisibility(View.GONE);
		mAddCustomer.setVisibility(View.VISIBLE);
		mSmsContent.setText("");
		// The greeting is rebuilt so it reflects the cleared single row.
		refreshCustomerName();
	}
}
