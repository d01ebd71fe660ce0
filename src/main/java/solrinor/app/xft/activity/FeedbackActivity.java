/*
 * Shows the logged-in seller's feedback conversation and lets them send new feedback. onCreate
 * reads the user in initData, binds the views, wires the listeners, then calls loadData(true).
 * loadData fetches the list on a GetFeedbackListAsy task and fills the adapter. Sending goes from
 * onClick to a SubmitOption task; on success it clears the box and reloads quietly with
 * loadData(false). Both tasks read the shared userInfo field, and SubmitOption reads message on
 * its background thread, so onClick must set message before starting it.
 */
package solrinor.app.xft.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.adapter.FeekbackAdapter;
import solrinor.app.xft.entity.BaseEntity;
import solrinor.app.xft.entity.Feedbackinfo;
import solrinor.app.xft.entity.QueryResult;
import solrinor.app.xft.fenbao.SolvivoConstants;
import solrinor.app.xft.net.HttpApi;
import solrinor.app.xft.utils.SelleridAsyncTask;

/**
 * setListener passes this activity as the click listener, so BaseActivity must implement
 * View.OnClickListener; clicks arrive in the onClick override below.
 */
public class FeedbackActivity extends BaseActivity {
	private EditText et_feedback_content;
	private Button btn_send_msg,head_right;
	/**
	 * Sent unchanged as the clientinfo parameter of every submission.
	 */
	private String clientinfo="Android";
	/**
	 * Stays empty when initData finds no user, and is then sent empty.
	 */
	private String version="";
	private UserInfo userInfo;
	private ListView feedback_list = null;
	private TextView tv_nodata = null;
	private FeekbackAdapter adapter = null;
	/**
	 * Holds the one list task that is allowed to run; loadData cancels the previous task, so a
	 * stale response never reaches onPostExecute.
	 */
	private GetFeedbackListAsy getFeedbackAsy = null;
	/**
	 * Only assigned when a load runs with isShow true; onPostExecute and onDestroy dismiss it.
	 */
	private Dialog dialog;
	private String message;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_my_feedback, 1);
		setTitle("返回", "意见反馈", "");
		Analytics.showPageView(SolvivoConstants.GA_PREFIX+ "-A-意见反馈页");
		// initData must run first because the list request needs userInfo.sellerid; initView must
		// run before loadData because onPostExecute touches feedback_list, tv_nodata and adapter.
		initData();
		initView();
		setListener();
		loadData(true);
	}

	/**
	 * isShow is true for the first load and for retries, so a progress dialog appears; it is false
	 * for the refresh after a successful send.
	 */
	private void loadData(boolean isShow) {
		if (getFeedbackAsy != null) {
			getFeedbackAsy.cancel(true);
			getFeedbackAsy = null;
		}
		getFeedbackAsy = new GetFeedbackListAsy(isShow);
		// The endpoint is passed as the task parameter; with no parameter or no user,
		// doInBackground returns null without a request, and onPostExecute reports that as a
		// failure.
		getFeedbackAsy.execute("326.aspx");
	}

	class GetFeedbackListAsy extends AsyncTask<String, Void, QueryResult<Feedbackinfo>> {
		private boolean isShow = false;
		public GetFeedbackListAsy(boolean isShow) {
			this.isShow = isShow;
		}
		@Override
		protected void onPreExecute() {
			if(isShow&&!isFinishing()){
				dialog = Utils.showProcessDialog_xft(FeedbackActivity.this);
			}
			super.onPreExecute();
		}
		@Override
		protected QueryResult<Feedbackinfo> doInBackground(String... params) {
			QueryResult<Feedbackinfo> mQueryResult = null;
			if(null != params && params[0] != null && userInfo != null){
				HashMap<String, String> mHashMap = new HashMap<String, String>();
				mHashMap.put("sellerid", userInfo.sellerid);
				try {
					// Any exception leaves mQueryResult null, which shows the retry toast instead
					// of crashing the task.
					mQueryResult = HttpApi.getQueryResultByPullXml2(params[0], mHashMap, "sellerInfo",Feedbackinfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return mQueryResult;
		}

		@Override
		protected void onPostExecute(QueryResult<Feedbackinfo> result) {
			super.onPostExecute(result);
			if(dialog!=null&&dialog.isShowing()&&!isFinishing())
				dialog.dismiss();
			if(result == null){
				toast("获取失败，请重试！");
				return;
			}
			// Only the result code "100" counts as success; any other code or a null result shows
			// the same retry toast.
			if("100".equals(result.result)){
				if(isShow){
				}
				ArrayList<Feedbackinfo> list = result.getList();
				if(list!=null&&list.size()>0){
					feedback_list.setVisibility(View.VISIBLE);
					tv_nodata.setVisibility(View.GONE);
					// This entry is not a list item; it carries the AgentRealName, AgentUrl,
					// BigName and BigUrl values from the top of the response to the adapter
					// alongside the list.
					Feedbackinfo userinfo = new Feedbackinfo();
					userinfo.AgentRealName = result.AgentRealName;
					userinfo.AgentUrl = result.AgentUrl;
					userinfo.BigName = result.BigName;
					userinfo.BigUrl = result.BigUrl;
					adapter.update(result.getList(),userinfo);
					// Scrolls to the newest entry: with 12 items it selects position 11.
					feedback_list.setSelection(list.size()-1);
				}else{
					tv_nodata.setVisibility(View.VISIBLE);
					feedback_list.setVisibility(View.GONE);
				}
			}else{
				toast("获取失败，请重试！");
			}
		}
	}

	private void setListener() {
		btn_send_msg.setOnClickListener(this);
		head_right.setOnClickListener(this);

		// 意见反馈不超过300字
		et_feedback_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String editable = s.toString().trim();
				// The length check uses the trimmed text, so trailing spaces never trigger a cut.
				// For example, 305 visible characters are cut to the first 300 and the cursor
				// moves to the end. The setText call fires afterTextChanged again, but the length
				// is then 300, so it stops there.
				if(!StringUtils.isNullOrEmpty(editable)&&editable.length()>300){
					String str = editable.substring(0, 300);  
					et_feedback_content.setText(str);
					et_feedback_content.setSelection(et_feedback_content.getText().toString().length());
					toast("超出字数限制");
				}
			}
		});
	}

	private void initData() {
		userInfo = mApp.getUserInfo() ;
		if(userInfo!=null){
			version = UtilsLog.version;
		}
		// A user whose sellerid is empty or "0" starts SelleridAsyncTask. Without a sellerid,
		// SubmitOption sends nothing, and the list request carries an empty id.
		if (userInfo != null && (StringUtils.isNullOrEmpty(mApp.getUserInfo().sellerid)||"0".equals(mApp.getUserInfo().sellerid))) {
			new SelleridAsyncTask(this,false).execute();
		}
	}

	private void initView() {
		et_feedback_content=(EditText) findViewById(R.id.et_feedback_content);
		btn_send_msg = (Button) findViewById(R.id.btn_send_msg);
		head_right = (Button) findViewById(R.id.head_right);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		feedback_list = (ListView) findViewById(R.id.feedback_list);
		// The adapter receives the screen width in pixels.
		int mWindowWidth = getResources().getDisplayMetrics().widthPixels;
		adapter = new FeekbackAdapter(this,mWindowWidth);
		feedback_list.setAdapter(adapter);
		// Both views stay hidden until the first successful response decides which one to show.
		tv_nodata.setVisibility(View.GONE);
		feedback_list.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_send_msg:
			// The login check runs before the text is read, so a logged-out user is never told
			// about length.
			if(userInfo == null||!AgentApp.isLogin()){
				toast("请先登录！");
				return;
			}
		    message=et_feedback_content.getText().toString().trim();
			// Trimmed text must be 5 to 300 characters long. "good" has 4 characters and gets the
			// prompt. The watcher already caps input at 300, so the upper check only catches text
			// set by other means.
			if(!StringUtils.isNullOrEmpty(message)&&message.length()>=5){
				if(message.length()>300){
					toast("超出字数限制");
					return;
				}
				new SubmitOption().execute("266.aspx");
				// The event is logged when the task starts, whatever the server later answers.
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX, "点击", "发送按钮");
			}else{
				toast("请输入5字以上的意见~");
			}
			break;

		}
	}

	class SubmitOption extends AsyncTask<String, Void, BaseEntity> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected BaseEntity doInBackground(String... arg0) {
			BaseEntity queryResult = null;
			try {
				// The login and user checks are repeated on the worker thread. Any failed check
				// leaves the result null, which onPostExecute reports as a network error.
				if(userInfo != null && AgentApp.isLogin() && !StringUtils.isNullOrEmpty(userInfo.sellerid)&&arg0 != null&&arg0[0] != null){
					Map<String, String> params = new HashMap<String, String>();
					params.put("sellerid", userInfo.sellerid);
					params.put("message", message);
					params.put("clientinfo", clientinfo);
					params.put("version", version);
					queryResult = HttpApi.getBeanByPullXml1(arg0[0], params, BaseEntity.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult;
		}

		@Override
		protected void onPostExecute(BaseEntity result) {
			if(result != null){
				if("100".equals(result.result)){
					et_feedback_content.setText("");
					// Reloads without a dialog so that the new message shows in the list.
					loadData(false);
					toast("感谢您的意见！");
				}else{
					toast("反馈信息发送失败，请重试！");
				}
			}else{
				toast("网络异常，请重试！");
			}
		}
	}

	@Override
	protected void handleHeaderEvent(int mode) {
		super.handleHeaderEvent(mode);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog still showing when the activity is destroyed mid-load.
		if(dialog!=null&&dialog.isShowing()&&!isFinishing()){
			dialog.dismiss();
		}
	}
	@Override
	protected void handleOnClickProgress() {
		super.handleOnClickProgress();
		// The retry control reloads with the progress dialog.
		loadData(true);
	}
}
