/*
 * Collects house photos grouped by room category, uploads them one file at a time, and then
 * submits the returned image URLs to the agent API for the house passed in the intent. Each
 * category has its own grid, adapter, Picture list and local-path list; every Picture list ends
 * with an "add" tile, and tapping that tile sends the category code to the handler, which opens a
 * camera-or-album pop-up. Camera and album results come back through onActivityResult, which uses
 * the category stored in message to pick the list to extend. On submit, commit queues every local
 * path in a fixed category order; UpLoadingImageAsyncTask uploads them in turn and then starts
 * CommitAsync, whose getImageUrl splits the returned URLs back into comma-joined strings per
 * category in that same order. The isSale intent flag selects either one bedroom grid or master
 * and second bedroom grids, and with them the API message and field names.
 */
package com.solvivo.agent.activity.eb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.GetImageNewActivity;
import com.solvivo.agent.activity.ShowBigPicActivity;
import com.solvivo.agent.entity.Picture;
import com.solvivo.agent.entity.Result;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.MiddlePopWindow;
import com.solvivo.agent.widget.MyGridView;
import com.solvivo.agent.widget.RemoteImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传房源图片
 * 
 */

public class EB_Rent_HouseImgUpLoadActivity extends BaseActivity {
	/**
	 * Kept for Utils.toastFailNet in CommitAsync, where a bare this would be the task rather than
	 * the activity.
	 */
	private Activity activity = this;
	/**
	 * AUTO_MSG and HANDLE_MSG lie outside the 101-109 category codes and 200, so all of them can
	 * share the one handler switch.
	 */
	private final int AUTO_MSG = 1;// 切图message
	private final int HANDLE_MSG = 2;// 让窗口自动变化
	private static final int PHOTO_CHANGE_TIME = 3000;// 自动更新窗口时间
	private final int LEIXING_HUXING = 101;// 户型
	private final int LEIXING_WOSHI = 102;// 卧室
	private final int LEIXING_KETING = 103;//客厅
	private final int LEIXING_CHUFANG = 104;//厨房
	private final int LEIXING_WEISHENGJIAN = 105;//卫生间
	private final int LEIXING_YANGTAI = 106;//阳台
	private final int LEIXING_XIAOQU = 107;//小区
	private final int LEIXING_ZHUWO = 108;//主卧
	private final int LEIXING_CIWO = 109;//次卧
	private final int IMAGE_DELETE = 200;//删除
	/**
	 * Static, so the value is shared by every instance of this class in the process; it is reset
	 * to empty at the start of each camera result.
	 */
	private static String imagePath = "";
	private ArrayList<Picture> bmps_hx = new ArrayList<Picture>();
	private ArrayList<Picture> bmps_ws = new ArrayList<Picture>();
	private ArrayList<Picture> bmps_zw = new ArrayList<Picture>();
	private ArrayList<Picture> bmps_cw = new ArrayList<Picture>();
	private ArrayList<Picture> bmps_kt = new ArrayList<Picture>();
	private ArrayList<Picture> bmps_cf = new ArrayList<Picture>();
	private ArrayList<Picture> bmps_wsj = new ArrayList<Picture>();
	private ArrayList<Picture> bmps_yt = new ArrayList<Picture>();
	private ArrayList<Picture> bmps_xq = new ArrayList<Picture>();
	/**
	 * Camera output file created before the capture intent starts and read back in
	 * onActivityResult; static like imagePath, so it is not tied to one instance.
	 */
	private static File tempFile;
	/**
	 * Reused for every decode, so the inSampleSize settled by the capture loop also applies to the
	 * second decode of the same file.
	 */
	private BitmapFactory.Options options = new BitmapFactory.Options();
	private MiddlePopWindow bottomPopWindow;
	private MyGridView hx_gridView, ws_gridView, zw_gridView, cw_gridView, kt_gridView, cf_gridView, wsj_gridView, yt_gridView, xq_gridView;
	private ImageAdapter hx_adapter, ws_adapter, zw_adapter, cw_adapter, kt_adapter, cf_adapter, wsj_adapter, yt_adapter, xq_adapter;
	/**
	 * Last OutOfMemoryError seen by the capture decode loop; null means the latest attempt worked.
	 */
	private Error error = null;
	
	/**
	 * Category code of the add tile last tapped; onActivityResult reads it to decide which grid
	 * receives the new pictures.
	 */
	private int message;
	private Dialog dialog;
	/**
	 * Index into allImagePaths of the next file to upload, which is also the number of files
	 * uploaded so far in the current submit.
	 */
	private int num = 0;
	/**
	 * Filled in upload order, so index i holds the URL for allImagePaths.get(i).
	 */
	private ArrayList<String> imagesUrls = new ArrayList<String>();// 图片上传返回的路径
	/**
	 * Cleared before each put, so it holds at most the latest captured bitmap.
	 */
	private Map<String, Bitmap> tepBitmapMap = new HashMap<String, Bitmap>();
	/**
	 * Local source paths per category; the sizes of these lists decide where getImageUrl cuts
	 * imagesUrls, so they must hold exactly the files queued by commit.
	 */
	private ArrayList<String> hxImagesPaths = new ArrayList<String>();// 户型图片地址
	private ArrayList<String> wsImagesPaths = new ArrayList<String>();// 卧室图片地址
	private ArrayList<String> zwImagesPaths = new ArrayList<String>();// 主卧图片地址
	private ArrayList<String> cwImagesPaths = new ArrayList<String>();// 次卧图片地址
	private ArrayList<String> ktImagesPaths = new ArrayList<String>();// 客厅图片地址
	private ArrayList<String> cfImagesPaths = new ArrayList<String>();// 厨房图片地址
	private ArrayList<String> wsjImagesPaths = new ArrayList<String>();// 卫生间图片地址
	private ArrayList<String> ytImagesPaths = new ArrayList<String>();// 阳台图片地址
	private ArrayList<String> xqImagesPaths = new ArrayList<String>();// 小区图片地址
	/**
	 * The delete handler drops a removed Picture's pictureurl from this list.
	 */
	private ArrayList<String> SSPHXUrls = new ArrayList<String>();// 删除路径
	
