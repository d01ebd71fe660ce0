/*
 * Lets the user describe a house by total price, area, layout, project and district, and asks the
 * server for clients who match it. The inputs live in a header view on top of a list, and the
 * results fill the rows under it. The match task reads the activity's fields (mprice, marea,
 * mhuxing, mdistrict, orderLoupan, newcode) on a worker thread. The project list is fetched once
 * in the background at start. If it is still empty when the project row is tapped, it is fetched
 * again with a progress dialog and the picker opens when it arrives. Each project the user picks
 * sets both orderLoupan and newcode from the same array index.
 */
package solrinor.app.xfb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.widget.wheel.OnWheelChangedListener;
import com.solvivo.agent.widget.wheel.WheelView;
import com.solvivo.agent.widget.wheel.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xfb.activity.chat.ChatActivity;
import solrinor.app.xfb.adapter.BaseListAdapter;
import solrinor.app.xfb.entity.HouseResourceDetail;
import solrinor.app.xfb.entity.ProjectInfo;
import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xfb.net.HttpApi;

public class MyHouseResourceActivity extends BaseActivity {
	private ListView lv_list;
	private View myhavehouse;
	private Button bt_pipei;
	/**
	 * Backing list for the result rows. The adapter gets this same reference and its getCount
	 * reads it directly. The match button clears it, and a successful match task appends to it.
	 */
	private List<HouseResourceDetail> data = new ArrayList<HouseResourceDetail>();
	private RelativeLayout rl_tuijiankehu;
	private LinearLayout ll_loupan, ll_huxing, ll_district;
	private String mprice, marea, mhuxing, mdistrict;
	/**
	 * Only counts how many features the user entered; the request itself reads the individual
	 * fields, not this list.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Sent as the "auto" parameter on every match request; nothing here changes it.
	 */
	private String auto = "n";// 默认n
	private String newcode;
	private static MyHouseResourceAdapter adapter;
	private EditText et_price, et_area;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_havehouses);
		setTitle("房客匹配");
		initView();
		initData();
		registerListener();
	}
	/**
	 * Density is stored for sizing the wheel picker dialog, and the four string arrays come from
	 * resources. The project list starts empty, so the first create always runs a silent preload
	 * (false means no progress dialog, no toasts and no picker).
	 */
	private void initData() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		density = metric.density;
		choose_type1 = getResources().getStringArray(R.array.loupan_type_1);
		choose_type2 = getResources().getStringArray(R.array.loupan_type_2);
		choose_type3 = getResources().getStringArray(R.array.loupan_type_3);
		select_huxing = getResources().getStringArray(R.array.xfb_wanttype);
		if (projectInfos == null || projectInfos.size() == 0) {
			new LoupanAsy(false).execute();
		}
	}

	private void registerListener() {
		ll_huxing.setOnClickListener(this);
		ll_loupan.setOnClickListener(this);
		ll_district.setOnClickListener(this);
		bt_pipei.setOnClickListener(this);
	}

	/**
	 * The input widgets belong to the separately inflated header view, so they are looked up on
	 * myhavehouse, while the ListView comes from the activity layout. The header is added before
	 * setAdapter, which older ListView versions require.
	 */
	private void initView() {
		myhavehouse = LayoutInflater.from(mContext).inflate(
				R.layout.xfb_wyhavehourses_list, null);
		et_price = (EditText) myhavehouse.findViewById(R.id.et_price);
		et_price.requestFocus();
		et_price.setSelected(true);
		et_area = (EditText) myhavehouse.findViewById(R.id.et_area);
		tv_type = (TextView) myhavehouse.findViewById(R.id.tv_type);
		tv_district = (TextView) myhavehouse.findViewById(R.id.tv_district);
		tv_loupan_name = (TextView) myhavehouse
				.findViewById(R.id.tv_loupan_name);
		ll_loupan = (LinearLayout) myhavehouse.findViewById(R.id.ll_loupan);
		ll_huxing = (LinearLayout) myhavehouse.findViewById(R.id.ll_huxing);
		ll_district = (LinearLayout) myhavehouse.findViewById(R.id.ll_district);
		bt_pipei = (Button) myhavehouse.findViewById(R.id.bt_pipei);
		lineTop = (View) myhavehouse.findViewById(R.id.lineTop);
		lineBottom = (View) myhavehouse.findViewById(R.id.lineBottom);
		rl_tuijiankehu = (RelativeLayout) myhavehouse
				.findViewById(R.id.rl_tuijiankehu);

		lv_list = (ListView) findViewById(R.id.lv_list);
		lv_list.setVisibility(View.VISIBLE);
		lv_list.addHeaderView(myhavehouse);
		adapter = new MyHouseResourceAdapter(this, data);
		lv_list.setAdapter(adapter);
	}

	/**
	 * The district row hands off to a city list under request code 104, and the choice comes back
	 * through onActivityResult.
	 */
	public void onClick(View v) {
		super.onClick(v);
		Intent in;
		switch (v.getId()) {
		case R.id.ll_district:
			in = new Intent(this, CloudLocationCityListActivity.class);
			in.putExtra("title", "区域");
			startActivityForResult(in, 104);
			break;
		case R.id.ll_huxing:
			biaozhi = 0;
			showDialog("请选择户型", select_huxing, tv_type);
			break;
		case R.id.ll_loupan:
			biaozhi = 1;
			if (projectInfos == null || projectInfos.size() == 0) {
				new LoupanAsy(true).execute();
			} else {
				showDialog("请选择楼盘", loupan, tv_loupan_name);
			}
			break;
		case R.id.bt_pipei:
			// Old results are cleared before any checks, so input that fails validation still
			// leaves the list empty.
			data.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
				adapter.notifyDataSetInvalidated();
			}
			mprice = et_price.getText().toString().trim();
			marea = et_area.getText().toString().trim();
			mhuxing = tv_type.getText().toString();
			mdistrict = tv_district.getText().toString().toString();
			// A value starting with "0" is rejected and the break leaves the switch without a
			// request. For example, price "0800" shows a toast and sends nothing.
			if (!StringUtils.isNullOrEmpty(mprice)) {
				if (mprice.substring(0, 1).equals("0")) {
					Utils.toast(mContext, "总价格式有误，不能输入以0开头的数字！");
					break;
				}
				list.add(mprice);
			}
			if (!StringUtils.isNullOrEmpty(marea)) {
				if (marea.substring(0, 1).equals("0")) {
					Utils.toast(mContext, "面积格式有误，不能输入以0开头的数字！");
					break;
				}
				list.add(marea);
			}
			if (!StringUtils.isNullOrEmpty(mhuxing)) {
				list.add(mhuxing);
			}
			// The project is taken from orderLoupan, which only the project dialog sets, not from
			// the project TextView text.
			if (!StringUtils.isNullOrEmpty(orderLoupan)) {
				list.add(orderLoupan);
			}
			if (!StringUtils.isNullOrEmpty(mdistrict)) {
				list.add(mdistrict);
			}
			// Clearing the list right after execute is fine, because the task builds its
			// parameters from the fields and never reads this list.
			if (list.size() > 0) {
				new MyHouseResourceAsy().execute();
				list.clear();
			} else {
				Utils.toast(mContext, "请至少输入一个房源特征");
			}
			break;
		}
	}

	/**
	 * Preselects the entry matching the TextView's current text. Empty text or text not found in
	 * arr falls back to item 0; for example, text absent from arr gives -1, which becomes 0.
	 */
	private void showDialog(String title, final String[] arr,
			final TextView tv) {
		Utils.hideSoftKeyBoard(this);
		int position;
		String s = tv.getText().toString();
		if (StringUtils.isNullOrEmpty(s)) {
			position = 0;
		} else {
			// s不为空且在arr数组中,获取值的位置
			position = getItemPosition(arr, s);
		}
		if (position == -1) {
			position = 0;
		}
		showDialog(title, arr, tv, position);
	}

	/**
	 * The outer which is only the initially checked item. The listener's own which parameter
	 * shadows it and is the tapped index.
	 */
	private void showDialog(String title, final String[] arr,
			final TextView tv, int which) {
		new AlertDialog.Builder(mContext).setTitle(title)
				.setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						tv.setText(arr[which]);
						// biaozhi is set to 1 when the project row is tapped and back to 0 when the
						// layout row is tapped, so only the project dialog overwrites orderLoupan
						// and newcode.
						if (biaozhi == 1) {
							orderLoupan = arr[which];
							// newCode is filled in parallel with loupan in LoupanAsy, so the same
							// index gives the chosen project's code.
							newcode = newCode[which];
						}
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Returns -1 when arr is null or nothing equals s, returns 0 when s is empty, and otherwise
	 * returns the first index whose entry equals s.
	 */
	private int getItemPosition(String[] arr, String s) {
		int position = -1;
		if (arr != null) {
			// s不为空且在arr数组中,获取值的位置
			if (!StringUtils.isNullOrEmpty(s)) {
				for (int i = 0; i < arr.length; i++) {
					if (s.equals(arr[i])) {
						position = i;
						break;
					}
				}
			} else {
				position = 0;
			}
		}
		return position;
	}

	/**
	 * Decides whether a tap in the single-choice dialog also updates the project state; 1 means
	 * the project picker is open.
	 */
	private int biaozhi;
	private String orderLoupan;
	private String[] loupan, newCode;
	private TextView tv_loupan_name, tv_type, tv_district;
	private String[] select_huxing;
	/**
	 * Starting values for the three wheels; the OK button overwrites them, so the next opening
	 * starts from the last confirmed choice.
	 */
	private String CHOOSE_TYPE1 = "1室", CHOOSE_TYPE2 = "1厅", CHOOSE_TYPE3 = "1卫";
	private String[] choose_type1;
	private String[] choose_type2;
	private String[] choose_type3;
	private TextView tv_hometype_pop;
	private WheelView wv_room;
	private WheelView wv_hall;
	private WheelView wv_toilet;
	/**
	 * Stays 1 until initData reads the real display density.
	 */
	private float density = 1;
	private View lineTop;
	private View lineBottom;

	/**
	 * Builds a three-wheel layout picker. Each search keeps the last matching index, and if the
	 * stored value is not in its array the index stays 0. Cancel leaves the CHOOSE_TYPE fields and
	 * tv_type unchanged. The preview text follows the wheels live through changedListener.
	 */
	protected void showDialog(View v) {
		int index1 = 0, index2 = 0, index3 = 0;
		for (int i = 0; i < choose_type1.length; i++) {
			if (CHOOSE_TYPE1.equals(choose_type1[i])) {
				index1 = i;
			}
		}
		for (int i = 0; i < choose_type2.length; i++) {
			if (CHOOSE_TYPE2.equals(choose_type2[i])) {
				index2 = i;
			}
		}
		for (int i = 0; i < choose_type3.length; i++) {
			if (CHOOSE_TYPE3.equals(choose_type3[i])) {
				index3 = i;
			}
		}

		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.xfb_hometype_picker, null);

		tv_hometype_pop = (TextView) popView.findViewById(R.id.tv_homeType_pop);
		wv_room = (WheelView) popView.findViewById(R.id.wheel_room);
		wv_hall = (WheelView) popView.findViewById(R.id.wheel_hall);
		wv_toilet = (WheelView) popView.findViewById(R.id.wheel_toilet);

		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
		initWheel(wv_room, choose_type1, index1);
		initWheel(wv_hall, choose_type2, index2);
		initWheel(wv_toilet, choose_type3, index3);

		tv_hometype_pop.setText(CHOOSE_TYPE1 + CHOOSE_TYPE2 + CHOOSE_TYPE3);

		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				CHOOSE_TYPE1 = choose_type1[wv_room.getCurrentItem()];
				CHOOSE_TYPE2 = choose_type2[wv_hall.getCurrentItem()];
				CHOOSE_TYPE3 = choose_type3[wv_toilet.getCurrentItem()];
				tv_type.setText(CHOOSE_TYPE1 + CHOOSE_TYPE2 + CHOOSE_TYPE3);
				dialog.dismiss();
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		dialog.setContentView(popView);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		// 300 is treated as dp and scaled by density; for example, density 2 gives a width of 600
		// px.
		lp.width = (int) (300f * density);

		dialogWindow.setAttributes(lp);
		dialog.show();

	}

	/**
	 * Wheels are non-cyclic, and all three share one listener that refreshes the preview.
	 */
	private void initWheel(WheelView wv, String[] entity, int selectItem) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, entity));
		wv.setCurrentItem(selectItem);
		wv.addChangingListener(changedListener);
		wv.setCyclic(false);
	}

	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			updatePopText(wheel);
		}
	};

	/**
	 * Rebuilds the preview from all three wheels, whichever one moved. It relies on the wheel
	 * fields and tv_hometype_pop having been set by showDialog(View).
	 */
	protected void updatePopText(WheelView wheel) {
		tv_hometype_pop.setText(choose_type1[wv_room.getCurrentItem()]
				+ choose_type2[wv_hall.getCurrentItem()]
				+ choose_type3[wv_toilet.getCurrentItem()]);

	}

	/**
	 * Both request and result code must be 104. The extra key is read exactly as "nexe_city". A
	 * missing or empty value keeps the previous district.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 104 && resultCode == 104) {
			if (data != null
					&& !StringUtils.isNullOrEmpty(data
							.getStringExtra("nexe_city"))) {
				mdistrict = data.getStringExtra("nexe_city");
				tv_district.setText(mdistrict);
			}
		}

	}

	private String source;

	/**
	 * getCount reads the activity's data list and caps it at three rows; for example, five results
	 * show three rows.
	 */
	public class MyHouseResourceAdapter extends
			BaseListAdapter<HouseResourceDetail> {

		public MyHouseResourceAdapter(Context context,
				List<HouseResourceDetail> values) {
			super(context, values);
		}

		@Override
		public int getCount() {
			if (data != null) {
				if (data.size() > 2) {
					return 3;
				} else {
					return data.size();
				}
			}
			return 0;

		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.xfb_recommend_clients_item, null);
				viewHolder.ll_dingdan = (LinearLayout) convertView
						.findViewById(R.id.ll_dingdan);
				viewHolder.tv_ll_realname = (TextView) convertView
						.findViewById(R.id.tv_ll_realname);
				viewHolder.tv_ll_status = (TextView) convertView
						.findViewById(R.id.tv_ll_status);
				viewHolder.iv_ll_list_Im = (ImageView) convertView
						.findViewById(R.id.iv_ll_list_Im);
				viewHolder.iv_ll_list_message = (ImageView) convertView
						.findViewById(R.id.iv_ll_list_message);
				viewHolder.iv_ll_list_phone = (ImageView) convertView
						.findViewById(R.id.iv_ll_list_phone);
				viewHolder.tv_ll_projname = (TextView) convertView
						.findViewById(R.id.tv_ll_projname);
				viewHolder.tv_ll_time = (TextView) convertView
						.findViewById(R.id.tv_ll_time);
				viewHolder.tv_ll_content = (TextView) convertView
						.findViewById(R.id.tv_ll_content);
				viewHolder.tv_ll_score = (TextView) convertView
						.findViewById(R.id.tv_ll_score);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();

			}
			// Each tap listener below captures this item, so it acts on the row's current record
			// even after the view is reused.
			final HouseResourceDetail item = mValues.get(position);
			source = item.source;
			if (!StringUtils.isNullOrEmpty(item.realnames)) {
				viewHolder.tv_ll_realname.setText(item.realnames);
			} else {
				viewHolder.tv_ll_realname.setText("暂无");
			}
			if (!StringUtils.isNullOrEmpty(item.status)) {
				viewHolder.tv_ll_status.setVisibility(View.VISIBLE);
				viewHolder.tv_ll_status.setText(item.status);
			} else {
				viewHolder.tv_ll_status.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(item.chatusername)) {
				viewHolder.iv_ll_list_Im.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_ll_list_Im.setVisibility(View.GONE);
			}
			if (!(StringUtils.isNullOrEmpty(item.mobile))) {
				viewHolder.iv_ll_list_message.setVisibility(View.VISIBLE);
				viewHolder.iv_ll_list_phone.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_ll_list_message.setVisibility(View.GONE);
				viewHolder.iv_ll_list_phone.setVisibility(View.GONE);
			}
			if (StringUtils.isNullOrEmpty(item.projname)) {
				viewHolder.tv_ll_projname.setText("暂无");
			} else {
				viewHolder.tv_ll_projname.setText(item.projname.trim());
			}
			if (StringUtils.isNullOrEmpty(item.updatetime)) {
				viewHolder.tv_ll_time.setText("暂无");
			} else {
				viewHolder.tv_ll_time.setText(StringUtils
						.getStringFormatDate(item.updatetime));
			}
			// 房源特征：价格，面积，户型
			StringBuffer content = new StringBuffer();
			if (!StringUtils.isNullOrEmpty(item.price)) {
				content.append(item.price + "  ");
			}
			if (!StringUtils.isNullOrEmpty(item.area)) {
				content.append(item.area + "  ");
			}
			if (!StringUtils.isNullOrEmpty(item.huxing)) {
				content.append(item.huxing);
			}
			if (!StringUtils.isNullOrEmpty(content.toString())) {
				viewHolder.tv_ll_content.setText(content.toString());
			}
			if (!StringUtils.isNullOrEmpty(item.score)) {
				viewHolder.tv_ll_score.setText("匹配度 " + item.score);
			}
			// 点击查看客户详情，来源为1时进入抢客详情
			viewHolder.ll_dingdan.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if ("1".equals(item.source)) {
						Intent in = new Intent(MyHouseResourceActivity.this,
								ScoopUpCustomerDetailActivity.class);
						in.putExtra("mainid", item.mainid);
						in.putExtra("contactid", item.cid);
						startActivity(in);
					} else {
						Intent inn = new Intent(MyHouseResourceActivity.this,
								CloudCustomerDetailActivity.class);
						inn.putExtra("mainid", item.mainid);
						inn.putExtra("contactid", item.cid);
						startActivity(inn);
					}
				}
			});

			// Chat opens only when the user's isApproved is "Y" and item.cid differs from the
			// user's own userid. "N" shows a toast, and any other value does nothing. The chat
			// username gets an "l:" prefix.
			viewHolder.iv_ll_list_Im.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					String userid = mApp.getUserInfo_Xfb().userid;
					if (!StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().isApproved)) {
						if (mApp.getUserInfo_Xfb().isApproved.equals("Y")) {
							if (userid.equals(item.cid)) {
								Utils.toast(mContext, "不能和自己聊天啦！");
							} else {
								Intent intent = new Intent(mContext,
										ChatActivity.class);
								intent.putExtra("realname", item.realnames);
								intent.putExtra("username", "l:"
										+ item.chatusername);
								startActivity(intent);
							}
						} else if (mApp.getUserInfo_Xfb().isApproved
								.equals("N")) {
							Utils.toast(mContext, "通过身份认证才可以聊天哦！");
						}
					}
				}
			});

			// 点击短信
			viewHolder.iv_ll_list_message.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The icon is visible only when mobile is non-empty, so a tap always has a
					// number to trim. The SMS composer opens with an empty body.
					Uri uri = Uri.parse("smsto:" + item.mobile.trim());
					Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
					intent.putExtra("sms_body", "");
					startActivity(intent);
				}
			});

			// 点击打电话
			viewHolder.iv_ll_list_phone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 用intent启动拨打电话
					Intent in = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
							+ item.mobile.trim()));
					startActivity(in);
				}
			});

			return convertView;
		}

		class ViewHolder {
			public LinearLayout ll_dingdan;
			public TextView tv_ll_realname;
			public TextView tv_ll_status;
			public ImageView iv_ll_list_Im;
			public ImageView iv_ll_list_message;
			public ImageView iv_ll_list_phone;
			public TextView tv_ll_projname;
			public TextView tv_ll_time;
			public TextView tv_ll_content;
			public TextView tv_ll_score;
		}
	}

	/**
	 * Runs the match request. The progress dialog is shown only if the activity is not finishing.
	 * Any exception from HttpApi is swallowed and turns into a null result.
	 */
	class MyHouseResourceAsy extends
			AsyncTask<Void, Void, QueryResult<HouseResourceDetail>> {
		private Dialog mDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (MyHouseResourceActivity.this != null
					&& !MyHouseResourceActivity.this.isFinishing()) {
				mDialog = Utils.showProcessDialog(mContext, "正在匹配数据中...");
			}
		}

		@Override
		protected QueryResult<HouseResourceDetail> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			// userid and city are always sent, and each optional feature is added only when it is
			// non-empty.
			map.put("zygwid", mApp.getUserInfo_Xfb().userid.trim());
			map.put("city", mApp.getUserInfo_Xfb().city.trim());
			if (!StringUtils.isNullOrEmpty(newcode)) {
				map.put("newcode", newcode);
			}
			if (!StringUtils.isNullOrEmpty(mprice)) {
				map.put("price", mprice);
			}
			if (!StringUtils.isNullOrEmpty(marea)) {
				map.put("area", marea);
			}
			if (!StringUtils.isNullOrEmpty(mhuxing)) {
				map.put("huxing", mhuxing);
			}
			if (!StringUtils.isNullOrEmpty(mdistrict)) {
				map.put("district", mdistrict);
			}
			if (!StringUtils.isNullOrEmpty(orderLoupan)) {
				map.put("projname", orderLoupan);
			}
			map.put("auto", auto);
			QueryResult<HouseResourceDetail> house = null;
			try {
				house = HttpApi.getQueryResultByPullXml("388.aspx", map,
						"contact", HouseResourceDetail.class);
			} catch (Exception e) {
			}
			return house;
		}

		@Override
		protected void onPostExecute(QueryResult<HouseResourceDetail> result) {
			super.onPostExecute(result);
			if (mDialog != null && MyHouseResourceActivity.this != null
					&& !MyHouseResourceActivity.this.isFinishing()) {
				mDialog.dismiss();
			}

			// Rows and the recommendation header appear only when the result code equals "19701"
			// and the list is non-empty. Any other response hides the header and toasts the
			// server's message. A null result means the request failed, and the user gets a
			// network error toast.
			if (result != null) {
				if (!StringUtils.isNullOrEmpty(result.result)
						&& "19701".equals(result.result)
						&& result.getList() != null && result.getList().size() > 0) {

					lineTop.setVisibility(View.VISIBLE);
					lineBottom.setVisibility(View.VISIBLE);
					rl_tuijiankehu.setVisibility(View.VISIBLE);
					// Appends rather than replaces; this works because the match button already
					// cleared data before starting the task.
					data.addAll(result.getList());
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					lineTop.setVisibility(View.GONE);
					lineBottom.setVisibility(View.GONE);
					rl_tuijiankehu.setVisibility(View.GONE);
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络连接异常，请重试...");
			}
		}
	}

	private ArrayList<ProjectInfo> projectInfos = new ArrayList<ProjectInfo>();

	/**
	 * isRequest separates a user-triggered load, which shows a progress dialog, toasts and opens
	 * the picker, from the silent preload in initData.
	 */
	class LoupanAsy extends
			AsyncTask<String, Void, QueryScoreResult<ProjectInfo>> {

		Dialog dialog = null;
		private boolean isRequest;

		private LoupanAsy(boolean isRequest) {
			this.isRequest = isRequest;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isRequest) {
				dialog = Utils.showProcessDialog(mContext, "正在加载，请稍等...");
			}
		}

		@Override
		protected QueryScoreResult<ProjectInfo> doInBackground(String... params) {
			QueryScoreResult<ProjectInfo> loupans = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userid", mApp.getUserInfo_Xfb().userid);
			try {
				loupans = HttpApi.getQueryScoreResultByPullXml("260.aspx", map,
						"one", ProjectInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return loupans;

		}

		@Override
		protected void onPostExecute(QueryScoreResult<ProjectInfo> result) {
			if (dialog != null && dialog.isShowing()
					&& MyHouseResourceActivity.this != null
					&& !MyHouseResourceActivity.this.isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {
				String code = result.result;
				// Only result code "14800" updates the project arrays. Any other code leaves them
				// as they were, with no message.
				if (code.equals("14800")) {
					projectInfos = result.getList();
					if (projectInfos.size() != 0) {
						loupan = new String[projectInfos.size()];
						newCode= new String[projectInfos.size()];
						// Builds the parallel arrays by index; for example, the second project
						// gives loupan[1] as its name and newCode[1] as its code.
						for (int i = 0; i < projectInfos.size(); i++) {
							loupan[i] = projectInfos.get(i).projname;
							newCode[i]=projectInfos.get(i).newcode;
						}
						if (isRequest) {
							showDialog("请选择楼盘", loupan, tv_loupan_name);
						}
					} else {
						if (isRequest) {
							Utils.toast(mContext, "暂无楼盘");
						}
					}
				}
			} else {
				if (isRequest) {
					Utils.toast(mContext, "网络加载失败，请重试！");
				}
			}
			// Reset after handling, so this task instance never reports or opens the picker again.
			isRequest = false;
			super.onPostExecute(result);
		}
	}
}
