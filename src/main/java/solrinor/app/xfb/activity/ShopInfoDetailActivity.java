/*
 * Shows one shop post, chosen by the "dtid" intent extra, and lets the user view its pictures or
 * delete it. onCreate finds the views, sizes the picture grid, attaches one shared click listener
 * and reads newcode from the app object. Each onResume starts ShopDetailListAsy, which requests
 * 238.aspx and fills the title, time, content and either one large photo or a grid of up to nine
 * thumbnails. It also fills the pics and smallpics arrays that later clicks read. The delete icon
 * toggles a bottom popup, and its delete button opens a confirmation dialog; confirming runs
 * DelAsy against 239.aspx, which on success sets result code 10 and finishes.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;

import solrinor.app.xfb.entity.Result;
import solrinor.app.xfb.entity.ShopDetailsInfo;
import solrinor.app.xfb.fenbao.ProjnameList;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.RemoteImageView;
import solrinor.app.xfb.view.SolvivoDialog;

/**
 * 店铺详情
 */
public class ShopInfoDetailActivity extends BaseActivity {
	/**
	 * Post id from the "dtid" intent extra; both background tasks send it as the "id" parameter.
	 */
	private String dtid;
	/**
	 * Captured once in onCreate and passed to the picture viewer as "c_userid"; both tasks read
	 * the user id from mApp again instead of using this field.
	 */
	private String userid;
	private TextView tv_shop_detail_title;
	private TextView tv_shop_detail_time;
	private TextView tv_shop_detail_content;
	private RemoteImageView iv_shop_photo_one;
	private RemoteImageView iv_shop_pic_one;
	private RemoteImageView iv_shop_pic_two;
	private RemoteImageView iv_shop_pic_three;
	private RemoteImageView iv_shop_pic_four;
	private RemoteImageView iv_shop_pic_five;
	private RemoteImageView iv_shop_pic_six;
	private RemoteImageView iv_shop_pic_seven;
	private RemoteImageView iv_shop_pic_eight;
	private RemoteImageView iv_shop_pic_nine;
	private LinearLayout ll_header_left;
	private DisplayMetrics metrics;
	/**
	 * Stays 1 until initPicData reads the real display density.
	 */
	float density = 1;
	private ImageView iv_shop_error;
	/**
	 * Dimming layer shown while the delete popup is open; each path that closes the popup also
	 * sets this back to GONE.
	 */
	private LinearLayout img_shop_background;
	private Button btn_pop_cancle;
	private Button btn_pop_del;

	/**
	 * Created lazily by showDelPop and set back to null when a tap on the delete icon closes it.
	 */
	private PopupWindow popupWindow;
	/**
	 * Inflated in initview before any popup exists, so the cancel and delete buttons inside it can
	 * get listeners at startup.
	 */
	private View popupWindowView;
	private ImageView iv_shop_detail_del;
	private View header_bar;
	/**
	 * Top of the window's visible frame, refreshed on each focus change; it is 0 until the first
	 * focus event and feeds the custom toast offset.
	 */
	private int statusbarHeight;
	private SolvivoDialog dialog;
	private RelativeLayout rl_shop_info_delayed;
	private LinearLayout ll_whitehead;
	private View view_top_line;
	private View  view_bottom_line;

