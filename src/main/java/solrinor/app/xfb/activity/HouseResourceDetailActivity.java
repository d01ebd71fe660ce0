/*
 * Shows one house listing's details as a header above a list, then fetches matching contact
 * records from the server and lists up to three of them under it. onCreate runs three steps in
 * order. initView finds the header views and attaches the adapter to the shared data list.
 * initData fills those views and the query fields from the launching Intent's extras. The
 * background task then reads those fields to build its request. Each row can open a detail screen,
 * a chat, an SMS or the dialer.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.calderel.zxchat.activity.ChatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xfb.adapter.BaseListAdapter;
import solrinor.app.xfb.entity.HouseResourceDetail;
import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.RemoteImageView;

public class HouseResourceDetailActivity extends BaseActivity {
	private View house_detail;
	private ListView lv_list;
	private TextView tv_fang_house, tv_totalprice, tv_projname, tv_huxing,
			tv_area, tv_direction, tv_price;
	private RemoteImageView riv_loupan;
	private HouseResourceDetailAdapter adapter;
	private String mhuxing = "", direction = "", unitprice = "", projname = "",
			loupanhouse = "", totalPrice = "";
	/**
	 * Shared with the adapter: the task appends results here, and getCount reads this same list to
	 * size the rows.
	 */
	private List<HouseResourceDetail> data = new ArrayList<HouseResourceDetail>();
	/**
	 * auto is always sent as "y". id is never sent in the request; it is only forwarded when the
	 * project row is tapped.
	 */
	private String auto = "y", id = null, newcode, mprice, marea, picurl;
	private TableRow tablerow_projname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden on entry and resizes the window if it appears.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setView(R.layout.xfb_house_resource_detail);
		setTitle("房源详情");
		// initView must run before initData, because initData writes into the header views that
		// initView looks up.
		initView();
		initData();
		// Started last, so the request sees newcode, mprice, marea and mhuxing as set by initData.
		new HouseResourceDetailAsy().execute();

	}

	private void initData() {
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		newcode = intent.getStringExtra("Newcode");
		// mprice comes from the "TotalPrice" extra and is sent as the price parameter. totalPrice
		// comes from the "Price" extra and is only displayed.
		mprice = intent.getStringExtra("TotalPrice");
		marea = intent.getStringExtra("Jianzhumianji");
		mhuxing = intent.getStringExtra("Room");
		unitprice = intent.getStringExtra("Unitprice");
		totalPrice = intent.getStringExtra("Price");
		direction = intent.getStringExtra("Direction");
		projname = intent.getStringExtra("Projname");
		loupanhouse = intent.getStringExtra("Loupanhouse");
		picurl = intent.getStringExtra("Picurl");
		// Without a URL, no remote image is requested and the image view keeps what the layout
		// gives it.
		if (!StringUtils.isNullOrEmpty(picurl)) {
			riv_loupan.setNewImage(picurl, false);
		}
		tv_fang_house.setText(loupanhouse);
		tv_totalprice.setText(totalPrice);
		tv_projname.setText(projname);
		tv_huxing.setText(mhuxing);
		tv_area.setText(marea + "平");
		tv_direction.setText(direction);
		tv_price.setText(unitprice);
	}

	private void initView() {
		// Inflated with no parent because the ListView adopts it through addHeaderView. That call
		// comes before setAdapter, which older Android versions require.
		house_detail = LayoutInflater.from(mContext).inflate(
				R.layout.xfb_house_res_head_list, null);
		tablerow_projname = (TableRow) house_detail
				.findViewById(R.id.tablerow_projname);
		tv_fang_house = (TextView) house_detail
				.findViewById(R.id.tv_fang_house);
		tv_totalprice = (TextView) house_detail
				.findViewById(R.id.tv_totalprice);
		tv_projname = (TextView) house_detail.findViewById(R.id.tv_projname);
		tv_huxing = (TextView) house_detail.findViewById(R.id.tv_huxing);
		tv_area = (TextView) house_detail.findViewById(R.id.tv_area);
		tv_direction = (TextView) house_detail.findViewById(R.id.tv_direction);
		tv_price = (TextView) house_detail.findViewById(R.id.tv_price);
		riv_loupan = (RemoteImageView) house_detail
				.findViewById(R.id.riv_loupan);
		lv_list = (ListView) findViewById(R.id.lv_list);
		lv_list.setVisibility(View.VISIBLE);
		lv_list.addHeaderView(house_detail);
		adapter = new HouseResourceDetailAdapter(this, data);
		lv_list.setAdapter(adapter);

		// Opens the project page for this listing, passing id, projname and newcode as they were
		// read in initData.
		tablerow_projname.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(HouseResourceDetailActivity.this,WebOnSaleProDetailsActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("projname", projname);
				intent.putExtra("newcode", newcode);
				startActivity(intent);
			}
		});
	}

	// 获取数据
	class HouseResourceDetailAsy extends
			AsyncTask<Void, Void, QueryResult<HouseResourceDetail>> {

		private Dialog mDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is only shown while the activity is not finishing, so mDialog can stay
			// null; onPostExecute checks for that.
			if (HouseResourceDetailActivity.this != null
					&& !HouseResourceDetailActivity.this.isFinishing()) {
				mDialog = Utils.showProcessDialog_XFB(mContext, "数据加载中...");
			}
		}

		@Override
		protected QueryResult<HouseResourceDetail> doInBackground(
				Void... params) {
			// The user id (as zygwid) and the city come from the signed-in user. Newcode, price,
			// area and huxing are added only when non-empty; auto and type are fixed values.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("zygwid", mApp.getUserInfo_Xfb().userid);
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
			map.put("auto", auto);
			map.put("type", "n");
			map.put("city", mApp.getUserInfo_Xfb().city);
			QueryResult result = null;
			// Any exception thrown by the request is swallowed and leaves result null, which
			// onPostExecute reports as a network error.
			try {
				result = HttpApi.getQueryResultByPullXml("388.aspx", map,
						"contact", HouseResourceDetail.class);
			} catch (Exception e) {
			}

			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<HouseResourceDetail> result) {
			super.onPostExecute(result);
			if (mDialog != null && HouseResourceDetailActivity.this != null
					&& !HouseResourceDetailActivity.this.isFinishing()) {
				mDialog.dismiss();
			}
			// There are three outcomes. A null result shows the network toast. Code "19701" with a
			// non-empty list appends the rows and refreshes. Anything else, including "19701" with
			// an empty list, shows the server's message.
			if (result != null) {
				if (!StringUtils.isNullOrEmpty(result.result)
						&& "19701".equals(result.result)
						&& result.getList() != null && result.getList().size() > 0) {
					// Rows are appended and never cleared. This task runs once per onCreate, so
					// each screen instance loads once.
					data.addAll(result.getList());
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络连接异常，请检查网络...");
			}
		}

	}

	public class HouseResourceDetailAdapter extends
			BaseListAdapter<HouseResourceDetail> {

		public HouseResourceDetailAdapter(Context context,
				List<HouseResourceDetail> values) {
			super(context, values);
		}

		@Override
		public int getCount() {
			// Caps the list at three rows. For example, 5 results give 3 rows, 2 give 2, and a
			// null list gives 0. The header view is not part of this count; ListView adds it
			// separately.
			return data != null ? data.size() > 2 ? 3 : data.size() : 0;
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder viewHolder;
			// Inflates and looks up child views only for a new row. A recycled row reuses the
			// ViewHolder stored in its tag.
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
			final HouseResourceDetail item = mValues.get(position);

			// Each optional field either falls back to "暂无" or hides its view, so a recycled row
			// does not keep the text or visibility of a previous item.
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
			// The chat icon appears only when the item has a chat user name. The SMS and phone
			// icons appear only when it has a mobile number.
			if (!StringUtils.isNullOrEmpty(item.chatusername)) {
				viewHolder.iv_ll_list_Im.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_ll_list_Im.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(item.mobile)) {
				viewHolder.iv_ll_list_message.setVisibility(View.VISIBLE);
				viewHolder.iv_ll_list_phone.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_ll_list_message.setVisibility(View.GONE);
				viewHolder.iv_ll_list_phone.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(item.projname)) {
				viewHolder.tv_ll_projname.setText(item.projname.trim());
			} else {
				viewHolder.tv_ll_projname.setText("暂无");
			}
			if (!StringUtils.isNullOrEmpty(item.updatetime)) {
				viewHolder.tv_ll_time.setText(StringUtils
						.getStringFormatDate(item.updatetime));
			} else {
				viewHolder.tv_ll_time.setText("暂无");
			}
			// Joins the non-empty fields with two spaces. For example, price "120万", area "89㎡"
			// and huxing "3室" give "120万  89㎡  3室". The text is set only if at least one field is
			// present.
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

			// Source "1" opens ScoopUpCustomerDetailActivity with the project, status, newcode and
			// phone. Any other source, including null, opens CloudCustomerDetailActivity with
			// mainid and cid.
			viewHolder.ll_dingdan.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent();
					if ("1".equals(item.source)) {
						in.setClass(mContext,
								ScoopUpCustomerDetailActivity.class);
						in.putExtra("Projname", item.projname);
						in.putExtra("State", item.status);
						in.putExtra("Newcode", item.Newcode);
						in.putExtra("Phone", item.mobile);
					} else {
						in.setClass(mContext, CloudCustomerDetailActivity.class);
						in.putExtra("mainid", item.mainid);
						in.putExtra("contactid", item.cid);
					}
					startActivity(in);
				}
			});

			// Chat needs isApproved equal to "Y" and an item cid different from the user's own id.
			// "N" shows a verification hint. An empty or any other value does nothing. The chat
			// target is passed as "l:" followed by the chat user name.
			viewHolder.iv_ll_list_Im.setOnClickListener(new OnClickListener() {

				@Override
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
								intent.putExtra("form", "l:" + item.chatusername);
								startActivity(intent);
							}
						} else if (mApp.getUserInfo_Xfb().isApproved.equals("N")) {
							Utils.toast(mContext, "通过身份认证才可以聊天哦！");
						}
					}
				}
			});

			viewHolder.iv_ll_list_message.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens an SMS composer addressed to the trimmed mobile number with an empty
					// body. This icon is only visible when the mobile number is non-empty.
					Uri uri = Uri.parse("smsto:" + item.mobile.trim());
					Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
					intent.putExtra("sms_body", "");
					startActivity(intent);
				}
			});
			viewHolder.iv_ll_list_phone.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// ACTION_DIAL only opens the dialer with the number filled in; the user must
					// place the call, so no call permission is needed.
					Intent in = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + item.mobile.trim()));
					startActivity(in);
				}
			});

			return convertView;
		}

		/**
		 * Caches the row's child views so that getItemView avoids repeated findViewById calls on
		 * reused rows.
		 */
		class ViewHolder {
			public LinearLayout ll_dingdan;
			public TextView tv_ll_realname, tv_ll_status, tv_ll_projname,
					tv_ll_time, tv_ll_content, tv_ll_score;
			public ImageView iv_ll_list_Im, iv_ll_list_message, iv_ll_list_phone;
		}

	}

}
