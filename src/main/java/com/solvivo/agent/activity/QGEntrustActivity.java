/*
 * Shows one buy-request entrust. onCreate binds the text views, hides the call button and starts
 * DetailTask, which posts the request with the session fields and the "housetype" and
 * "delegateandagentid" extras. Back on the main thread, a good answer fills the views, is stored
 * for the call button, and shows the button only when a telephone is present.
 */
package com.solvivo.agent.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.QGEntrust;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.HashMap;

/**
 * 求购委托详情 (a "qg_entrust" message): what a buyer asks for (estate, area, rooms, price) and
 * how to reach the buyer, loaded by the entrust id "delegateandagentid" with getqgdelegatedetail.
 */
public class QGEntrustActivity extends BaseActivity {
	private TextView tv_projname, tv_district, tv_room, tv_area, tv_price, tv_linkman, tv_telephone, tv_remark, tv_insertdate;
	private View btn_call;
	/**
	 * Set only after a good answer; the call button reads its telephone.
	 */
	private QGEntrust entrust;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.qg_entrust);
		setTitle("求购委托");
		tv_projname = (TextView) findViewById(R.id.tv_projname);
		tv_district = (TextView) findViewById(R.id.tv_district);
		tv_room = (TextView) findViewById(R.id.tv_room);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_linkman = (TextView) findViewById(R.id.tv_linkman);
		tv_telephone = (TextView) findViewById(R.id.tv_telephone);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		tv_insertdate = (TextView) findViewById(R.id.tv_insertdate);
		btn_call = findViewById(R.id.btn_call);
		// Stays hidden until an answer with a phone number arrives, which is also after entrust
		// has been set.
		btn_call.setVisibility(View.GONE);
		btn_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtils.dialPhone(mContext, entrust.telephone);
			}
		});
		new DetailTask().execute();
	}

	/**
	 * Turns null into "", so the concatenations below never print "null".
	 */
	private static String text(String s) {
		return s == null ? "" : s;
	}

	class DetailTask extends AsyncTask<Void, Void, QGEntrust> {
		@Override
		protected QGEntrust doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "getqgdelegatedetail");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifycode", mApp.getUserInfo().verifycode);
			// Missing extras are sent as empty strings rather than null.
			map.put("housetype", text(getIntent().getStringExtra("housetype")));
			map.put("delegateandagentid", text(getIntent().getStringExtra("delegateandagentid")));
			try {
				return AgentApi.getBeanByPullXml(map, QGEntrust.class);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(QGEntrust result) {
			if (result == null) {
				Utils.toast(mContext, "网络连接异常，请稍后再试！");
				return;
			}
			// An empty or missing result code is treated as success; only a non-empty code other
			// than "1" rejects, showing the server's message or 委托不存在.
			if (!StringUtils.isNullOrEmpty(result.result) && !"1".equals(result.result)) {
				Utils.toast(mContext, StringUtils.isNullOrEmpty(result.message) ? "委托不存在" : result.message);
				return;
			}
			entrust = result;
			tv_projname.setText(text(result.projname));
			tv_district.setText(text(result.district) + " " + text(result.comarea));
			// e.g. room "3", hall "2" and toilet "1" give 3室2厅1卫; missing parts leave just the
			// unit characters.
			tv_room.setText(text(result.room) + "室" + text(result.hall) + "厅" + text(result.toilet) + "卫");
			tv_area.setText(text(result.buildingarea) + "㎡");
			// maxprice is shown as an upper bound in 万, e.g. "200" gives 200万以内.
			tv_price.setText(text(result.maxprice) + "万以内");
			// The contact's name is followed directly by sex, with no separator.
			tv_linkman.setText(text(result.linkman) + text(result.sex));
			tv_telephone.setText(text(result.telephone));
			tv_remark.setText(text(result.remark));
			tv_insertdate.setText(text(result.insertdate));
			btn_call.setVisibility(StringUtils.isNullOrEmpty(result.telephone) ? View.GONE : View.VISIBLE);
		}
	}
}