	private boolean iskeyboard = false;
	private boolean iskey = false;
	/**
	 * Full-size URLs from splitting the server's comma-separated pics string; the array order
	 * matches the grid slots.
	 */
	String[] pics;// 大图
	/**
	 * Same length and order as pics, but each entry is the thumbnail path that
	 * ImageUtils.getImgPath builds for 152 by 144.
	 */
	String[] smallpics;// 小图
	ArrayList<ShopDetailsInfo> shopdetailInfos = new ArrayList<ShopDetailsInfo>();
	/**
	 * Stays null when the app's project entry has an empty newcode, and is then sent as null in
	 * both requests.
	 */
	private String newcode;
	private ProjnameList shop_projname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xfb_shop_info_detail);
		// When the extra is absent, getStringExtra returns null, and that null is sent as "id".
		dtid = getIntent().getStringExtra("dtid");
		userid = mApp.getUserInfo_Xfb().userid;

		// initview must run first, because initPicData and registerListener dereference the views
		// it finds.
		initview();
		initPicData();
		registerListener();
		// Schedules a redraw of the content container 10 ms from now.
		rl_shop_info_delayed.postInvalidateDelayed(10);
		// The white header and its two divider lines stay hidden until a load returns result code
		// 13000.
		ll_whitehead.setVisibility(View.GONE);
		view_top_line.setVisibility(View.GONE);
		view_bottom_line.setVisibility(View.GONE);
		// / 统计用户访问数
		Analytics.showPageView("新房帮app-2.6.1-店铺详情页");
		
		
		// 获取店铺id newcode
		shop_projname = mApp.getShop_projname(mApp.getUserInfo_Xfb());
		if (!StringUtils.isNullOrEmpty(shop_projname.newcode)) {
			newcode = shop_projname.newcode;
		}
	};

	/**
	 * The visible frame is read here, once the window has focus and its decor view is attached and
	 * laid out.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusbarHeight = frame.top;// 状态栏高度
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the dim layer on every resume, so it is never left showing after returning from
		// another screen.
		img_shop_background.setVisibility(View.GONE);

		// Reloads on every resume, including the first one, so the screen is refreshed after
		// returning from the picture viewer.
		new ShopDetailListAsy().execute();
	}

	/**
	 * 注册
	 */
	private void registerListener() {
		iv_shop_photo_one.setOnClickListener(onClicker);
		iv_shop_pic_one.setOnClickListener(onClicker);
		iv_shop_pic_two.setOnClickListener(onClicker);
		iv_shop_pic_three.setOnClickListener(onClicker);
		iv_shop_pic_four.setOnClickListener(onClicker);
		iv_shop_pic_five.setOnClickListener(onClicker);
		iv_shop_pic_six.setOnClickListener(onClicker);
		iv_shop_pic_seven.setOnClickListener(onClicker);
		iv_shop_pic_eight.setOnClickListener(onClicker);
		iv_shop_pic_nine.setOnClickListener(onClicker);
		iv_shop_detail_del.setOnClickListener(onClicker);
		btn_pop_cancle.setOnClickListener(onClicker);
		btn_pop_del.setOnClickListener(onClicker);
		iv_shop_error.setOnClickListener(onClicker);
		ll_header_left.setOnClickListener(onClicker);
	}

	/**
	 * 初始化九张图片大小
	 */
	private void initPicData() {
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
		// Splits the screen width, minus 60 dp, into three equal square cells; for example, 1080
		// px at density 3 gives (1080 - 180) / 3 = 300 px per side.
		int hw = (int) ((metrics.widthPixels - 60 * density) / 3);
		// One LayoutParams instance is shared by all nine cells, so every cell gets the same size.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(hw, hw);
		iv_shop_pic_one.setLayoutParams(layoutParams);
		iv_shop_pic_two.setLayoutParams(layoutParams);
		iv_shop_pic_three.setLayoutParams(layoutParams);
		iv_shop_pic_four.setLayoutParams(layoutParams);
		iv_shop_pic_five.setLayoutParams(layoutParams);
		iv_shop_pic_six.setLayoutParams(layoutParams);
		iv_shop_pic_seven.setLayoutParams(layoutParams);
		iv_shop_pic_eight.setLayoutParams(layoutParams);
		iv_shop_pic_nine.setLayoutParams(layoutParams);
	}

	/**
	 * 初始化控件
	 */
	private void initview() {
		// Inflated with no parent, because the view becomes the PopupWindow's content and is never
		// attached to the activity layout.
		popupWindowView = LayoutInflater.from(this).inflate(R.layout.xfb_pop_del, null);
		
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		iv_shop_detail_del = (ImageView) findViewById(R.id.iv_shop_detail_del);
		tv_shop_detail_title = (TextView) findViewById(R.id.tv_shop_detail_title);
		tv_shop_detail_time = (TextView) findViewById(R.id.tv_shop_detail_time);
		tv_shop_detail_content = (TextView) findViewById(R.id.tv_shop_detail_content);
		iv_shop_photo_one = (RemoteImageView) findViewById(R.id.iv_shop_photo_one);
		iv_shop_pic_one = (RemoteImageView) findViewById(R.id.iv_shop_pic_one);
		iv_shop_pic_two = (RemoteImageView) findViewById(R.id.iv_shop_pic_two);
		iv_shop_pic_three = (RemoteImageView) findViewById(R.id.iv_shop_pic_three);
		iv_shop_pic_four = (RemoteImageView) findViewById(R.id.iv_shop_pic_four);
		iv_shop_pic_five = (RemoteImageView) findViewById(R.id.iv_shop_pic_five);
		iv_shop_pic_six = (RemoteImageView) findViewById(R.id.iv_shop_pic_six);
		iv_shop_pic_seven = (RemoteImageView) findViewById(R.id.iv_shop_pic_seven);
		iv_shop_pic_eight = (RemoteImageView) findViewById(R.id.iv_shop_pic_eight);
		iv_shop_pic_nine = (RemoteImageView) findViewById(R.id.iv_shop_pic_nine);
		img_shop_background = (LinearLayout) findViewById(R.id.img_shop_background);
		btn_pop_cancle = (Button) popupWindowView.findViewById(R.id.btn_pop_cancle);
		btn_pop_del = (Button) popupWindowView.findViewById(R.id.btn_pop_del);
		header_bar =  findViewById(R.id.shop_detail_header);
		rl_shop_info_delayed = (RelativeLayout) findViewById(R.id.rl_shop_info_delayed);
		ll_whitehead = (LinearLayout) findViewById(R.id.ll_whitehead);
		iv_shop_error = (ImageView) findViewById(R.id.iv_shop_error);
		view_top_line = findViewById(R.id.view_top_line);
		view_bottom_line = findViewById(R.id.view_bottom_line);
	}

	/**
	 * 查看大图
	 */
	private void DetailPic(int position, String[] pics) {
		// Packs the picture count, the tapped position and every URL under the keys "picture0" to
		// "picture" plus length minus one. The click handler passes 1 for the first image, so
		// position counts from 1 while the keys count from 0.
		Intent intent = new Intent(mContext, PeerPicDetailActivity.class);
		Bundle b = new Bundle();
		b.putInt("length", pics.length);
		b.putInt("position", position);
		b.putString("c_userid", userid);
		for (int i = 0; i < pics.length; i++) {
			b.putString("picture" + i, pics[i]);
		}
		intent.putExtras(b);
		startActivity(intent);
	}

	/**
	 * 点击事件 监听
	 */
	View.OnClickListener onClicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// One listener serves every clickable view and dispatches on its id.
			switch (v.getId()) {
			case R.id.ll_header_left:
				finish();
				break;
			case R.id.btn_pop_del:// 取消发布
				// Logs the click, then asks for confirmation; the popup stays open while the
				// dialog is up.
				Analytics.trackEvent("新房帮app-2.6.1-店铺详情页", "点击", "操作");
				delshowDialog();
				break;
			case R.id.btn_pop_cancle:// 无操作，收起pop
				img_shop_background.setVisibility(View.GONE);
				popupWindow.dismiss();
				break;
			case R.id.iv_shop_detail_del:// 取消发布

				// Toggles the delete popup, whose three states are handled in showDelPop.
				showDelPop();
				break;

			case R.id.iv_shop_photo_one: // 第一张
				// The large single photo and the first grid cell both map to position 1, because
				// only one of them is visible for a given post.
				DetailPic(1, pics);
				break;
			case R.id.iv_shop_pic_one: // 第一张
				DetailPic(1, pics);
				break;
			case R.id.iv_shop_pic_two:// 第二张
				DetailPic(2, pics);
				break;
			case R.id.iv_shop_pic_three:// 第三张
				DetailPic(3, pics);
				break;
			case R.id.iv_shop_pic_four: // 第四张
				DetailPic(4, pics);
				break;
			case R.id.iv_shop_pic_five: // 第五张
				DetailPic(5, pics);
				break;
			case R.id.iv_shop_pic_six: // 第六张
				DetailPic(6, pics);
				break;
			case R.id.iv_shop_pic_seven: // 第七张
				DetailPic(7, pics);
				break;
			case R.id.iv_shop_pic_eight:// 第八张
				DetailPic(8, pics);
				break;
			case R.id.iv_shop_pic_nine: // 第九张
				DetailPic(9, pics);
				break;
			case R.id.iv_shop_error: // 重新加载

				// The error icon is shown only when a load returned null; tapping it runs the same
				// load again.
				new ShopDetailListAsy().execute();
				break;

			default:
				break;
			}

		}
	};

	@Override
	public void finish() {
		super.finish();
		// Every exit uses this slide-right transition, both the header back button and the finish
		// after a successful delete.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/** 删除 dialog **/
	public void delshowDialog() {
		// The positive button starts DelAsy and leaves the popup open; the negative button closes
		// the dialog, the popup and the dim layer together.
		dialog = new SolvivoDialog.Builder(this).setTitle("提示").setMessage("确认删除本条动态？")
				.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {// 确认删除
						new DelAsy().execute("239.aspx");
					}
				}).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						img_shop_background.setVisibility(View.GONE);
						popupWindow.dismiss();
					}
				}).show();
	}
	/** 用评论标识 自定义的toast **/
	public void showComentToast(String toastinfo) {
		final Toast toast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
		// Places the toast below the header bar; for example, a 144 px header and a 72 px status
		// bar put it 144 + 72 + 150 = 366 px from the top.
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, header_bar.getHeight() + statusbarHeight + 150);
		LinearLayout linear = new LinearLayout(mContext);
		View view = LayoutInflater.from(mContext).inflate(R.layout.xfb_toast_view, null);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_name_success = (TextView) view.findViewById(R.id.tv_name_success);
		// Hides the name line, so only the passed message shows, in the success text view.
		tv_name.setVisibility(View.GONE);
		tv_name_success.setText(toastinfo);
		linear.addView(view);

		toast.setView(linear);
		toast.show();
	}

	/** 删除操作的弹出布局 **/
	private void showDelPop() {
		// Handles three states. If the popup was never built, it is created, configured and shown.
		// If it is showing, it is dismissed and dropped so the next tap builds a new one. If it
		// exists but is hidden, for example after an outside touch or cancel, it is shown again.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(popupWindowView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setFocusable(true);
			// A background drawable is needed for outside touches to dismiss a PopupWindow; color
			// 0 keeps it fully transparent.
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow.setOutsideTouchable(true);
			popupWindow.setTouchable(true);
			popupWindow.setAnimationStyle(R.style.popupAnimationstyle);
			// However the popup closes, whether by outside touch, back key or dismiss call, this
			// listener hides the dim layer.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					img_shop_background.setVisibility(View.GONE);
				}
			});
			// Anchored at the bottom of the window, 20 px up, with the dim layer shown at the same
			// time.
			popupWindow.showAtLocation(iv_shop_detail_del, Gravity.BOTTOM, 0, 20);
			img_shop_background.setVisibility(View.VISIBLE);

			popupWindow.update();
		} else if (popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
			img_shop_background.setVisibility(View.GONE);
		} else {
			popupWindow.showAtLocation(iv_shop_detail_del, Gravity.BOTTOM, 0, 20);
			img_shop_background.setVisibility(View.VISIBLE);

			popupWindow.update();
		}
	}

	/**
	 * 店铺详情
	 * 
	 */
	private class ShopDetailListAsy extends AsyncTask<String, Void, ShopDetailsInfo> {
		/**
		 * Progress dialog for this task only; it hides the activity's dialog field of the same
		 * name.
		 */
		Dialog dialog = null;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(mContext, "数据获取中，请稍候...");
			// Dismissing the progress dialog, for example with the back key, cancels the task;
			// cancel(true) makes onCancelled run instead of onPostExecute.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					ShopDetailListAsy.this.cancel(true);
				}
			});
		}

		@Override
		protected ShopDetailsInfo doInBackground(String... params) {
			HashMap<String, String> heads = new HashMap<String, String>();
			ShopDetailsInfo detailsInfo = null;
			try {
				// Sends the same three parameters as the delete request: user id, post id and
				// newcode.
				heads.put("userid", mApp.getUserInfo_Xfb().userid);
				heads.put("id", dtid);
				heads.put("newcode", newcode);
				detailsInfo = (ShopDetailsInfo) HttpApi.getBeanByPullXml("238.aspx", heads, ShopDetailsInfo.class);

			} catch (Exception e) {
				// Any failure leaves detailsInfo null, which onPostExecute shows as the retry
				// icon.
				e.printStackTrace();
			}
			return detailsInfo;
		}

		@Override
		protected void onPostExecute(ShopDetailsInfo result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			if (result != null) {
				iv_shop_error.setVisibility(View.GONE);
				// Code 13000 fills the content; code 13001 only shows the server's message; any
				// other code changes nothing except hiding the error icon.
				if (result.result.equals("13000")) {
					view_top_line.setVisibility(View.VISIBLE);
					ll_whitehead.setVisibility(View.VISIBLE);
					view_bottom_line.setVisibility(View.VISIBLE);
					// Empty fields from the server leave the text views as they were.
					if (!StringUtils.isNullOrEmpty(result.title)) {
						tv_shop_detail_title.setText(result.title);
					}
					if (!StringUtils.isNullOrEmpty(result.content)) {
						tv_shop_detail_content.setText(result.content);
					}
					if (!StringUtils.isNullOrEmpty(result.add_time)) {
						tv_shop_detail_time.setText(StringUtils.getStringForDate(result.add_time));
					}
					if (!StringUtils.isNullOrEmpty(result.pics)) {
						String pic = result.pics;
						// Splits on commas; for example, "u1,u2,u3" gives three full URLs and
						// three thumbnail paths at matching indexes.
						pics = pic.split(",");
						smallpics = new String[pics.length];
						for (int i = 0; i < pics.length; i++) {
							smallpics[i] = ImageUtils.getImgPath(pics[i], 152, 144);
						}
					}
					if (!StringUtils.isNullOrEmpty(result.pics) && result.pics.startsWith("http://")) {
						switch (pics.length) {
						case 1:
							iv_shop_photo_one.setVisibility(View.VISIBLE);
							iv_shop_pic_one.setVisibility(View.GONE);
							iv_shop_pic_two.setVisibility(View.GONE);
							iv_shop_pic_three.setVisibility(View.GONE);
							iv_shop_pic_four.setVisibility(View.GONE);
							iv_shop_pic_five.setVisibility(View.GONE);
							iv_shop_pic_six.setVisibility(View.GONE);
							iv_shop_pic_seven.setVisibility(View.GONE);
							iv_shop_pic_eight.setVisibility(View.GONE);
							iv_shop_pic_nine.setVisibility(View.GONE);
							iv_shop_photo_one.setNewImage(smallpics[0], false);
							break;
						case 2:
							iv_shop_photo_one.setVisibility(View.GONE);
							iv_shop_pic_one.setVisibility(View.VISIBLE);
							iv_shop_pic_two.setVisibility(View.VISIBLE);
							iv_shop_pic_three.setVisibility(View.GONE);
							iv_shop_pic_four.setVisibility(View.GONE);
							iv_shop_pic_five.setVisibility(View.GONE);
							iv_shop_pic_six.setVisibility(View.GONE);
							iv_shop_pic_seven.setVisibility(View.GONE);
							iv_shop_pic_eight.setVisibility(View.GONE);
							iv_shop_pic_nine.setVisibility(View.GONE);
							iv_shop_pic_one.setNewImage(smallpics[0], false);
							iv_shop_pic_two.setNewImage(smallpics[1], false);
							break;
						case 3:
							iv_shop_photo_one.setVisibility(View.GONE);
							iv_shop_pic_one.setVisibility(View.VISIBLE);
							iv_shop_pic_two.setVisibility(View.VISIBLE);
							iv_shop_pic_three.setVisibility(View.VISIBLE);
							iv_shop_pic_four.setVisibility(View.GONE);
							iv_shop_pic_five.setVisibility(View.GONE);
							iv_shop_pic_six.setVisibility(View.GONE);
							iv_shop_pic_seven.setVisibility(View.GONE);
							iv_shop_pic_eight.setVisibility(View.GONE);
							iv_shop_pic_nine.setVisibility(View.GONE);
							iv_shop_pic_one.setNewImage(smallpics[0], false);
							iv_shop_pic_two.setNewImage(smallpics[1], false);
							iv_shop_pic_three.setNewImage(smallpics[2], false);
							break;
						case 4:
							iv_shop_photo_one.setVisibility(View.GONE);
							iv_shop_pic_one.setVisibility(View.VISIBLE);
							iv_shop_pic_two.setVisibility(View.VISIBLE);
							iv_shop_pic_three.setVisibility(View.VISIBLE);
							iv_shop_pic_four.setVisibility(View.VISIBLE);
							iv_shop_pic_five.setVisibility(View.GONE);
							iv_shop_pic_six.setVisibility(View.GONE);
							iv_shop_pic_seven.setVisibility(View.GONE);
							iv_shop_pic_eight.setVisibility(View.GONE);
							iv_shop_pic_nine.setVisibility(View.GONE);
							iv_shop_pic_one.setNewImage(smallpics[0], false);
							iv_shop_pic_two.setNewImage(smallpics[1], false);
							iv_shop_pic_three.setNewImage(smallpics[2], false);
							iv_shop_pic_four.setNewImage(smallpics[3], false);
							break;
						case 5:
							iv_shop_photo_one.setVisibility(View.GONE);
							iv_shop_pic_one.setVisibility(View.VISIBLE);
							iv_shop_pic_two.setVisibility(View.VISIBLE);
							iv_shop_pic_three.setVisibility(View.VISIBLE);
							iv_shop_pic_four.setVisibility(View.VISIBLE);
							iv_shop_pic_five.setVisibility(View.VISIBLE);
							iv_shop_pic_six.setVisibility(View.GONE);
							iv_shop_pic_seven.setVisibility(View.GONE);
							iv_shop_pic_eight.setVisibility(View.GONE);
							iv_shop_pic_nine.setVisibility(View.GONE);
							iv_shop_pic_one.setNewImage(smallpics[0], false);
							iv_shop_pic_two.setNewImage(smallpics[1], false);
							iv_shop_pic_three.setNewImage(smallpics[2], false);
							iv_shop_pic_four.setNewImage(smallpics[3], false);
							iv_shop_pic_five.setNewImage(smallpics[4], false);
							break;
						case 6:
							iv_shop_photo_one.setVisibility(View.GONE);
							iv_shop_pic_one.setVisibility(View.VISIBLE);
							iv_shop_pic_two.setVisibility(View.VISIBLE);
							iv_shop_pic_three.setVisibility(View.VISIBLE);
							iv_shop_pic_four.setVisibility(View.VISIBLE);
							iv_shop_pic_five.setVisibility(View.VISIBLE);
							iv_shop_pic_six.setVisibility(View.VISIBLE);
							iv_shop_pic_seven.setVisibility(View.GONE);
							iv_shop_pic_eight.setVisibility(View.GONE);
							iv_shop_pic_nine.setVisibility(View.GONE);
							iv_shop_pic_one.setNewImage(smallpics[0], false);
							iv_shop_pic_two.setNewImage(smallpics[1], false);
							iv_shop_pic_three.setNewImage(smallpics[2], false);
							iv_shop_pic_four.setNewImage(smallpics[3], false);
							iv_shop_pic_five.setNewImage(smallpics[4], false);
							iv_shop_pic_six.setNewImage(smallpics[5], false);
							break;
						case 7:
							iv_shop_photo_one.setVisibility(View.GONE);
							iv_shop_pic_one.setVisibility(View.VISIBLE);
							iv_shop_pic_two.setVisibility(View.VISIBLE);
							iv_shop_pic_three.setVisibility(View.VISIBLE);
							iv_shop_pic_four.setVisibility(View.VISIBLE);
							iv_shop_pic_five.setVisibility(View.VISIBLE);
							iv_shop_pic_six.setVisibility(View.VISIBLE);
							iv_shop_pic_seven.setVisibility(View.VISIBLE);
							iv_shop_pic_eight.setVisibility(View.GONE);
							iv_shop_pic_nine.setVisibility(View.GONE);
							iv_shop_pic_one.setNewImage(smallpics[0], false);
							iv_shop_pic_two.setNewImage(smallpics[1], false);
							iv_shop_pic_three.setNewImage(smallpics[2], false);
							iv_shop_pic_four.setNewImage(smallpics[3], false);
							iv_shop_pic_five.setNewImage(smallpics[4], false);
							iv_shop_pic_six.setNewImage(smallpics[5], false);
							iv_shop_pic_seven.setNewImage(smallpics[6], false);
							break;
						case 8:
							iv_shop_photo_one.setVisibility(View.GONE);
							iv_shop_pic_one.setVisibility(View.VISIBLE);
							iv_shop_pic_two.setVisibility(View.VISIBLE);
							iv_shop_pic_three.setVisibility(View.VISIBLE);
							iv_shop_pic_four.setVisibility(View.VISIBLE);
							iv_shop_pic_five.setVisibility(View.VISIBLE);
							iv_shop_pic_six.setVisibility(View.VISIBLE);
							iv_shop_pic_seven.setVisibility(View.VISIBLE);
							iv_shop_pic_eight.setVisibility(View.VISIBLE);
							iv_shop_pic_nine.setVisibility(View.GONE);
							iv_shop_pic_one.setNewImage(smallpics[0], false);
							iv_shop_pic_two.setNewImage(smallpics[1], false);
							iv_shop_pic_three.setNewImage(smallpics[2], false);
							iv_shop_pic_four.setNewImage(smallpics[3], false);
							iv_shop_pic_five.setNewImage(smallpics[4], false);
							iv_shop_pic_six.setNewImage(smallpics[5], false);
							iv_shop_pic_seven.setNewImage(smallpics[6], false);
							iv_shop_pic_eight.setNewImage(smallpics[7], false);
							break;
						case 9:
							iv_shop_photo_one.setVisibility(View.GONE);
							iv_shop_pic_one.setVisibility(View.VISIBLE);
							iv_shop_pic_two.setVisibility(View.VISIBLE);
							iv_shop_pic_three.setVisibility(View.VISIBLE);
							iv_shop_pic_four.setVisibility(View.VISIBLE);
							iv_shop_pic_five.setVisibility(View.VISIBLE);
							iv_shop_pic_six.setVisibility(View.VISIBLE);
							iv_shop_pic_seven.setVisibility(View.VISIBLE);
							iv_shop_pic_eight.setVisibility(View.VISIBLE);
							iv_shop_pic_nine.setVisibility(View.VISIBLE);

							iv_shop_pic_one.setNewImage(smallpics[0], false);
							iv_shop_pic_two.setNewImage(smallpics[1], false);
							iv_shop_pic_three.setNewImage(smallpics[2], false);
							iv_shop_pic_four.setNewImage(smallpics[3], false);
							iv_shop_pic_five.setNewImage(smallpics[4], false);
							iv_shop_pic_six.setNewImage(smallpics[5], false);
							iv_shop_pic_seven.setNewImage(smallpics[6], false);
							iv_shop_pic_eight.setNewImage(smallpics[7], false);
							iv_shop_pic_nine.setNewImage(smallpics[8], false);
							break;
						}
					} else {// 无图显示
						// Only the large photo is hidden here; the grid cells keep whatever
						// visibility they already had.
						iv_shop_photo_one.setVisibility(View.GONE);
					}
				}
				if (result.result.equals("13001")) {
					Utils.toast(mContext, result.message);
				}

			} else {// 数据获取没有成功，给出X
				iv_shop_error.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * 店铺删除
	 * 
	 */
	private class DelAsy extends AsyncTask<String, Void, Result> {

		@Override
		protected Result doInBackground(String... params) {
			// The request always targets 239.aspx with user id, post id and newcode, whatever
			// string was passed to execute.
			HashMap<String, String> heads = new HashMap<String, String>();
			heads.put("userid", mApp.getUserInfo_Xfb().userid);
			heads.put("id", dtid);
			heads.put("newcode", newcode);
			Result baseResult = null;
			try {
				baseResult = (Result) HttpApi.getBeanByPullXml("239.aspx", heads, Result.class);
			} catch (Exception e) {
				// A failed request returns null, which onPostExecute reports with a fixed failure
				// toast.
				e.printStackTrace();
			}
			return baseResult;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if (result != null) {
				// Code 13100 means the delete succeeded: the screen shows a toast, returns result
				// code 10 with the extra "send" set to "send" so the caller can tell the post is
				// gone, then finishes.
				if (result.result.equals("13100")) {// 删除成功
					showComentToast("删除成功!");
					Intent intent = new Intent();
					intent.putExtra("send", "send");
					setResult(10, intent);
					finish();
				} else {
					// Any other code shows the server's own message and leaves the screen and
					// popup open.
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "获取接口失败", 1000);
			}
		}
	}

}
