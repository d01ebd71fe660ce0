/*
 * onCreate closes at once when the extra is missing; otherwise it lays out read-only lines about
 * the entrust and a 确认 button. The button starts RobDelegateTask, which sends the map through
 * AgentApi.getBeanByPullXml and gets a Result bean back. onPostExecute turns that bean into a
 * toast and, on success, RESULT_OK for the caller.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.agentcloud.entity.QiangPaiDelegate;
import com.solvivo.agentcloud.entity.Result;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.util.HashMap;

/**
 * 确认抢委托: shows the entrust that EntrustManagementActivity hands in ("qiangPaiDelegate") and,
 * on 确认, asks for it with RobDelegate (agentid, city, verifyCode, delegateid, as the customer
 * grab RobCustomerUseQuan does). Result "1" closes the screen; the entrust then appears among the
 * grabbed houses.
 */
public class QueRenQiangPaiActivity extends BaseActivity {
	/**
	 * Set in onCreate and read on the background thread for delegate.id; onCreate finishes before
	 * any task can start when it is null.
	 */
	private QiangPaiDelegate delegate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		delegate = (QiangPaiDelegate) getIntent().getSerializableExtra("qiangPaiDelegate");
		if (delegate == null) {
			finish();
			// Without this return the layout code below would read fields of a null delegate.
			return;
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		addLine(root, "确认抢委托");
		addLine(root, text(delegate.projname));
		// Null fields print as "", e.g. district "A", comarea null, area "90" gives "A  90㎡".
		addLine(root, text(delegate.district) + " " + text(delegate.comarea) + " " + text(delegate.buildingarea) + "㎡");
		addLine(root, text(delegate.room) + "室" + text(delegate.hall) + "厅" + text(delegate.toilet) + "卫 " + text(delegate.floor) + "/"
				+ text(delegate.totlefloor) + "层 " + text(delegate.forward));
		addLine(root, "价格：" + text(delegate.price) + text(delegate.pricetype));
		addLine(root, "已抢：" + text(delegate.currentdelegatenum) + "/" + text(delegate.maxdelegatenum));
		Button btn_ok = new Button(this);
		btn_ok.setText("确认");
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap starts a new task with the same delegate id.
				new RobDelegateTask().execute();
			}
		});
		root.addView(btn_ok);
		setContentView(root);
	}

	private void addLine(LinearLayout root, String s) {
		TextView tv = new TextView(this);
		tv.setText(s);
		root.addView(tv);
	}

	/**
	 * Turns null and empty into "", so no line ever shows the text "null".
	 */
	private static String text(String s) {
		return StringUtils.isNullOrEmpty(s) ? "" : s;
	}

	class RobDelegateTask extends AsyncTask<Void, Void, Result> {
		private Dialog mProcessDialog;

		@Override
		protected void onPreExecute() {
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext);
			}
		}

		@Override
		protected Result doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "RobDelegate");
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("city", mApp.getUserInfo().city);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			map.put("delegateid", delegate.id);
			try {
				return AgentApi.getBeanByPullXml(map, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Result result) {
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (result == null) {
				Utils.toastFailNet(mContext);
			} else if ("1".equals(result.result)) {
				// On success a fixed text replaces an empty server message; on failure the server
				// message shows as it is.
				Utils.toast(mContext, StringUtils.isNullOrEmpty(result.message) ? "抢委托成功" : result.message);
				setResult(RESULT_OK);
				finish();
			} else {
				Utils.toast(mContext, result.message);
			}
		}
	}
}
