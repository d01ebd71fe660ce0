package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.ui.wheel.OnWheelChangedListener;
import com.solvivo.agentcloud.ui.wheel.OnWheelScrollListener;
import com.solvivo.agentcloud.ui.wheel.WheelView;
import com.solvivo.agentcloud.ui.wheel.adapter.ArrayWheelAdapter;
import com.solvivo.agentcloud.utils.HouseUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.uploadvideo.UploadVideoUtils;

public class CSHouseInputActivity extends BaseActivity {
	private int room, hall, toilet, kitchen;
	private int size;
	float density;
	private TextView earth_floor_tv;
	private TextView house_entering_title_tv;
	private TextView louceng_text_tv;
	private TextView tv_house_shape;
	private String shipinPath;

	/**
	 * Decodes the file at the current sample size and rotates it by 90 degrees when orientation is
	 * "6" and isRotate is set. Returns null on any Error. Only an OutOfMemoryError is kept in
	 * exception, so a caller can tell memory failure apart from other failures.
	 */
	public Bitmap getBitmap(String filePath, String orientation, boolean isRotate) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		// the sample size grows after each attempt and is reset to 1 once decoding succeeds
		opts.inSampleSize = size;
		try {
			// size is bumped before decoding, so a failed call leaves the next call to decode at a
			// coarser sample size, e.g. 1 then 2 then 3.
			size++;
			Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
			if ("6".equals(orientation) && isRotate) {
				int w = bitmap.getWidth();
				int h = bitmap.getHeight();
				Matrix matrix = new Matrix();
				matrix.postRotate(90);
				// The rotated copy is built first and the source is recycled after, because
				// createBitmap still reads from the source.
				Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
				bitmap.recycle();
				bitmap = rotated;
			}
			// A success clears any earlier memory failure so the flag describes only the latest
			// attempt.
			if(exception != null){
				exception = null;
			}
			// Back to full resolution for the next file once a decode has worked.
			size = 1;
			return bitmap;
		} catch (Error exception1) {
			if(exception1 instanceof OutOfMemoryError){
				exception = exception1;
			}
			return null;
		}
	}
	private AlertDialog dialog;
	private String sensitiveWordString;
	Error exception;
	private Dialog mProcessDialog;
	/**
	 * 展示 户型
	 */
	TextView tv_hometype_pop;
	PopupWindow popupWindow;

	WheelView wv_room;
	WheelView wv_hall;
	WheelView wv_toilet;
	WheelView wv_kitchen;
	public String[] ROOM;
	public String[] HALL;
	public String[] Toilet;
	public String[] Kitchen;
	public String[] LOUCENG_NUM;
	public String[] LOUCENG_TOTAL_NUM;

	private int length, louceng_num, louceng_total_num;
	/**
	 * Shows the room/hall/kitchen/toilet picker, preselected from the current counts. The fields
	 * change only when OK is pressed.
	 */
	private void showDialog(View v) {
		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(R.layout.hometype_picker, null);
		tv_hometype_pop = (TextView) popView.findViewById(R.id.tv_homeType_pop);
		wv_room = (WheelView) popView.findViewById(R.id.wheel_room);
		wv_hall = (WheelView) popView.findViewById(R.id.wheel_hall);
		wv_toilet = (WheelView) popView.findViewById(R.id.wheel_toilet);
		wv_kitchen = (WheelView) popView.findViewById(R.id.wheel_kitchen);
		wv_kitchen.setVisibility(View.VISIBLE);
		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);

		// The room wheel is indexed by room - 1, so a room count of 3 selects item 2. The other
		// wheels use their count directly as the index, e.g. hall 1 selects item 1.
		initWheel(wv_room, ROOM, room - 1);
		initWheel(wv_hall, HALL, hall);
		initWheel(wv_kitchen, Kitchen, kitchen);
		initWheel(wv_toilet, Toilet, toilet);
		tv_hometype_pop.setText(room + "室" + hall + "厅" + kitchen + "厨" + toilet + "卫");
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Counts are parsed back from the selected strings, so every entry in these arrays
				// must be an integer string.
				hall = Integer.parseInt(HALL[wv_hall.getCurrentItem()]);
				room = Integer.parseInt(ROOM[wv_room.getCurrentItem()]);
				kitchen = Integer.parseInt(Kitchen[wv_kitchen.getCurrentItem()]);
				toilet = Integer.parseInt(Toilet[wv_toilet.getCurrentItem()]);
				tv_house_shape.setText(room + "室" + hall + "厅" + kitchen + "厨" + toilet + "卫");

			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(popView);

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The width is in dp scaled by density, e.g. 300 at density 2.0 gives 600 pixels.
		lp.width = (int) (300 * density);
		dialogWindow.setAttributes(lp);
		dialog.show();

	}

	/**
	 * Listeners are added on every call, so a wheel reused across dialogs would collect them. Here
	 * each dialog inflates fresh wheels.
	 */
	private void initWheel(WheelView wv, String[] array, int selectItem) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, array));
		wv.setCurrentItem(selectItem);
		wv.addChangingListener(changedListener);
		wv.addScrollingListener(scrolledListener);
		wv.setCyclic(false);
	}

	private OnWheelChangedListener changedListener;

	/**
	 * 滑轮滑动滑动事件处理
	 */
	OnWheelScrollListener scrolledListener;

	/**
	 * 更新滑轮选中的文本信息
	 * 
	 * @param wheel
	 *            滑轮
	 */
	private void updatePopText(WheelView wheel) {
		tv_hometype_pop.setText(ROOM[wv_room.getCurrentItem()] + "室" + HALL[wv_hall.getCurrentItem()] + "厅"
				+ Kitchen[wv_kitchen.getCurrentItem()] + "厨" + Toilet[wv_toilet.getCurrentItem()] + "卫 ");
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}
	
	/**
	 * 初始化共有住房层选择
	 */
	private TextView louceng_right_title_tv;
	WheelView louceng_num_wv,louceng_total_wv;
	/**
	 * Floor picker for the unit's floor and the building's total floors.
	 */
	private void showDialogLouceng(View v) {
		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(R.layout.layout_house_entering_louceng_pop, null);
		louceng_right_title_tv = (TextView) popView.findViewById(R.id.house_entering_louceng_title_right);
		louceng_num_wv = (WheelView) popView.findViewById(R.id.wheel_louceng_num);
		louceng_total_wv = (WheelView) popView.findViewById(R.id.wheel_louceng_total);
		Button louceng_btn_ok = (Button) popView.findViewById(R.id.house_entering_louceng_btn_ok);
		Button louceng_btn_cancel = (Button) popView.findViewById(R.id.house_entering_louceng_btn_cancel);

		// A negative floor is offset by 3 and a positive one by 2. So -2 maps to item 1, -1 to
		// item 2 and 1 to item 3, which leaves no index between -1 and 1.
		if(louceng_num<0){
			initWheelLouceng(louceng_num_wv, LOUCENG_NUM, louceng_num+3);
		}else{
			initWheelLouceng(louceng_num_wv, LOUCENG_NUM, louceng_num+2);
		}
		// The total-floors wheel is indexed by total - 1, so 6 floors selects item 5.
		initWheelLouceng(louceng_total_wv, LOUCENG_TOTAL_NUM, louceng_total_num-1);
		louceng_right_title_tv.setText("第"+louceng_num+"层 共"+louceng_total_num+"层");
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		louceng_btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Values come from the selected strings, so they may be negative, e.g. "-1".
				louceng_num = Integer.parseInt(LOUCENG_NUM[louceng_num_wv.getCurrentItem()]);
				louceng_total_num = Integer.parseInt(LOUCENG_TOTAL_NUM[louceng_total_wv.getCurrentItem()]);
				louceng_text_tv.setText("第"+louceng_num+"层 共"+louceng_total_num+"层");
				
			}
		});
		louceng_btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		dialog.setContentView(popView);
		
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (300 * density);
		dialogWindow.setAttributes(lp);
		dialog.show();
		
	}
	private void initWheelLouceng(WheelView wv, String[] array, int selectItem) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, array));
		wv.setCurrentItem(selectItem);
		wv.addChangingListener(changedListenerLouceng);
		wv.addScrollingListener(scrolledListenerLouceng);
		wv.setCyclic(false);
	}
	
	private OnWheelChangedListener changedListenerLouceng;
	
	/**
	 * 滑轮滑动滑动事件处理
	 */
	OnWheelScrollListener scrolledListenerLouceng;
	
	/**
	 * 更新滑轮选中的楼层文本信息
	 * 
	 * @param wheel
	 *            滑轮
	 */
	private void updatePopTextLouceng(WheelView wheel) {
		louceng_right_title_tv.setText("第"+LOUCENG_NUM[louceng_num_wv.getCurrentItem()] + "层 共"
				+LOUCENG_TOTAL_NUM[louceng_total_wv.getCurrentItem()]+ "层");
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}
	
	private TextView louceng_villia_right_title_tv;
	WheelView louceng_villia_num_wv;
	/**
	 * Single-wheel picker that sets only louceng_total_num and shows it as a floor count.
	 */
	private void showDialogVillia(View v) {
		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(R.layout.layout_house_entering_louceng_villia_pop, null);
		louceng_villia_right_title_tv = (TextView) popView.findViewById(R.id.house_entering_louceng_villia_title_right);
		louceng_villia_num_wv = (WheelView) popView.findViewById(R.id.wheel_louceng_villia_num);
		Button louceng_btn_ok = (Button) popView.findViewById(R.id.house_entering_louceng_villia_btn_ok);
		Button louceng_btn_cancel = (Button) popView.findViewById(R.id.house_entering_louceng_villia_btn_cancel);
		
		// Uses the same total - 1 indexing as the total-floors wheel in showDialogLouceng.
		initWheelVilla(louceng_villia_num_wv, LOUCENG_TOTAL_NUM, louceng_total_num-1);
		louceng_villia_right_title_tv.setText(louceng_total_num+"层");
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		louceng_btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				louceng_total_num = Integer.parseInt(LOUCENG_TOTAL_NUM[louceng_villia_num_wv.getCurrentItem()]);
				earth_floor_tv.setText(louceng_total_num+"层");
				
			}
		});
		louceng_btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		dialog.setContentView(popView);
		
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Half the width of the other pickers, because only one wheel is shown.
		lp.width = (int) (150 * density);
		dialogWindow.setAttributes(lp);
		dialog.show();
		
	}
	private void initWheelVilla(WheelView wv, String[] array, int selectItem) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, array));
		wv.setCurrentItem(selectItem);
		wv.addChangingListener(changedListenerVilla);
		wv.addScrollingListener(scrolledListenerVilla);
		wv.setCyclic(false);
	}
	
	private OnWheelChangedListener changedListenerVilla;
	
	/**
	 * 滑轮滑动滑动事件处理
	 */
	OnWheelScrollListener scrolledListenerVilla;
	
	/**
	 * 更新滑轮选中的楼层文本信息
	 * 
	 * @param wheel
	 *            滑轮
	 */
	private void updatePopTextVillia(WheelView wheel) {
		louceng_villia_right_title_tv.setText(
				LOUCENG_TOTAL_NUM[louceng_villia_num_wv.getCurrentItem()]+ "层");
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}
	
	/**
	 * Preselects the entry equal to the TextView's current text. If nothing matches, position is
	 * -1 and no entry starts checked.
	 */
	private void showDialog(String title, final String[] arr, final TextView tv) {
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		int position = getItemPosition(arr, s);
		showDialog(title, arr, tv, position);
	}

	private void showDialog(String title, final String[] arr, final TextView tv, int which) {

		new AlertDialog.Builder(mContext).setTitle(title)
				.setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Guards against a negative index before reading arr.
						if (which > -1)
							tv.setText(arr[which]);
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 根据 数组 和 String 获取position
	 */
	public static int getItemPosition(String[] arr, String s) {
		int position = -1;
		if (arr == null || s == null)
			return position;
		for (int i = 0; i < arr.length; i++) {
			if (s.equals(arr[i])) {
				position = i;
				break;
			}
		}
		return position;
	}
	
	
	/**
	 * Limits the text to two digits after the decimal point. For example "12.345" becomes "12.34"
	 * with the cursor at the end. "12." and "12.3" are left alone.
	 */
	private void decimal(CharSequence s, EditText v) {
		String str = s.toString();
		if (StringUtils.isNullOrEmpty(str))
			return;
		if (str.contains(".") && str.length() > 1) {
			String[] strs = str.split("\\.");
			int length = strs[0].length();
			str = str.substring(length + 1);
			// Nothing typed after the point yet, so there is nothing to trim.
			if ("".equals(str))
				return;
			if (str.length() > 2) {
				String text = strs[0] + "." + strs[1].substring(0, 2);
				v.setText(text);
				v.setSelection(text.length());
			}
		}
	}
	
	/**
	 * Publishing runs in three cases. A title with no sensitive words is checked online straight
	 * away. A title that is nothing but sensitive words is rejected and cleared. Otherwise the
	 * user may accept the filtered title and continue.
	 */
	private void publish() {
		if (checking()) {
			sensitiveWordString = mApp.getSettingManager().getSensitiveWords();
			if (!houseUtils.hasSensitiveWord(house_entering_title_tv.getText().toString(), sensitiveWordString)) {
				verifyFromNet();
			} else {
				String s = houseUtils.getContainSensitiveWords(house_entering_title_tv.getText().toString().trim(), sensitiveWordString);
				String filterTitle = houseUtils.filterSensitiveWords(house_entering_title_tv.getText().toString(), sensitiveWordString);
				if (StringUtils.isNullOrEmpty(filterTitle.trim())) {
					String content = "对不起，标题内容为非房源信息【" + s + "】，请重新填写。";
					// Only one prompt dialog is kept, so any earlier one is dismissed first.
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					// Showing a dialog on a finishing activity would fail, so the prompt is
					// skipped then.
					if (!isFinishing()) {
						dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(content)
								.setNegativeButton("确定", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										house_entering_title_tv.setText("");
									}
								}).create();
						dialog.show();
					}
				} else {
					String content = "标题中存在非房源信息【" + s + "】，如继续发布部分内容将会被过滤。";
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					if (!isFinishing()) {
						dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(content)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										// The filtered title is written back before the check so
										// that the check sees the text that will be published.
										house_entering_title_tv.setText(houseUtils.filterSensitiveWords(
												house_entering_title_tv.getText().toString(), sensitiveWordString));
										verifyFromNet();
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create();
						dialog.show();
					}
				}
			}
		}
	}
	private CheckHouseInputAsyncTask task;
	private void verifyFromNet() {
		// Only one check runs at a time. A running one is cancelled before a new one starts.
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
		}
		task = new CheckHouseInputAsyncTask();
		task.execute();
	}

	private int a;
	private String forcesaveprice;

	private void publishAfterFilter() {
		// Reset on each attempt so values from an earlier attempt do not carry over.
		a = 0;
		forcesaveprice = "";
		if (checking()) {
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息.......");
			}
			if (!StringUtils.isNullOrEmpty(shipinPath)) {
				// On any network type other than 0 the user must confirm the video upload first.
				// Cancelling also closes the progress dialog opened above.
				if (Utils.getNetWorkType(this) != 0) {
					AlertDialog dialogs = new AlertDialog.Builder(mContext).setTitle("提醒")
							.setMessage("视频上传可能会耗费大量流量，确实使用移动网络上传？")
							.setNegativeButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									uploadVideo();
								}
							}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									if (mProcessDialog != null && mProcessDialog.isShowing()) {
										mProcessDialog.dismiss();
									}
								}
							}).create();
					dialogs.show();
				} else {
					uploadVideo();
				}
			} else {
				// With no video the listing is submitted straight away.
				new GetHousePubish().execute();
			}

		}
	}

	/***
	 * 上传视频
	 */
	private void uploadVideo() {
		UploadVideoUtils uploadVideoUtils = new UploadVideoUtils();
		uploadVideoUtils.uploadVideo(shipinPath, mApp);
		uploadVideoUtils.setOnUploadVideoListener(new UploadVideoUtils.OnUploadVideoListener() {
			@Override
			public void onSuuess(String mediaId) {
				shipinId = mediaId;
				new GetHousePubish().execute();
			}

			@Override
			public void onError(String errorMessage) {
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
				Utils.toast(mContext, errorMessage);
			}
		});
	}
	
	public String shipinId;
	private HouseUtils houseUtils;
}
