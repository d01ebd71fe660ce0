/*
 * Lists package entries for a transfer, backed by portList. initData fills the list with five
 * blank entries. The adapter shows one row per entry, and each row's delete text removes that
 * entry, refreshes the list and updates the confirm button's count. Tapping the agent row opens
 * SelectAgentPersonActivity with request code 100, and the back image closes the screen.
 * TransferAsnytask posts "jjyqg_shiftJSON" with an empty json parameter and parses the reply into
 * a TransferInfo with Gson.
 */
package com.solvivo.agentcloud.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.entity.json.PortManageDataListInfo;
import com.solvivo.agentcloud.entity.json.TransferInfo;
import com.solvivo.agentcloud.net.AgentApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransferPersonActivity extends BaseActivity {
	private TextView tv_transfer_person, tv_listview_title;
	private LinearLayout ll_transfer_jingji;
	private ListView lv_transfer;
	private Button btn_sure;
	private ImageView iv_transfer_back;
	private MyAdapter myAdapter;
	/**
	 * Shared by the adapter, the button label and the row delete handlers. Every change to it is
	 * followed by notifyDataSetChanged and a label update, so the two stay in step.
	 */
	private List<PortManageDataListInfo> portList = new ArrayList<PortManageDataListInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_package);
		initView();
		initData();
		registerLinstener();
	}

	private void initView() {
		tv_transfer_person = (TextView) findViewById(R.id.tv_transfer_person);
		tv_listview_title = (TextView) findViewById(R.id.tv_listview_title);
		tv_listview_title.setText("套餐信息");
		ll_transfer_jingji = (LinearLayout) findViewById(R.id.ll_transfer_jingji);
		lv_transfer = (ListView) findViewById(R.id.lv_transfer);
		myAdapter = new MyAdapter();
		lv_transfer.setAdapter(myAdapter);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		// The list is still empty at this point, so the label shows a count of 0 until initData
		// runs.
		btn_sure.setText("确定" + portList.size() + "个");
		iv_transfer_back = (ImageView) findViewById(R.id.iv_transfer_back);
	}

	private void initData() {
		// Five default-constructed entries are added, so the list starts with five rows and the
		// label reads "确定5个".
		for (int i = 0; i < 5; i++) {
			PortManageDataListInfo portManageDataListInfo = new PortManageDataListInfo();
			portList.add(portManageDataListInfo);
		}
		btn_sure.setText("确定" + portList.size() + "个");
		myAdapter.notifyDataSetChanged();
	}

	private void registerLinstener() {
		// One listener serves all three views and chooses the action by view id.
		ll_transfer_jingji.setOnClickListener(onClickListener);
		btn_sure.setOnClickListener(onClickListener);
		iv_transfer_back.setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.iv_transfer_back:
				TransferPersonActivity.this.finish();
				break;
			case R.id.ll_transfer_jingji:
				intent = new Intent(TransferPersonActivity.this, SelectAgentPersonActivity.class);
				// The "from" extra set to "transfer" tells the opened screen where it was started
				// from.
				intent.putExtra("from", "transfer");
				startActivityForResult(intent, 100);
				break;
			case R.id.btn_sure:
				break;
			}
		}
	};

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return portList.size();
		}

		@Override
		public Object getItem(int position) {
			return portList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row layout is inflated and its holder cached only when there is no recycled view;
			// otherwise the holder is read back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(TransferPersonActivity.this).inflate(R.layout.transfer_person_item,
						null);
				holder.tv_transfer_location = (TextView) convertView.findViewById(R.id.tv_transfer_location);
				holder.tv_transfer_time = (TextView) convertView.findViewById(R.id.tv_transfer_time);
				holder.tv_transfer_detel = (TextView) convertView.findViewById(R.id.tv_transfer_detel);
				convertView.setTag(holder);
			} else {
				holder = (com.solvivo.agentcloud.activity.TransferPersonActivity.MyAdapter.ViewHolder) convertView
						.getTag();
			}
			// The listener is set again on every bind, so a recycled row deletes the position it
			// shows now. For example, deleting position 1 out of five leaves four entries and the
			// label "确定4个".
			holder.tv_transfer_detel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					portList.remove(position);
					myAdapter.notifyDataSetChanged();
					btn_sure.setText("确定" + portList.size() + "个");
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView tv_transfer_location, tv_transfer_time, tv_transfer_detel;
		}
	}

	class TransferAsnytask extends AsyncTask<Void, Void, TransferInfo> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected TransferInfo doInBackground(Void... params) {
			// Stays null if the request or the Gson parse throws.
			TransferInfo transferInfo = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("messagename", "jjyqg_shiftJSON");
				map.put("json", "");
				String result = AgentApi.getStringPost(map);
				// Gson maps the JSON reply string directly onto TransferInfo.
				transferInfo = new Gson().fromJson(result, TransferInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return transferInfo;
		}

		protected void onPostExecute(TransferInfo result) {
			super.onPostExecute(result);
		}
	}

}
