/*
 * Lets the user pick SMS recipients from two groups, participants and undetermined people, and
 * hands that choice back to the calling screen. On start, getUserList asks 513.aspx for
 * participants (type 2), and its completion starts a second request for undetermined people (type
 * 3). The shared isCj flag decides which group each run requests and fills. Clicking a group's row
 * expands or collapses its list, and clicking its check icon toggles selection. The header's right
 * button returns the selection with result code 100.
 */
package solrinor.app.xfb.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.artifex.mupdfdemo.AsyncTask;
import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solrinor.app.xfb.adapter.SenderAdapter;
import solrinor.app.xfb.entity.XmlBean;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xfb.net.HttpApi;

/**
 * 群发短信
 */
public class SendSMSActivity extends BaseActivity {
	private RelativeLayout rl_participant, rl_undetermined;
	private RelativeLayout rl1_participant, rl1_undetermined;
	private ImageView iv_participant, iv_undetermined;
	private ImageView iv2_participant, iv2_undetermined;
	private ListView lv_cj, lv_dd;
	/**
	 * Selection flags, read only by handleHeaderEventRight1 when it builds the returned
	 * recipients.
	 */
	private boolean is_cj_selected = false;
	private boolean is_dd_selected = false;
	/**
	 * Expanded state of each list, toggled only after the empty-list check passes.
	 */
	private boolean is_cj_open = false;
	private boolean is_dd_open = false;
	private Dialog mProcessDialog;
	private SenderAdapter cjSenderAdapter = new SenderAdapter(mContext);
	private SenderAdapter ddSenderAdapter = new SenderAdapter(mContext);
	private List<XmlBean> cjList = new ArrayList<XmlBean>();
	private List<XmlBean> ddList = new ArrayList<XmlBean>();
	private String lid, sellerid;
	/**
	 * Flipped to false before the second request starts, so the two fetches run one after another
	 * and never overlap.
	 */
	private boolean isCj = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_activity_sendsms);
		initView();
		initData();
	}

	/**
	 * The loading dialog is created only while the activity is not finishing, so mProcessDialog
	 * may stay null. That is why dialogdismiss checks for null.
	 */
	private void initData() {
		if (!((Activity) mContext).isFinishing()) {
			mProcessDialog = Utils.showProcessDialog(mContext, "正在加载中...");
		}
		// Resetting to true makes the chain always start with participants.
		isCj = true;
		new getUserList().execute();
	}

	private void initView() {
		setTitle("选择收件人");
		setRight1("完成");

		iv_participant = (ImageView) findViewById(R.id.xfb_sendsms_iv_participant);
		iv2_participant = (ImageView) findViewById(R.id.xfb_sendsms_iv2_participant);
		iv_undetermined = (ImageView) findViewById(R.id.xfb_sendsms_iv_undetermined);
		iv2_undetermined = (ImageView) findViewById(R.id.xfb_sendsms_iv2_undetermined);
		rl_participant = (RelativeLayout) findViewById(R.id.xfb_sendsms_rl_participant);
		rl_undetermined = (RelativeLayout) findViewById(R.id.xfb_sendsms_rl_undetermined);
		rl1_participant = (RelativeLayout) findViewById(R.id.xfb_sendsms_rl1_participant);
		rl1_undetermined = (RelativeLayout) findViewById(R.id.xfb_sendsms_rl1_undetermined);
		lv_cj = (ListView) findViewById(R.id.xfb_sendsms_lv_cj);
		lv_dd = (ListView) findViewById(R.id.xfb_sendsms_lv_dd);
		iv_participant.setOnClickListener(this);
		rl_participant.setOnClickListener(this);
		rl1_participant.setOnClickListener(this);
		iv_undetermined.setOnClickListener(this);
		rl_undetermined.setOnClickListener(this);
		rl1_undetermined.setOnClickListener(this);

		// These extras are sent with every 513.aspx request; onCreate calls initView before
		// initData, so they are set before the first fetch.
		Intent intent = getIntent();
		lid = intent.getStringExtra("lid");
		sellerid = intent.getStringExtra("sellerid");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Both the row and its second layout expand or collapse the same list. Opening an empty
		// list shows a toast and returns before the flag toggles, so the state stays closed.
		case R.id.xfb_sendsms_rl_participant:
		case R.id.xfb_sendsms_rl1_participant:
			if (is_cj_open) {
				iv2_participant.setBackgroundResource(R.drawable.xfb_down_arrow);
				lv_cj.setVisibility(View.GONE);
			} else {
				if (cjList.size() <= 0) {
					Toast.makeText(mContext, "参加人列表为空！", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				iv2_participant
						.setBackgroundResource(R.drawable.xfb_up_arrow);
				lv_cj.setVisibility(View.VISIBLE);
			}
			is_cj_open = !is_cj_open;
			break;
		// Deselecting is always allowed; selecting is refused while the participant list is empty.
		case R.id.xfb_sendsms_iv_participant:
			if (is_cj_selected) {
				iv_participant
						.setBackgroundResource(R.drawable.xfb_smsor_unselected);

			} else {
				if (cjList.size() <= 0) {
					Toast.makeText(mContext, "参加人列表为空，无法勾选！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				iv_participant
						.setBackgroundResource(R.drawable.xfb_smsor_selected);
			}
			is_cj_selected = !is_cj_selected;
			break;
		case R.id.xfb_sendsms_rl_undetermined:
		case R.id.xfb_sendsms_rl1_undetermined:
			if (is_dd_open) {
				iv2_undetermined.setBackgroundResource(R.drawable.xfb_down_arrow);
				lv_dd.setVisibility(View.GONE);
			} else {
				if (ddList.size() <= 0) {
					Toast.makeText(mContext, "待定人列表为空！", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				iv2_undetermined
						.setBackgroundResource(R.drawable.xfb_up_arrow);
				lv_dd.setVisibility(View.VISIBLE);
			}
			is_dd_open = !is_dd_open;
			break;
		case R.id.xfb_sendsms_iv_undetermined:
			if (is_dd_selected) {
				iv_undetermined
						.setBackgroundResource(R.drawable.xfb_smsor_unselected);
			} else {
				if (ddList.size() <= 0) {
					Toast.makeText(mContext, "待定人列表为空，无法勾选！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				iv_undetermined
						.setBackgroundResource(R.drawable.xfb_smsor_selected);
			}
			is_dd_selected = !is_dd_selected;
			break;
		}
	}

	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		Intent intent = new Intent(this, SendSMSMainActivity.class);
		// With both groups selected the label is "所有参加人、所有待定人" and userstate is "1,0". With only
		// undetermined people it is "所有待定人" and "0". With neither, a toast is shown and the screen
		// stays open.
		StringBuilder isWho = new StringBuilder();
		StringBuilder userstate = new StringBuilder();
		if (is_cj_selected) {
			isWho.append("所有参加人");
			userstate.append("1");
			if (is_dd_selected) {
				isWho.append("、所有待定人");
				userstate.append(",0");
			}
		} else if (is_dd_selected) {
			isWho.append("所有待定人");
			userstate.append("0");
		}
		if (isWho.length() == 0) {
			Toast.makeText(mContext, "您没有选择收件人！", Toast.LENGTH_SHORT).show();
		} else {
			intent.putExtra("isWho", isWho.toString());
			intent.putExtra("userstate", userstate.toString());
			// The caller receives the label as isWho and the codes as userstate under result code
			// 100.
			setResult(100, intent);
			finish();
		}
	}

	// 513.aspx：sellerid、lid、type（2-参加人，3-待定人），返回 CardInfos 下的 CardInfo 列表
	public class getUserList extends AsyncTask<String, Void, XmlBean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected XmlBean doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("sellerid", sellerid);
			// Type 2 requests participants and type 3 requests undetermined people, chosen by the
			// current isCj value.
			if (isCj) {
				map.put("type", "2");
			} else {
				map.put("type", "3");
			}
			map.put("lid", lid);
			String[] listTag = new String[] { "CardInfo" };
			XmlBean xmlBean = HttpApi.getXmlBean("513.aspx", map, listTag);
			return xmlBean;
		}

		@Override
		protected void onPostExecute(XmlBean xmlBean) {
			super.onPostExecute(xmlBean);
			try {
				if (isCancelled())
					return;
				System.out.print(xmlBean.wholeXMLStr);
				String result = xmlBean.getText("Result");
				// Only Result "100" fills a list. On any other result the participant step still
				// moves on to the undetermined request, and the failed group keeps its previous
				// list, initially empty.
				if ("100".equals(result)) {
					List<XmlBean> cardInfo = xmlBean.getMap("CardInfos")
							.getList("CardInfo");
					if (isCj) {
						cjList = cardInfo;
						cjSenderAdapter.setList(cjList);
						cjSenderAdapter.setIsCj(true);
						lv_cj.setAdapter(cjSenderAdapter);
						//加载 待定人列表
						isCj = false;
						// Chains the undetermined request from here, so the dialog stays up across
						// both fetches.
						new getUserList().execute();
					} else {
						ddList = cardInfo;
						ddSenderAdapter.setList(ddList);
						ddSenderAdapter.setIsCj(false);
						lv_dd.setAdapter(ddSenderAdapter);
						// The dialog is dismissed only after the second request has been handled.
						dialogdismiss();
					}
				} else {
					if(isCj){
						//加载 待定人列表
						isCj = false;
						new getUserList().execute();
					}else{
						dialogdismiss();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				dialogdismiss();
				Toast.makeText(mContext, "获取服务器数据异常,请重新进入！",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			dialogdismiss();
		}
	}

	/**
	 * Dismisses only a dialog that exists and is showing; any exception thrown by dismiss is
	 * swallowed.
	 */
	private void dialogdismiss() {
		if (mProcessDialog != null && mProcessDialog.isShowing())
			try {
				mProcessDialog.dismiss();
			} catch (Exception e) {

			}
	}
}
