/*
 * Shows a pull-to-refresh list of banks fetched from the agent API and returns the one the user
 * taps to the calling activity. Each resume starts an empty list and adapter, then runs
 * GetBankListTask in the background. The task's result either fills the shared list or swaps the
 * list for a tappable error view that retries the fetch.
 */
package com.solvivo.agentcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.BankCard;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.NewPullToRefreshListView;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.DES;
import com.solvivo.agentcloud.utils.Utils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BankListActivity extends BaseActivity {

	private NewPullToRefreshListView yuyuelist;
	private LinearLayout yuyuelist_error;
	private ArrayList<BankCard> list;
	private BankListAdapter bankListAdapter;
	/**
	 * Used from the background task to stamp each request's calltime, giving text such as
	 * year-month-day hour:minute:second.
	 */
	private SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.yuyuelist);
		setTitle("选择开户银行");
		initView();
		registerListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh list and adapter on every resume keep a second fetch from appending onto banks
		// already shown.
		list = new ArrayList<BankCard>();
		bankListAdapter = new BankListAdapter(mContext, list);
		yuyuelist.setAdapter(bankListAdapter);
		new GetBankListTask().execute();
	}

	private void initView() {
		yuyuelist = (NewPullToRefreshListView) findViewById(R.id.yuyuelist);
		yuyuelist_error = (LinearLayout) findViewById(R.id.yuyuelist_error);
	}

	private void registerListener() {
		yuyuelist_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the error view before retrying; onPostExecute shows it again if this
				// attempt also returns null.
				yuyuelist_error.setVisibility(View.GONE);
				new GetBankListTask().execute();
			}
		});
		yuyuelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// position is offset by the list header
				intent.putExtra("selectedbank",
						(Serializable) list.get(position - 1));
				// Result code 100 plus the "selectedbank" extra carry the chosen BankCard back to
				// the caller.
				setResult(100, intent);
				finish();
			}
		});
	}

	class BankListAdapter extends BaseAdapter {

		private Context context;
		private List<BankCard> cards;

		public BankListAdapter(Context context, List<BankCard> cards) {
			this.context = context;
			this.cards = cards;
		}

		/** 更新list */
		private void update(List<BankCard> cards) {

			notifyDataSetInvalidated();
			notifyDataSetChanged();
			this.cards = cards;
		}

		/**
		 * Count and items come from the activity's list field, not the cards field.
		 */
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new row for each call and does not reuse convertView.
			View view = View.inflate(context, R.layout.bankcard, null);
			RemoteImageView image = (RemoteImageView) view
					.findViewById(R.id.iv_bank);
			TextView name = (TextView) view.findViewById(R.id.tv_name);
			BankCard card = (BankCard) getItem(position);
			LoaderImageExpandUtil.displayImage(card.icon, image,
					R.drawable.recharge_blue);
			name.setText(card.name);
			return view;
		}

	}

	class GetBankListTask extends
			AsyncTask<Void, Void, QueryResult<BankCard>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryResult<BankCard> doInBackground(Void... params) {
			// Stays null when the request throws, which onPostExecute treats as a failure.
			QueryResult<BankCard> bankResult = null;
			HashMap<String, String> map = new HashMap<String, String>();
			Map<String, String> param = new HashMap<String, String>();
			map.put("accreditid", "YOUR_ACCREDIT_ID");
			map.put("calltime", format.format(new Date()));
			try {
				// The JSON of accreditid and calltime is DES-encoded, with DES.password passed for
				// both key arguments. If encoding throws, the request is still sent without a
				// "param" entry.
				param.put("param",
						DES.encodeDES(Utils.getJsonStr(map), DES.password,
								DES.password));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			param.put("messagename", "GetBankList");
			try {
				// Parses the response XML, reading each "item" element into a BankCard.
				bankResult = AgentApi.getQueryResultByPullXml(param, "item",
						BankCard.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bankResult;
		}

		@Override
		protected void onPostExecute(QueryResult<BankCard> result) {
			// A null result means the request failed: the list is hidden and the error view is
			// shown for a retry.
			if (result == null) {
				yuyuelist.setVisibility(View.GONE);
				yuyuelist_error.setVisibility(View.VISIBLE);
			} else {
				yuyuelist.setVisibility(View.VISIBLE);
			}
			// A non-null but empty result leaves the list visible with no rows. Otherwise the
			// banks are appended and the adapter is told to redraw.
			if(result != null && result.getList().size() > 0) {
				list.addAll(result.getList());
				bankListAdapter.update(list);
			}
		}
	}
}
