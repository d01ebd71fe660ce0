/*
 * Loads the payment options the server offers and returns the one the user taps to the calling
 * screen. onCreate builds a ListView backed by MyAdapter over listStyle and starts
 * GetPayStyleTask. The task sends the "jjy_bidingprepayJSON" message with the user's customer and
 * passport ids, parses the JSON reply with Gson and, on code "1", replaces listStyle's contents
 * and refreshes the adapter. listStyle is the same object the adapter holds, so the task's clear
 * and addAll change what the list shows. Tapping a row puts alias, type and sourcecustomerid into
 * an Intent, sets RESULT_OK and finishes.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.entity.json.GetPayStyleDataEntity;
import com.solvivo.agentcloud.entity.json.GetPayStyleRootEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择付款方式页面
 *
 */
public class ChoiceOfPaymentActivity extends BaseActivity{
	private ListView listview;
	private MyAdapter adapter;
	/**
	 * Passed to MyAdapter in intViews and again to upDate, so both the activity and the adapter
	 * refer to this one instance.
	 */
	private List<GetPayStyleDataEntity> listStyle = new ArrayList<GetPayStyleDataEntity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_choice_of_payment);
		intViews();
		new GetPayStyleTask().execute();
	}

	private void intViews() {
		setTitle("选择付款方式");
		listview = (ListView) findViewById(R.id.listview);
		adapter = new MyAdapter(this,listStyle);
		listview.setAdapter(adapter);
	}

	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
	}
	//获取付款方式
	class GetPayStyleTask extends AsyncTask<Void, Void, GetPayStyleRootEntity >{
		private Dialog mProcessDialog = null;
		@Override
		protected void onPreExecute() {
			// A new dialog is created only when none is showing; dismissing it cancels the task.
			if ((mProcessDialog == null) || (!mProcessDialog.isShowing())) {
				mProcessDialog =Utils.showProcessDialog(ChoiceOfPaymentActivity.this.mContext, "正在加载,请稍后...");
				mProcessDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								cancel(true);

							}
						});
			}
			super.onPreExecute();
		}
		@Override
		protected GetPayStyleRootEntity doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			GetPayStyleRootEntity json = null;
			try {
				map.put("messagename", "jjy_bidingprepayJSON");
				// productid is fixed; the customer and passport ids are read from the current
				// UserInfo when the request is built.
				map.put("productid", "35");
				map.put("BcustomerId", mApp.getUserInfo().customerid);
				map.put("BpassportId", mApp.getUserInfo().userid);
				String UrlString = AgentApi.getString(map);
				Gson gson = new Gson();
				json = gson.fromJson(UrlString, GetPayStyleRootEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}
		@Override
		protected void onPostExecute(GetPayStyleRootEntity result) {
			super.onPostExecute(result);
			// The dialog is dismissed only while it is showing and the activity is not finishing.
			if (mProcessDialog != null && mProcessDialog.isShowing()
					&& ChoiceOfPaymentActivity.this != null
					&& !ChoiceOfPaymentActivity.this.isFinishing())
				mProcessDialog.dismiss();
			if (result != null) {
				// Code "1" means success; any other code shows result.message. A success with null
				// data leaves the list as it was.
				if ("1".equals(result.code)) {
					if(result.data != null){
						if(listStyle != null){
							// Clearing before addAll makes a reload replace rather than append: 3
							// old rows and 2 new ones give 2 rows.
							listStyle.clear();
						}
						listStyle.addAll(result.data);
						adapter.upDate(listStyle);
					}
				}else{
					Utils.toast(mContext, result.message);
				}
			}
		}
		@Override
		protected void onCancelled() {
			cancel(true);
			super.onCancelled();
		}
	}
	/****************** 适配 ***************************/
	class MyAdapter extends BaseListAdapter{
		private LayoutInflater inflater;
		private List<GetPayStyleDataEntity> list = new ArrayList<GetPayStyleDataEntity>();
		private int mPosition = -1;
		public MyAdapter(Context context, List values) {
			super(context, values);
			// The adapter keeps the caller's list object, so later changes to it show after
			// notifyDataSetChanged.
			this.list = values;
			inflater = LayoutInflater.from(context);
		}
		public void upDate(List<GetPayStyleDataEntity> list) {
			this.list = list;
			notifyDataSetChanged();
		}
		class ViewHolder {
			private TextView tv_choice_name;
			private TextView tv_choice_fangbi;
			private TextView tv_choice_hongbao;
		}
		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_choice_payment,	null);
				holder.tv_choice_name = (TextView) convertView.findViewById(R.id.tv_choice_name);
				holder.tv_choice_hongbao = (TextView) convertView.findViewById(R.id.tv_choice_hongbao);
				holder.tv_choice_fangbi = (TextView) convertView.findViewById(R.id.tv_choice_fangbi);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final GetPayStyleDataEntity info = list.get(position);
			holder.tv_choice_name.setText(info.alias);
			// Null or empty amounts show "0". Each branch sets the text, so a recycled row never
			// keeps a value from its previous entry.
			if(!StringUtils.isNullOrEmpty(info.fcointamount)){
				holder.tv_choice_fangbi.setText(info.fcointamount);
			}else{
				holder.tv_choice_fangbi.setText("0");
			}
			if(!StringUtils.isNullOrEmpty(info.fredamount)){
				holder.tv_choice_hongbao.setText(info.fredamount);
			}else{
				holder.tv_choice_hongbao.setText("0");
			}
			
			
			// The listener is replaced on each bind and captures this position's entry, so a
			// recycled row returns the entry it currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.putExtra("alias",  info.alias);
					intent.putExtra("type", info.type);
					intent.putExtra("sourcecustomerid", info.sourcecustomerid);
					// The caller receives the choice through these three extras.
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			return convertView;
		}

	}
}
