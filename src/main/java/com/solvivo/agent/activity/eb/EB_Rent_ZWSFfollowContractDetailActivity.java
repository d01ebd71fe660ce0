/*
 * Shows the detail of one rental contract, identified by a "contractID" intent extra, and loads it
 * with a single background request. onCreate binds the views, reads the id, wires the click
 * handlers and then starts ContractDetailAsyncTask. The task fills the header text views from the
 * response bean and hands the two returned lists to the room adapter and the follow-record
 * adapter. Both adapters read the activity's list fields directly, so those fields must be set
 * before an adapter is attached. Tapping the error panel runs the same task again.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.artifex.mupdfdemo.AsyncTask;
import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.chatManager.tools.Tools;
import com.solvivo.agent.entity.ContractInfoDetail;
import com.solvivo.agent.entity.FileInfo;
import com.solvivo.agent.entity.QueryThree;
import com.solvivo.agent.entity.RentContractList;
import com.solvivo.agent.entity.RoomInfoList;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.widget.MyListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EB_Rent_ZWSFfollowContractDetailActivity extends BaseActivity {
	/**
	 * Not read anywhere in the shown code.
	 */
	private int pageIndex = 1;
	/**
	 * Follow-record rows taken from the first list of the response; backs
	 * MyRentContractDetailAdapter.
	 */
	private List<RentContractList> rentContractLists;
	/**
	 * Room rows taken from the second list of the response; backs MyRoomInfoAdapter.
	 */
	private List<RoomInfoList> roomInfoLists;
	private String contractID;
	private LinearLayout ll_nodata,follow_info_noview;
	private LinearLayout ll_error,contract_detail_rent_text;
	private LinearLayout contract_detail_content;
	private LinearLayout contract_detail_renter_callphone, contract_detail_counselor_callphone;
	private MyListView listView;
	private MyListView infosListView;
	private TextView contract_detail_order_number, contract_detail_number;
	private TextView contract_detail_fy_number, contract_detail_rent_mode;
	private TextView contract_detail_rent_roomnum, contract_detail_renter_name;
	private TextView contract_detail_renter_phone, contract_detail_counselor_name;
	private TextView contract_detail_counselor_phone, tv_more, room_nodata;
	private TextView followinfo_nodata;
	private Dialog mDialog;
	/**
	 * Kept across loads and only replaced when a response arrives, so onPostExecute can still see
	 * the bean from an earlier run.
	 */
	private ContractInfoDetail contractInfoDetail = null;
	private ProgressBar pb_loading;
	/**
	 * A footer view inflated from its own layout; it is built here and given a click listener, but
	 * the shown code never attaches it to either list.
	 */
	private View footmore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_zwsf_followcontractdetail);

		setTitle("出房详情");
		setLeft("返回");

		initView();
		getData();
		registerListener();
		setData();
	}

	private void initView() {
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		contract_detail_content = (LinearLayout) findViewById(R.id.contract_detail_content);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		contract_detail_order_number = (TextView) findViewById(R.id.contract_detail_order_number);
		contract_detail_number = (TextView) findViewById(R.id.contract_detail_number);
		contract_detail_fy_number = (TextView) findViewById(R.id.contract_detail_fy_number);
		contract_detail_rent_mode = (TextView) findViewById(R.id.contract_detail_rent_mode);
		contract_detail_rent_roomnum = (TextView) findViewById(R.id.contract_detail_rent_roomnum);
		contract_detail_renter_name = (TextView) findViewById(R.id.contract_detail_renter_name);
		contract_detail_renter_phone = (TextView) findViewById(R.id.contract_detail_renter_phone);
		contract_detail_counselor_name = (TextView) findViewById(R.id.contract_detail_counselor_name);
		contract_detail_counselor_phone = (TextView) findViewById(R.id.contract_detail_counselor_phone);
		contract_detail_renter_callphone = (LinearLayout) findViewById(R.id.contract_detail_renter_callphone);
		contract_detail_counselor_callphone = (LinearLayout) findViewById(R.id.contract_detail_counselor_callphone);
		contract_detail_rent_text = (LinearLayout) findViewById(R.id.contract_detail_rent_text);
		follow_info_noview = (LinearLayout) findViewById(R.id.follow_info_noview);
		room_nodata = (TextView) findViewById(R.id.room_nodate);
		followinfo_nodata = (TextView) findViewById(R.id.follow_info_nodate);
		listView = (MyListView) findViewById(R.id.contract_detail_listview);
		infosListView = (MyListView) findViewById(R.id.infos_listview);

		// Inflated with no parent, so it is not attached to any view tree yet. The spinner starts
		// hidden and the label is set to its idle text.
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		pb_loading.setVisibility(View.GONE);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		tv_more.setText("加载更多...");

	}

	private void getData() {
		// Null if the starting intent did not put this extra; the null value is then sent as the
		// contractid request parameter.
		contractID = this.getIntent().getStringExtra("contractID");
	}

	/**
	 * The activity itself is the listener, so every click goes to onClick below.
	 */
	private void registerListener() {
		contract_detail_renter_callphone.setOnClickListener(this);
		contract_detail_counselor_callphone.setOnClickListener(this);
		ll_error.setOnClickListener(this);
		footmore.setOnClickListener(this);
	}

	private void setData() {
		ContractDetailAsyncTask task = new ContractDetailAsyncTask();
		task.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_error:
			// Each reload creates a fresh task; an AsyncTask instance can only be executed once.
			ContractDetailAsyncTask task = new ContractDetailAsyncTask();
			task.execute();
			break;
		case R.id.contract_detail_renter_callphone:
			Tools.getPhoneDialog(this, contract_detail_renter_phone.getText().toString(), true);
			break;
		case R.id.contract_detail_counselor_callphone:
			Tools.getPhoneDialog(this, contract_detail_counselor_phone.getText().toString(), true);
			break;
		}
		if (v == footmore) {
			pb_loading.setVisibility(View.VISIBLE);
			tv_more.setText("正在加载……");
		}
		super.onClick(v);
	}

	/**
	 * Runs the GetContractDetail request off the UI thread. While it runs, a progress dialog is
	 * shown, and the result is bound to the views on the UI thread.
	 */
	class ContractDetailAsyncTask extends AsyncTask<Void, Void, QueryThree> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog is created on every run and stored in the shared field, so
			// onPostExecute dismisses the one made for this run.
			mDialog = Utils.showProcessDialog(EB_Rent_ZWSFfollowContractDetailActivity.this, "正在加载，请稍后...");
			if (!mDialog.isShowing()) {
				mDialog.show();
			}
		}

		@Override
		protected QueryThree doInBackground(Void... params) {
			// Stays null if building the request or the call throws; onPostExecute treats null as
			// a failed load.
			QueryThree queryThreeBeanAndList = null;
			try {

				// The session credentials come from the application's current user info; the
				// message name selects the server operation.
				Map<String, String> map = new HashMap<String, String>();
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("messagename", "GetContractDetail");
				map.put("contractid", contractID);
				// Maps four named sections of the response to entity classes. The first two become
				// the first and second lists, the file-info section is passed as a third section,
				// and the contract section becomes the bean.
				queryThreeBeanAndList = AgentApi.getQueryThreeBeanAndList(map, RentContractList.class,
						"rentcontractforleasebankapidto", RoomInfoList.class, "roomrentedapidto", FileInfo.class,
						"contractdetailfileinfoapidto", ContractInfoDetail.class, "contractinfoapidto");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryThreeBeanAndList;
		}

		@Override
		protected void onPostExecute(QueryThree queryThree) {
			// The dialog is dismissed first, so it closes whatever the outcome is.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (queryThree != null) {
				ll_error.setVisibility(View.GONE);
				contract_detail_content.setVisibility(View.VISIBLE);
				// Only a non-null response replaces the stored bean.
				contractInfoDetail = (ContractInfoDetail) queryThree.getBean();
			} else {
				ll_error.setVisibility(View.VISIBLE);
			}
			if (contractInfoDetail != null) {
				// The server status must be the string "1" for the detail to be bound. Any other
				// value shows the error panel and toasts the server's message.
				if ("1".equals(contractInfoDetail.result)) {
					contract_detail_order_number.setText(contractInfoDetail.contractid);
					contract_detail_number.setText(contractInfoDetail.contractcode);
					contract_detail_fy_number.setText(contractInfoDetail.houseid);
					contract_detail_rent_mode.setText(contractInfoDetail.leasestylestr);
					// The shared-room count row and the follow no-data view are shown only when
					// the lease style equals this exact string; any other style hides both.
					if ("分租".equals(contractInfoDetail.leasestylestr)) {
						contract_detail_rent_text.setVisibility(View.VISIBLE);
						contract_detail_rent_roomnum.setText(contractInfoDetail.shareroomcount);
						follow_info_noview.setVisibility(View.VISIBLE);
					}else{
						contract_detail_rent_text.setVisibility(View.GONE);
						follow_info_noview.setVisibility(View.GONE);
					}
					contract_detail_renter_name.setText(contractInfoDetail.clientname);
					contract_detail_renter_phone.setText(contractInfoDetail.clientphone);
					contract_detail_counselor_name.setText(contractInfoDetail.delegateusername);
					contract_detail_counselor_phone.setText(contractInfoDetail.delegatephone);
					// A null list leaves the room section as it was. An empty list shows the
					// no-data text only for the lease style checked above. For any other style, an
					// empty list still gets an adapter, which simply shows zero rows.
					roomInfoLists = queryThree.getSecondList();
					if (roomInfoLists != null) {
						if(roomInfoLists.size()==0 && "分租".equals(contractInfoDetail.leasestylestr)){
							room_nodata.setVisibility(View.VISIBLE);
						}
						else{
							room_nodata.setVisibility(View.GONE);
							MyRoomInfoAdapter adapter = new MyRoomInfoAdapter();
							listView.setAdapter(adapter);
						}
					}
					// The same rule applies to the follow records, except that an empty list
					// always shows the no-data text, whatever the lease style.
					rentContractLists = queryThree.getFirstList();
					if (rentContractLists != null) {
						if(rentContractLists.size()==0){
							followinfo_nodata.setVisibility(View.VISIBLE);
						}
						else{
							followinfo_nodata.setVisibility(View.GONE);
							MyRentContractDetailAdapter adapter = new MyRentContractDetailAdapter();
							infosListView.setAdapter(adapter);
						}
					}
				} else {
					ll_error.setVisibility(View.VISIBLE);
					contract_detail_content.setVisibility(View.GONE);
					Utils.toast(EB_Rent_ZWSFfollowContractDetailActivity.this, contractInfoDetail.message);
				}
			} else {
				// Reached when no bean has ever been loaded, so this case is reported as a network
				// failure rather than a server message.
				ll_error.setVisibility(View.VISIBLE);
				Utils.toastFailNet(EB_Rent_ZWSFfollowContractDetailActivity.this);
			}
			super.onPostExecute(queryThree);
		}
	}

	/**
	 * Lists follow records by position from rentContractLists. It is only created after that list
	 * is known to be non-null and non-empty.
	 */
	class MyRentContractDetailAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return rentContractLists.size();
		}

		@Override
		public Object getItem(int position) {
			return rentContractLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final RentContractList rentContractList = rentContractLists.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.eb_rent_zwsffollowcontractdetail_item, null);
				holder.fy_number = (TextView) convertView.findViewById(R.id.fy_number);
				holder.room_number = (TextView) convertView.findViewById(R.id.room_number);
				holder.sale_contract_number = (TextView) convertView.findViewById(R.id.sale_contract_number);
				holder.rent_start_date = (TextView) convertView.findViewById(R.id.rent_start_date);
				holder.rent_end_date = (TextView) convertView.findViewById(R.id.rent_end_date);
				holder.contract_state = (TextView) convertView.findViewById(R.id.contract_state);
				holder.counselor_name = (TextView) convertView.findViewById(R.id.counselor_name);
				holder.counselor_phone = (TextView) convertView.findViewById(R.id.counselor_phone);
				holder.counselor_callphone = (ImageView) convertView.findViewById(R.id.counselor_callphone);
				holder.renter_name = (TextView) convertView.findViewById(R.id.renter_name);
				holder.renter_phone = (TextView) convertView.findViewById(R.id.renter_phone);
				holder.renter_callphone = (ImageView) convertView.findViewById(R.id.renter_callphone);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.fy_number.setText(rentContractList.houserentid);
			holder.room_number.setText(rentContractList.roomid);
			holder.sale_contract_number.setText(rentContractList.contractnumber);
			holder.rent_start_date.setText(rentContractList.startdate);
			holder.rent_end_date.setText(rentContractList.expirationdate);
			holder.contract_state.setText(rentContractList.tradestatusstr);
			// The views named counselor show the record's customer name and phone, and the views
			// named renter show the real-name and phone fields.
			holder.counselor_name.setText(rentContractList.customername);
			holder.counselor_phone.setText(rentContractList.customerphone);
			holder.renter_name.setText(rentContractList.userrealname);
			holder.renter_phone.setText(rentContractList.phone);
			// The listener captures the final rentContractList of this position. Its dial number
			// is therefore the record's customerphone, read when the tap happens.
			holder.counselor_callphone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Tools.getPhoneDialog(EB_Rent_ZWSFfollowContractDetailActivity.this, rentContractList.customerphone,
							true);

				}
			});
			holder.renter_callphone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Tools.getPhoneDialog(EB_Rent_ZWSFfollowContractDetailActivity.this, rentContractList.phone, true);
				}
			});
			return convertView;
		}

		/**
		 * Caches the row's child views in the row's tag, so recycled rows skip repeated
		 * findViewById calls.
		 */
		class ViewHolder {
			TextView fy_number, room_number, sale_contract_number, rent_start_date, rent_end_date, contract_state,
					counselor_name;
			TextView counselor_phone, renter_name, renter_phone;
			ImageView counselor_callphone, renter_callphone;
		}
	}

	/**
	 * Lists the rooms from roomInfoLists by position. It is attached only when that list is
	 * non-null.
	 */
	class MyRoomInfoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return roomInfoLists.size();
		}

		@Override
		public Object getItem(int position) {
			return roomInfoLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.roominfolist_item, null);
				holder.roomId = (TextView) convertView.findViewById(R.id.roomid);
				holder.roomType = (TextView) convertView.findViewById(R.id.roomtype);
				holder.roomStatus = (TextView) convertView.findViewById(R.id.roomstatus);
				holder.vacancDays = (TextView) convertView.findViewById(R.id.vacancy_days);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The element is looked up again on each of these lines; all four lookups read the
			// same position of the shared list.
			holder.roomId.setText(roomInfoLists.get(position).roomid);
			holder.roomType.setText(roomInfoLists.get(position).roomtype);
			holder.roomStatus.setText(roomInfoLists.get(position).roomstatusstr);
			holder.vacancDays.setText(roomInfoLists.get(position).vacantdays);

			return convertView;
		}

		class ViewHolder {
			TextView roomId, roomType, roomStatus, vacancDays;
		}
	}
}
