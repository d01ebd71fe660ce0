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

/**
 * 房源录入页面，包含楼层、房型等选择弹出框
 */
public class CSHouseInputNewActivity extends BaseActivity {
	/** 房源标题、楼层文本 */
	private TextView house_entering_title_tv, louceng_text_tv;
	// ****************room widget start**********************
	WheelView wv_room;
	WheelView wv_hall;
	WheelView wv_toilet;
	WheelView wv_kitchen;
	private AlertDialog dialog;
	public String[] ROOM;
	public String[] HALL;
	public String[] Toilet;
	public String[] Kitchen;
	private int length, room, hall, kitchen, toilet;
	private String sensitiveWordString;
	private int size;
	Error exception;
	private HouseUtils houseUtils;
	private String forcesaveprice;

	float density;
	// ****************room widget end**********************

	// ****************region widget start**********************
	PopupWindow popupWindow;

	// ****************region widget end**********************

	// ****************louceng widget start**********************
	WheelView louceng_num_wv;// 楼层
	WheelView louceng_total_wv;// 总层
	WheelView louceng_villia_num_wv;//别墅总层
	OnWheelScrollListener scrolledListener;


	private OnWheelChangedListener changedListener;
	OnWheelScrollListener scrolledListenerLouceng;
	private OnWheelChangedListener changedListenerLouceng;

	OnWheelScrollListener scrolledListenerVilla;
	private OnWheelChangedListener changedListenerVilla;
	TextView tv_hometype_pop;
	private Dialog mProcessDialog;
	private CheckHouseInputAsyncTask task;
	private TextView louceng_right_title_tv;//楼层
	public String shipinId;
	private String shipinPath;
	private TextView louceng_villia_right_title_tv;//别墅层
	private int louceng_num, louceng_total_num;//楼层 总层
	public String LOUCENG_NUM[];
	public String LOUCENG_TOTAL_NUM[];
	private TextView tv_house_shape,earth_floor_tv;//房源形状 总层数

