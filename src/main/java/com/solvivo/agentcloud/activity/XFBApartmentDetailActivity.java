/*
 * Shows one apartment layout passed in the launching intent, with its photo, name, fitment,
 * promotion note, room counts, area, unit price and a computed total price. The intent's status
 * picks one of two actions for the bottom button: take the layout offline (status "1") or
 * republish it (status "0"). The button opens a confirm dialog whose positive choice starts
 * OptRecommendUnitTask, which posts the layout ids and the chosen optType to the server and closes
 * the screen on success. For listed layouts the header's right button opens the edit screen, and a
 * result code of 101 from it refreshes the shown fields in place.
 */
package com.solvivo.agentcloud.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.Result;
import com.solvivo.agentcloud.entity.XFBApartmentInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;

public class XFBApartmentDetailActivity extends BaseActivity {

	private TextView tv_apartment_name, tv_apartment_room, tv_apartment_jingzhuang, tv_apartment_square, tv_apartment_unit_price, tv_apartment_total_price, tv_nodata, tv_apartment_discount;
	private RemoteImageView iv_apartment_pic;
	private RelativeLayout rl_apartment_pic, rl_pagecontainer;
	/**
	 * Holds the most recent offline/republish request so a repeat confirm can cancel one still
	 * running.
	 */
	OptRecommendUnitTask optRecommendUnitTask;
	/**
	 * Listing status from the intent: "1" means listed, "0" means offline; any other value leaves
	 * the bottom button without an action.
	 */
	String status;
	Dialog dialog;
	private Intent intent = null;
	private View view_apartment_zhuangxiu, view_apartment_discount, view_apartment_name;
	private LinearLayout ll_apartment_zhuangxiu, ll_apartment_discount, ll_apartment_name;
	private AlertDialog ab_image_tip = null;
	private int statusbarHeight = 0;
	private LayoutInflater inflater = null;
	private int screenwidth = 0;
	private int screenheight = 0;
	private String pingfangStr = "㎡";
	private LinearLayout ll_error = null;
	private ScrollView slview_body = null;
	private Button btn_down_line;
	/**
	 * The layout being shown; setData and onActivityResult both write it, and the background task
	 * reads its id and unitphotoid.
	 */
	XFBApartmentInfo apartmentInfo;
	/**
	 * Request code for the edit screen; onActivityResult switches only on the result code, not on
	 * this value.
	 */
	private int REQUESTCODE = 100;
	private LayoutInflater inflater1;
	private String newcode;
	/**
	 * Sent as the server's optType: "0" takes the layout offline, "1" republishes it; it stays
	 * null when status is neither.
	 */
	private String optType;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_apartment_detail);
		inflater = LayoutInflater.from(mContext);
		setTitle("户型详情");
		inflater1 = LayoutInflater.from(mContext);
		// Views must be bound before initData, which writes the button text and fills the fields.
		initView();
		initData();
		registerListener();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		intent = getIntent();
		apartmentInfo = (XFBApartmentInfo) intent.getSerializableExtra("info");
		status = intent.getStringExtra("status");
		newcode = intent.getStringExtra("newcode");
		// A listed layout can be taken down and edited, so only this branch shows the header's
		// edit button; an offline layout can only be republished.
		if ("1".equals(status)) {
			optType = "0";
			btn_down_line.setText("下架户型");
			btn_down_line.setBackgroundResource(R.drawable.xfb_btn_apartment_down_bg);
			setRight1("编辑");
		} else if ("0".equals(status)) {
			optType = "1";
			btn_down_line.setText("重新发布");
			btn_down_line.setBackgroundResource(R.drawable.xfb_blue_bg);
		}
		setData(apartmentInfo);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void registerListener() {
		rl_apartment_pic.setOnClickListener(this);
		btn_down_line.setOnClickListener(this);
		ll_error.setOnClickListener(this);
	}

	private void initView() {
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		rl_pagecontainer = (RelativeLayout) findViewById(R.id.rl_pagecontainer);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		slview_body = (ScrollView) findViewById(R.id.slview_body);
		iv_apartment_pic = (RemoteImageView) findViewById(R.id.iv_apartment_pic);
		ll_apartment_name = (LinearLayout) findViewById(R.id.ll_apartment_name);
		ll_apartment_zhuangxiu = (LinearLayout) findViewById(R.id.ll_apartment_zhuangxiu);
		ll_apartment_discount = (LinearLayout) findViewById(R.id.ll_apartment_discount);
		view_apartment_discount = findViewById(R.id.view_apartment_discount);
		view_apartment_zhuangxiu = findViewById(R.id.view_apartment_zhuangxiu);
		view_apartment_name = findViewById(R.id.view_apartment_name);
		tv_apartment_name = (TextView) findViewById(R.id.tv_apartment_name);
		tv_apartment_room = (TextView) findViewById(R.id.tv_apartment_room);
		tv_apartment_jingzhuang = (TextView) findViewById(R.id.tv_apartment_jingzhuang);
		tv_apartment_square = (TextView) findViewById(R.id.tv_apartment_square);
		tv_apartment_unit_price = (TextView) findViewById(R.id.tv_apartment_unit_price);
		tv_apartment_total_price = (TextView) findViewById(R.id.tv_apartment_total_price);
		tv_apartment_discount = (TextView) findViewById(R.id.tv_apartment_discount);
		rl_apartment_pic = (RelativeLayout) findViewById(R.id.rl_apartment_pic);
		btn_down_line = (Button) findViewById(R.id.btn_down_line);
		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();
		// The full screen size is kept so showImage can size the enlarged photo to cover the
		// display.
		screenwidth = display.getWidth();
		screenheight = display.getHeight();
	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		Intent intent = new Intent(this, XFBApartmentAddActivity.class);
		intent.putExtra("title", "编辑户型");
		intent.putExtra("apartment", apartmentInfo);
		intent.putExtra("newcode", newcode);
		startActivityForResult(intent, REQUESTCODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 101 is handled; it must carry an Intent, since data is read without a
		// null check.
		switch (resultCode) {
		case 101:
			// Only fitment, price, total price and remark are copied back; every other field keeps
			// its value from the original intent.
			apartmentInfo.fitment = data.getStringExtra("fitment");
			apartmentInfo.price = data.getStringExtra("price");
			apartmentInfo.totalprice = data.getStringExtra("totalPrice");
			apartmentInfo.unitremark = data.getStringExtra("unitRemark");
			setData(apartmentInfo);
			break;

		default:
			break;
		}
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_apartment_pic:
			if (apartmentInfo != null && !StringUtils.isNullOrEmpty(apartmentInfo.unitphoto)) {
				showImage();
			}else {
				Utils.toast(mContext, "加载失败");
			}
			break;
		case R.id.btn_down_line:
			UtilsLog.i("apartment", "btn_down_line==========status====" + status);
			// The same two status values as initData choose the prompt, so the dialog text matches
			// the button label.
			if ("1".equals(status)) {
				showSubmitDialog("确认下架该户型?");
			} else if ("0".equals(status)) {
				showSubmitDialog("确认重新发布该户型?");
			}
			break;
		}
	}

	@SuppressLint("InflateParams")
	private void showImage() {
		// A viewer that is already open is not rebuilt; both the image tap and the cancel handler
		// clear the field so the next tap builds a fresh one.
		if (ab_image_tip == null) {
			ab_image_tip = new AlertDialog.Builder(mContext).create();
			ab_image_tip.setCancelable(true);
			View view = inflater.inflate(R.layout.xfb_apartment_ablum_item, null);
			((RelativeLayout) view.findViewById(R.id.fl_apartment_ablum_item)).setBackgroundResource(R.color.black);
			((TextView) view.findViewById(R.id.iv_apartment_item_bg)).setVisibility(View.GONE);
			RemoteImageView riv_pic = (RemoteImageView) view.findViewById(R.id.riv_apartment_item_icon);
			riv_pic.setScaleType(ImageView.ScaleType.FIT_CENTER);
			riv_pic.setNewImage(apartmentInfo.unitphoto, false);
			riv_pic.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ab_image_tip.dismiss();
					ab_image_tip = null;
				}
			});
			ab_image_tip.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					ab_image_tip = null;
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenwidth, screenheight);
			// The content view is set after show() because the AlertDialog installs its own layout
			// while it is first shown, which would replace content set earlier.
			ab_image_tip.show();
			ab_image_tip.setContentView(view, params);
		}
	}

	private void setData(XFBApartmentInfo apartmentInfo) {
		// Replaces the stored layout so later edits and the background task use what is on screen.
		this.apartmentInfo = apartmentInfo;
		if (!StringUtils.isNullOrEmpty(apartmentInfo.unitphoto)) {
			iv_apartment_pic.setImage(apartmentInfo.unitphoto);
		} else {
			iv_apartment_pic.setBackgroundResource(R.drawable.xfb_apartment_detail_default);
		}
		// Each optional row and its divider are hidden together when the value is empty, so no
		// stray separator is left behind.
		if (StringUtils.isNullOrEmpty(apartmentInfo.unitname)) {
			ll_apartment_name.setVisibility(View.GONE);
			view_apartment_name.setVisibility(View.GONE);
		} else {
			ll_apartment_name.setVisibility(View.VISIBLE);
			view_apartment_name.setVisibility(View.VISIBLE);
			tv_apartment_name.setText(apartmentInfo.unitname);
		}
		if (StringUtils.isNullOrEmpty(apartmentInfo.fitment)) {
			ll_apartment_zhuangxiu.setVisibility(View.GONE);
			view_apartment_zhuangxiu.setVisibility(View.GONE);
		} else {
			ll_apartment_zhuangxiu.setVisibility(View.VISIBLE);
			view_apartment_zhuangxiu.setVisibility(View.VISIBLE);
			tv_apartment_jingzhuang.setText(apartmentInfo.fitment);
		}
		//特惠
		if (StringUtils.isNullOrEmpty(apartmentInfo.unitremark)) {
			ll_apartment_discount.setVisibility(View.GONE);
			view_apartment_discount.setVisibility(View.GONE);
		} else {
			ll_apartment_discount.setVisibility(View.VISIBLE);
			view_apartment_discount.setVisibility(View.VISIBLE);
			tv_apartment_discount.setText(apartmentInfo.unitremark);
		}
		// Missing counts show as zero, e.g. room "3", hall "2", empty toilet and kitchen "1" give
		// "3室2厅0卫1厨".
		String temp = (StringUtils.isNullOrEmpty(apartmentInfo.room) ? "0" : apartmentInfo.room) + "室"
				+ (StringUtils.isNullOrEmpty(apartmentInfo.hall) ? "0" : apartmentInfo.hall) + "厅"
				+ (StringUtils.isNullOrEmpty(apartmentInfo.toilet) ? "0" : apartmentInfo.toilet) + "卫"
				+ (StringUtils.isNullOrEmpty(apartmentInfo.kitchen) ? "0" : apartmentInfo.kitchen) + "厨";
		tv_apartment_room.setText(temp);
		tv_apartment_square.setText(apartmentInfo.area + pingfangStr);
		tv_apartment_unit_price.setText(apartmentInfo.price + "元/" + pingfangStr);
		double price = 0;
		if (!StringUtils.isNullOrEmpty(apartmentInfo.price) && !StringUtils.isNullOrEmpty(apartmentInfo.area)) {
			// The total is unit price times area, and formatDoubleMoney divides it by 10000 for
			// the "万元" label. A non-numeric price or area leaves the total empty.
			try {
				price = (Double.valueOf(apartmentInfo.price.trim()) * Double.valueOf(apartmentInfo.area.trim()));
				tv_apartment_total_price.setText(formatDoubleMoney(price, 2) + "万元");
			} catch (NumberFormatException e) {
				tv_apartment_total_price.setText("");
			}
		} else {
			tv_apartment_total_price.setText("");
		}
	}

	/**
	 * Rounds money/10000 to dotNum decimals with HALF_UP, then formats without trailing zeros or
	 * grouping commas. For example price 15000 and area 89.5 give 1342500, which becomes 134.25
	 * and then "134.25"; 1200000 gives 120.00 and then "120"; 12345678 gives 1234.57, which the
	 * formatter writes as "1,234.57" before the commas are removed.
	 */
	private String formatDoubleMoney(double money, int dotNum) {
		BigDecimal moneyBD = new BigDecimal(money / 10000);
		double divisor = 1;
		BigDecimal divisorBD = new BigDecimal(divisor);
		// Dividing by one only sets the scale; the rounding to dotNum places happens here.
		String afterStr = moneyBD.divide(divisorBD, dotNum, RoundingMode.HALF_UP).toString();
		Double afterDouble = Double.valueOf(afterStr);
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(dotNum);
		String moneyStr = String.valueOf(df.format(afterDouble));
		if (moneyStr.contains(",")) {
			moneyStr = moneyStr.replaceAll(",", "");
		}
		return moneyStr;
	}

	/**
	 * 弹出确认对话框，确定后提交上下架操作
	 */
	private void showSubmitDialog(String tip) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setMessage(tip);
		alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				// The request uses the optType set in initData, which the status check in onClick
				// already matched to this prompt.
				getOptRecommendUnit();
			}
		});
		alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});
		alertDialog.show();
	}

	public void getOptRecommendUnit() {
		// Cancelling a running request first means only the newest one drives the progress dialog
		// and the result toast.
		if (optRecommendUnitTask != null && AsyncTask.Status.RUNNING == optRecommendUnitTask.getStatus()) {
			optRecommendUnitTask.cancel(true);
		}
		optRecommendUnitTask = new OptRecommendUnitTask();
		optRecommendUnitTask.execute();
	}
	class OptRecommendUnitTask extends AsyncTask<String, Void, Result> {

		// 在执行实际的后台操作前，被UI 线程调用。
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext, "数据获取中,请稍候...");
			// Dismissing the progress dialog, whether by the user or by onPostExecute, cancels
			// this task.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					OptRecommendUnitTask.this.cancel(true);
				}
			});
		}

		@Override
		protected Result doInBackground(String... params) {
			// Any failure while building or sending the request leaves the result null, which
			// onPostExecute reports as a network error.
			Result result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "XfbOptRecommendUnit");
				// City, agent id and verify code come from the logged-in user, and newCode comes
				// from the intent.
				map.put("city", AgentApp.getSelf().getUserInfo().city);
				map.put("agentId", AgentApp.getSelf().getUserInfo().agentid);
				map.put("id", apartmentInfo.id);
				map.put("unitphotoid", apartmentInfo.unitphotoid);
				map.put("verifycode", AgentApp.getSelf().getUserInfo().verifycode);
				map.put("newCode", newcode);
				map.put("optType", optType);
				result = AgentApi.getBeanByPullXml(map, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			// The dialog is shared through the activity field, so it is checked before dismissing.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// A server result of "1" means success; the toast depends on which action was
				// sent, and the screen closes. Any other result shows the server's message and
				// keeps the screen open.
				if ("1".equals(result.result)) {
					if ("1".equals(optType)) {
						Utils.toast(mContext, "操作成功");
					}else {
						Utils.toast(mContext, "该户型下架成功");
					}
					finish();
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络连接异常，请检查网络");
			}
		}
	}
}
