/*
 * Shows a customer's free SMS form, filled from a server template, and sends the edited text to
 * that customer. onCreate reads the customer from the intent and calls requestData, which runs
 * GetDetailAsy against 407.aspx. When that returns "100" with at least one template, the first one
 * fills the editor and the header send button appears. Picking another template through a separate
 * screen replaces it via onActivityResult. Sending runs SendMsgAsy against 404.aspx and closes the
 * screen on "100". Both tasks share one progress dialog and read the shared template and customer
 * fields.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.HashMap;

import solrinor.app.xfb.entity.MyCustomerInfo;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.entity.SmsInfo;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.net.NetConstants;
import solrinor.app.xfb.manager.XmlParserManager;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.net.NetManager;

/**
 * 免费短信发送界面
 * 
 * 
 */
public class CloudCustomerSendMsgActivity extends BaseActivity{
	/**
	 * Shown only when the template fetch returns null; tapping it calls requestData again to
	 * retry.
	 */
	private LinearLayout ll_error = null;
	private ScrollView sv_body = null;
	private TextView tv_msg;
	private EditText et_msg_content;
	private Button btn_msg;
	private RelativeLayout rl_msg;

	/**
	 * Each task field holds at most one task; requestData and SendMsg cancel the previous task
	 * before replacing it.
	 */
	private GetDetailAsy dataAsy = null;
	private SendMsgAsy sendAsy = null;
	/**
	 * Both tasks share this field: whichever onPreExecute ran last owns it, and each task's
	 * onPostExecute or onCancelled dismisses whatever dialog is current.
	 */
	private Dialog progressdialog;
	private TextView tv_nodata = null;
	