	/**
	 * Decodes with the current size as inSampleSize. After an OutOfMemoryError, size stays one
	 * larger, so the next call decodes at a coarser sample. Any successful decode resets size to
	 * 1.
	 */
	public Bitmap getBitmap(String path, String rotate, boolean flag) {
		Bitmap resizeBmp = null;
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inPreferredConfig = Bitmap.Config.RGB_565;
		option.inSampleSize = size;
		try {
			// Incremented before decoding so that a failed decode leaves the larger sample size
			// for the retry. For example, 1 fails, then the next attempt uses 2, then 3.
			size++;
			Bitmap bitmap = BitmapFactory.decodeFile(path, option);

			// Rotates 90 degrees only when rotate is "6" and flag is set. The unrotated source is
			// recycled once the rotated copy exists.
			if ("6".equals(rotate) && flag) {
				int bitmapWidth = bitmap.getWidth();
				int bitmapHeight = bitmap.getHeight();
				Matrix m = new Matrix();
				m.postRotate(90);
				resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth,bitmapHeight, m, true);
				bitmap.recycle();
				if(exception!=null){
					exception=null;
				}
				size = 1;
			} else {
				if(exception!=null){
					exception=null;
				}
				size = 1;
				resizeBmp = bitmap;
			}
		} catch (Error e) {
			if (e instanceof OutOfMemoryError) {
				exception = e;
			}
			resizeBmp = null;
		}
		return resizeBmp;
	}

	/**
	 * 房型
	 */
	private void showDialog(View v) {
		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.hometype_picker, null);
		tv_hometype_pop = (TextView) popView
				.findViewById(R.id.tv_homeType_pop);
		wv_room = (WheelView) popView.findViewById(R.id.wheel_room);
		wv_hall = (WheelView) popView.findViewById(R.id.wheel_hall);
		wv_toilet = (WheelView) popView.findViewById(R.id.wheel_toilet);
		wv_kitchen = (WheelView) popView.findViewById(R.id.wheel_kitchen);
		wv_kitchen.setVisibility(View.VISIBLE);
		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);

		// ROOM is indexed from room - 1 because its first entry is 1 room. HALL, Kitchen and
		// Toilet are indexed by their value directly, so they start at 0.
		initWheel(wv_room, ROOM, room - 1);
		initWheel(wv_hall, HALL, hall);
		initWheel(wv_kitchen, Kitchen, kitchen);
		initWheel(wv_toilet, Toilet, toilet);
		tv_hometype_pop.setText(room + "室" + hall + "厅" + kitchen + "厨" + toilet
				+ "卫");

		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Values are read back by parsing the selected array entries. Every entry must
				// therefore be an integer string, or parseInt throws.
				hall = Integer.parseInt(HALL[wv_hall.getCurrentItem()]);
				room = Integer.parseInt(ROOM[wv_room.getCurrentItem()]);
				kitchen = Integer.parseInt(Kitchen[wv_kitchen.getCurrentItem()]);
				toilet = Integer.parseInt(Toilet[wv_toilet.getCurrentItem()]);
				tv_house_shape.setText(room + "室" + hall + "厅" + kitchen + "厨"+ toilet + "卫");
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
		// Width is given in dp and converted to pixels with the screen density. For example, at
		// density 2.0 this is 600 px.
		lp.width = (int) (300 * density);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	private void initWheel(WheelView wv, String[] items, int selectItem) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, items));
		wv.setCurrentItem(selectItem);
		wv.addChangingListener(changedListener);
		wv.addScrollingListener(scrolledListener);
		wv.setCyclic(false);
	}

	private void updatePopText(WheelView wheel) {
		tv_hometype_pop.setText(ROOM[wv_room.getCurrentItem()] + "室"
				+ HALL[wv_hall.getCurrentItem()] + "厅"
				+ Kitchen[wv_kitchen.getCurrentItem()] + "厨"
				+ Toilet[wv_toilet.getCurrentItem()] + "卫 ");
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}


	/**
	 * 楼层 窗口
	 */
	private void showDialogLouceng(View v) {
		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_house_entering_louceng_pop, null);
		louceng_right_title_tv = (TextView) popView.findViewById(R.id.house_entering_louceng_title_right);//楼层提示文字
		louceng_num_wv = (WheelView) popView.findViewById(R.id.wheel_louceng_num);//楼层第一个滚动窗口
		louceng_total_wv = (WheelView) popView.findViewById(R.id.wheel_louceng_total);//楼层第二个滚动窗口
		Button louceng_btn_ok=(Button) popView.findViewById(R.id.house_entering_louceng_btn_ok);//确定按钮
		Button louceng_btn_cancel=(Button) popView.findViewById(R.id.house_entering_louceng_btn_cancel);//取消按钮
		
		// 初始化楼层第一列数据
		if(louceng_num<0){
			initWheelLouceng(louceng_num_wv, LOUCENG_NUM, louceng_num+3);//第一个滚动窗口-有地下层
		}else{
			initWheelLouceng(louceng_num_wv, LOUCENG_NUM, louceng_num+2);//第一个滚动窗口-无地下层
		}
		// 初始化楼层第二列数据
		initWheelLouceng(louceng_total_wv, LOUCENG_TOTAL_NUM, louceng_total_num-1);//楼层第二个滚动窗口
		//楼层右标题文字提示
		louceng_right_title_tv.setText("第"+louceng_num+"层 共"+louceng_total_num+"层");//第几项，共几项
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		
		louceng_btn_ok.setOnClickListener(new View.OnClickListener() {//确定
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The dialog is dismissed before the fields are updated. Cancel leaves louceng_num
				// and louceng_total_num unchanged.
				louceng_num=Integer.parseInt(LOUCENG_NUM[louceng_num_wv.getCurrentItem()]);
				louceng_total_num=Integer.parseInt(LOUCENG_TOTAL_NUM[louceng_total_wv.getCurrentItem()]);
				louceng_text_tv.setText("第"+louceng_num+"层 共"+louceng_total_num+"层");//第几项，共几项
			}
		});
		
		louceng_btn_cancel.setOnClickListener(new View.OnClickListener() {//取消
			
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

	
	/**
	 * 初始化楼层wheelview
	 * @param wv
	 * @param items
	 * @param selectItem
	 */
	private void initWheelLouceng(WheelView wv, String[] items, int selectItem) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, items));
		wv.setCurrentItem(selectItem);
		wv.addChangingListener(changedListenerLouceng);
		wv.addScrollingListener(scrolledListenerLouceng);
		wv.setCyclic(false);
	}

	/**
	 * 更新楼层弹窗标题文字
	 * @param wheel
	 */
	private void updatePopTextLouceng(WheelView wheel) {
		louceng_right_title_tv.setText("第"+LOUCENG_NUM[louceng_num_wv.getCurrentItem()]+"层 共"+LOUCENG_TOTAL_NUM[louceng_total_wv.getCurrentItem()]+"层");//第几项，共几项
		
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}
	
	
	private void showDialogVillia(View v) {
		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_house_entering_louceng_villia_pop, null);
		louceng_villia_right_title_tv = (TextView) popView.findViewById(R.id.house_entering_louceng_villia_title_right);
		
		louceng_villia_num_wv = (WheelView) popView.findViewById(R.id.wheel_louceng_villia_num);//楼层第一个滚动窗口
		Button louceng_btn_ok=(Button) popView.findViewById(R.id.house_entering_louceng_villia_btn_ok);//确定按钮
		Button louceng_btn_cancel=(Button) popView.findViewById(R.id.house_entering_louceng_villia_btn_cancel);//取消按钮

		// 初始化楼层第一列数据
		initWheelVilla(louceng_villia_num_wv, LOUCENG_TOTAL_NUM, louceng_total_num-1);
		//楼层右标题文字提示
		louceng_villia_right_title_tv.setText(louceng_total_num+"层");//第几项，共几项
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		
		louceng_btn_ok.setOnClickListener(new View.OnClickListener() {//确定
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				louceng_total_num=Integer.parseInt(LOUCENG_TOTAL_NUM[louceng_villia_num_wv.getCurrentItem()]);
				earth_floor_tv.setText(louceng_total_num+"层");//第几项，共几项
			}
		});
		
		louceng_btn_cancel.setOnClickListener(new View.OnClickListener() {//取消
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.setContentView(popView);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The single-column villa dialog is half the width of the two-column pickers.
		lp.width = (int) (150 * density);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	
	/**
	 * 初始化楼层wheelview
	 * @param wv
	 * @param items
	 * @param selectItem
	 */
	private void initWheelVilla(WheelView wv, String[] items, int selectItem) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, items));
		wv.setCurrentItem(selectItem);
		wv.addChangingListener(changedListenerVilla);
		wv.addScrollingListener(scrolledListenerVilla);
		wv.setCyclic(false);
	}

	/**
	 * 更新别墅楼层弹窗标题文字
	 * @param wheel
	 */
	private void updatePopTextVillia(WheelView wheel) {
		louceng_villia_right_title_tv.setText(LOUCENG_TOTAL_NUM[louceng_villia_num_wv.getCurrentItem()]+"层");//第几项，共几项
		
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}

	/**
	 * 显示单选列表弹窗
	 * 
	 * @param title 窗口title
	 * @param arr 显示数据源数组，用于设置不同窗口显示数据源
	 * @param tv 点击的TextView
	 */
	private void showDialog(String title, final String[] arr,
							final TextView tv) {
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		// If the current text is not in arr, position is -1 and no item is preselected.
		int position = getItemPosition(arr, s);
		showDialog(title, arr,tv,position);
	}
	
	/**
	 * @param title 窗口title
	 * @param arr 显示数据源数组，用于设置不同窗口显示数据源
	 * @param tv 点击的TextView
	 * @param which arr中对应的item的Position
	 */
	private void showDialog(String title, final String[] arr,
			final TextView tv,int which) {
		new AlertDialog.Builder(mContext)
		.setTitle(title)
				.setSingleChoiceItems(arr, which,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Guards against a negative index before writing the chosen item into tv.
						if (which > -1) {
							tv.setText(arr[which]);
						}
						dialog.dismiss();
					}
				}).show();
	}

	

	/**
	 * 获取字符串在数组中的位置
	 * 
	 * @param arr
	 * @param s
	 * @return
	 */
	public static int getItemPosition(String[] arr, String s) {
		if (arr == null || s == null) {
			return -1;
		}
		int i = -1;
		for (int j = 0; j < arr.length; j++) {
			if (s.equals(arr[j])) {
				i = j;
				break;
			}
		}
		return i;
	}

	/**
	 * Trims input to at most two decimal places. For example, "12.345" becomes "12.34", with the
	 * cursor moved to the end.
	 */
	private void decimal(CharSequence s, EditText v) {
		String str = s.toString();
		if (!StringUtils.isNullOrEmpty(str) && str.contains(".") && str.length() > 1) {
			String[] strs = str.split("\\.");
			int length = strs[0].length();
			str = str.substring(length + 1);
			// str now holds only the fractional part. "12." leaves it empty and "12.34" leaves two
			// digits, so neither is changed.
			if (!"".equals(str) && str.length() > 2) {
				String text = strs[0] + "." + strs[1].substring(0, 2);
				v.setText(text);
				v.setSelection(text.length());
			}
		}
	}

	/**
	 * 发布房源，先检查标题敏感词并弹出alertDialog提示，
	 * 再由verifyFromNet()进行校验
	 */
	private void publish() {
		// Local checks come first. The sensitive-word check and network pre-validation only run
		// once checking() passes.
		if (checking()) {
			sensitiveWordString = mApp.getSettingManager().getSensitiveWords();
			if (houseUtils.hasSensitiveWord(house_entering_title_tv.getText().toString(), sensitiveWordString)) {
				String containSensitiveWords = houseUtils.getContainSensitiveWords(house_entering_title_tv.getText().toString().trim(), sensitiveWordString);
				String filterSensitiveWord = houseUtils.filterSensitiveWords(house_entering_title_tv.getText().toString(), sensitiveWordString);
				// If nothing remains after filtering, the title is rejected outright and cleared.
				// Otherwise the user may publish with the filtered title.
				if (StringUtils.isNullOrEmpty(filterSensitiveWord.trim())) {
					String alertMessage = "对不起，标题内容为非房源信息【" + containSensitiveWords+ "】，请重新填写。";
					
					// Any earlier prompt is dismissed so that only one dialog stays on screen.
					if(dialog!=null&&dialog.isShowing()){
						dialog.dismiss();
					}
					// Showing a dialog on a finishing activity would attach it to a dead window,
					// so it is skipped.
					if (!isFinishing()) {
						dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(alertMessage)
											.setNegativeButton("确定", new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													house_entering_title_tv.setText("");// 清空内容
												}
											}).create();
						dialog.show();
					}
				} else {
					String alertMessage = "标题中存在非房源信息【" + containSensitiveWords+ "】，如继续发布部分内容将会被过滤。";
					
					if(dialog!=null&&dialog.isShowing()){
						dialog.dismiss();
					}
					if (!isFinishing()) {
						dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(alertMessage)
											.setPositiveButton("确定", new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													// The filtered title is written back before
													// verifyFromNet() so that the check sees the text
													// that will be published.
													house_entering_title_tv.setText(houseUtils.filterSensitiveWords(house_entering_title_tv.getText().toString(), sensitiveWordString));
													verifyFromNet();//房源发布前网络预检验
												}
											})
											.setNegativeButton("取消", new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											}).create();
						dialog.show();
					}
				}
			} else {
				verifyFromNet();//房源发布前网络预检验
			}
		}
	}

	/**
	 * 房源发布前的异步网络预校验
	 */
	private void verifyFromNet() {
		// A running check is cancelled before a new one starts, so only one pre-validation is in
		// flight.
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) task.cancel(true);
		task = new CheckHouseInputAsyncTask();
		task.execute();
	}
	
	private int pendingCount = 0; 
	/**
	 * 过滤敏感词完成后，进行预校验
	 */
	private void publishAfterFilter() {
		// These fields are reset on every attempt so that state from an earlier submission does
		// not carry over.
		pendingCount=0;
		forcesaveprice="";
		if (checking()) {
			if (!isFinishing()) {
				// The progress dialog is opened here and must be closed on every path that stops
				// publishing: cancelling the mobile-network prompt and upload errors.
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息.......");
			}
			
			// Without a video the house is published immediately. With a video, publishing waits
			// until the upload returns a media id.
			if (StringUtils.isNullOrEmpty(shipinPath)) {
				new GetHousePubish().execute();
			} else {
				// Any network type other than 0 triggers the data-usage warning before uploading.
				if (Utils.getNetWorkType(this) != 0)
				{
					AlertDialog dialogs=new AlertDialog.Builder(mContext).setTitle("提醒")
										.setMessage("视频上传可能会耗费大量流量，确实使用移动网络上传？")
										.setNegativeButton("确定",new DialogInterface.OnClickListener(){
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												uploadVideo();//上传视频
											}
										})
										.setPositiveButton("取消", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													if (mProcessDialog != null && mProcessDialog.isShowing()) {
														mProcessDialog .dismiss();
													}
												}
										}).create();
					dialogs.show();
				}else{
					uploadVideo();//上传视频
				}
			}
		}
	}

	/**
	 *视频上传
	 */
	private void uploadVideo() {
		UploadVideoUtils uploadVideoUtils=new UploadVideoUtils();
		uploadVideoUtils.uploadVideo(shipinPath, mApp);
		uploadVideoUtils.setOnUploadVideoListener(new UploadVideoUtils.OnUploadVideoListener() {
			@Override
			public void onSuuess(String mediaId) {
				// The returned media id is stored in shipinId before publishing so the publish
				// request can include it.
				shipinId = mediaId;
				new GetHousePubish().execute();
			}
			@Override
			public void onError(final String errorMessage) {
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
				// The toast is posted to the UI thread so it shows no matter which thread delivers
				// the error callback.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Utils.toast(mContext, errorMessage);
					}
				});
			}
		});
	}


}