	/**
	 * Upload queue built by commit, category by category; cleared by setNull after a failure.
	 */
	private ArrayList<String> allImagePaths = new ArrayList<String>();
	/**
	 * These strings start empty and getImageUrl appends to them, so setNull must reset them before
	 * another submit.
	 */
	private String hxImagesPath = "";// 户型图片地址，用于接口上传
	private String wsImagesPath = "";// 卧室图片地址，用于接口上传
	private String zwImagesPath = "";// 主卧图片地址，用于接口上传
	private String cwImagesPath = "";// 次卧图片地址，用于接口上传
	private String ktImagesPath = "";// 客厅图片地址，用于接口上传
	private String cfImagesPath = "";// 厨房图片地址，用于接口上传
	private String wsjImagesPath = "";// 卫生间图片地址，用于接口上传
	private String ytImagesPath = "";// 阳台图片地址，用于接口上传
	private String xqImagesPath = "";// 小区图片地址，用于接口上传
	/**
	 * Read from the intent with a default of true; decides the bedroom grids, the "number" extras,
	 * the 10-photo check and which API message CommitAsync sends.
	 */
	private boolean isSale;
	private String houseId;
	private DisplayMetrics metrics;
	/**
	 * Appended to the external storage root by getTempPath.
	 */
	private final String PIC_PATH = "/solvivo_agent/res/cache";// 图片缓存目录
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	private final int CAPTURE = 300;// 拍照
	private final int PICTURE = 301;// 相册
	private final int SSPIMAEGES = 302;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_img_upload_activity);
		setTitle("上传房源图片");
		setRight1("上传");
		// Metrics must be filled before any grid item is built, because setWidth_px reads
		// metrics.widthPixels from ImageAdapter.getView.
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// isSale is read before initView, since initView shows or hides the bedroom sections from
		// it.
		isSale = this.getIntent().getBooleanExtra("isSale", true);
		houseId = this.getIntent().getStringExtra("houseID");
		initView();
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Page-view tracking runs on every onStart, so returning from the camera or album counts
		// again.
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-编辑-上传房源图片页");
	}
	private void initView(){
		hx_gridView = (MyGridView) findViewById(R.id.gridView_huxing);
		ws_gridView = (MyGridView) findViewById(R.id.gridView_woshi);
		zw_gridView = (MyGridView) findViewById(R.id.gridView_zhuwo);
		cw_gridView = (MyGridView) findViewById(R.id.gridView_ciwo);
		kt_gridView = (MyGridView) findViewById(R.id.gridView_keting);
		cf_gridView = (MyGridView) findViewById(R.id.gridView_chufang);
		wsj_gridView = (MyGridView) findViewById(R.id.gridView_weishengjian);
		yt_gridView = (MyGridView) findViewById(R.id.gridView_yangtai);
		xq_gridView = (MyGridView) findViewById(R.id.gridView_xiaoqu);
		ll_woshi = (LinearLayout)findViewById(R.id.ll_woshi);
		ll_zhuwo = (LinearLayout)findViewById(R.id.ll_zhuwo);
		// Sale listings show the single bedroom section; otherwise the master and second bedroom
		// sections replace it.
		if(isSale){
			ll_woshi.setVisibility(View.VISIBLE);
			ll_zhuwo.setVisibility(View.GONE);
		}else{
			ll_woshi.setVisibility(View.GONE);
			ll_zhuwo.setVisibility(View.VISIBLE);
		}
	}
	
	private void initData(){
		// Each adapter wraps the same list object that its grid's code later edits; initPicData
		// appends the add tile, so each list starts with one element.
		hx_adapter = new ImageAdapter(mApp, bmps_hx, LEIXING_HUXING);
		initPicData(hx_gridView, bmps_hx, hx_adapter);
		// Adapters are built only for the visible bedroom grids, so in sale mode bmps_zw and
		// bmps_cw stay empty, and otherwise bmps_ws stays empty; the photo-count sums rely on
		// this.
		if(isSale){
			ws_adapter = new ImageAdapter(mApp, bmps_ws, LEIXING_WOSHI);
			initPicData(ws_gridView, bmps_ws, ws_adapter);
		}else{
			zw_adapter = new ImageAdapter(mApp, bmps_zw, LEIXING_ZHUWO);//主卧
			initPicData(zw_gridView, bmps_zw, zw_adapter);
			cw_adapter = new ImageAdapter(mApp, bmps_cw, LEIXING_CIWO);//次卧
			initPicData(cw_gridView, bmps_cw, cw_adapter);
		}
		kt_adapter = new ImageAdapter(mApp, bmps_kt, LEIXING_KETING);
		initPicData(kt_gridView, bmps_kt, kt_adapter);
		cf_adapter = new ImageAdapter(mApp, bmps_cf, LEIXING_CHUFANG);
		initPicData(cf_gridView, bmps_cf, cf_adapter);
		wsj_adapter = new ImageAdapter(mApp, bmps_wsj, LEIXING_WEISHENGJIAN);
		initPicData(wsj_gridView, bmps_wsj, wsj_adapter);
		yt_adapter = new ImageAdapter(mApp, bmps_yt, LEIXING_YANGTAI);
		initPicData(yt_gridView, bmps_yt, yt_adapter);
		xq_adapter = new ImageAdapter(mApp, bmps_xq, LEIXING_XIAOQU);
		initPicData(xq_gridView, bmps_xq, xq_adapter);
	}
	
	/**
	 * Runs on the main thread; the adapters post category taps and deletions here instead of
	 * acting inside their click listeners.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_MSG:
				// Schedules AUTO_MSG after PHOTO_CHANGE_TIME (3000 ms).
				handler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
				break;
			case LEIXING_HUXING:
			case LEIXING_WOSHI:
			case LEIXING_ZHUWO:
			case LEIXING_CIWO:
			case LEIXING_KETING:
			case LEIXING_CHUFANG:
			case LEIXING_WEISHENGJIAN:
			case LEIXING_YANGTAI:
			case LEIXING_XIAOQU:
				// Stored so that the pop-up button and the later activity result know which grid
				// they serve.
				message = msg.what;
				// The pop-up needs mounted external storage, because both choices write into the
				// cache directory under it.
				if (hasSdcard()) {
					// Offers camera, album and cancel; the taps go to itemsOnClick.
					bottomPopWindow = new MiddlePopWindow(EB_Rent_HouseImgUpLoadActivity.this, 2,
							itemsOnClick, "拍照上传", "手机相册上传", "取消");
					bottomPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {
					Utils.toast(mContext, "手机无SD卡,该功能无法使用");
				}
				break;
			case IMAGE_DELETE://删除
				// The Picture comes from the grid item whose delete icon was tapped, and arg1
				// carries that grid's category.
				Picture file = (Picture) msg.obj;
				if(msg.arg1==LEIXING_HUXING){
					// ArrayList.remove(Object) drops the first element equal to the Picture; the
					// path list is then cleared of its local big path so the upload queue stays in
					// step with the grid.
					bmps_hx.remove(file);
					if(!StringUtils.isNullOrEmpty(file.pictureurl)){
						SSPHXUrls.remove(file.pictureurl);
					}
					hx_adapter.update(bmps_hx);
					hxImagesPaths.remove(file.getPicurl_loacl_big());
				}else if(msg.arg1==LEIXING_WOSHI){
					bmps_ws.remove(file);
					if(!StringUtils.isNullOrEmpty(file.pictureurl)){
						SSPHXUrls.remove(file.pictureurl);
					}
					ws_adapter.update(bmps_ws);
					wsImagesPaths.remove(file.getPicurl_loacl_big());
				}else if(msg.arg1==LEIXING_ZHUWO){//主卧
					bmps_zw.remove(file);
					if(!StringUtils.isNullOrEmpty(file.pictureurl)){
						SSPHXUrls.remove(file.pictureurl);
					}
					zw_adapter.update(bmps_zw);
					zwImagesPaths.remove(file.getPicurl_loacl_big());
				}else if(msg.arg1==LEIXING_CIWO){//次卧
					bmps_cw.remove(file);
					if(!StringUtils.isNullOrEmpty(file.pictureurl)){
						SSPHXUrls.remove(file.pictureurl);
					}
					cw_adapter.update(bmps_cw);
					cwImagesPaths.remove(file.getPicurl_loacl_big());
				}else if(msg.arg1==LEIXING_KETING){
					bmps_kt.remove(file);
					if(!StringUtils.isNullOrEmpty(file.pictureurl)){
						SSPHXUrls.remove(file.pictureurl);
					}
					kt_adapter.update(bmps_kt);
					ktImagesPaths.remove(file.getPicurl_loacl_big());
				}else if(msg.arg1==LEIXING_CHUFANG){
					bmps_cf.remove(file);
					if(!StringUtils.isNullOrEmpty(file.pictureurl)){
						SSPHXUrls.remove(file.pictureurl);
					}
					cf_adapter.update(bmps_cf);
					cfImagesPaths.remove(file.getPicurl_loacl_big());
				}else if(msg.arg1==LEIXING_WEISHENGJIAN){
					bmps_wsj.remove(file);
					if(!StringUtils.isNullOrEmpty(file.pictureurl)){
						SSPHXUrls.remove(file.pictureurl);
					}
					wsj_adapter.update(bmps_wsj);
					wsjImagesPaths.remove(file.getPicurl_loacl_big());
				}else if(msg.arg1==LEIXING_YANGTAI){
					bmps_yt.remove(file);
					if(!StringUtils.isNullOrEmpty(file.pictureurl)){
						SSPHXUrls.remove(file.pictureurl);
					}
					yt_adapter.update(bmps_yt);
					ytImagesPaths.remove(file.getPicurl_loacl_big());
				}else if(msg.arg1==LEIXING_XIAOQU){
					bmps_xq.remove(file);
					if(!StringUtils.isNullOrEmpty(file.pictureurl)){
						SSPHXUrls.remove(file.pictureurl);
					}
					xq_adapter.update(bmps_xq);
					xqImagesPaths.remove(file.getPicurl_loacl_big());
				}
				break;
			default:
				break;
			}
		};
	};
	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The pop-up is dismissed before any branch, so cancel and failures also close it.
			bottomPopWindow.dismiss();
			switch (v.getId()) {
			// 拍照上传
			case R.id.btn_cs_take_photo:
				// A fresh timestamp-named file under PIC_PATH; null means external storage is not
				// mounted.
				tempFile = getTempPath();
				if (tempFile == null) {
					Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT).show();
					break;
				}

				// The camera app writes the full-size photo to tempFile via EXTRA_OUTPUT, so
				// onActivityResult reads the file instead of the returned intent.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				Uri uri = Uri.fromFile(tempFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, CAPTURE);
				break;
			// 自定义的图库上传
			case R.id.btn_cs_pick_video:

				tempFile = getTempPath();
				if (tempFile == null) {
					Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT).show();
					break;
				}
				// The in-app album picker gets limits as extras: itemmax per category, itemcount
				// already in that category, number already in all grids, and totalmax overall.
				Intent system = new Intent(EB_Rent_HouseImgUpLoadActivity.this, GetImageNewActivity.class);
				switch (message) {
				case LEIXING_HUXING:
					// Each list holds one add tile, so size minus 1 is the real photo count; with
					// 3 floor-plan photos bmps_hx has size 4 and itemcount is 3.
					system.putExtra("itemmax", 10);
					system.putExtra("itemcount", bmps_hx.size() - 1);
					if(isSale){
						// Seven lists, each with one tile, are summed minus 7 in sale mode; eight
						// minus 8 otherwise. Example: 3 floor-plan photos and only tiles elsewhere
						// give 4 + 6 - 7 = 3.
						system.putExtra("number", bmps_hx.size()+bmps_ws.size()+bmps_kt.size()+bmps_cf.size()+bmps_wsj.size()+bmps_yt.size()+bmps_xq.size()-7);
					}else{
						system.putExtra("number", bmps_hx.size()+bmps_zw.size()+bmps_cw.size()+bmps_kt.size()+bmps_cf.size()+bmps_wsj.size()+bmps_yt.size()+bmps_xq.size()-8);
					}
					break;
				// The bedroom grid exists only in sale mode, so this case has no isSale check; the
				// master and second bedroom cases below likewise assume non-sale.
				case LEIXING_WOSHI:
					system.putExtra("itemmax", 10);
					system.putExtra("itemcount", bmps_ws.size() - 1);
					system.putExtra("number", bmps_hx.size()+bmps_ws.size()+bmps_kt.size()+bmps_cf.size()+bmps_wsj.size()+bmps_yt.size()+bmps_xq.size()-7);
					break;
				case LEIXING_KETING:
					system.putExtra("itemmax", 10);
					system.putExtra("itemcount", bmps_kt.size() - 1);
					if(isSale){
						system.putExtra("number", bmps_hx.size()+bmps_ws.size()+bmps_kt.size()+bmps_cf.size()+bmps_wsj.size()+bmps_yt.size()+bmps_xq.size()-7);
					}else{
					
					system.putExtra("number", bmps_hx.size()+bmps_zw.size()+bmps_cw.size()+bmps_kt.size()+bmps_cf.size()+bmps_wsj.size()+bmps_yt.size()+bmps_xq.size()-8);}
					break;
				case LEIXING_CHUFANG:
					system.putExtra("itemmax", 10);
					system.putExtra("itemcount", bmps_cf.size() - 1);
					if(isSale){
						system.putExtra("number", bmps_hx.size()+bmps_ws.size()+bmps_kt.size()+bmps_cf.size()+bmps_wsj.size()+bmps_yt.size()+bmps_xq.size()-7);
					}else{
					
					system.putExtra("number", bmps_hx.size()+bmps_zw.size()+bmps_cw.size()+bmps_kt.size()+bmps_cf.size()+bmps_wsj.size()+bmps_yt.size()+bmps_xq.size()-8);}
					break;
				case LEIXING_WEISHENGJIAN:
					system.putExtra("itemmax", 10);
					system.putExtra("itemcount", bmps_wsj.size() - 1);
					if(isSale){
						system.putExtra("number", bmps_hx.size()+bmps_ws.size()+bmps_kt.size()+bmps_cf.size()+bmps_wsj.size()+bmps_yt.size()+bmps_xq.size()-7);
					}else{
					
					system.putExtra("number", bmps_hx.size()+bmps_zw.size()+bmps_cw.size()+bmps_kt.size()+bmps_cf.size()+bmps_wsj.size()+bmps_yt.size()+bmps_xq.size()-8);}
					break;
				case LEIXING_YANGTAI:
					system.putExtra("itemmax", 10);
					system.putExtra("itemcount", bmps_yt.size() - 1);
					if(isSale){
						system.putExtra("number", bmps_hx.size()+bmps_ws.size()+bmps_kt.size()+bmps_cf.size()+bmps_wsj.size()+bmps_yt.size()+bmps_xq.size()-7);
					}else{
					
					system.putExtra("number", bmps_hx.size()+bmps_zw.size()+bmps_cw.size()+bmps_kt.size()+bmps_cf.size()+bmps_wsj.size()+bmps_yt.size()+bmps_xq.size()-8);}
					break;
				case LEIXING_XIAOQU:
					system.putExtra("itemmax", 10);
					system.putExtra("itemcount", bmps_xq.size() - 1);
					if(isSale){
						system.putExtra("number", bmps_hx.size()+bmps_ws.size()+bmps_kt.size()+bmps_cf.size()+bmps_wsj.size()+bmps_yt.size()+bmps_xq.size()-7);
					}else{
					system.putExtra("number", bmps_hx.size()+bmps_zw.size()+bmps_cw.size()+bmps_kt.size()+bmps_cf.size()+bmps_wsj.size()+bmps_yt.size()+bmps_xq.size()-8);}
					break;
				case LEIXING_ZHUWO:
					system.putExtra("itemmax", 10);
					system.putExtra("itemcount", bmps_zw.size() - 1);
					system.putExtra("number", bmps_hx.size()+bmps_zw.size()+bmps_cw.size()+bmps_kt.size()+bmps_cf.size()+bmps_wsj.size()+bmps_yt.size()+bmps_xq.size()-8);
					break;
				case LEIXING_CIWO:
					system.putExtra("itemmax", 10);
					system.putExtra("itemcount", bmps_cw.size() - 1);
					system.putExtra("number", bmps_hx.size()+bmps_zw.size()+bmps_cw.size()+bmps_kt.size()+bmps_cf.size()+bmps_wsj.size()+bmps_yt.size()+bmps_xq.size()-8);
					break;
				}
				system.putExtra("totalmax", 10);
				// The picker's answer arrives in onActivityResult under PICTURE.
				startActivityForResult(system, PICTURE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap bitmap = null;
		switch (requestCode) {
		// resultCode is not checked here; a cancelled capture leaves tempFile empty, which the
		// length test below skips.
		case CAPTURE:
			imagePath = "";
			try {
				// File.length() is 0 for a missing or empty file, so nothing is added when the
				// camera produced no photo.
				if (tempFile.length() > 0) {
					imagePath = tempFile.getAbsolutePath();

					// The EXIF rotation is read before the file is overwritten below.
					int degree = ImageUtils.readPictureDegree(imagePath);
					// RGB_565 stores 2 bytes per pixel instead of 4, halving decode memory.
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					// Starts at half size and doubles the sample size after each OutOfMemoryError:
					// 2, then 4, then 8, until a decode and rotation succeed.
					int sampleSize = 2;
					while (true) {
						try {
							options.inSampleSize = sampleSize;
							bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
							bitmap = ImageUtils.rotaingImageView(degree, bitmap);
							// Reset on success, since error is a field and still holds the
							// previous failure.
							error = null;
						} catch (OutOfMemoryError e) {
							error = e;
							sampleSize *= 2;
						}
						if (error != null) {
							continue;
						}
						try {
							// Overwrites the camera file with the rotated, downsampled JPEG at
							// quality 80, so the later upload sends this smaller version.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(tempFile));
							tepBitmapMap.clear();
							tepBitmapMap.put(tempFile.getAbsolutePath(), bitmap);
							imagePath = tempFile.getAbsolutePath();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						break;
					}
					// imagePath stays empty only if the first length check failed; otherwise it
					// holds the rewritten file.
					if (!StringUtils.isNullOrEmpty(imagePath)) {
						Bitmap b = BitmapFactory.decodeFile(imagePath, options);
						
						b = ImageUtils.getXT(b);
						// The 84 x 63 thumbnail is taken from the rotated bitmap kept from the
						// loop, and replaces b from the decode above.
						b = ImageUtils.extractThumbnail(bitmap, 84, 63);
						Picture file = new Picture(imagePath, b);
						// The thumbnail is also written to its own timestamped file, whose path is
						// stored as the small local path.
						String smallPicPath = writeBitmapToDisk(b);
						file.setPicurl_loacl_small(smallPicPath);
						if (message == LEIXING_HUXING) {
							// The add tile is always last, so it is removed, the new picture
							// appended, and updatePicData puts a fresh tile back at the end.
							bmps_hx.remove(bmps_hx.size() - 1);
							bmps_hx.add(file);
							updatePicData(bmps_hx);
							hx_adapter.update(bmps_hx);
							// The local path is recorded so commit will upload this file in this
							// category.
							hxImagesPaths.add(imagePath);
							hx_gridView.requestFocus();
						} else if (message == LEIXING_WOSHI) {
							bmps_ws.remove(bmps_ws.size() - 1);
							bmps_ws.add(file);
							updatePicData(bmps_ws);
							ws_adapter.update(bmps_ws);
							wsImagesPaths.add(imagePath);
							ws_gridView.requestFocus();
						}else if(message==LEIXING_ZHUWO){
							bmps_zw.remove(bmps_zw.size() - 1);
							bmps_zw.add(file);
							updatePicData(bmps_zw);
							zw_adapter.update(bmps_zw);
							zwImagesPaths.add(imagePath);
							zw_gridView.requestFocus();
						}else if(message==LEIXING_CIWO){
							bmps_cw.remove(bmps_cw.size() - 1);
							bmps_cw.add(file);
							updatePicData(bmps_cw);
							cw_adapter.update(bmps_cw);
							cwImagesPaths.add(imagePath);
							cw_gridView.requestFocus();
						}else if (message == LEIXING_KETING) {
							bmps_kt.remove(bmps_kt.size() - 1);
							bmps_kt.add(file);
							updatePicData(bmps_kt);
							kt_adapter.update(bmps_kt);
							ktImagesPaths.add(imagePath);
							kt_gridView.requestFocus();
						}else if (message == LEIXING_CHUFANG) {
							bmps_cf.remove(bmps_cf.size() - 1);
							bmps_cf.add(file);
							updatePicData(bmps_cf);
							cf_adapter.update(bmps_cf);
							cfImagesPaths.add(imagePath);
							cf_gridView.requestFocus();
						}else if (message == LEIXING_WEISHENGJIAN) {
							bmps_wsj.remove(bmps_wsj.size() - 1);
							bmps_wsj.add(file);
							updatePicData(bmps_wsj);
							wsj_adapter.update(bmps_wsj);
							wsjImagesPaths.add(imagePath);
							wsj_gridView.requestFocus();
						}else if (message == LEIXING_YANGTAI) {
							bmps_yt.remove(bmps_yt.size() - 1);
							bmps_yt.add(file);
							updatePicData(bmps_yt);
							yt_adapter.update(bmps_yt);
							ytImagesPaths.add(imagePath);
							yt_gridView.requestFocus();
						}else if (message == LEIXING_XIAOQU) {
							bmps_xq.remove(bmps_xq.size() - 1);
							bmps_xq.add(file);
							updatePicData(bmps_xq);
							xq_adapter.update(bmps_xq);
							xqImagesPaths.add(imagePath);
							xq_gridView.requestFocus();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case PICTURE:
			// 1 is the result code the album picker uses for a selection.
			if (resultCode == 1) {// 表示相册回调
				// imagePaths and ids are parallel lists; the id at the same index is parsed as an
				// int for the MediaStore thumbnail lookup.
				ArrayList<String> imagePaths = data.getStringArrayListExtra("imagePaths");
				// 获取图片
				ArrayList<String> ids = data.getStringArrayListExtra("ids");
				if (imagePaths != null) {
					if (message == LEIXING_HUXING) {
						// The add tile is taken off before the loop and put back after it, so new
						// photos land before it; an empty selection just swaps the tile.
						bmps_hx.remove(bmps_hx.size() - 1);
						for (int i = 0; i < imagePaths.size(); i++) {
							Picture imagefile = new Picture(imagePaths.get(i));
							// MICRO_KIND asks MediaStore for its small square thumbnail of the
							// image with that id.
							Bitmap tp = MediaStore.Images.Thumbnails.getThumbnail(
									EB_Rent_HouseImgUpLoadActivity.this.getContentResolver(),
									Integer.parseInt(ids.get(i)), MediaStore.Images.Thumbnails.MICRO_KIND,
									null);
							tp = ImageUtils.getXT(tp);
							imagefile.setThumbmp(tp);
							bmps_hx.add(imagefile);
							hx_adapter.update(bmps_hx);
							hx_gridView.requestFocus();
							hxImagesPaths.add(imagefile.getPicurl_loacl_big());
						}
						// The list now ends with a new add tile, and the adapter is refreshed once
						// more to show it.
						updatePicData(bmps_hx);
						hx_adapter.update(bmps_hx);
					} else if (message == LEIXING_WOSHI) {
						bmps_ws.remove(bmps_ws.size() - 1);
						for (int i = 0; i < imagePaths.size(); i++) {
							Picture imagefile = new Picture(imagePaths.get(i));
							Bitmap tp = MediaStore.Images.Thumbnails.getThumbnail(
									EB_Rent_HouseImgUpLoadActivity.this.getContentResolver(),
									Integer.parseInt(ids.get(i)), MediaStore.Images.Thumbnails.MICRO_KIND,
									null);
							tp = ImageUtils.getXT(tp);
							imagefile.setThumbmp(tp);
							bmps_ws.add(imagefile);
							ws_adapter.update(bmps_ws);
							ws_gridView.requestFocus();
							wsImagesPaths.add(imagefile.getPicurl_loacl_big());
						}
						updatePicData(bmps_ws);
						ws_adapter.update(bmps_ws);
					}else if(message==LEIXING_ZHUWO){
						bmps_zw.remove(bmps_zw.size() - 1);
						for (int i = 0; i < imagePaths.size(); i++) {
							Picture imagefile = new Picture(imagePaths.get(i));
							Bitmap tp = MediaStore.Images.Thumbnails.getThumbnail(
									EB_Rent_HouseImgUpLoadActivity.this.getContentResolver(),
									Integer.parseInt(ids.get(i)), MediaStore.Images.Thumbnails.MICRO_KIND,
									null);
							tp = ImageUtils.getXT(tp);
							imagefile.setThumbmp(tp);
							bmps_zw.add(imagefile);
							zw_adapter.update(bmps_zw);
							zw_gridView.requestFocus();
							zwImagesPaths.add(imagefile.getPicurl_loacl_big());
						}
						updatePicData(bmps_zw);
						zw_adapter.update(bmps_zw);
					}else if(message==LEIXING_CIWO){
						bmps_cw.remove(bmps_cw.size() - 1);
						for (int i = 0; i < imagePaths.size(); i++) {
							Picture imagefile = new Picture(imagePaths.get(i));
							Bitmap tp = MediaStore.Images.Thumbnails.getThumbnail(
									EB_Rent_HouseImgUpLoadActivity.this.getContentResolver(),
									Integer.parseInt(ids.get(i)), MediaStore.Images.Thumbnails.MICRO_KIND,
									null);
							tp = ImageUtils.getXT(tp);
							imagefile.setThumbmp(tp);
							bmps_cw.add(imagefile);
							cw_adapter.update(bmps_cw);
							cw_gridView.requestFocus();
							cwImagesPaths.add(imagefile.getPicurl_loacl_big());
						}
						updatePicData(bmps_cw);
						cw_adapter.update(bmps_cw);
					}else if (message == LEIXING_KETING) {
						bmps_kt.remove(bmps_kt.size() - 1);
						for (int i = 0; i < imagePaths.size(); i++) {
							Picture imagefile = new Picture(imagePaths.get(i));
							Bitmap tp = MediaStore.Images.Thumbnails.getThumbnail(
									EB_Rent_HouseImgUpLoadActivity.this.getContentResolver(),
									Integer.parseInt(ids.get(i)), MediaStore.Images.Thumbnails.MICRO_KIND,
									null);
							tp = ImageUtils.getXT(tp);
							imagefile.setThumbmp(tp);
							bmps_kt.add(imagefile);
							kt_adapter.update(bmps_kt);
							kt_gridView.requestFocus();
							ktImagesPaths.add(imagefile.getPicurl_loacl_big());
						}
						updatePicData(bmps_kt);
						kt_adapter.update(bmps_kt);
					}else if (message == LEIXING_CHUFANG) {
						bmps_cf.remove(bmps_cf.size() - 1);
						for (int i = 0; i < imagePaths.size(); i++) {
							Picture imagefile = new Picture(imagePaths.get(i));
							Bitmap tp = MediaStore.Images.Thumbnails.getThumbnail(
									EB_Rent_HouseImgUpLoadActivity.this.getContentResolver(),
									Integer.parseInt(ids.get(i)), MediaStore.Images.Thumbnails.MICRO_KIND,
									null);
							tp = ImageUtils.getXT(tp);
							imagefile.setThumbmp(tp);
							bmps_cf.add(imagefile);
							cf_adapter.update(bmps_cf);
							cf_gridView.requestFocus();
							cfImagesPaths.add(imagefile.getPicurl_loacl_big());
						}
						updatePicData(bmps_cf);
						cf_adapter.update(bmps_cf);
					}else if (message == LEIXING_WEISHENGJIAN) {
						bmps_wsj.remove(bmps_wsj.size() - 1);
						for (int i = 0; i < imagePaths.size(); i++) {
							Picture imagefile = new Picture(imagePaths.get(i));
							Bitmap tp = MediaStore.Images.Thumbnails.getThumbnail(
									EB_Rent_HouseImgUpLoadActivity.this.getContentResolver(),
									Integer.parseInt(ids.get(i)), MediaStore.Images.Thumbnails.MICRO_KIND,
									null);
							tp = ImageUtils.getXT(tp);
							imagefile.setThumbmp(tp);
							bmps_wsj.add(imagefile);
							wsj_adapter.update(bmps_wsj);
							wsj_gridView.requestFocus();
							wsjImagesPaths.add(imagefile.getPicurl_loacl_big());
						}
						updatePicData(bmps_wsj);
						wsj_adapter.update(bmps_wsj);
					}else if (message == LEIXING_YANGTAI) {
						bmps_yt.remove(bmps_yt.size() - 1);
						for (int i = 0; i < imagePaths.size(); i++) {
							Picture imagefile = new Picture(imagePaths.get(i));
							Bitmap tp = MediaStore.Images.Thumbnails.getThumbnail(
									EB_Rent_HouseImgUpLoadActivity.this.getContentResolver(),
									Integer.parseInt(ids.get(i)), MediaStore.Images.Thumbnails.MICRO_KIND,
									null);
							tp = ImageUtils.getXT(tp);
							imagefile.setThumbmp(tp);
							bmps_yt.add(imagefile);
							yt_adapter.update(bmps_yt);
							yt_gridView.requestFocus();
							ytImagesPaths.add(imagefile.getPicurl_loacl_big());
						}
						updatePicData(bmps_yt);
						yt_adapter.update(bmps_yt);
					}else if (message == LEIXING_XIAOQU) {
						bmps_xq.remove(bmps_xq.size() - 1);
						for (int i = 0; i < imagePaths.size(); i++) {
							Picture imagefile = new Picture(imagePaths.get(i));
							Bitmap tp = MediaStore.Images.Thumbnails.getThumbnail(
									EB_Rent_HouseImgUpLoadActivity.this.getContentResolver(),
									Integer.parseInt(ids.get(i)), MediaStore.Images.Thumbnails.MICRO_KIND,
									null);
							tp = ImageUtils.getXT(tp);
							imagefile.setThumbmp(tp);
							bmps_xq.add(imagefile);
							xq_adapter.update(bmps_xq);
							xq_gridView.requestFocus();
							xqImagesPaths.add(imagefile.getPicurl_loacl_big());
						}
						updatePicData(bmps_xq);
						xq_adapter.update(bmps_xq);
					}
				}
			}

			break;
		default:
			break;
		}
	}

	private LinearLayout ll_woshi;

	private LinearLayout ll_zhuwo;

	/**
	 * Divides by the screen density and adds 0.5 before truncating, which rounds to the nearest
	 * dp.
	 */
	public int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public int setWidth_px() {
		// Grid item width: screen width in dp minus 88 dp of margins and gaps, split into 3
		// columns. Example: 1080 px at density 2 gives 540 dp, (540 - 88) / 3 = 150 dp, returned
		// as 300 px.
		int px = (px2dip(metrics.widthPixels) - 40-24-24) / 3;
		return dip2px(px);
	}

	/**
	 * Inverse of px2dip, rounded the same way.
	 */
	public int dip2px(float dipValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
	
	/**
	 * The add tile is appended before the adapter is attached, so the grid first shows only that
	 * tile.
	 */
	private void initPicData(GridView gv, ArrayList<Picture> bms, ImageAdapter adapter) {
		updatePicData(bms);
		gv.setAdapter(adapter);
	}

	/**
	 * Appends one add tile built from the house_input_add drawable; callers remove the old tile
	 * first so each list keeps exactly one at its end.
	 */
	private void updatePicData(ArrayList<Picture> bms) {
		Bitmap tp = BitmapFactory.decodeResource(getResources(), R.drawable.house_input_add);
		Picture bmp = new Picture(tp);
		bms.add(bmp);
	}

	/**
	 * Same test as checkSDCardE, but static; used by the handler before showing the pop-up.
	 */
	public static boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public boolean checkSDCardE() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Builds external storage root + PIC_PATH + current milliseconds + ".jpg", creating the
	 * directory if needed; returns null when storage is not mounted, and the file itself is not
	 * created here.
	 */
	public File getTempPath() {
		File file = null;
		if (checkSDCardE()) {
			File tmp = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + PIC_PATH);
			file = new File(tmp, System.currentTimeMillis() + ".jpg");
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
		}
		return file;
	}

	/**
	 * Writes the bitmap as a JPEG at quality 80 to a new temp file and returns its path; a
	 * FileNotFoundException is only printed, and the path is returned anyway.
	 */
	public String writeBitmapToDisk(Bitmap bitmap) {
		File file = getTempPath();

		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(file));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return file.getAbsolutePath();
	}

	@Override
	public void onClick(View v) {
		// The bottom submit button and the header's right "上传" both start the same submit.
		switch (v.getId()) {
		case R.id.btn_submit:
			commit();
			break;
		case R.id.ll_header_left:
			finish();
			break;
		case R.id.ll_header_right:
			commit();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交事件
	 */
	private void commit() {
		Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-房源详情页-上传房源图片", "点击", "上传");
		UtilsLog.e("info", hxImagesPaths.size() + "..." + wsImagesPaths.size() + "..." + zwImagesPaths.size() + "..."
				+ cwImagesPaths.size() + "..." + ktImagesPaths.size() + "..." + cfImagesPaths.size() + "..."
				+ wsjImagesPaths.size() + "..." + ytImagesPaths.size() + "..." + xqImagesPaths.size());
		// The queue order (floor plan, bedrooms, living room, kitchen, bathroom, balcony,
		// community) must match the slicing order in getImageUrl, or URLs land in the wrong
		// fields.
		allImagePaths.addAll(hxImagesPaths);
		if(isSale){
			allImagePaths.addAll(wsImagesPaths);
		}else{
			allImagePaths.addAll(zwImagesPaths);
			allImagePaths.addAll(cwImagesPaths);
		}
		allImagePaths.addAll(ktImagesPaths);
		allImagePaths.addAll(cfImagesPaths);
		allImagePaths.addAll(wsjImagesPaths);
		allImagePaths.addAll(ytImagesPaths);
		allImagePaths.addAll(xqImagesPaths);
		// Only the first file is started here; each finished upload starts the next one.
		if (allImagePaths.size() > 0) {
			new UpLoadingImageAsyncTask().execute(allImagePaths.get(0));// 先上传图片，再执行commitAsync
		} else {
			Utils.toast(mContext, "请添加图片后,再试");
		}
	}

	/**
	 * 获取图片上传回来的路径
	 */
	private void getImageUrl() {
		// Walks imagesUrls once and assigns index i to a category by running totals of the
		// path-list sizes, adding a comma after every URL but the last of each range. Example
		// (sale): 2 floor-plan, 1 bedroom, 1 community path with URLs a,b,c,d give hx "a,b", ws
		// "c", xq "d".
		if(isSale){
		for (int i = 0; i < imagesUrls.size(); i++) {
			// Indices below the floor-plan count belong to floor plan; each later else-if widens
			// the bound by the next category's size.
			if (i < hxImagesPaths.size()) {
				if (i == hxImagesPaths.size() - 1) {
					hxImagesPath = hxImagesPath + imagesUrls.get(i);
				} else {
					hxImagesPath = hxImagesPath + imagesUrls.get(i) + ",";
				}
			} else if (i < hxImagesPaths.size() + wsImagesPaths.size()) {
				if (i == hxImagesPaths.size() + wsImagesPaths.size() - 1) {
					wsImagesPath = wsImagesPath + imagesUrls.get(i);
				} else {
					wsImagesPath = wsImagesPath + imagesUrls.get(i) + ",";
				}
			} else if (i < hxImagesPaths.size() + wsImagesPaths.size() + ktImagesPaths.size()) {
				if (i == hxImagesPaths.size()+ wsImagesPaths.size() + ktImagesPaths.size() - 1) {
					ktImagesPath = ktImagesPath + imagesUrls.get(i);
				} else {
					ktImagesPath = ktImagesPath + imagesUrls.get(i) + ",";
				}
			} else if (i < hxImagesPaths.size() + wsImagesPaths.size() + ktImagesPaths.size() + cfImagesPaths.size()) {
				if (i == hxImagesPaths.size() + wsImagesPaths.size() + ktImagesPaths.size() + cfImagesPaths.size() - 1) {
					cfImagesPath = cfImagesPath + imagesUrls.get(i);
				} else {
					cfImagesPath = cfImagesPath + imagesUrls.get(i) + ",";
				}
			} else if (i < hxImagesPaths.size() + wsImagesPaths.size() + ktImagesPaths.size() + cfImagesPaths.size()+wsjImagesPaths.size()) {
				if (i == hxImagesPaths.size() + wsImagesPaths.size() + ktImagesPaths.size() + cfImagesPaths.size()+wsjImagesPaths.size() - 1) {
					wsjImagesPath = wsjImagesPath + imagesUrls.get(i);
				} else {
					wsjImagesPath = wsjImagesPath + imagesUrls.get(i) + ",";
				}
			} else if (i < hxImagesPaths.size() + wsImagesPaths.size() + ktImagesPaths.size() + cfImagesPaths.size()+wsjImagesPaths.size()+ytImagesPaths.size()) {
				if (i == hxImagesPaths.size() + wsImagesPaths.size() + ktImagesPaths.size() + cfImagesPaths.size()+wsjImagesPaths.size()+ytImagesPaths.size() - 1) {
					ytImagesPath = ytImagesPath + imagesUrls.get(i);
				} else {
					ytImagesPath = ytImagesPath + imagesUrls.get(i) + ",";
				}
			}else if (i == imagesUrls.size()-1) {
					xqImagesPath = xqImagesPath + imagesUrls.get(i);
				} else {
					xqImagesPath = xqImagesPath + imagesUrls.get(i) + ",";
				}
		}
		}else{
			// Same slicing for non-sale mode, with master and second bedroom taking the bedroom
			// slot in the order.
			for (int i = 0; i < imagesUrls.size(); i++) {
				if (i < hxImagesPaths.size()) {
					if (i == hxImagesPaths.size() - 1) {
						hxImagesPath = hxImagesPath + imagesUrls.get(i);
					} else {
						hxImagesPath = hxImagesPath + imagesUrls.get(i) + ",";
					}
				} else if (i < hxImagesPaths.size() + zwImagesPaths.size()) {
					if (i == hxImagesPaths.size() + zwImagesPaths.size() - 1) {
						zwImagesPath = zwImagesPath + imagesUrls.get(i);
					} else {
						zwImagesPath = zwImagesPath + imagesUrls.get(i) + ",";
					}
				} else if (i < hxImagesPaths.size()+zwImagesPaths.size() + cwImagesPaths.size()) {
					if (i == hxImagesPaths.size()+zwImagesPaths.size() + cwImagesPaths.size() - 1) {
						cwImagesPath = cwImagesPath + imagesUrls.get(i);
					} else {
						cwImagesPath = cwImagesPath + imagesUrls.get(i) + ",";
					}
				} else if (i < hxImagesPaths.size()+zwImagesPaths.size() + cwImagesPaths.size()+ktImagesPaths.size()) {
					if (i == hxImagesPaths.size()+zwImagesPaths.size() + cwImagesPaths.size()+ktImagesPaths.size() - 1) {
						ktImagesPath = ktImagesPath + imagesUrls.get(i);
					} else {
						ktImagesPath = ktImagesPath + imagesUrls.get(i) + ",";
					}
				} else if (i < hxImagesPaths.size()+zwImagesPaths.size() + cwImagesPaths.size()+ktImagesPaths.size()+cfImagesPaths.size()) {
					if (i == hxImagesPaths.size()+zwImagesPaths.size() + cwImagesPaths.size()+ktImagesPaths.size()+cfImagesPaths.size() - 1) {
						cfImagesPath = cfImagesPath + imagesUrls.get(i);
					} else {
						cfImagesPath = cfImagesPath + imagesUrls.get(i) + ",";
					}
				} else if (i < hxImagesPaths.size()+zwImagesPaths.size() + cwImagesPaths.size()+ktImagesPaths.size()+cfImagesPaths.size()+wsjImagesPaths.size()) {
					if (i == hxImagesPaths.size()+zwImagesPaths.size() + cwImagesPaths.size()+ktImagesPaths.size()+cfImagesPaths.size()+wsjImagesPaths.size() - 1) {
						wsjImagesPath = wsjImagesPath + imagesUrls.get(i);
					} else {
						wsjImagesPath = wsjImagesPath + imagesUrls.get(i) + ",";
					}
				} else if (i < hxImagesPaths.size()+zwImagesPaths.size() + cwImagesPaths.size()+ktImagesPaths.size()+cfImagesPaths.size()+wsjImagesPaths.size()+ytImagesPaths.size()) {
					if (i == hxImagesPaths.size()+zwImagesPaths.size() + cwImagesPaths.size()+ktImagesPaths.size()+cfImagesPaths.size()+wsjImagesPaths.size()+ytImagesPaths.size() - 1) {
						ytImagesPath = ytImagesPath + imagesUrls.get(i);
					} else {
						ytImagesPath = ytImagesPath + imagesUrls.get(i) + ",";
					}
				}else if (i == imagesUrls.size()-1) {
						xqImagesPath = xqImagesPath + imagesUrls.get(i);
					} else {
						xqImagesPath = xqImagesPath + imagesUrls.get(i) + ",";
					}
			}
		}
		UtilsLog.e("info", "hxImagesPath=" + hxImagesPath);
		UtilsLog.e("info", "wsImagesPath=" + wsImagesPath);
		UtilsLog.e("info", "zwImagesPath=" + zwImagesPath);
		UtilsLog.e("info", "cwImagesPath=" + cwImagesPath);
		UtilsLog.e("info", "ktImagesPath=" + ktImagesPath);
		UtilsLog.e("info", "cfImagesPath=" + cfImagesPath);
		UtilsLog.e("info", "wsjImagesPath=" + wsjImagesPath);
		UtilsLog.e("info", "ytImagesPath=" + ytImagesPath);
		UtilsLog.e("info", "xqImagesPath=" + xqImagesPath);
	}

	/**
	 * Clears the URL strings, upload queue and counter so the next commit rebuilds everything from
	 * index 0; the per-category path lists and grids are kept.
	 */
	private void setNull() {
		hxImagesPath = "";
		wsImagesPath = "";
		zwImagesPath = "";
		cwImagesPath = "";
		ktImagesPath = "";
		cfImagesPath = "";
		wsjImagesPath = "";
		ytImagesPath = "";
		xqImagesPath = "";
		imagesUrls.clear();
		allImagePaths.clear();
		num = 0;
	}

	/**
	 * 提交信息
	 */
	class CommitAsync extends AsyncTask<Void, Void, Result> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// After the uploads the upload dialog is normally still showing and is reused, so no
			// second dialog appears.
			if (dialog == null || !dialog.isShowing()) {
				if (!EB_Rent_HouseImgUpLoadActivity.this.isFinishing())
					// 提交对话框
					dialog = Utils.showProcessDialog(mContext, "正在提交信息...");
			}
		}

		@Override
		protected Result doInBackground(Void... params) {
			// 获取图片上传回来的路径
			getImageUrl();
			HashMap<String, String> map = new HashMap<String, String>();
			// Sale listings go to SalerUploadPhoto with room images; others go to AddHousePhoto
			// with master and second bedroom fields and the agent's verify code.
			if(isSale){
				map.put("messagename", "SalerUploadPhoto");
				map.put("city", mApp.getUserInfo().city);
				map.put("OptID", mApp.getUserInfo().agentid);
				map.put("HouseId", houseId);
				map.put("Suctureimgs", hxImagesPath);
				map.put("Roomimgs", wsImagesPath);
				map.put("Hallimgs", ktImagesPath);
				map.put("Kitchenimgs", cfImagesPath);
				map.put("Tolietimgs", wsjImagesPath);
				map.put("Balconyimgs", ytImagesPath);
				map.put("Outdoorimgs", xqImagesPath);
			}else{
				map.put("messagename", "AddHousePhoto");
				map.put("City", mApp.getUserInfo().city);
				map.put("AgentID", mApp.getUserInfo().agentid);
				map.put("houseId", houseId);
				map.put("Suctureimgs", hxImagesPath);
				map.put("MainRoomimgs", zwImagesPath);
				map.put("SecondRoomimgs", cwImagesPath);
				map.put("Hallimgs", ktImagesPath);
				map.put("Kitchenimgs", cfImagesPath);
				map.put("Tolietimgs", wsjImagesPath);
				map.put("Balconyimgs", ytImagesPath);
				map.put("Outdoorimgs", xqImagesPath);
				map.put("VerifyCode", mApp.getUserInfo().verifycode);
			}
			Result result = null;
			try {
				// Any exception leaves result null, which onPostExecute treats as a network
				// failure.
				result = AgentApi.getBeanByPullXmlForSubmitQuestion(map, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// "1" in result.result means success: the caller receives result code 1 with
				// success=true and this screen closes.
				if ("1".equals(result.result)) {
					Utils.toast(mContext, "提交成功");
					Intent intent = new Intent();
					intent.putExtra("success", true);
					setResult(1, intent);
					finish();
				} else {
					// Shows the server's message and resets the submit state so the user can try
					// again.
					Utils.toast(mContext, result.message);
					setNull();
				}
			} else {
				setNull();
				Utils.toastFailNet(activity);
			}
		}
	}

	/**
	 * 上传图片
	 */
	class UpLoadingImageAsyncTask extends AsyncTask<String, Void, String> {

		private String filePath;
		private boolean isCancel;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog == null || !dialog.isShowing()) {
				// 拍照与点击确定按钮后的图片上传对话框
				dialog = Utils.showProcessDialog(mContext, "正在提交信息.......");
			}
			// Dismissing the dialog, whether by the user or by later code, calls cancel on this
			// task; once the task has finished, AsyncTask ignores the cancel.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					dialog.dismiss();
					UpLoadingImageAsyncTask.this.cancel(true);
				}
			});
		}

		@Override
		protected String doInBackground(String... params) {
			String imageUrl = null;
			// isCancel is checked once before the upload starts.
			if (!isCancel) {
				try {
					filePath = params[0];
					// Returns the URL for the uploaded file; an exception leaves null, handled as
					// a failure in onPostExecute.
					imageUrl = AgentApi.newUploadFile(filePath,0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return imageUrl;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A non-empty URL counts as success; anything else stops the chain.
			if (!StringUtils.isNullOrEmpty(result)) {
				imagesUrls.add(result);
				UtilsLog.e("info", "imagesUrls.size=" + imagesUrls.size());
				UtilsLog.e("info", "allImagePaths.size=" + allImagePaths.size());
				num++;
				// num counts finished uploads. Example with 3 queued files: after each success num
				// becomes 1, 2, 3, uploading index 1 and 2; at 3 the queue is done and CommitAsync
				// starts.
				if (allImagePaths.size() > num) {
					new UpLoadingImageAsyncTask().execute(allImagePaths.get(num));
				} else {
					// 图片全部上传完后提交信息
					new CommitAsync().execute();
				}
			} else {
				// On failure the dialog is closed and state reset, so the next submit uploads
				// every file again from the first.
				Utils.toast(mContext, "上传图片失败");
				UtilsLog.e("info", "imagesUrls=========" + imagesUrls.size());
				UtilsLog.e("info", "allImagePaths=========" + allImagePaths.size());
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				setNull();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			dialog.dismiss();
			this.cancel(true);
			isCancel = true;
			setNull();
		}
	}

	/**
	 * Grid adapter for one category; leixing is that category's code, sent to the handler for
	 * add-tile taps and deletions.
	 */
	class ImageAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<Picture> list;
		private int leixing;

		/**
		 * A null list is replaced by an empty one, so getCount never sees null.
		 */
		private void setFiles(ArrayList<Picture> list) {
			if (list != null) {
				this.list = list;
			} else {
				this.list = new ArrayList<Picture>();
			}
		}

		public ImageAdapter(Context context, ArrayList<Picture> list, int leixing) {
			this.context = context;
			this.leixing = leixing;
			setFiles(list);
		}

		/**
		 * Callers pass the same list the adapter already holds, so this mainly triggers a redraw.
		 */
		private void update(ArrayList<Picture> list) {
			setFiles(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are inflated once and reused with their holder; the sizing below happens only
			// on inflation.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.cs_input_gallary_item, null);
				holder = new ViewHolder();
				holder.remoteImageView = (RemoteImageView) convertView.findViewById(R.id.iv_cs_gallay_item);
				// Width from setWidth_px, height three quarters of it (300 px wide gives 225 px
				// high).
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(setWidth_px(), setWidth_px() * 3 / 4);
				holder.remoteImageView.setLayoutParams(params);
				holder.remoteImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

				holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_cs_gallay_delete);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The last position is the add tile, so its delete icon is hidden.
			if (position == list.size() - 1) {
				holder.iv_delete.setVisibility(View.GONE);
			} else {
				holder.iv_delete.setVisibility(View.VISIBLE);
			}
			final Picture file = list.get(position);
			if (file != null) {
				// Local pictures show their in-memory thumbnail; pictures with a pictureurl are
				// loaded through the image view's cache call.
				if (StringUtils.isNullOrEmpty(file.pictureurl)) {
					holder.remoteImageView.setImageBitmap(file.getThumbmp());
				} else {
					holder.remoteImageView.setYxdCacheImage(file.pictureurl,position,200);
				}
			}
			// Only the last position, the add tile, gets the listener that starts the add flow.
			if (position == list.size() - 1) {
				holder.remoteImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(isSale){
							// The sum minus one tile per visible list is the total photo count; at
							// 10 or more a toast stops the add.
							if (bmps_hx.size() + bmps_ws.size() + bmps_kt.size() + bmps_cf.size() + bmps_wsj.size()
									+ bmps_yt.size() + bmps_xq.size() - 7 >= 10) {
								Utils.toast(EB_Rent_HouseImgUpLoadActivity.this, "最多上传10张");
							} else if (leixing == LEIXING_HUXING) {
								handler.sendEmptyMessage(LEIXING_HUXING);
							}else if (leixing == LEIXING_WOSHI) {
								handler.sendEmptyMessage(LEIXING_WOSHI);
							}else if (leixing == LEIXING_KETING) {
								handler.sendEmptyMessage(LEIXING_KETING);
							}else if (leixing == LEIXING_CHUFANG) {
								handler.sendEmptyMessage(LEIXING_CHUFANG);
							}else if (leixing == LEIXING_WEISHENGJIAN) {
								handler.sendEmptyMessage(LEIXING_WEISHENGJIAN);
							}else if (leixing == LEIXING_YANGTAI) {
								handler.sendEmptyMessage(LEIXING_YANGTAI);
							}else if (leixing == LEIXING_XIAOQU) {
								handler.sendEmptyMessage(LEIXING_XIAOQU);
							}
						}else{
							if (bmps_hx.size() + bmps_zw.size() + bmps_cw.size()+ bmps_kt.size() + bmps_cf.size() + bmps_wsj.size()
									+ bmps_yt.size() + bmps_xq.size() - 8 >= 10) {
								Utils.toast(EB_Rent_HouseImgUpLoadActivity.this, "最多上传10张");
							} else if (leixing == LEIXING_HUXING) {
								handler.sendEmptyMessage(LEIXING_HUXING);
							}else if (leixing == LEIXING_ZHUWO) {
								handler.sendEmptyMessage(LEIXING_ZHUWO);
							}else if (leixing == LEIXING_CIWO) {
								handler.sendEmptyMessage(LEIXING_CIWO);
							}else if (leixing == LEIXING_KETING) {
								handler.sendEmptyMessage(LEIXING_KETING);
							}else if (leixing == LEIXING_CHUFANG) {
								handler.sendEmptyMessage(LEIXING_CHUFANG);
							}else if (leixing == LEIXING_WEISHENGJIAN) {
								handler.sendEmptyMessage(LEIXING_WEISHENGJIAN);
							}else if (leixing == LEIXING_YANGTAI) {
								handler.sendEmptyMessage(LEIXING_YANGTAI);
							}else if (leixing == LEIXING_XIAOQU) {
								handler.sendEmptyMessage(LEIXING_XIAOQU);
							}
						}
					}
				});
			}else{
				// Other tiles open the picture in ShowBigPicActivity, passing a local path, then
				// pictureurl, then remoteurl as the first one available.
				holder.remoteImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(EB_Rent_HouseImgUpLoadActivity.this,ShowBigPicActivity.class);
						// A local picture whose file can no longer be decoded gets a toast, and no
						// viewer is opened.
						if(file.getThumbmp()!=null){
							if(ImageUtils.getBitmap(file.picurl_loacl_big)==null){
								Utils.toast(mContext, "此照片已经被删除，不能进行上传");
								return;
							}
							intent.putExtra("path", file.picurl_loacl_big);
						}
						else if(!StringUtils.isNullOrEmpty(file.pictureurl)){
							intent.putExtra("path", file.pictureurl);
						}
						else if(!StringUtils.isNullOrEmpty(file.remoteurl)){
							intent.putExtra("path", file.remoteurl);
						}
						startActivity(intent);
					}
				});
			}
			// Posts IMAGE_DELETE with the category in arg1 and the Picture in obj; the handler
			// then edits the lists and refreshes the grid.
			holder.iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.arg1 = leixing;
					msg.what = IMAGE_DELETE;
					msg.obj = file;
					handler.sendMessage(msg);
				}
			});
			return convertView;
		}

		class ViewHolder {
			private RemoteImageView remoteImageView;
			private ImageView iv_delete;
		}
	}
}