	/**
	 * The current template, set first by the fetch and later by a pick; SendMsgAsy sends its
	 * templateid and title, but takes the content from the edited text.
	 */
	private SmsInfo info=null;
	/**
	 * Customer passed in under the "info" extra; it supplies the receiver fields and the
	 * "desphone" extra for the record list.
	 */
	private MyCustomerInfo myCutomer=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_cloud_customer_send_msg);
		setTitle("免费短信");
		setRight1("发送");
		
		// Must run before registerListner and requestData, since both use the view fields it
		// fills.
		initViews();
		registerListner();
		
		requestData();
	}

	/**
	 * 注册监听
	 */
	private void registerListner() {
		ll_error.setOnClickListener(this);
		btn_msg.setOnClickListener(this);
		rl_msg.setOnClickListener(this);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		sv_body = (ScrollView) findViewById(R.id.sv_body);
		tv_msg=(TextView) findViewById(R.id.tv_msg);
		et_msg_content=(EditText) findViewById(R.id.et_msg_content);
		btn_msg=(Button) findViewById(R.id.btn_msg);
		rl_msg=(RelativeLayout) findViewById(R.id.rl_msg);
		tv_nodata=(TextView) findViewById(R.id.tv_nodata);
		
		// Body and no-data views stay hidden until the fetch result decides which one to show.
		sv_body.setVisibility(View.GONE);
		tv_nodata.setVisibility(View.GONE);
		
		myCutomer=(MyCustomerInfo) getIntent().getSerializableExtra("info");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressdialog != null && progressdialog.isShowing()) {
			progressdialog.dismiss();
			progressdialog = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_error:// 错误
			requestData();
			break;
		// The header button set by setRight1; requestData hides it, and it reappears only after a
		// template loads, so info is set by the time this case runs. Text is trimmed first, so
		// whitespace-only input is rejected with a toast.
		case R.id.ll_header_right:// 发送
			String msg_content=et_msg_content.getText().toString().trim();
			if(StringUtils.isNullOrEmpty(msg_content))
			{
				Utils.toast(mContext, "请输入短信内容！");
				break;
			}
			SendMsg(msg_content);
			break;
		case R.id.rl_msg:// 选择短信
			Intent intent=new Intent(this,CloudCustomerMsgModellistActivity.class);
			// Request code 101 is the one onActivityResult checks for.
			startActivityForResult(intent, 101);
			
			break;
		case R.id.btn_msg:// 发送记录
			Intent intent2=new Intent(this,CloudCustomerMsgRecordllistActivity.class);
			intent2.putExtra("srcphone", mApp.getUserInfo_Xfb().telephone);
			intent2.putExtra("desphone", myCutomer.mobile);
			startActivity(intent2);
			
			break;

		default:
			break;
		}
		// Runs after every case, including the early break on empty content.
		super.onClick(v);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code, result code and the "sel" extra must all match; otherwise the current
		// template and text stay as they are.
		if(requestCode == 101 && resultCode == 101
				&& data != null
				&& data.getSerializableExtra("sel") != null)
		{
			info=(SmsInfo) data.getSerializableExtra("sel");
			et_msg_content.setText(info.content);
			// Puts the cursor after the last character, e.g. a 20-character content gives
			// selection 20.
			et_msg_content.setSelection(et_msg_content.getText().toString().length());
			tv_msg.setText(info.title);
		}
	}

	/**
	 * 获取请求数据
	 */
	private void requestData() {
		// Hidden at the start of each fetch or retry, so sending is unavailable until a template
		// is loaded.
		baseLayout.ll_header_right.setVisibility(View.GONE);
		if (dataAsy != null) {
			dataAsy.cancel(true);
			dataAsy = null;
		}
		dataAsy = new GetDetailAsy();
		// The endpoint path arrives in doInBackground as params[0].
		dataAsy.execute("407.aspx");
	}
	
	/**
	 * 获取发送短信数据
	 */
	private void SendMsg(String msg_content) {
		if (sendAsy != null) {
			sendAsy.cancel(true);
			sendAsy = null;
		}
		sendAsy = new SendMsgAsy(msg_content);
		sendAsy.execute("404.aspx");
	}

	/**
	 * 获取免费短信模板详情
	 * 
	 */
	class GetDetailAsy extends AsyncTask<String, Void, QueryScoreResult<SmsInfo>> {
		/**
		 * Set by onCancelled; doInBackground checks it only before the request starts.
		 */
		private boolean isCancel;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (progressdialog != null && progressdialog.isShowing()) {
				progressdialog.dismiss();
			}
			cancel(true);
			isCancel = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressdialog = Utils.showProcessDialog_XFB(mContext,
					"数据获取中,请稍候...");
			progressdialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
						}
					});
		}

		@Override
		protected QueryScoreResult<SmsInfo> doInBackground(String... params) {
			if (params != null && params[0] != null && !isCancel) {
				try {
					HashMap<String, String> paramMap = new HashMap<String, String>();
					// The template request always sends Code=1.
					paramMap.put("Code", "1");// 固定code 1
					
					// Parses "template" elements of the response into SmsInfo items.
					return HttpApi.getQueryScoreResultByPullXml(params[0],
							paramMap, "template", SmsInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Null here, from an exception or a missing path, is treated by onPostExecute as a
			// network failure.
			return null;
		}

		@Override
		protected void onPostExecute(QueryScoreResult<SmsInfo> result) {
			super.onPostExecute(result);
			
			if (progressdialog != null && progressdialog.isShowing()) {
				progressdialog.dismiss();
			}
			
			if(result != null )
			{
				ll_error.setVisibility(View.GONE);

				// "100" means success, "103" means no templates, and any other code shows the
				// server message or a default text.
				if ("100".equals(result.result)) {
					if(result.getList() == null || result.getList().size() <= 0)
					{
						sv_body.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.VISIBLE);
					}else{
						tv_nodata.setVisibility(View.GONE);
						sv_body.setVisibility(View.VISIBLE);
						baseLayout.ll_header_right.setVisibility(View.VISIBLE);
						// Only the first template in the list is used; the rest can be reached
						// through the picker.
						info=result.getList().get(0);
						et_msg_content.setText(info.content);
						et_msg_content.setSelection(et_msg_content.getText().toString().length());
						tv_msg.setText(info.title);
					}
				} else {
					if ("103".equals(result.result)) {
						sv_body.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.VISIBLE);
					} else {
						Utils.toast(mContext, StringUtils
								.isNullOrEmpty(result.message) ? "获取失败请重试！"
								: result.message, true);
					}
				}
			}else{
				// The body is hidden so the retry view is the only content shown.
				ll_error.setVisibility(View.VISIBLE);
				sv_body.setVisibility(View.GONE);
				
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!",
							true);
			}
		}
	}

	/**
	 * 发送免费短信
	 * 
	 */
	class SendMsgAsy extends AsyncTask<String, Void, QueryScoreResult<SmsInfo>> {
		private boolean isCancel;
		private String msg_content;
		
		public SendMsgAsy(String msg_content)
		{
			this.msg_content=msg_content;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (progressdialog != null && progressdialog.isShowing()) {
				progressdialog.dismiss();
			}
			cancel(true);
			isCancel = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressdialog = Utils.showProcessDialog_XFB(mContext,
					"短信发送中,请稍候...");
			progressdialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
						}
					});
		}

		@Override
		protected QueryScoreResult<SmsInfo> doInBackground(String... params) {
			if (params != null && params[0] != null && !isCancel) {
				try {
					HashMap<String, String> paramMap = new HashMap<String, String>();
					// Sender fields come from the logged-in user, receiver and mall fields from
					// myCutomer, and TemplateID and Title from info, so a user who edits the text
					// still sends the original template's title.
					paramMap.put("SendUserID", mApp.getUserInfo_Xfb().userid);
					paramMap.put("SendUserName", mApp.getUserInfo_Xfb().realname);
					paramMap.put("SendUserPhone", mApp.getUserInfo_Xfb().telephone);
					paramMap.put("ReceiverPhone", myCutomer.mobile);
					paramMap.put("ReceiverRealname", myCutomer.realname);
					paramMap.put("TemplateID", info.templateid);
					paramMap.put("Title", info.title);
					paramMap.put("Content", msg_content);
					paramMap.put("Newcode", myCutomer.newcode);
					paramMap.put("AID", myCutomer.aid);
					paramMap.put("MallID", myCutomer.mallid);
					
					// The endpoint path is appended to the base URL and sent as a POST; the reply
					// is parsed as "list" elements.
					String method = NetConstants.HTTP_URL_XF + params[0];
					NetManager netManager = new NetManager();
					String xml = netManager
							.getContentByString(netManager.createPostRequest(method,
									paramMap));

					return XmlParserManager.getQueryScoreResult(xml,
							"list", SmsInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(QueryScoreResult<SmsInfo> result) {
			super.onPostExecute(result);
			
			if (progressdialog != null && progressdialog.isShowing()) {
				progressdialog.dismiss();
			}
			
			if(result != null )
			{
				if ("100".equals(result.result)) {
					Utils.toast(mContext, "发送成功！");
					// A successful send closes the screen; a failure leaves the edited text in
					// place for another try.
					finish();
				} else {
					Utils.toast(mContext, StringUtils
								.isNullOrEmpty(result.message) ? "发送失败，请重试"
								: result.message);
				}
			}else{
				// A null result, from an exception or a missing path, gets the same network toast
				// as the fetch.
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!",
							true);
			}
		}
	}
}
