/*
 * Shows one viewing-tour line for one seller, using the "LineID" and "SellerId" extras from the
 * launching intent. On each resume, refresh starts three background requests. One fills the header
 * fields, which stay hidden until it finishes. The other two fill the not-contacted and contacted
 * customer lists on a two-page pager. The click listeners read the data those requests leave in
 * the fields: the check-in code URL, the seller phone and the two current lists. From there they
 * open the code popup, the SMS screen, the photo upload screen or a customer's detail screen.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xfb.adapter.BaseListAdapter;
import solrinor.app.xfb.entity.XmlBean;
import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.BarScrollerView;
import solrinor.app.xfb.view.RemoteImageView;
import solrinor.app.xfb.view.VisitDetailViewPager;

public class VisitDetailsActivity extends BaseActivity {
	private Dialog dialog;
	private LinearLayout allLayout;
	private TextView wNodataTv, yNodataTv;
	private TextView titleTv, visitNumTv, baomingTimeTv, guwenNumTv,
			jiheTimeTv, addressTv, xianluTv;
	private TextView sendMsgTv, postPhotoTv;
	private TextView weiNameTv, yiNameTv, weiPhoneNumTv, yiPhoneNumTv;
	private ImageView stateImg, recordImg, erweimaImg;
	private ListView wListview, yListview;
	private RemoteImageView remoteImageView;
	private RelativeLayout msgLayout, photoLayout;

	private BarScrollerView barView;
	private LocalActivityManager manager = null;

	private GetWCustermListAsy getWCustermListAsy;
	private GetYCustermListAsy getYCustermListAsy;
	private GetDetailsAsy getDetailsAsy;

	private WAdapter wAdapter;
	private YAdapter yAapter;
	private ArrayList<View> viewsList = null;
	/**
	 * Each list task replaces these fields with a new list and builds a new adapter over it,
	 * rather than filling the list in place. The item click listeners and the SMS rule read the
	 * fields, so they always see the list behind the adapter that is showing.
	 */
	private List<XmlBean> wList = new ArrayList<XmlBean>(), yList = new ArrayList<XmlBean>();

	private String titleString = "", visitNumString = "",
			endtimeString = "", guwenNumString = "", jiheTimeString = "",
			addressString = "", xianluString = "", erweimaString = "";
	/**
	 * The first two come from the intent and go into every request and every launched screen. The
	 * phone is overwritten by whichever list task finishes last.
	 */
	private String lidString = "", selleridString = "", sellerPhoneString = "";// 置业顾问电话

	private Spanned spanned;
	private VisitDetailViewPager visitDetailViewPager;
	private View wView, yView;
	private String activitieDate = "";
	private String lineName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_activity_visit_details);// 设置样式
		setTitle("看房团详情");// 设置标题
		// The caller must supply both extras. The three requests, the item clicks and the SMS and
		// upload screens all use these ids.
		lidString = getIntent().getStringExtra("LineID");
		selleridString = getIntent().getStringExtra("SellerId");
		// Views are built only once, here; loading waits for onResume, so data is fetched on first
		// show and again after each return.
		init();
	}

	private void initView() {
		allLayout = (LinearLayout) findViewById(R.id.visit_details_all_ll);
		// Kept invisible until GetDetailsAsy.onPostExecute shows it. That happens whether the
		// details request succeeded or failed.
		allLayout.setVisibility(View.INVISIBLE);
		titleTv = (TextView) findViewById(R.id.visit_details_title);
		visitNumTv = (TextView) findViewById(R.id.visit_details_visit_num);
		baomingTimeTv = (TextView) findViewById(R.id.visit_details_time);
		guwenNumTv = (TextView) findViewById(R.id.visit_details_guwen_num);
		jiheTimeTv = (TextView) findViewById(R.id.visit_details_jihe_time);
		addressTv = (TextView) findViewById(R.id.visit_details_jihe_add);
		xianluTv = (TextView) findViewById(R.id.visit_details_xianlu);
		erweimaImg = (ImageView) findViewById(R.id.visit_details_erweima_img);
		msgLayout = (RelativeLayout) findViewById(R.id.visit_details_send_message_rl);
		photoLayout = (RelativeLayout) findViewById(R.id.visit_details_post_photo_rl);
		erweimaImg.setOnClickListener(onClickListener);// 二维码点击触发
		msgLayout.setOnClickListener(onClickListener);// 发短信点击触发
		photoLayout.setOnClickListener(onClickListener);// 上传照片点击触发
	}

	private void init() {
		initView();
		// Both pages are inflated without a parent and handed to the pager. Their order in
		// viewsList sets the page order: page 0 is not-contacted, page 1 is contacted.
		viewsList = new ArrayList<View>();
		wView = LayoutInflater.from(mContext).inflate(
				R.layout.xfb_visit_details_weilianxi_listview, null);
		wListview = (ListView) wView
				.findViewById(R.id.visit_details_weilianxi_listview);
		wNodataTv = (TextView) wView
				.findViewById(R.id.visit_details_weilianxi_listview_nodata);
		yView = LayoutInflater.from(mContext).inflate(
				R.layout.xfb_visit_details_yilianxi_listview, null);
		yListview = (ListView) yView
				.findViewById(R.id.visit_details_yilianxi_listview);
		yNodataTv = (TextView) yView
				.findViewById(R.id.visit_details_yilianxi_listview_nodata);
		wListview.setVisibility(View.VISIBLE);
		yListview.setVisibility(View.VISIBLE);
		wListview.setOnItemClickListener(wClickListener);
		yListview.setOnItemClickListener(yClickListener);

		// The initial adapters wrap the empty field lists, so the ListViews have an adapter before
		// any response arrives. Each list task's onPostExecute replaces its adapter.
		wAdapter = new WAdapter(mContext, wList);// 未联系列表
		wListview.setAdapter(wAdapter);
		yAapter = new YAdapter(mContext, yList);// 已联系列表
		yListview.setAdapter(yAapter);

		viewsList.add(wView);
		viewsList.add(yView);
		visitDetailViewPager = (VisitDetailViewPager) findViewById(R.id.visit_details_end_viewpager);
		visitDetailViewPager.setScroll(true);// true 可滑动
		visitDetailViewPager.setFragmentList(viewsList);
	}

	private void refresh() {
		// An AsyncTask instance can run only once, so each refresh cancels any running tasks and
		// creates new ones. A cancelled task's onPostExecute does not run, so an older response
		// cannot overwrite a newer one.
		if (getWCustermListAsy != null) {
			getWCustermListAsy.cancel(true);
		}
		if (getYCustermListAsy != null) {
			getYCustermListAsy.cancel(true);
		}
		if (getDetailsAsy != null) {
			getDetailsAsy.cancel(true);
		}
		getDetailsAsy = new GetDetailsAsy();
		getDetailsAsy.execute("525.aspx");
		// Both list tasks call the same page and differ only in the "type" value they send.
		getWCustermListAsy = new GetWCustermListAsy();
		getWCustermListAsy.execute("513.aspx");
		getYCustermListAsy = new GetYCustermListAsy();
		getYCustermListAsy.execute("513.aspx");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because the load runs on every resume, coming back from the customer detail, SMS or
		// upload screens reloads the details and both lists.
		refresh();// 调用数据
	}

	private class WAdapter extends BaseListAdapter<XmlBean> {
		ViewHolder viewHolder;

		public WAdapter(Context context, List<XmlBean> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			XmlBean xmlBean = mValues.get(position);
			viewHolder = null;
			// The holder is created and stored as the row's tag only when a new row is inflated. A
			// recycled row reuses it, which avoids repeated findViewById calls.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.xfb_visit_details_wilianxi_listview_item,
						null);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.visit_details_weilianxi_item_name_tv);
				viewHolder.phoneNum = (TextView) convertView
						.findViewById(R.id.visit_details_weilianxi_item_phone_num_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.name.setText(xmlBean.getText("Name"));
			viewHolder.phoneNum.setText(xmlBean.getText("Phone"));
			return convertView;
		}

	}

	public class ViewHolder {
		public TextView name;
		public TextView phoneNum;
	}

	private class YAdapter extends BaseListAdapter<XmlBean> {
		YViewHolder yViewHolder;

		public YAdapter(Context context, List<XmlBean> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			XmlBean xmlBean = mValues.get(position);
			yViewHolder = null;
			if (convertView == null) {
				yViewHolder = new YViewHolder();
				convertView = mInflater.inflate(
						R.layout.xfb_visit_details_yilianxi_listview_item, null);
				yViewHolder.yStateImg = (ImageView) convertView
						.findViewById(R.id.visit_details_yilianxi_item_img);
				yViewHolder.yName = (TextView) convertView
						.findViewById(R.id.visit_details_yilianxi_item_name_tv);
				yViewHolder.yPhoneNum = (TextView) convertView
						.findViewById(R.id.visit_details_yilianxi_item_phone_num_tv);
				yViewHolder.yRecordImg = (ImageView) convertView
						.findViewById(R.id.visit_details_yilianxi_item_img2);
				convertView.setTag(yViewHolder);
			} else {
				yViewHolder = (YViewHolder) convertView.getTag();
			}
			// The IsJoin text picks the state icon: "是", "否" or "待定" each map to their own
			// drawable.
			if("是".equals(xmlBean.getText("IsJoin"))){
				yViewHolder.yStateImg.setImageResource(R.drawable.xfb_visit_details_canyu);
			}else if("否".equals(xmlBean.getText("IsJoin"))){
				yViewHolder.yStateImg.setImageResource(R.drawable.xfb_visit_details_bucanyu);
			}else if("待定".equals(xmlBean.getText("IsJoin"))){
				yViewHolder.yStateImg.setImageResource(R.drawable.xfb_visit_details_daiding);
			}
			
			yViewHolder.yName.setText(xmlBean.getText("Name"));
			yViewHolder.yPhoneNum.setText(xmlBean.getText("Phone"));
			return convertView;
		}

	}

	/**
	 * 存放控件
	 */
	public class YViewHolder {
		public TextView yName;
		public TextView yPhoneNum;
		public ImageView yStateImg, yRecordImg;
	}

	/**
	 * 未联系客户列表
	 */
	public class GetWCustermListAsy extends AsyncTask<String, Void, XmlBean> {

		@Override
		protected XmlBean doInBackground(String... arg0) {
			// A failing request is caught here and null is returned. onPostExecute treats null as
			// a request error and shows the "请求异常" toast.
			XmlBean xmlBean = null;
			HashMap<String, String> map = new HashMap<String, String>();
			// "type" 0 asks for the not-contacted customers; GetYCustermListAsy sends 1 for the
			// contacted ones.
			map.put("type", "0");
			map.put("sellerid", selleridString);
			map.put("lid", lidString);
			try {
				xmlBean = HttpApi.getXmlBean(arg0[0], map,
						new String[] { "CardInfo" });
			} catch (Exception e) {
				e.printStackTrace();
			}
			return xmlBean;
		}

		@Override
		protected void onPostExecute(XmlBean result) {

			super.onPostExecute(result);
			// The page is first reset to list visible and no-data hidden. Each failing branch
			// below then switches it to the no-data state.
			wList.clear();
			wListview.setVisibility(View.VISIBLE);
			wNodataTv.setVisibility(View.GONE);
			// A Result of "100" counts as success. A non-null result with another code shows
			// no-data without a toast. If CardInfos is absent on success, the list stays cleared
			// and visible.
			if (result != null && result.getText("Result").equals("100")) {
				if (result.getMap("CardInfos") != null) {
					try {
						// Both list tasks write this field. The item click listeners forward it to
						// the customer detail screen.
						sellerPhoneString = result.getText("SellerPhone");
						// An exception while reading the "CardInfo" list falls into the catch and
						// shows the empty state with a "no data" toast. A missing list counts as empty.
						wList = result.getMap("CardInfos").getList("CardInfo");
						if (wList == null) {
							wList = new ArrayList<XmlBean>();
						}
						wAdapter = new WAdapter(mContext, wList);
						wListview.setAdapter(wAdapter);
						if (wList.size() == 0) {
							wListview.setVisibility(View.GONE);
							wNodataTv.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						Utils.toast(mContext, "无数据");
						wListview.setVisibility(View.GONE);
						wNodataTv.setVisibility(View.VISIBLE);
						e.printStackTrace();
					}
				}

			} else if (result != null) {
				wListview.setVisibility(View.GONE);
				wNodataTv.setVisibility(View.VISIBLE);
			} else {
				Utils.toast(mContext, "请求异常");
				wListview.setVisibility(View.GONE);
				wNodataTv.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 已联系客户列表
	 */
	public class GetYCustermListAsy extends AsyncTask<String, Void, XmlBean> {

		@Override
		protected XmlBean doInBackground(String... arg0) {
			XmlBean xmlBean = null;
			HashMap<String, String> map = new HashMap<String, String>();
			// Same request as the not-contacted task except for "type" 1; the response is handled
			// the same way into yList and yListview.
			map.put("type", "1");
			map.put("sellerid", selleridString);
			map.put("lid", lidString);
			try {
				xmlBean = HttpApi.getXmlBean(arg0[0], map,
						new String[] { "CardInfo" });
			} catch (Exception e) {
				e.printStackTrace();
			}
			return xmlBean;
		}

		@Override
		protected void onPostExecute(XmlBean result) {

			super.onPostExecute(result);
			yList.clear();
			yListview.setVisibility(View.VISIBLE);
			yNodataTv.setVisibility(View.GONE);
			// Same branching as the not-contacted task: success on "100", no-data on another code,
			// and a toast plus no-data on a null result.
			if (result != null && result.getText("Result").equals("100")) {
				if (result.getMap("CardInfos") != null) {
					try {
						sellerPhoneString = result.getText("SellerPhone");
						yList = result.getMap("CardInfos").getList("CardInfo");
						if (yList == null) {
							yList = new ArrayList<XmlBean>();
						}
						yAapter = new YAdapter(mContext, yList);
						yListview.setAdapter(yAapter);
						if (yList.size() == 0) {
							yListview.setVisibility(View.GONE);
							yNodataTv.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						Utils.toast(mContext, "无数据");
						yListview.setVisibility(View.GONE);
						yNodataTv.setVisibility(View.VISIBLE);
						e.printStackTrace();
					}
				}
			} else if (result != null) {
				yListview.setVisibility(View.GONE);
				yNodataTv.setVisibility(View.VISIBLE);
			} else {
				Utils.toast(mContext, "请求异常");
				yListview.setVisibility(View.GONE);
				yNodataTv.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 获取看房团信息
	 */
	class GetDetailsAsy extends AsyncTask<String, Void, XmlBean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Closing the dialog cancels this task, for example when the user closes it with back.
			// onPostExecute then never runs, so allLayout stays invisible. The dismiss in
			// onPostExecute also fires the listener, but cancelling a task that has already
			// finished has no effect.
			dialog = Utils.showProcessDialog(mContext, "数据获取中,请稍候...");
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					GetDetailsAsy.this.cancel(true);
				}
			});
		}

		@Override
		protected XmlBean doInBackground(String... params) {
			XmlBean xmlBean = null;
			HashMap<String, String> map = new HashMap<String, String>();
			// This page takes the line id under the key "lineID", while the list requests send it
			// as "lid".
			map.put("lineID", lidString);
			try {
				xmlBean = HttpApi.getXmlBean(params[0], map,
						new String[] { "Line" });
			} catch (Exception e) {
				e.printStackTrace();
			}

			return xmlBean;
		}

		@Override
		protected void onPostExecute(XmlBean result) {
			super.onPostExecute(result);
			allLayout.setVisibility(View.VISIBLE);
			dialog.dismiss();
			// Here success is the lowercase "result" inside the SignUp map being "100". The list
			// tasks check "Result" at the top level instead.
			if (result != null
					&& result.getMap("SignUp").getText("result")
							.equals("100")) {
				if (result.getMap("SignUp").getMap("Lines") != null) {
					try {
						// Only the first Line element is read. A missing or empty Line list
						// throws, and the catch below swallows it, leaving the header text unset.
						activitieDate = result.getMap("SignUp")
								.getMap("Lines").getList("Line").get(0)
								.getText("ActivitieDate");
						lineName = result.getMap("SignUp").getMap("Lines")
								.getList("Line").get(0).getText("LineName");
						// ActivitieDate is split on "-": the second and third parts become the
						// month and day in the title. A value with fewer than three parts throws
						// into the catch before anything is shown.
						String[] strings = activitieDate.split("-");
						String date = strings[1] + "月" + strings[2] + "日";
						titleString = date + lineName + "看房团";
						visitNumString = result.getMap("SignUp").getMap("Lines")
								.getList("Line").get(0)
								.getText("SignUpDetailCount");
						endtimeString = result.getMap("SignUp").getMap("Lines")
								.getList("Line").get(0).getText("EndTime");
						guwenNumString = result.getMap("SignUp")
								.getMap("Lines").getList("Line").get(0)
								.getText("SellerCount");
						jiheTimeString = result.getMap("SignUp")
								.getMap("Lines").getList("Line").get(0)
								.getText("GatherDate");
						addressString = result.getMap("SignUp").getMap("Lines")
								.getList("Line").get(0).getText("GatherPlace");
						erweimaString = result.getMap("SignUp").getMap("Lines")
								.getList("Line").get(0)
								.getText("CheckInCodeUrl");
						xianluString = result.getMap("SignUp").getMap("Lines")
								.getList("Line").get(0).getText("HouseName");
						titleTv.setText(titleString);
						// The count is wrapped in a font tag, and Html.fromHtml turns it into a
						// colored span inside the sentence.
						String str = "<font color=#ff8000>" + visitNumString
								+ "</font>";
						str = "已有" + str + "人报名";
						spanned = Html.fromHtml(str);
						visitNumTv.setText(spanned);
						baomingTimeTv.setText("报名截止于" + endtimeString);
						guwenNumTv.setText("带团顾问" + guwenNumString + "人");
						// The gather value is cut at its first space, and the part before it is
						// split on "-" into year, month and day; GatherTime is appended. The
						// address and route are set only inside this branch, so an empty gather
						// date leaves all three blank.
						if (!StringUtils.isNullOrEmpty(jiheTimeString)) {
							String[] strings2 = jiheTimeString.split(" ")[0]
									.split("-");
							String time = result.getMap("SignUp")
									.getMap("Lines").getList("Line").get(0)
									.getText("GatherTime");
							String dates = strings2[0] + "年" + strings2[1] + "月"
									+ strings2[2] + "日  " + time;
							jiheTimeTv.setText(dates);
							addressTv.setText(addressString);
							// replaceAll takes a regular expression, so the dollar sign must be
							// escaped. For example, "A$B$C" becomes "A - B - C".
							xianluTv.setText(xianluString.replaceAll("\\$",
									" - "));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			} else if (result != null) {
				// On a failure code, the server's own message from SignUp is shown as a toast.
				Utils.toast(mContext, result.getMap("SignUp")
						.getText("message"));

			} else {
				Utils.toast(mContext, "请求异常");
			}

		}

	}

	/**
	 * 事件监听
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.visit_details_erweima_img:// 二维码点击
				float density = VisitDetailsActivity.this.mContext
						.getResources().getDisplayMetrics().density;
				// Converts dp to pixels and rounds to the nearest whole pixel. At density 1.5: 300
				// × 1.5 + 0.5 = 450.5, giving 450 wide, and 350 × 1.5 + 0.5 = 525.5, giving 525
				// high.
				int w = (int) (300 * density + 0.5f);
				int h = (int) (350 * density + 0.5f);
				PopupWindow popup = new PopupWindow(VisitDetailsActivity.this);
				View popView = LayoutInflater.from(
						VisitDetailsActivity.this.mContext).inflate(
						R.layout.xfb_visit_details_erweima_popupwidow, null);
				popup.setContentView(popView);
				popup.setWidth(w);
				popup.setHeight(h);
				// A focusable popup receives focus and key events, such as back, instead of the
				// activity behind it.
				popup.setFocusable(true); // 加上后可点击
				remoteImageView = (RemoteImageView) popView
						.findViewById(R.id.visit_details_erweima_popupwindow_img);
				// The image URL is the CheckInCodeUrl saved by the last details load.
				remoteImageView.setNewImage(erweimaString, false);
				popup.showAtLocation(
						(View) findViewById(R.id.visit_details_erweima_img),
						Gravity.CENTER, 0, 0);
				break;
			case R.id.visit_details_send_message_rl:// 发短信点击
				// SMS is allowed only when at least one customer is contacted and none are left
				// uncontacted. Before the first list loads, both lists are empty, so the first
				// toast appears.
				if (yList.size() == 0) {// 已联系客户为0无法发送短信
					Utils.toast(mContext, "没有已联系客户不能发送短信");
				} else {
					// With contacted customers and some still uncontacted, the second toast asks
					// for all calls to be made first.
					if (wList.size() == 0) {
						Intent intent2 = new Intent(VisitDetailsActivity.this,
								SendSMSMainActivity.class);
						intent2.putExtra("sellerid", selleridString);
						intent2.putExtra("lid", lidString);
						startActivity(intent2);
					} else {
						Utils.toast(mContext, "须打完所有未联系电话，才可以使用短信通知客户");
					}
				}
				break;
			case R.id.visit_details_post_photo_rl:// 上传照片点击
				// The upload screen gets the same seller and line ids as the SMS screen.
				Intent intent3 = new Intent(VisitDetailsActivity.this,
						UploadImageLpListActivity.class);
				intent3.putExtra("sellerid", selleridString);
				intent3.putExtra("lid", lidString);
				startActivity(intent3);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * 未联系客户列表事件监听
	 */
	AdapterView.OnItemClickListener wClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			Intent intent = new Intent(VisitDetailsActivity.this,
					ClientDetialActivity.class);
			intent.putExtra("lid", lidString);
			intent.putExtra("sellerid", selleridString);
			intent.putExtra("sellerphone", sellerPhoneString);
			// The position indexes wList, the list behind the current adapter, since both are
			// replaced together. Its Cid names the customer for the detail screen.
			intent.putExtra("cid", wList.get(position).getText("Cid"));
			startActivity(intent);

		}
	};
	/**
	 * 已联系客户列表事件监听
	 */
	AdapterView.OnItemClickListener yClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			Intent intent = new Intent(VisitDetailsActivity.this,
					ClientDetialActivity.class);
			intent.putExtra("lid", lidString);
			intent.putExtra("sellerid", selleridString);
			intent.putExtra("sellerphone", sellerPhoneString);
			// As in the not-contacted listener, but indexing yList, which backs the contacted
			// page's adapter.
			intent.putExtra("cid", yList.get(position).getText("Cid"));
			startActivity(intent);
		}
	};

}
