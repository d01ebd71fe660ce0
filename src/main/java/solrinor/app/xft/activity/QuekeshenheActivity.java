/*
 * Shows that a customer's confirmation is under review and, once 535.aspx answers, the name and
 * phone of the person in charge. rows starts with a fixed status line. Each GetFzrMsgTask run,
 * started in onCreate and again on retry, trims rows back to that line and appends the two contact
 * rows only on a result of "200". phone is kept for the item click, which dials it from the third
 * row.
 */
package solrinor.app.xft.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.entity.SqqkInfo;
import solrinor.app.xft.net.HttpApi;

/**
 * 确客审核: the customer's (buyerid) confirmation is being reviewed; shows that and the person in charge
 * (535.aspx, as the application screen reads it), whose phone a tap dials.
 */
public class QuekeshenheActivity extends BaseActivity {
	private ListView lv_queke;
	private String buyerid;
	private String phone;
	private final List<String> rows = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_selectproject, 3);
		setTitle("返回", "确客审核", "");
		buyerid = getIntent().getStringExtra("buyerid");
		lv_queke = (ListView) findViewById(R.id.lv_selectproj);
		rows.add("确客申请已提交，正在审核中");
		adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, rows);
		lv_queke.setAdapter(adapter);
		lv_queke.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 2 is the phone row added after a successful answer; before then, or
				// with no phone, a tap does nothing. ACTION_DIAL only opens the dialler with the
				// number filled in.
				if (position == 2 && !StringUtils.isNullOrEmpty(phone)) {
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
				}
			}
		});
		new GetFzrMsgTask().execute("535.aspx");
	}

	@Override
	protected void handleOnClickProgress() {
		new GetFzrMsgTask().execute("535.aspx");
	}

	class GetFzrMsgTask extends AsyncTask<String, Void, SqqkInfo> {
		@Override
		protected void onPreExecute() {
			onPreExecuteProgress();
		}

		@Override
		protected SqqkInfo doInBackground(String... params) {
			HashMap<String, String> maps = new HashMap<String, String>();
			// buyerid comes straight from the starting intent and may be null.
			maps.put("buyerid", buyerid);
			try {
				return HttpApi.getBeanByPullXml(params[0], maps, SqqkInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(SqqkInfo result) {
			if (isFinishing()) {
				return;
			}
			if (result == null) {
				onExecuteProgressError();
				return;
			}
			onPostExecuteProgress();
			// Drops everything after the status line so repeated loads do not stack contact rows.
			while (rows.size() > 1) {
				rows.remove(1);
			}
			// Any other result leaves only the status line and shows the server's message when
			// there is one.
			if ("200".equals(result.Result)) {
				phone = result.Phone;
				rows.add("负责人：" + (result.Name == null ? "" : result.Name));
				rows.add("联系电话：" + (result.Phone == null ? "" : result.Phone));
			} else if (!StringUtils.isNullOrEmpty(result.message)) {
				toast(result.message);
			}
			adapter.notifyDataSetChanged();
		}
	}
}
