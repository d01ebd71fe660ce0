/*
 * Shows the details of one apartment layout and lets the user take it off sale or publish it
 * again, depending on the tab it was opened from. onCreate reads the "hid" and "currentTag" extras
 * and sets which header and bottom buttons are visible. onResume then loads the layout with
 * GetOneApartmentAsy, and setData fills the views. The bottom button asks for confirmation and
 * then runs SubmitApartmentStateAsy, which sends "do" as off or on from the same currentTag and
 * closes the screen on success. The two tasks share hid, currentTag and projnameInfo with the
 * activity.
 */
package solrinor.app.xfb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;

import solrinor.app.xfb.entity.ApartmentInfo;
import solrinor.app.xfb.entity.Projname;
import solrinor.app.xfb.fenbao.ProjnameList;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.RemoteImageView;
import solrinor.app.xfb.view.SolvivoDialog;

/**
 * 楼盘户型
 */
public class ApartmentDetailActivity extends BaseActivity{

	private View header_bar;
	private LinearLayout ll_header_left; // 头部左部
	private LinearLayout ll_header_right; // 编辑户型
	private TextView tv_header_middle; // 头部中部
	private RemoteImageView iv_apartment_pic; // 户型图
	private LinearLayout ll_apartment_name; // 户型名称
	private LinearLayout ll_apartment_zhuangxiu; // 户型装修
	private LinearLayout ll_apartment_discount; // 户型优惠说明
	private View view_apartment_discount;
	private View view_apartment_zhuangxiu;
	private View view_apartment_name;
	private TextView tv_apartment_name;
	private TextView tv_apartment_room;
	private TextView tv_apartment_jingzhuang;
	private TextView tv_apartment_square;
	private TextView tv_apartment_unit_price;
	private TextView tv_apartment_total_price;
	private TextView tv_apartment_discount;
	private RelativeLayout rl_apartment_pic = null;
	private Button btn_line;
	private Button btn_down_line;
	
	
	private Intent intent = null;
	private AlertDialog ab_image_tip = null;
	/**
	 * Tab the screen was opened from; -1 means the extra was missing. 0 shows the edit header and
	 * take-down button and makes the submit request send "off"; any other value shows the publish
	 * button and sends "on".
	 */
	private int currentTag = -1;
	private String hid = null;
	/**
	 * Holds the last successfully loaded layout; it stays null until a fetch succeeds, and the
	 * image click and the edit screen both read it.
	 */
	private ApartmentInfo apartmentInfo = null;
	/**
	 * Top of the visible window frame, filled once the window gains focus and passed to the
	 * success toast for positioning.
	 */
	private int statusbarHeight = 0;
	private LayoutInflater inflater = null;
	/**
	 * Full display size, used so the enlarged-image dialog's content fills the screen.
	 */
	private int screenwidth = 0;
	private int screenheight = 0;
	private String pingfangStr = "㎡";
	private LinearLayout ll_error = null;
	private ScrollView slview_body = null;
	/**
	 * Supplies the newcode sent with both requests; it is only assigned when the extras are valid.
	 */
	private ProjnameList projnameInfo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xfb_apartment_detail);
		inflater = LayoutInflater.from(mContext);
		intent = getIntent();
		hid = intent.getStringExtra("hid");
		// Default -1 marks a missing tag, which the check below treats as invalid input.
		currentTag = intent.getIntExtra("currentTag", -1);
		// Views are bound and listeners registered before the validity check, so they exist even
		// when the activity is about to finish.
		initView();
		registerListener();
		if (currentTag != -1 && !StringUtils.isNullOrEmpty(hid)) {
			projnameInfo = mApp.getShop_projname(mApp.getUserInfo_Xfb());
		}else {
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so changes saved in the edit screen show up on return.
		new GetOneApartmentAsy().execute("140.aspx");
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// 获取statusbar的高度
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// frame.top is the height taken by the status bar above the app's visible area.
		statusbarHeight = frame.top;
	}
	
	private void registerListener() {
		ll_header_right.setOnClickListener(this);
		ll_header_left.setOnClickListener(this);
		rl_apartment_pic.setOnClickListener(this);
		btn_down_line.setOnClickListener(this);
		btn_line.setOnClickListener(this);
		ll_error.setOnClickListener(this);
	}

	private void initView() {
		header_bar = findViewById(R.id.header_bar);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);
		tv_header_middle = (TextView) findViewById(R.id.tv_header_middle);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		slview_body = (ScrollView) findViewById(R.id.slview_body);
		String title = intent.getStringExtra("title");
		if (StringUtils.isNullOrEmpty(title)) {
			tv_header_middle.setText("户型详情");
		}else {
			tv_header_middle.setText(title);
		}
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
		btn_line = (Button) findViewById(R.id.btn_line);
		btn_down_line = (Button) findViewById(R.id.btn_down_line);
		// The initial visibility comes from the tab alone; GetOneApartmentAsy hides the edit
		// header again on a failed load.
		if (currentTag == 0) {
			ll_header_right.setVisibility(View.VISIBLE);
			btn_down_line.setVisibility(View.VISIBLE);
			btn_line.setVisibility(View.GONE);
		}else {
			ll_header_right.setVisibility(View.GONE);
			btn_down_line.setVisibility(View.GONE);
			btn_line.setVisibility(View.VISIBLE);
		}
		WindowManager manager = getWindowManager();
		 Display display = manager.getDefaultDisplay();
		 screenwidth = display.getWidth();
		 screenheight = display.getHeight();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_header_left:
			finish();
			break;
		case R.id.ll_header_right:
			Intent intent = new Intent(this, ApartmentAddActivity.class);
			intent.putExtra("title", "编辑户型");
			intent.putExtra("currentTag", currentTag);
			// Passes the currently loaded layout to the edit screen; it is null if no load has
			// succeeded yet.
			intent.putExtra("apartment", apartmentInfo);
			startActivity(intent);
			break;
		case R.id.rl_apartment_pic:
			if (apartmentInfo == null || StringUtils.isNullOrEmpty(apartmentInfo.url)) {
				Utils.toast(mContext, "加载失败");
			}else {
					showImage();
			}
			break;
		case R.id.btn_down_line:
			// The take-down and publish buttons share one dialog; which action is sent is decided
			// later by currentTag, not by the button pressed.
			showSubmitDialog("确认下架该户型?");
			break;
		case R.id.btn_line:
			showSubmitDialog("确认重新发布该户型?");
			break;
		case R.id.ll_error:
			// Tapping the error panel retries the same fetch.
			new GetOneApartmentAsy().execute("140.aspx");
			break;
		default:
			break;
		}
	}
	
	private void showImage() {
			// The null check keeps a second tap from opening another dialog while one is open;
			// both close paths reset the field so the next tap builds a fresh one.
			if (ab_image_tip == null) {
				ab_image_tip = new AlertDialog.Builder(mContext).create();
				ab_image_tip.setCancelable(true);
				View view = inflater.inflate(R.layout.xfb_apartment_ablum_item, null);
				RelativeLayout fl_apartment_ablum_item = (RelativeLayout) view.findViewById(R.id.fl_apartment_ablum_item);
				fl_apartment_ablum_item.setBackgroundResource(R.color.black);
				TextView iv_apartment_item_bg = (TextView) view.findViewById(R.id.iv_apartment_item_bg);
				iv_apartment_item_bg.setVisibility(View.GONE);
				RemoteImageView riv_pic = (RemoteImageView) view.findViewById(R.id.riv_apartment_item_icon);
				riv_pic.setScaleType(ImageView.ScaleType.FIT_CENTER);
				riv_pic.setNewImage(apartmentInfo.url, false);
				riv_pic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ab_image_tip.dismiss();
						ab_image_tip = null;
					}
				});
				ab_image_tip.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						ab_image_tip = null;
					}
				});
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenwidth, screenheight);
				// The content is set after show() because an AlertDialog installs its own layout
				// when first shown, which would replace a view set earlier.
				ab_image_tip.show();
				ab_image_tip.setContentView(view,params);
			}
	}

	private void setData(ApartmentInfo apartment) {
		apartmentInfo = apartment;
		iv_apartment_pic.setNewImage(apartment.url, true);
		if(StringUtils.isNullOrEmpty(apartment.title)){
			ll_apartment_name.setVisibility(View.GONE);
			view_apartment_name.setVisibility(View.GONE);
		}else{
			ll_apartment_name.setVisibility(View.VISIBLE);
			view_apartment_name.setVisibility(View.VISIBLE);
			tv_apartment_name.setText(apartment.title);
		}
		if(StringUtils.isNullOrEmpty(apartment.is_jingzhuang)){
			ll_apartment_zhuangxiu.setVisibility(View.GONE);
			view_apartment_zhuangxiu.setVisibility(View.GONE);
		}else{
			ll_apartment_zhuangxiu.setVisibility(View.VISIBLE);
			view_apartment_zhuangxiu.setVisibility(View.VISIBLE);
			if ("Y".equalsIgnoreCase(apartment.is_jingzhuang)) {
				tv_apartment_jingzhuang.setText("精装修");
			}else {
				tv_apartment_jingzhuang.setText("毛坯");
			}
		}
		if (StringUtils.isNullOrEmpty(apartment.intro)) {
			ll_apartment_discount.setVisibility(View.GONE);
			view_apartment_discount.setVisibility(View.GONE);
		}else {
			ll_apartment_discount.setVisibility(View.VISIBLE);
			view_apartment_discount.setVisibility(View.VISIBLE);
			tv_apartment_discount.setText(apartment.intro);
		}
		// Missing counts become "0", e.g. room "3", hall "2", empty toilet, kitchen "1" gives
		// "3室2厅0卫1厨".
		String temp = (StringUtils.isNullOrEmpty(apartment.room) ? "0" : apartment.room)+"室"
				+ (StringUtils.isNullOrEmpty(apartment.hall) ? "0" : apartment.hall)+"厅"
				+ (StringUtils.isNullOrEmpty(apartment.toilet) ? "0" : apartment.toilet)+"卫"
				+ (StringUtils.isNullOrEmpty(apartment.kitchen) ? "0" : apartment.kitchen)+"厨";
		tv_apartment_room.setText(temp);
		tv_apartment_square.setText(apartment.buildingarea+pingfangStr);
		tv_apartment_unit_price.setText(apartment.price_num+"元/"+pingfangStr);
		// The total is only computed when both price and area are present. Text that does not
		// parse as a number leaves the total empty.
		if (!StringUtils.isNullOrEmpty(apartment.price_num) && !StringUtils.isNullOrEmpty(apartment.buildingarea)) {
			try {
				// Unit price times area, e.g. "12000" × "89.5" = 1074000, which formatDoubleMoney
				// turns into "107.4" shown as "107.4万元".
				double price = Double.valueOf(apartment.price_num.trim())*Double.valueOf(apartment.buildingarea.trim());
				tv_apartment_total_price.setText(formatDoubleMoney(price,2)+"万元");
			} catch (NumberFormatException e) {
				tv_apartment_total_price.setText("");
			}
		}else {
			tv_apartment_total_price.setText("");
		}
	}
	
	/**
	 * Divides by 10000 and rounds HALF_UP to dotNum decimals. The rounded value is then formatted
	 * with at most dotNum fraction digits, which drops trailing zeros. Example: 1074000 gives
	 * 107.4, then "107.40" after rounding, then 107.4 back as a double, and finally "107.4".
	 */
	private String formatDoubleMoney(double money,int dotNum){
		double divisor = 1;
		// Built from a double, so rounding applies to the exact binary value of the quotient.
		BigDecimal moneyBD = new BigDecimal(money/10000);
		BigDecimal divisorBD = new BigDecimal(divisor);
		String afterStr = moneyBD.divide(divisorBD, dotNum, RoundingMode.HALF_UP).toString();
		Double afterDouble = Double.valueOf(afterStr);
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(dotNum);
		String moneyStr = String.valueOf(df.format(afterDouble));
		// DecimalFormat adds grouping separators in large amounts, e.g. "12,345.6"; removing them
		// gives "12345.6".
		if (moneyStr.contains(",")) {
			moneyStr = moneyStr.replaceAll(",", "");
		}
		return moneyStr;
	}
	
	private void showSubmitDialog(String tip) {
			SolvivoDialog.Builder ab_tip = new SolvivoDialog.Builder(mContext);
			ab_tip.setCancelable(true);
			ab_tip.setMessage(tip);
			ab_tip.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Each confirmation starts a new submit task; the dialog closes right after
					// the task is started.
					new SubmitApartmentStateAsy().execute("143.aspx");
					dialog.dismiss();
				}
			});
			ab_tip.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			ab_tip.show();
	}
	
	
	
	
	/**
	 * 获得单个楼盘户型
	 */
	class GetOneApartmentAsy extends AsyncTask<String, Void, ApartmentInfo> {
		private Dialog dialog;
		private boolean isCancel = false;
		/**
		 * Runs instead of onPostExecute when the task is cancelled, for example when the user
		 * dismisses the progress dialog.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			dialog.dismiss();
			this.cancel(true);
			isCancel = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
			// Dismissing the progress dialog, by the user or in onPostExecute, cancels the task.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					GetOneApartmentAsy.this.cancel(true);
				}
			});
		}

		@Override
		protected ApartmentInfo doInBackground(String... params) {
			ApartmentInfo info = null;
			if (params != null && params[0] != null) {
				// The flag is checked only once, before the request, so a cancel after this point
				// does not stop the network call.
				if (isCancel) {
					return null;
				}
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("userid", mApp.getUserInfo_Xfb().userid);
					map.put("hid", hid);
					// Needs projnameInfo, which onCreate only sets when both extras are valid.
					map.put("newcode",projnameInfo.newcode);
					info = HttpApi.getBeanByPullXml(params[0], map,
							ApartmentInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return info;
		}

		@Override
		protected void onPostExecute(ApartmentInfo result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// Only the result code "5900" counts as success; any other code shows the same
				// error panel as a null response.
				if (result.result.equals("5900")) {
					ll_error.setVisibility(View.GONE);
					slview_body.setVisibility(View.VISIBLE);
					// The edit header depends again on the tab, because a previous failed load may
					// have hidden it.
					ll_header_right.setVisibility(currentTag == 0 ? View.VISIBLE : View.GONE);
					setData(result);
				}else {
					ll_header_right.setVisibility(View.GONE);
					ll_error.setVisibility(View.VISIBLE);
					slview_body.setVisibility(View.GONE);
				}
			} else {
				ll_header_right.setVisibility(View.GONE);
				ll_error.setVisibility(View.VISIBLE);
				slview_body.setVisibility(View.GONE);
			}
		}
	}
	
	
	/**
	 * 提交户型下架/在售
	 */
	class SubmitApartmentStateAsy extends AsyncTask<String, Void, Projname> {
		private Dialog dialog;
		private boolean isCancel = false;
		@Override
		protected void onCancelled() {
			super.onCancelled();
			dialog.dismiss();
			this.cancel(true);
			isCancel = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(mContext, "数据提交中,请稍候...");
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					SubmitApartmentStateAsy.this.cancel(true);
				}
			});
		}

		@Override
		protected Projname doInBackground(String... params) {
			Projname projname = null;
			if (params != null && params[0] != null) {
				if (isCancel) {
					return null;
				}
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("userid", mApp.getUserInfo_Xfb().userid);
					map.put("newcode", projnameInfo.newcode);
					map.put("hid", hid);
					// The action is chosen by the tab, not by the button that opened the dialog.
					if (currentTag == 0) {
						map.put("do", "off");
					}else {
						map.put("do", "on");
					}
					projname = HttpApi.getBeanByPullXml(params[0], map,Projname.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return projname;
		}

		@Override
		protected void onPostExecute(Projname result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// Only the result code "6200" counts as success; any other code shows the server's
				// message and keeps the screen open.
				if (result.result.equals("6200")) {
					if (currentTag == 0) {
						Utils.showWidthToast(mContext, "户型下架成功", header_bar.getHeight(),statusbarHeight);
					}else {
						Utils.showWidthToast(mContext, "户型发布成功", header_bar.getHeight(),statusbarHeight);
					}
					try {
						// Short pause between showing the toast and closing the screen.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					finish();
				}else {
					Utils.toast(mContext, result.message);
				}
			} else {
				// A null result, from a failed request or a parse failure, is always reported as a
				// network problem.
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!", 1000);
			}
		}
	}
}
