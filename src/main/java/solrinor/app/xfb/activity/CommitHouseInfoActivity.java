/*
 * Collects a hand-over date, a description and a range for one building and posts them to a remote
 * endpoint. onCreate reads the user id and the newcode extra, then initView and setClick wire the
 * views. A commit click checks that both text fields are non-empty and starts CommitAsyTask.
 * CommitAsyTask reads the form, posts it, parses the XML reply into a BidResult and shows its
 * message. Leaving through the header or the back key asks for confirmation while either field
 * holds text.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import solrinor.app.xfb.entity.BidResult;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.net.NetConstants;
import solrinor.app.xfb.manager.XmlParserManager;
import solrinor.app.xfb.net.NetManager;
import solrinor.app.xfb.utils.CalendarShowDialog;
import solrinor.app.xfb.view.SolvivoDialog;

public class CommitHouseInfoActivity extends BaseActivity implements
		View.OnTouchListener {

	private RelativeLayout rel_time;
	private TextView time;
	private SimpleDateFormat format;
	private Dialog dialog;
	private CalendarShowDialog mdialog;
	private String now_time;
	private EditText et_descrip;
	private TextView des_count;
	private EditText et_range;
	private TextView range_count;
	private Button commit;
	private String zygw_id;
	private SolvivoDialog mDialog;
	private String newcode;
	private LinearLayout lin_kp;
	private LinearLayout lin_root;
	private float scale;
	/**
	 * Starts at 0 and is set to 1 on the first commit click. Both branches of
	 * handleHeaderEventlift act the same whatever its value.
	 */
	int state = 0;
	/**
	 * Makes the one-time margin adjustment in the global layout listener run once, even though
	 * layout passes repeat.
	 */
	private boolean show = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_commithouseinfo);
		setTitle("交房信息");
		format = new SimpleDateFormat("yyyy-MM-dd");
		// The date label starts at today in yyyy-MM-dd form. It is sent as-is unless the user
		// picks another date.
		now_time = format.format(new Date());
		zygw_id = mApp.getUserInfo_Xfb().userid;
		newcode = getIntent().getStringExtra("newcode");
		scale = getResources().getDisplayMetrics().density;
		initView();
		setClick();
	}

	/**
	 * Each watcher reads the whole field on every change and shows its character count. The count
	 * is for display only and limits nothing.
	 */
	private void setClick() {
		et_descrip.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String str = et_descrip.getText().toString();
				des_count.setText(str.length() + "");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		et_range.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String str = et_range.getText().toString();
				range_count.setText(str.length() + "");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.commit_descrip:
			// Stops the parent from intercepting the gesture while the finger is down on either
			// edit text, so dragging inside the field goes to the field.
			v.getParent().requestDisallowInterceptTouchEvent(true);
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				// Gives interception back to the parent when the finger lifts.
				v.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
		case R.id.commit_range:
			v.getParent().requestDisallowInterceptTouchEvent(true);
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				v.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
		}
		// Returning false leaves the event unconsumed, so the EditText still gets focus, the
		// cursor and scrolling.
		return false;
	}

	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		// Either field holding text, even only whitespace-free content that StringUtils treats as
		// non-empty, brings up the leave dialog; if both are empty the screen closes at once.
		if (state == 1) {
			if (!StringUtils.isNullOrEmpty(et_descrip.getText().toString())
					|| !StringUtils
							.isNullOrEmpty(et_range.getText().toString())) {
				showDialog("您还未保存，确定离开吗？");
			} else {
				finish();
			}
		} else {
			if (!StringUtils.isNullOrEmpty(et_descrip.getText().toString())
					|| !StringUtils
							.isNullOrEmpty(et_range.getText().toString())) {
				showDialog("您还未保存，确定离开吗？");
			} else {
				finish();
			}
		}
	}

	/**
	 * The header bar view, used only to subtract its height in the layout listener.
	 */
	View v;

	private void initView() {
		rel_time = (RelativeLayout) findViewById(R.id.rel_kaipan_time);
		lin_kp = (LinearLayout) findViewById(R.id.lin_kp);
		time = (TextView) findViewById(R.id.kaipan_time);
		et_descrip = (EditText) findViewById(R.id.commit_descrip);
		et_range = (EditText) findViewById(R.id.commit_range);
		commit = (Button) findViewById(R.id.commit);
		des_count = (TextView) findViewById(R.id.des_count);
		range_count = (TextView) findViewById(R.id.range_count);
		lin_root = (LinearLayout) findViewById(R.id.lin_root);
		v=findViewById(R.id.header_bar);
		time.setText(now_time);
		rel_time.setOnClickListener(this);
		commit.setOnClickListener(this);
		et_descrip.setOnTouchListener(this);
		et_range.setOnTouchListener(this);
		commit.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Pushes the commit button down by the space that is left. The margin is
						// screen height minus root height, minus twice the button height, minus
						// header height, minus 15. For example, 1920 − 1200 − 2×100 − 120 − 15
						// gives a top margin of 385 px.
						if (!show) {
							int screen_height = getWindowManager()
									.getDefaultDisplay().getHeight();
							int ll_height = lin_root.getHeight();
							final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) commit
									.getLayoutParams();
							lp.setMargins(
									lp.leftMargin,
									screen_height
											- ll_height
											- commit.getHeight()
											* 2
											- v.getHeight() - 15,
									lp.rightMargin, lp.bottomMargin);
							show = true;
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rel_kaipan_time:
			mdialog = new CalendarShowDialog();
			mdialog.ShowCalendarDialog(mContext, listener);
			break;
		case R.id.commit:
			// Marks that a submit was tried, even when validation then fails.
			state = 1;
			if (StringUtils.isNullOrEmpty(et_descrip.getText().toString())) {
				Utils.toast(mContext, "请填写交房描述");
			} else if (StringUtils.isNullOrEmpty(et_range.getText().toString())) {
				Utils.toast(mContext, "请填写交房范围");
			} else {
				// The path is added to NetConstants.HTTP_URL_XF in doInBackground to form the full
				// URL.
				new CommitAsyTask().execute("529.aspx");
			}
			break;
		}
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_ok:
				// The wheels give zero-based indexes. The year is the index plus START_YEAR, and
				// the month and day are the index plus one, formatted with the dialog's decimal
				// formatter. For example, month index 2 becomes month 3.
				time.setText(mdialog.wheel_year.getCurrentItem()
						+ CalendarShowDialog.START_YEAR
						+ "-"
						+ mdialog.decimal.format(mdialog.wheel_month
								.getCurrentItem() + 1)
						+ "-"
						+ mdialog.decimal.format(mdialog.wheel_day
								.getCurrentItem() + 1));
				// Shows the label in a grey tone once a date has been chosen.
				time.setTextColor(0xff666666);
				mdialog.dialog.dismiss();
				break;
			case R.id.cancle:
				mdialog.dialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The positive button dismisses the dialog and closes the activity. The negative button only
	 * dismisses it, so the form keeps what was typed.
	 */
	private void showDialog(String str) {
		mDialog = new SolvivoDialog.Builder(this).setTitle("提示").setMessage(str)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDialog.dismiss();
						finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDialog.dismiss();
					}
				}).show();
	}

	/**
	 * The back key goes through the same unsaved-text check as the header's left button.
	 */
	@Override
	public void onBackPressed() {
		handleHeaderEventlift();
	}

	class CommitAsyTask extends AsyncTask<String, Void, BidResult> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is kept in the activity's dialog field so that onPostExecute can
			// dismiss it.
			dialog = Utils.showProcessDialog_XFB(mContext, "正在获取数据,请稍后..");
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// If the user dismisses the progress dialog, the task is cancelled with
					// interruption. A cancelled AsyncTask skips onPostExecute.
					CommitAsyTask.this.cancel(true);
				}
			});
		}

		@Override
		protected BidResult doInBackground(String... params) {
			// Builds the POST form from the current view contents: the type flag, the user id,
			// newcode, the date text and both text fields.
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "submit");
			map.put("zygw_id", zygw_id);
			map.put("newcode", newcode);
			map.put("submit_date", time.getText().toString());
			map.put("content_web", et_descrip.getText().toString());
			map.put("content_desc", et_range.getText().toString());
			BidResult bean = null;
			try {
				String apiUrl = NetConstants.HTTP_URL_XF + params[0];
				NetManager manager = new NetManager();
				String xml = manager.getContentByString(manager
						.createPostRequest(apiUrl, map));
				// Parses the XML body into a BidResult. Any exception while building the request,
				// reading the reply or parsing leaves bean null.
				bean = XmlParserManager.getBean(xml, BidResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(BidResult result) {
			super.onPostExecute(result);
			// The progress dialog is dismissed first on every path. A null result then shows
			// nothing further.
			dialog.dismiss();
			if (result != null) {
				// Only code 21800 closes the screen after showing the message. Codes 21801 to
				// 21805 show the server message and leave the form open. Any other code shows
				// nothing.
				if ("21800".equals(result.result)) {
					Utils.toast(mContext, result.message);
					finish();
				} else if ("21801".equals(result.result)) {
					Utils.toast(mContext, result.message);
				} else if ("21802".equals(result.result)) {
					Utils.toast(mContext, result.message);
				} else if ("21803".equals(result.result)) {
					Utils.toast(mContext, result.message);
				} else if ("21804".equals(result.result)) {
					Utils.toast(mContext, result.message);
				} else if ("21805".equals(result.result)) {
					Utils.toast(mContext, result.message);
				}
			}
		}
	}
}
