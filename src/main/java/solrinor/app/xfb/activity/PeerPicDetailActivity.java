/*
 * Shows a swipeable full-screen gallery of image URLs passed in the intent extras, with an
 * "n/total" counter and a save bar that opens one of two bottom popups. The popup buttons act on
 * the picture at show_pos. They can download it and save it to the device gallery, write it to
 * storage and add it to the media store, or post it to the server as a collection entry. The
 * gallery's selection listener keeps show_pos current, and every button handler and background
 * task reads it to pick the URL from list. ll_pic_background is a dim overlay that is shown while
 * a popup is up and hidden when the popup is dismissed.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.manager.image.BitmapManager;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;
import com.calderel.zxchat.chatmanager.tools.ZxChat;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.net.NetManager;
import solrinor.app.xfb.view.ApartmentGallery;
import solrinor.app.xfb.view.RemoteImageView;

public class PeerPicDetailActivity extends BaseActivity {
	private TextView tv_peerPicDetail_right, tv_save;
	private ApartmentGallery gallery_peerPicDetail;
	private LinearLayout ll_pic_background, ll_peer_all;
	private PopupWindow popupWindow, popWindow;
	private View popupWindowView, popView;
	private Bitmap mBitmap;

	/**
	 * One entry per index from 0 to length-1. A missing or empty "pictureN" extra becomes an empty
	 * string, so gallery positions stay aligned with the extras' indices.
	 */
	ArrayList<String> list = new ArrayList<String>();
	private Button btn_pop_save, btn_pop_collection, btn_pop_save_cancle,
			btn_pop_save_c, btn_pop_save_cancle_c, btn_pop_send_c;
	private int length = 0;
	/**
	 * Zero-based index of the picture on screen. It holds -1 only until onCreate converts the
	 * incoming position.
	 */
	private int show_pos = -1;
	/**
	 * c_photo is compared with the literal "c_photo" to choose which popup opens. showsave equal
	 * to "no" hides the save bar.
	 */
	private String showsave, c_userid, c_photo = "no", c_tempname = "";
	private String path;
	private LinearLayout ll_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_peerpicdetail);
		tv_peerPicDetail_right = (TextView) findViewById(R.id.tv_peerPicDetail_right);
		// initview must run before registerListener, because registerListener calls methods on the
		// popup buttons that initview looks up.
		initview();
		registerListener();
		tv_save = (TextView) findViewById(R.id.tv_save);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		length = bundle.getInt("length");
		show_pos = bundle.getInt("position");
		c_userid = bundle.getString("c_userid");
		showsave = bundle.getString("showsave");
		c_tempname = bundle.getString("c_tempname");
		c_photo = bundle.getString("c_photo");
		// With no pictures, finish() only requests closing, so the rest of onCreate still runs
		// with an empty list.
		if (length > 0) {
			for (int i = 0; i < length; i++) {
				String url = bundle.getString("picture" + i);
				if (!StringUtils.isNullOrEmpty(url)) {
					list.add(url);
				} else {
					list.add("");
				}
			}
		} else {
			Utils.toast(mContext, "图片获取失败请重试!");
			finish();
		}
		// The incoming position is one-based: position 3 becomes show_pos 2, the third URL. -1
		// maps to the first picture.
		if (show_pos == -1) {
			show_pos = 0;
		} else {
			show_pos--;
		}
		gallery_peerPicDetail = (ApartmentGallery) findViewById(R.id.gallery_peerPicDetail);
		gallery_peerPicDetail.setUnselectedAlpha(1.0f);
		gallery_peerPicDetail.setSpacing(0);
		gallery_peerPicDetail.setVerticalFadingEdgeEnabled(false);
		gallery_peerPicDetail.setHorizontalFadingEdgeEnabled(false);
		gallery_peerPicDetail.setAdapter(new MyAdapter());
		gallery_peerPicDetail.setSelection(show_pos);
		// 滑动事件
		gallery_peerPicDetail
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						Analytics.trackEvent("新房帮app-2.6.1-同行圈",
								"滑动", "图片");
						// Every button handler and PicCollection read the index stored here.
						// Example: position 0 of 5 pictures shows "1/5".
						show_pos = position;

						tv_peerPicDetail_right
								.setText(show_pos + 1 + "/" + length);

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		// 单击事件
		gallery_peerPicDetail
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						Analytics.trackEvent("新房帮app-2.6.1-同行圈",
								"点击", "图片");
						// A tap anywhere on a picture closes the viewer.
						finish();
					}
				});
		tv_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The "c_photo" mode opens the popup with save, send and cancel buttons. Any other
				// mode opens the one with save, collect and cancel buttons.
				if ("c_photo".equals(c_photo)) {
					sendpop();
				} else {
					showPopSave();
				}
			}
		});
		if ("no".equals(showsave)) {
			ll_save.setVisibility(View.GONE);
		}
	}

	/**
	 * All six buttons sit inside the inflated popup layouts and route to this activity's onClick.
	 */
	private void registerListener() {
		btn_pop_save.setOnClickListener(this);
		btn_pop_collection.setOnClickListener(this);
		btn_pop_save_cancle.setOnClickListener(this);
		btn_pop_send_c.setOnClickListener(this);
		btn_pop_save_c.setOnClickListener(this);
		btn_pop_save_cancle_c.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_pop_save_c:
			// Saving is asynchronous. SavePicAsy dismisses whichever popup exists and hides the
			// overlay when it finishes.
			String poss = list.get(show_pos);
			new SavePicAsy().execute(poss);
			break;
		case R.id.btn_pop_send_c:
			popWindow.dismiss();
			ll_pic_background.setVisibility(View.GONE);
			try {
				// An empty path from saveImg shows the no-SD-card toast. Otherwise the file is
				// inserted into the media store with the URL as both title and description. An
				// IOException is only logged.
				path = BitmapManager.saveImg(list.get(show_pos));
				if (!StringUtils.isNullOrEmpty(path)) {
					MediaStore.Images.Media.insertImage(getContentResolver(),
							path, list.get(show_pos), list.get(show_pos));
				} else {
					Utils.toast(mContext, "未找到SD卡");
				}

			} catch (IOException e) {
				e.printStackTrace();
			}

			// Builds a chat message with command "img", the remote URL as message and the local
			// file path as dataname.
			ZxChat chat = new ZxChat();
			chat.message = list.get(show_pos);
			chat.command = "img";
			chat.dataname = path;
			break;
		case R.id.btn_pop_save_cancle_c:
			popWindow.dismiss();
			ll_pic_background.setVisibility(View.GONE);
			break;
		case R.id.btn_pop_save:
			String pos = list.get(show_pos);
			new SavePicAsy().execute(pos);

			break;
		case R.id.btn_pop_collection:
			popupWindow.dismiss();
			ll_pic_background.setVisibility(View.GONE);
			// The popup is closed before the server request starts, so the result arrives only as
			// a toast.
			new PicCollection().execute("380.aspx");
			break;
		case R.id.btn_pop_save_cancle:
			popupWindow.dismiss();
			ll_pic_background.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Acts as a toggle. The first call builds and shows the popup. A call while it is showing
	 * dismisses it and drops the instance, so the next call rebuilds it. A call while it is hidden
	 * shows it again. Focus, outside touch and a background drawable let a tap outside dismiss it,
	 * and onDismiss hides the overlay.
	 */
	protected void showPopSave() {
		if (popupWindow == null) {
			popupWindow = new PopupWindow(popupWindowView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setFocusable(true);
			// A transparent background is set because PopupWindow needs a background drawable for
			// outside-touch dismissal to work on older platforms.
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow.setOutsideTouchable(true);
			popupWindow.setTouchable(true);
			popupWindow.setAnimationStyle(R.style.popupAnimationstyle);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					ll_pic_background.setVisibility(View.GONE);
				}
			});
			// Anchored to the bottom of the root layout, lifted 20 pixels.
			popupWindow.showAtLocation(ll_peer_all, Gravity.BOTTOM, 0, 20);
			ll_pic_background.setVisibility(View.VISIBLE);
			popupWindow.update();
		} else {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
				ll_pic_background.setVisibility(View.GONE);
			} else {
				popupWindow.showAtLocation(ll_peer_all, Gravity.BOTTOM, 0, 20);
				ll_pic_background.setVisibility(View.VISIBLE);
				popupWindow.update();
			}
		}
	}

	/**
	 * Same toggle logic as showPopSave, applied to popWindow and the send/save popup view.
	 */
	private void sendpop() {
		if (popWindow == null) {
			popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popWindow.setFocusable(true);
			popWindow.setBackgroundDrawable(new ColorDrawable(0));
			popWindow.setOutsideTouchable(true);
			popWindow.setTouchable(true);
			popWindow.setAnimationStyle(R.style.popupAnimationstyle);
			popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					ll_pic_background.setVisibility(View.GONE);
				}
			});
			popWindow.showAtLocation(ll_peer_all, Gravity.BOTTOM, 0, 20);
			ll_pic_background.setVisibility(View.VISIBLE);
			popWindow.update();
		} else {
			if (popWindow.isShowing()) {
				popWindow.dismiss();
				popWindow = null;
				ll_pic_background.setVisibility(View.GONE);
			} else {
				popWindow.showAtLocation(ll_peer_all, Gravity.BOTTOM, 0, 20);
				ll_pic_background.setVisibility(View.VISIBLE);
				popWindow.update();
			}
		}
	}

	/**
	 * Both popup layouts are inflated once here. Their views and buttons are reused every time a
	 * popup is rebuilt.
	 */
	private void initview() {
		ll_pic_background = (LinearLayout) findViewById(R.id.ll_pic_background);
		ll_peer_all = (LinearLayout) findViewById(R.id.ll_peer_all);
		popupWindowView = LayoutInflater.from(this).inflate(
				R.layout.xfb_pop_save, null);
		popView = LayoutInflater.from(this).inflate(
				R.layout.xfb_pop_collection, null);
		btn_pop_save_c = (Button) popView.findViewById(R.id.btn_pop_save_c);
		btn_pop_send_c = (Button) popView.findViewById(R.id.btn_pop_send_c);
		btn_pop_save_cancle_c = (Button) popView
				.findViewById(R.id.btn_pop_save_cancle_c);
		btn_pop_save = (Button) popupWindowView.findViewById(R.id.btn_pop_save);
		btn_pop_collection = (Button) popupWindowView
				.findViewById(R.id.btn_pop_collection);
		btn_pop_save_cancle = (Button) popupWindowView
				.findViewById(R.id.btn_pop_save_cancle);
		ll_save = (LinearLayout) findViewById(R.id.ll_save);

	}

	// 加载图片
	public InputStream getImageStream(String path) throws Exception {
		// Returns the response stream only for HTTP 200 and null otherwise. The connect timeout is
		// 5 seconds, and the caller reads from and owns the open connection.
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == 200) {
			return conn.getInputStream();
		}
		return null;
	}

	// Gallery适配器
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count equals list.size(), which includes any empty-string placeholders.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Builds a new RemoteImageView for every call and loads the URL at that position into
			// a full-size gallery cell.
			RemoteImageView riv = new RemoteImageView(mContext, null);
			riv.setNewImage(list.get(position), false);
			Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			riv.setLayoutParams(layoutParams);
			return riv;
		}
	}

	/**
	 * Downloads the URL given as params[0] off the UI thread, decodes it into a Bitmap and also
	 * keeps it in mBitmap. On the UI thread the bitmap is written to the device gallery.
	 */
	private class SavePicAsy extends AsyncTask<String, Void, Bitmap> {
		Dialog dialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(mContext, "正在保存图片...");
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			try {
				NetManager netManager = new NetManager();
				InputStream inputStream = netManager.createGetRequest(params[0]);
				// A decode failure returns null, and any thrown exception also leads to null. Both
				// paths end in the failure toast.
				mBitmap = BitmapFactory.decodeStream(inputStream);
				return mBitmap;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// The progress dialog is dismissed only while it is still showing and the activity is
			// not finishing.
			if (dialog != null && dialog.isShowing() && !isFinishing()) {
				dialog.dismiss();
			}
			// Success and failure both close whichever popups exist and hide the overlay. Only the
			// toast text differs.
			if (result != null) {
				BitmapManager.saveImageToGallery(mContext, result);
				Utils.toast(mContext, "保存成功", 1000);
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				if (popWindow != null) {
					popWindow.dismiss();
				}
				ll_pic_background.setVisibility(View.GONE);
			} else {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				if (popWindow != null) {
					popWindow.dismiss();
				}
				ll_pic_background.setVisibility(View.GONE);
				Utils.toast(mContext, "保存失败,请检查网络...", 1000);
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * Posts the current picture to the "380.aspx" endpoint as an image-type entry tied to the
	 * current user and c_userid, and parses the XML reply into a Result.
	 */
	private class PicCollection extends
			AsyncTask<String, Void, solrinor.app.xfb.entity.Result> {

		@Override
		protected void onPostExecute(
				solrinor.app.xfb.entity.Result result) {
			super.onPostExecute(result);
			if (result != null) {
				// Both branches show the server's message. A null Result, whether from an
				// exception or no reply, gives the network toast.
				if ("18900".equals(result.result)) {
					Utils.toast(mContext, result.message);
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "请检查网络!");
			}
		}

		@Override
		protected solrinor.app.xfb.entity.Result doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userid", mApp.getUserInfo_Xfb().userid);
			map.put("c_userid", c_userid);
			// show_pos is read on the background thread when the task runs, so it takes the index
			// selected at that moment.
			map.put("c_body", list.get(show_pos));
			map.put("c_type", "image");
			map.put("c_tempname", c_tempname);
			map.put("c_from", "tonghangquan");
			solrinor.app.xfb.entity.Result result = null;
			try {
				result = HttpApi.getBeanByPullXml("380.aspx", map,
						solrinor.app.xfb.entity.Result.class);
			} catch (Exception e) {
				result = null;
				e.printStackTrace();
			}
			return result;
		}
	}

}
