/*
 * Collects an opening date, a description and a range, and posts them to a server. onCreate reads
 * the user id and the "newcode" intent extra. initView wires the views and places the submit
 * button once after the first layout, and setClick adds live character counters. The date row
 * opens a calendar dialog whose OK button writes the picked date back. Submit checks both text
 * fields and runs OpenAsyTask, which posts the form in the background and closes the screen on
 * result code 21800. Back and the header's left button share one exit check that asks for
 * confirmation whenever either field holds text.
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
import solrinor.app.xfb.utils.KeyboardListenRelativeLayout;
import solrinor.app.xfb.view.SolvivoDialog;

/**
 * 开盘信息
 */
public class OpenInfoActivity extends BaseActivity implements
		View.OnTouchListener {
	private TextView time, des_count, range_count;
	private EditText et_descrip, et_range;
	private SimpleDateFormat format;
	/**
	 * now_time is the default opening date; zygw_id and newcode are sent unchanged with every
	 * submission.
	 */
	private String now_time, zygw_id, newcode;
	private Button commit;
	private Dialog dialog;
	private CalendarShowDialog mdialog;
	private View view;
	private float scale;// 屏幕密度
	private RelativeLayout rel_time;
	private RelativeLayout lin;
	private LinearLayout lin_root;
	private int state = 0;// 0表示未点击过提交，1表示点击过提交
	private KeyboardListenRelativeLayout layout;
	/**
	 * Guards the one-time button placement in the global layout listener.
	 */
	private boolean show = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_open_info);
		setTitle("开盘信息");
		format = new SimpleDateFormat("yyyy-MM-dd");
		// If the user never picks a date, this value is what gets submitted as open_date.
		now_time = format.format(new Date());
		zygw_id = mApp.getUserInfo_Xfb().userid;
		newcode = getIntent().getStringExtra("newcode");
		scale = getResources().getDisplayMetrics().density;
		initView();
		setClick();
	}

	/**
	 * 开盘描述、开盘范围 字数统计
	 */
	private void setClick() {
		et_descrip.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Reads the whole field rather than the change range, so the counter shows the
				// total length after typing, pasting or deleting alike.
				String str = et_descrip.getText().toString();
				des_count.setText("" + str.length());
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
				range_count.setText("" + str.length());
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
		case R.id.open_descrip:

			// requestDisallowInterceptTouchEvent(true):请求父类及祖宗三代不要拦截我的事件
			v.getParent().requestDisallowInterceptTouchEvent(true);
			// The mask strips the pointer index bits, so multi-touch actions still compare
			// correctly against ACTION_UP.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:

				// Hands interception back to the parent once the finger lifts, so the outer
				// container can scroll again on the next gesture.
				v.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			default:
				break;
			}
			// Returning false lets the EditText handle the event itself, keeping cursor placement
			// and its inner scrolling working.
			return false;
		case R.id.open_range:

			v.getParent().requestDisallowInterceptTouchEvent(true);
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:

				v.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			default:
				break;
			}
			return false;
		}
		return false;
	}

	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		// Both branches apply the same rule: leave at once when both fields are empty, otherwise
		// ask for confirmation.
		if (state == 1) {
			if (StringUtils.isNullOrEmpty(et_descrip.getText().toString())
					&& StringUtils.isNullOrEmpty(et_range.getText()
							.toString())) {
				finish();
			} else {
				showDialog("您还未保存，确定离开吗？");
			}
		} else {
			if (StringUtils.isNullOrEmpty(et_descrip.getText().toString())
					&& StringUtils.isNullOrEmpty(et_range.getText()
							.toString())) {
				finish();
			} else {
				showDialog("您还未保存，确定离开吗？");
			}
		}

	}

	private void initView() {
		rel_time = (RelativeLayout) findViewById(R.id.rel_kaipan_time);
		lin = (RelativeLayout) findViewById(R.id.lin);
		time = (TextView) findViewById(R.id.kaipan_time);
		et_descrip = (EditText) findViewById(R.id.open_descrip);
		et_range = (EditText) findViewById(R.id.open_range);
		commit = (Button) findViewById(R.id.open_commit);
		des_count = (TextView) findViewById(R.id.des_count);
		range_count = (TextView) findViewById(R.id.range_count);
		lin_root = (LinearLayout) findViewById(R.id.lin_root);
		view = findViewById(R.id.header_bar);
		time.setText(now_time);
		rel_time.setOnClickListener(this);
		commit.setOnClickListener(this);
		et_descrip.setOnTouchListener(this);
		et_range.setOnTouchListener(this);
		// The listener runs on every layout pass; the show flag limits the margin change to the
		// first pass where the heights are known.
		commit.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (!show) {
							int screen_height = getWindowManager()
									.getDefaultDisplay().getHeight();
							int ll_height = lin_root.getHeight();
							LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) commit
									.getLayoutParams();

							// Top margin = screen height - root layout height - twice the button
							// height - header height - 15. For example, 1920 - 1200 - 2*100 - 120
							// - 15 gives 385 px.
							lp.setMargins(
									lp.leftMargin,
									screen_height - ll_height
											- 2 * commit.getHeight()
											- view.getHeight() - 15,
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
		// 日历插件
		case R.id.rel_kaipan_time:
			mdialog = new CalendarShowDialog();
			mdialog.ShowCalendarDialog(mContext, listener);
			break;
		// 提交
		case R.id.open_commit:
			// Set before validation, so a failed attempt still counts as having clicked submit.
			state = 1;
			// The description is checked first, so only one toast appears even when both fields
			// are empty.
			if (StringUtils.isNullOrEmpty(et_descrip.getText().toString())) {
				Utils.toast(mContext, "请填写开盘描述");
			} else if (StringUtils.isNullOrEmpty(et_range.getText().toString())) {
				Utils.toast(mContext, "请填写开盘范围");
			}else {
				new OpenAsyTask().execute("529.aspx");
			}

			break;
		}
	}

	// 选择日期的触发事件
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_ok:
				// The year wheel index is an offset from START_YEAR, and the month and day indices
				// are zero-based, hence the +1. Index 0 on the month wheel becomes month 1.
				time.setText(mdialog.wheel_year.getCurrentItem()
						+ CalendarShowDialog.START_YEAR
						+ "-"
						+ mdialog.decimal.format(mdialog.wheel_month
								.getCurrentItem() + 1)
						+ "-"
						+ mdialog.decimal.format(mdialog.wheel_day
								.getCurrentItem() + 1));
				// Switches the date text to a darker grey once a date has been picked.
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

	class OpenAsyTask extends AsyncTask<String, Void, BidResult> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog =  Utils.showProcessDialog_XFB(mContext,
					"正在获取数据,请稍后..");
			// Dismissing the progress dialog cancels the task. A cancelled AsyncTask calls
			// onCancelled instead of onPostExecute, so no toast or finish follows.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

				@Override
				public void onDismiss(DialogInterface dialog) {
					OpenAsyTask.this.cancel(true);
				}} );
		}

		@Override
		protected BidResult doInBackground(String... params) {
			BidResult bean = null;
			// Field values are read from the views when the task runs, so edits made after tapping
			// submit can still be sent.
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "open");
			map.put("zygw_id", zygw_id);
			map.put("newcode", newcode);
			map.put("open_date", time.getText().toString());
			map.put("content_web", et_descrip.getText().toString());
			map.put("content_desc", et_range.getText().toString());
			String url;
			try {
				// params[0] is the page name appended to the base address, here "529.aspx" from
				// onClick.
				url =  NetConstants.HTTP_URL_XF + params[0];
			    NetManager netManager = new NetManager();
				String xml = netManager.getContentByString(netManager.createPostRequest(url, map));
				bean = XmlParserManager.getBean(xml, BidResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(BidResult result) {
			super.onPostExecute(result);
			// This dismissal also fires the cancel listener, but the task has already finished, so
			// cancel has no effect.
			dialog.dismiss();
			if (result != null) {
				// Only 21800 closes the screen. 21801 to 21805 show the server message and keep
				// the form, and any other code shows nothing.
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

	/**
	 * Kept as a field so the button handlers can dismiss the dialog that contains them.
	 */
	private SolvivoDialog mDialog;

	private void showDialog(String content) {
		mDialog = new SolvivoDialog.Builder(this).setTitle("提示").setMessage(content)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDialog.dismiss();
						// Confirming discards the unsaved input by closing the activity.
						finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDialog.dismiss();
					}
				}).show();
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back behaviour, so back goes through the same unsaved-input check
		// as the header button.
		handleHeaderEventlift();
	}
}
