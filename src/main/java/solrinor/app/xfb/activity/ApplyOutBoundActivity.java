/*
 * Screen where the user picks a project and a count, then submits them to a server endpoint in the
 * background and shows the outcome as a toast. Tapping the project row opens a picker activity
 * with request code 100. When that activity returns result code 100, the label is filled from the
 * project stored on the app object. Tapping the count row drops a popup list of the COUNTS values
 * under that row, and picking an item writes the value into the count label. Submit rejects either
 * label still showing the placeholder, then runs CompleteAsy, which sends userid, newcode and the
 * count.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.utils.UtilsLog;

import java.util.HashMap;

import solrinor.app.xfb.adapter.MySelectAdapter;
import solrinor.app.xfb.entity.ApplyOutBound;
import solrinor.app.xfb.fenbao.ProjnameList;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xfb.net.HttpApi;

/**
 * 申请外呼
 */
public class ApplyOutBoundActivity extends BaseActivity {
	private LinearLayout ll_header_left = null;
	private ImageView title_rt_iv_outbound_illustration = null;
	private Button bt_submit = null;
	private RelativeLayout rl_select_loupan = null;
	private RelativeLayout rl_select_count = null;
	private RelativeLayout rl_order_source = null;
	/**
	 * Choices shown in the popup list; a clicked position indexes this array directly, so the list
	 * adapter must be built from this same array.
	 */
	private String[] COUNTS = { "5", "10", "15", "20", "25", "30" };
	private ListView lv_counts = null;
	private MySelectAdapter mySelectAdapter;
	/**
	 * Popup content, inflated once in initViews and reused by every PopupWindow that showPop
	 * creates.
	 */
	private View applyOutBound = null;
	private PopupWindow mPopView = null;
	/**
	 * Selected position kept as a string, starting at "0". It is handed to MySelectAdapter each
	 * time the popup opens and parsed back to an index on item click.
	 */
	private String leixingposition = "0";
	private int currentPage = 1;
	private TextView tv_counts = null;
	/**
	 * Value sent as "num". It is set only on submit, from the count label text before the first
	 * "个".
	 */
	private String counts = null;
	private TextView tv_input_loupan = null;
	/**
	 * Project read from the app object; its projname fills the label and its newcode is sent with
	 * the request.
	 */
	private ProjnameList shop_projname = null;
	private boolean isShow = false;
	private WindowManager windowManager;
	private ImageView maskView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xfb_activity_apply_outbound);
		initViews();
		registerViewsListener();
	}

	private void initViews() {
		tv_input_loupan = (TextView) findViewById(R.id.tv_input_loupan);
		// onClick compares the labels against this placeholder to tell whether a choice has been
		// made.
		tv_input_loupan.setText("请选择");
		applyOutBound = LayoutInflater.from(this).inflate(
				R.layout.xfb_onsalepro_quyu_bg, null);
		lv_counts = (ListView) applyOutBound.findViewById(R.id.lv);
		tv_counts = (TextView) findViewById(R.id.tv_counts);
		rl_select_count = (RelativeLayout) findViewById(R.id.rl_select_count);
		rl_select_loupan = (RelativeLayout) findViewById(R.id.rl_select_loupan);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		title_rt_iv_outbound_illustration = (ImageView) findViewById(R.id.title_rt_iv_outbound_illustration);
	}

	private void registerViewsListener() {
		lv_counts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mPopView != null && mPopView.isShowing()) {
					mPopView.dismiss();
				}
				// Example: position 2 becomes "2", and the label then shows COUNTS[2], "15".
				leixingposition = ((position + "") + "");
				currentPage = 1;
				if (COUNTS != null && COUNTS.length > 0)
					tv_counts
							.setText(COUNTS[Integer.parseInt(leixingposition)]);
			}
		});
		rl_select_loupan.setOnClickListener(this);
		rl_select_count.setOnClickListener(this);
		bt_submit.setOnClickListener(this);
		ll_header_left.setOnClickListener(this);
		title_rt_iv_outbound_illustration.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl_select_loupan:
			intent.setClass(ApplyOutBoundActivity.this,
					MyShopProjnameChangeActivity.class);
			// The picker receives the "applyoutbound" extra only while no project has been chosen
			// yet.
			String msg = tv_input_loupan.getText().toString().trim();
			if ("请选择".equals(msg)) {
				intent.putExtra("applyoutbound", true);
			}
			// Request code 100 is the one onActivityResult checks for.
			startActivityForResult(intent, 100);
			break;
		case R.id.rl_select_count:
			// A new adapter is built on every opening so that the current leixingposition is
			// passed in.
			mySelectAdapter = new MySelectAdapter(ApplyOutBoundActivity.this,
					COUNTS, leixingposition);
			lv_counts.setAdapter(mySelectAdapter);
			showPop(applyOutBound, rl_select_count);
			break;
		case R.id.bt_submit:
			// The project is re-read at submit time, so the newcode sent matches the latest stored
			// project.
			shop_projname = mApp.getShop_projname(mApp.getUserInfo_Xfb());
			UtilsLog.e("shop_projname.newcode", shop_projname.newcode);
			String countstv = tv_counts.getText().toString().trim();
			String loupanname = tv_input_loupan.getText().toString().trim();
			// The project is checked before the count; each break leaves the switch without
			// starting the task.
			if ("请选择".equals(loupanname)) {
				Utils.toast(mContext, "请选择楼盘");
				break;
			} else if ("请选择".equals(countstv)) {
				Utils.toast(mContext, "请选择楼盘数");
				break;
			} else {
				try {
					// For "20个", split gives "20". A label without "个", such as "15", is kept
					// whole.
					counts = countstv.split("个")[0];
					UtilsLog.e("counts", counts);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			new CompleteAsy().execute();
			break;
		case R.id.title_rt_iv_outbound_illustration:
			intent.setClass(ApplyOutBoundActivity.this,
					ScoreRulesActivity.class);
			intent.putExtra("from", "applyoutbound");
			startActivity(intent);
			break;
		case R.id.ll_header_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Acts as a toggle. With no popup, it creates one and shows it with outside touches enabled.
	 * If a popup is showing, it is dismissed and cleared, so a second tap closes it. If a popup
	 * exists but is hidden, for example after an item click, a new one is built with outside
	 * touches disabled.
	 */
	private void showPop(View contentView, View anchor) {
		if (mPopView == null) {
			mPopView = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			ColorDrawable dw = new ColorDrawable(0x000000);
			mPopView.setBackgroundDrawable(dw);
			mPopView.setFocusable(true);
			mPopView.setOutsideTouchable(true);
			mPopView.showAsDropDown(anchor, 0, 0);
			mPopView.update();
		} else {
			if (mPopView.isShowing()) {
				mPopView.dismiss();
				mPopView = null;
			} else {
				mPopView = null;
				mPopView = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				ColorDrawable dw = new ColorDrawable(0x000000);
				mPopView.setBackgroundDrawable(dw);
				mPopView.setFocusable(true);
				mPopView.setOutsideTouchable(false);
				mPopView.showAsDropDown(anchor, 0, 0);
				mPopView.update();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code and the result code must be 100.
		if (requestCode == 100 && resultCode == 100) {
			shop_projname = mApp.getShop_projname(mApp.getUserInfo_Xfb());
			// The label changes only when the stored project has a non-empty name; otherwise the
			// previous text stays.
			if (shop_projname != null
					&& !StringUtils.isNullOrEmpty(shop_projname.projname)) {
				UtilsLog.e("shop_projname.projName", shop_projname.projname);
				tv_input_loupan.setText(shop_projname.projname);
			}
		}
	}

	/**
	 * Shows a progress dialog, sends the request off the main thread, then maps the returned
	 * result code to a toast.
	 */
	public class CompleteAsy extends AsyncTask<Void, Void, ApplyOutBound> {
		Dialog dialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext, "正在初始化数据，请稍等...");
		}

		@Override
		protected ApplyOutBound doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			ApplyOutBound ApplyOutBound = null;
			// Any exception during the request leaves the result null, which onPostExecute reports
			// as "接口异常".
			try {
				map.put("userid", mApp.getUserInfo_Xfb().userid);
				map.put("newcode", shop_projname.newcode);
				map.put("num", counts);
				ApplyOutBound = HttpApi.getBeanByPullXml("497.aspx", map,
						ApplyOutBound.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ApplyOutBound;
		}

		@Override
		protected void onPostExecute(ApplyOutBound result) {
			// The dialog is dismissed only while it is showing and the activity is not finishing.
			if (dialog != null && dialog.isShowing()
					&& ApplyOutBoundActivity.this != null
					&& !ApplyOutBoundActivity.this.isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// "100" shows the server message or a default. "001" to "004" show fixed texts.
				// "005" prefers the server message. Any other non-null code shows no toast.
				if ("100".equals(result.result)) {
					if (!StringUtils.isNullOrEmpty(result.message)) {
						Utils.toast(mContext, result.message);
					} else {
						Utils.toast(mContext, "查询成功");
					}
				} else if ("001".equals(result.result)) {
					Utils.toast(mContext, "参数不完整");
				} else if ("002".equals(result.result)) {
					Utils.toast(mContext, "查询失败");
				} else if ("003".equals(result.result)) {
					Utils.toast(mContext, "无相关记录");
				} else if ("004".equals(result.result)) {
					Utils.toast(mContext, "接口异常");
				} else if ("005".equals(result.result)) {
					if (!StringUtils.isNullOrEmpty(result.message)) {
						Utils.toast(mContext, result.message);
					} else {
						Utils.toast(mContext, "一个搜房顾问同一天只能请求一次推荐用户");
					}
				}
			} else {
				Utils.toast(mContext, "接口异常");
			}
		}
	}

}
