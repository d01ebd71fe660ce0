/*
 * Lets an agent edit a house listing's photos in four categories: title, indoor, layout and
 * community. Each category is shown in a GridView whose first cell is an add button. Existing
 * server pictures arrive as intent extras of comma-separated "url*id" items. New pictures come
 * from the camera or a gallery picker through onActivityResult, and the TYPE field, set when an
 * add cell is tapped, decides which display list and local-path list receive them. Add and delete
 * taps are routed through the Handler, and deleting a server picture records its id in
 * delPictureOnline. The right header button runs savePicInfo, which uploads local files one at a
 * time through chained UploadTask instances, then sends the returned URLs grouped by category,
 * plus the deleted ids, in one UploadImageInfoTask request.
 */
package com.solvivo.agentcloud.activity;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.Picture;
import com.solvivo.agentcloud.entity.ResultMessage;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.ui.window.MiddlePopWindow;
import com.solvivo.agentcloud.utils.ImageUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜房帮 编辑 上传房源图片页
 */
public class HouseHallHouseUploadImageActivity extends BaseActivity {

	/**
	 * Path of the latest camera photo. It is reset to empty at the start of each capture result
	 * and set once the captured file has content; the thumbnail and list step runs only when it is
	 * non-empty. Being static, it is shared by every instance of this activity.
	 */
	private static String imagePath = "";
	private Activity activity = HouseHallHouseUploadImageActivity.this;

	/**
	 * Target file for the camera's full-size output. It is created by getTempPath before the
	 * camera is launched and read back in the CAPTURE branch of onActivityResult; it is static
	 * like imagePath.
	 */
	private static File tempFile;

	private DisplayMetrics metrics;

	// 底部弹出框
	private MiddlePopWindow bottomPopWindow;

	private TextView tv_header_left;
	private LinearLayout ll_describe_pic;

	/**
	 * One adapter per category. Each is bound to that category's combined list and category
	 * constant, and the constant decides which add or delete message its clicks send.
	 */
	private DescribeImageAdapter mAdapter_biaoti, mAdapter_shinei,
			mAdapter_huxing, mAdapter_xiaoqu;


	// 房源id
	private String houseid;

	private Dialog dialog;

	/**
	 * Limit on local title images. Only the local path lists are counted against the limits, so
	 * server pictures already on the listing do not count.
	 */
	private int IMAGECOUNTMAXBIAOTI = 1;// 标题图图片最大数
	/**
	 * Limit on all local images across the four categories, checked against the sum of the four
	 * path lists.
	 */
	private int IMAGECOUNTMAXALL = 20;// 所有图片总数

	private final String PIC_PATH = "/solvivo_agent/res/cache";

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	private final int CAPTURE = 300; // 拍摄 常数
	private final int PICTURE = 301;// 本地图 常数
	private final int SSPIMAEGES = 302;// 实景图 常数

	/**
	 * Add codes are 1 to 4 and delete codes are their negatives, so one Message.what names both
	 * the category and the action. For example, a delete in the indoor grid sends -2.
	 */
	private int ADDPIC_BIAOTI = 1;
	private int DELETEPIC_BIAOTI = -ADDPIC_BIAOTI;
	private int ADDPIC_SHINEI = 2;
	private int DELETEPIC_SHINEI = -ADDPIC_SHINEI;
	private int ADDPIC_HUXING = 3;
	private int DELETEPIC_HUXING = -ADDPIC_HUXING;
	private int ADDPIC_XIAOQU = 4;
	private int DELETEPIC_XIAOQU = -ADDPIC_XIAOQU;


	// 标题图，室内图，户型图，小区图
	private GridView gv_biaotitu, gv_shineitu, gv_huxingtu, gv_xiaoqutu;

	/**
	 * TYPE holds the category whose add cell was tapped last (0 before any tap). onActivityResult
	 * reads it to decide which lists receive the new pictures, so it must be set before the pop
	 * window is shown.
	 */
	private final int BIAOTI = 1;
	private final int SHINEI = 2;
	private final int HUXING = 3;
	private final int XIAOQU = 4;
	private int TYPE = 0;
	/**
	 * Half the screen width in pixels, computed in initWidth.
	 */
	private int position_one;
	/**
	 * Comma-separated ids of server pictures the user removed. Each deletion appends "id,", and
	 * savePicInfo strips the trailing comma before sending. For example, deleting ids 7 and 9
	 * builds "7,9," which is sent as "7,9".
	 */
	private String delPictureOnline = "";
	/**
	 * Pictures parsed from the intent extras. The delete handler checks membership here, using
	 * Picture equality, to decide whether a removed picture's id must be sent for deletion.
	 */
	private ArrayList<Picture> bmps_biaoti_online = new ArrayList<Picture>();//显示库里图片的集合
	private ArrayList<Picture> bmps_shinei_online = new ArrayList<Picture>();
	private ArrayList<Picture> bmps_huxing_online = new ArrayList<Picture>();
	private ArrayList<Picture> bmps_xiaoqu_online = new ArrayList<Picture>();

	private ArrayList<Picture> bmps_biaoti_local = new ArrayList<Picture>();//显示手机里图片的集合
	private ArrayList<Picture> bmps_shinei_local = new ArrayList<Picture>();
	private ArrayList<Picture> bmps_huxing_local = new ArrayList<Picture>();
	private ArrayList<Picture> bmps_xiaoqu_local = new ArrayList<Picture>();

	/**
	 * Lists the adapters display. Index 0 is the add-button placeholder from initPicData, server
	 * pictures follow, and local pictures are appended as they are added.
	 */
	private ArrayList<Picture> bmps_biaoti = new ArrayList<Picture>();//汇总库里跟手机里显示图片的集合
	private ArrayList<Picture> bmps_shinei = new ArrayList<Picture>();
	private ArrayList<Picture> bmps_huxing = new ArrayList<Picture>();
	private ArrayList<Picture> bmps_xiaoqu = new ArrayList<Picture>();

	/**
	 * File paths of local pictures in the order they were added. These lists, not the display
	 * lists, drive upload order and the count limits.
	 */
	private ArrayList<String> biaotiImagesPaths = new ArrayList<String>();//手机里标题图图片路径集合
	private ArrayList<String> shineiImagesPaths = new ArrayList<String>();
	private ArrayList<String> huxingImagesPaths = new ArrayList<String>();
	private ArrayList<String> xiaoquImagesPaths = new ArrayList<String>();

	/**
	 * Rebuilt by savePicInfo in the order title, indoor, layout, community. UploadTask walks it
	 * with imageSequence.
	 */
	private ArrayList<String> allImages = new ArrayList<String>(); // allImages=biaotiImagesPaths+shineiImagesPaths+huxingImagesPaths+小区图
	/**
	 * URL strings returned by successful uploads, appended in allImages order. UploadImageInfoTask
	 * maps each index back to its category by cumulative list sizes.
	 */
	private ArrayList<String> imagesUrls = new ArrayList<String>();

	/**
	 * Built fresh in UploadImageInfoTask as comma-separated "url*0" items, one string per
	 * category.
	 */
	private String biaotiImagesUrlsAndIds = "";
	private String shineiImagesUrlsAndIds = "";
	private String huxingImagesUrlsAndIds = "";
	private String xiaoquImagesUrlsAndIds = "";

	private String projcode;

	/**
	 * Index in allImages of the next file to upload. It grows only after a successful upload and
	 * is not reset in this code, so pressing done again after a failure resumes at the failed file
	 * while earlier URLs stay in imagesUrls.
	 */
	private int imageSequence = 0;

	private String describe;

	/**
	 * Holds the last OutOfMemoryError of the capture decode loop; null means the latest decode
	 * succeeded.
	 */
	private Error error = null;

	float density = 1;

	public HouseHallHouseUploadImageActivity() {
		super();
	}
	/**
	 * Order matters here. initView finds the grids that initGridView binds adapters to, and
	 * initGridView creates the adapters and placeholders that initData appends to and notifies.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.househall_house_upload_image);
		Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-编辑-上传房源图片页");
		this.setTitle("上传房源图片");
		// 获取屏幕密度
		DisplayMetrics dm = getResources().getDisplayMetrics();
		density = dm.density;
		initView();
		initGridView();
		initData();
	}

	private void initView() {
		tv_header_left = (TextView) findViewById(R.id.tv_header_left);
		tv_header_left.setText("取消");

		this.setRight1("完成");

		ll_describe_pic = (LinearLayout) findViewById(R.id.ll_describe_pic);
		gv_biaotitu = (GridView) findViewById(R.id.gv_biaotitu);
		gv_shineitu = (GridView) findViewById(R.id.gv_shineitu);
		gv_huxingtu = (GridView) findViewById(R.id.gv_huxingtu);
		gv_xiaoqutu = (GridView) findViewById(R.id.gv_xiaoqutu);
		initWidth();
	}

	/**
	 * Fills metrics, which setWidth_px and setWidthRL_px read later. It must therefore run before
	 * any grid cell is drawn.
	 */
	private void initWidth() {
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenW = metrics.widthPixels;
		position_one = (int) (screenW / 2.0);
		new LinearLayout.LayoutParams(position_one, 4);

	}

	/**
	 * Reads the house id and four extras. Each extra is a comma-separated list of "url*id" items,
	 * and each item that splits into exactly two parts becomes a server Picture with pictureurl
	 * and remoteurl set to the url.
	 */
	private void initData() {
		houseid = activity.getIntent().getStringExtra("houseId");
		String Agenttitleimg = activity.getIntent().getStringExtra("agenttitleimg");
		String AgentIndoorimgs = activity.getIntent().getStringExtra("agentindoorimgs");
		String AgentSuctureimgs = activity.getIntent().getStringExtra("agentsuctureimgs");
		String AgentOutdoorimgs = activity.getIntent().getStringExtra("agentoutdoorimgs");

		if (Agenttitleimg != null && Agenttitleimg != "") {
			// For example, "a.jpg*11,b.jpg*12" gives two pictures with ids 11 and 12. An item such
			// as "a.jpg" or "a*1*2" does not split into two parts and is skipped.
			List<String> titleList = Arrays.asList(Agenttitleimg.split("\\,"));
			for(String s :titleList){
				String[] picString = s.split("\\*");
				if (2 == picString.length) {
					Picture pic = new Picture();
					pic.pictureurl = picString[0];
					pic.remoteurl = picString[0];
					pic.pictureid = picString[1];
					bmps_biaoti_online.add(pic);
				}
			}
	   }
		if (AgentIndoorimgs != null && AgentIndoorimgs != "") {
			List<String> indoorList = Arrays.asList(AgentIndoorimgs.split("\\,"));
			for (String s : indoorList){
				String[] picString = s.split("\\*");
				if (2 == picString.length) {
					Picture pic = new Picture();
					pic.pictureurl = picString[0];
					pic.remoteurl = picString[0];
					pic.pictureid = picString[1];
					bmps_shinei_online.add(pic);
				}

			}
		}
		if (AgentSuctureimgs != null && AgentSuctureimgs != "") {
			List<String> suctureList = Arrays.asList(AgentSuctureimgs.split("\\,"));
			for (String s : suctureList){
				String[] picString = s.split("\\*");
				if (2 == picString.length) {
					Picture pic = new Picture();
					pic.pictureurl = picString[0];
					pic.remoteurl = picString[0];
					pic.pictureid = picString[1];
					bmps_huxing_online.add(pic);
				}
			}
		}
           if (AgentOutdoorimgs != null && AgentOutdoorimgs != "") {

			List<String> outdoorList = Arrays.asList(AgentOutdoorimgs.split("\\,"));
			for(String s: outdoorList){
				String[] picString = s.split("\\*");
				if (2 == picString.length) {
					Picture pic = new Picture();
					pic.pictureurl = picString[0];
					pic.remoteurl = picString[0];
					pic.pictureid = picString[1];
					bmps_xiaoqu_online.add(pic);
				}
			}
          }
          // Appended after the placeholder added in initGridView, so the add button stays at index
          // 0.
          bmps_biaoti.addAll(bmps_biaoti_online);
		  bmps_shinei.addAll(bmps_shinei_online);
		  bmps_huxing.addAll(bmps_huxing_online);
		  bmps_xiaoqu.addAll(bmps_xiaoqu_online);
		  mAdapter_biaoti.notifyDataSetChanged();
		  mAdapter_shinei.notifyDataSetChanged();
		  mAdapter_huxing.notifyDataSetChanged();
		  mAdapter_xiaoqu.notifyDataSetChanged();
	}

	/**
	 * Each adapter keeps a reference to the activity's list, so adds and removes on the bmps_
	 * lists appear after a notify.
	 */
	private void initGridView() {
		mAdapter_biaoti = new DescribeImageAdapter(activity, bmps_biaoti, BIAOTI);
		mAdapter_shinei = new DescribeImageAdapter(activity, bmps_shinei, SHINEI);
		mAdapter_huxing = new DescribeImageAdapter(activity, bmps_huxing, HUXING);
		mAdapter_xiaoqu = new DescribeImageAdapter(activity, bmps_xiaoqu, XIAOQU);

		initPicData(gv_biaotitu, bmps_biaoti, mAdapter_biaoti);
		initPicData(gv_shineitu, bmps_shinei, mAdapter_shinei);
		initPicData(gv_huxingtu, bmps_huxing, mAdapter_huxing);
		initPicData(gv_xiaoqutu, bmps_xiaoqu, mAdapter_xiaoqu);
	}



	// 标题图，室内图，户型图，小区图
	private void initPicData(GridView gv, ArrayList<Picture> bms,
			DescribeImageAdapter describeAdapter) {
		Bitmap bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.house_input_add);
		Picture picture = new Picture(bm);
		bms.add(picture);
		gv.setAdapter(describeAdapter);

	}

	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
	}

	/**
	 * The right header button ("完成") starts the save chain.
	 */
	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		Analytics.trackEvent("搜房帮-"+ UtilsLog.version+"-A-列表-抢房源-上传房源图片页", "点击", "完成", 1);
		savePicInfo();
	}

	/**
	 * Dismisses the progress dialog so it does not outlive the activity's window.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Starts the save chain. If a file remains at imageSequence, it uploads that file and
	 * UploadTask continues the chain; otherwise it goes straight to the info request.
	 */
	private void savePicInfo() {
		// Rebuilt on every call so that additions and deletions since the last attempt are
		// included.
		allImages.clear();
		allImages.addAll(biaotiImagesPaths);
		allImages.addAll(shineiImagesPaths);
		allImages.addAll(huxingImagesPaths);
		allImages.addAll(xiaoquImagesPaths);

		if (allImages.size() > imageSequence) {
			new UploadTask().execute(allImages.get(imageSequence));
		} else {

			// Strips one trailing comma from the deletion id list, for example "7,9," becomes
			// "7,9".
			if (delPictureOnline.length() > 0 && StringUtils.equals(",",delPictureOnline.substring( delPictureOnline.length()- 1, delPictureOnline.length()))) {
				delPictureOnline = delPictureOnline.substring(0,delPictureOnline.length() - 1);
			}
			// With nothing left to upload, the info request is sent only when local images were
			// uploaded or an online picture was deleted; otherwise the user is asked to change something first.
			if(delPictureOnline.length() == 0 && imagesUrls.isEmpty()){
				Utils.toast(mContext, "请修改图片信息后再确定");
			}else{
				new UploadImageInfoTask().execute();
			}


		}

	}

	// 自定义的弹出框类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			bottomPopWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_cs_take_photo:
				// Camera path: the camera writes the full image to tempFile through EXTRA_OUTPUT,
				// and the CAPTURE branch of onActivityResult reads it back.
				tempFile = getTempPath();
				if (tempFile == null) {
					Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT).show();
					return;
				}

				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				Uri imageUri = Uri.fromFile(tempFile);
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(intentFromCapture, CAPTURE);
				break;
			case R.id.btn_cs_pick_video:
				// A temp file is created here too, and the picker is not opened when external
				// storage is unavailable.
				tempFile = getTempPath();
				if (tempFile == null) {
					Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intentFromLocal = new Intent(activity,GetImageNewActivity.class);
				//用于相册限制
				int totalCount = biaotiImagesPaths.size() + shineiImagesPaths.size() + huxingImagesPaths.size() + xiaoquImagesPaths.size();
				//上传图片限制，相册限制利用类内的值计算得到
				if (TYPE == BIAOTI) {
					intentFromLocal.putExtra("itemmax", IMAGECOUNTMAXBIAOTI);
					intentFromLocal.putExtra("totalmax", IMAGECOUNTMAXALL);
					intentFromLocal.putExtra("itemcount", biaotiImagesPaths.size());
					intentFromLocal.putExtra("number", totalCount);
				} else if (TYPE == SHINEI || TYPE == HUXING || TYPE == XIAOQU) {
					intentFromLocal.putExtra("totalmax", IMAGECOUNTMAXALL);
					intentFromLocal.putExtra("number", totalCount);
				}

				startActivityForResult(intentFromLocal,PICTURE);
				break;
			case R.id.btn_cs_pick_sss:
				if (!StringUtils.isNullOrEmpty(projcode)) {
					if (StringUtils.isNullOrEmpty(projcode)
							|| "0".equals(projcode)) {
						Utils.toast(activity, "请选择楼盘名称");
					} else {
						Intent intent = new Intent(activity,CSGetSSPImagesActivity.class);
						
					}
				}else{
					Utils.toast(activity,"请使用楼盘字典输入楼盘");
					
					UtilsLog.i("info","请使用楼盘字典输入楼盘  newcode = "+projcode);
				}
				break;
			default:
				break;
			}
		}

	};



	/* 判断手机是否有SD卡 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Capture result: processing continues only when the result is RESULT_OK, tempFile is set
		// and the camera wrote a non-empty file.
		case CAPTURE:
			if (resultCode == RESULT_OK) { 
				imagePath = "";
				if (tempFile != null) {
					try {
						Bitmap bitmap = null;
						if (tempFile.length() > 0) {
							imagePath = tempFile.getAbsolutePath();
							// Rotation degree read from the photo file, applied to each decoded
							// bitmap before it is stored.
							int degree = ImageUtils.readPictureDegree(imagePath);
							// RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, halving
							// decode memory. options is a shared field, also used for the decode
							// after the loop.
							options.inPreferredConfig = Bitmap.Config.RGB_565; // 默认是Bitmap.Config.ARGB_8888。
							// Decoding is retried until it succeeds. Only OutOfMemoryError is
							// caught, and inSampleSize starts at 2 and doubles after each such
							// failure.
							int sampleSize = 2;
							while (true) {
								try {
									// For example, a 4000x3000 photo decodes at 2000x1500 with
									// sample size 2; after one OutOfMemoryError the retry uses 4
									// and gives 1000x750.
									options.inSampleSize = sampleSize ;
									bitmap = BitmapFactory.decodeFile( tempFile.getAbsolutePath(), options);
									bitmap = ImageUtils.rotaingImageView(degree,bitmap);
									error = null;
								} catch (OutOfMemoryError e) {
									error = e;
									sampleSize *= 2;
								}
								if (error == null) {
									try {
										// Overwrites the camera's file with an 80-quality JPEG of
										// the downsampled, rotated bitmap, so the later upload
										// sends this smaller file.
										bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(tempFile));
										// Only the latest bitmap is held; earlier ones are
										// cleared from the map first.
										tepBitmapMap.clear();
										tepBitmapMap.put(tempFile.getAbsolutePath(), bitmap);
										imagePath = tempFile.getAbsolutePath();
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									}
									break;
								}
							}

							if (!StringUtils.isNullOrEmpty(imagePath)) {// 未压缩过的图片加入压缩后的图片显示
								Bitmap thumPic = BitmapFactory.decodeFile( imagePath, options);	
								ImageUtils.getXT(thumPic);
								// Builds an 84x63 thumbnail from the decoded bitmap and writes it
								// to its own temp file. Its path is stored on the Picture as the
								// small local URL.
								thumPic = ImageUtils.extractThumbnail(bitmap, 84, 63);
								Picture picture = new Picture(imagePath, thumPic );
								String thumPicUrl = writeBitmapToDisk(thumPic);
								picture.setPicurl_loacl_small(thumPicUrl);
								// The picture goes to both the display list and the path list of
								// the TYPE category. Keeping the two in step lets delete remove
								// the path through the picture's big path.
								switch (TYPE) {
								case BIAOTI:
									bmps_biaoti.add(picture);
									mAdapter_biaoti.notifydata(bmps_biaoti);
									biaotiImagesPaths.add(imagePath);
									break;
								case SHINEI:
									bmps_shinei.add(picture);
									mAdapter_shinei.notifydata(bmps_shinei);
									shineiImagesPaths.add(imagePath);
									break;
								case HUXING:
									bmps_huxing.add(picture);
									mAdapter_huxing.notifydata(bmps_huxing);
									huxingImagesPaths.add(imagePath);
									break;
								case XIAOQU:
									bmps_xiaoqu.add(picture);
									mAdapter_xiaoqu.notifydata(bmps_xiaoqu);
									xiaoquImagesPaths.add(imagePath);
									break;
								default:
									break;
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				
			}
			break;
		// The picker reports success with result code 1 rather than RESULT_OK. imagePaths and ids
		// are parallel lists, and each id is parsed as an int to fetch that image's micro
		// thumbnail from MediaStore, so ids needs at least as many entries as images.
		case PICTURE:
			if (resultCode == 1) {
				ArrayList<String> images = (ArrayList<String>) data.getStringArrayListExtra("imagePaths");
				ArrayList<String> ids = (ArrayList<String>) data.getStringArrayListExtra("ids");
				if (images != null) {
					if (TYPE == BIAOTI) {
						for (int i = 0; i < images.size(); i++) {
							// The micro thumbnail is scaled by ImageUtils.getXT and stored on the
							// Picture. The path list receives the picture's big path, keeping it
							// in step with the display list.
							bitmap = MediaStore.Images.Thumbnails
									.getThumbnail(activity.getContentResolver(),
											Integer.parseInt(ids.get(i)),
											MediaStore.Images.Thumbnails.MICRO_KIND, null);
							// 放大操作
							Bitmap thumPic = ImageUtils.getXT(bitmap);
							// 用于上传的图片

							Picture picture = new Picture(images.get(i), thumPic);
							picture.setThumbmp(thumPic);
							bmps_biaoti.add(picture);
							mAdapter_biaoti.notifydata(bmps_biaoti);
							biaotiImagesPaths.add(picture.getPicurl_loacl_big());
						}
					} else if (TYPE == SHINEI) {
						for (int i = 0; i < images.size(); i++) {
							bitmap = MediaStore.Images.Thumbnails
									.getThumbnail(activity.getContentResolver(),
											Integer.parseInt(ids.get(i)),
											MediaStore.Images.Thumbnails.MICRO_KIND, null);
							// 放大操作
							Bitmap thumPic = ImageUtils.getXT(bitmap);
							// 用于上传的图片
							Picture picture = new Picture(images.get(i), thumPic);
							picture.setThumbmp(thumPic);
							bmps_shinei.add(picture);
							mAdapter_shinei.notifydata(bmps_shinei);
							shineiImagesPaths.add(picture.getPicurl_loacl_big());
						}
					} else if (TYPE == HUXING) {
						for (int i = 0; i < images.size(); i++) {
							bitmap = MediaStore.Images.Thumbnails
									.getThumbnail(activity.getContentResolver(),
											Integer.parseInt(ids.get(i)),
											MediaStore.Images.Thumbnails.MICRO_KIND, null);
							// 放大操作
							Bitmap thumPic = ImageUtils.getXT(bitmap);
							// 用于上传的图片
							Picture picture = new Picture(images.get(i), thumPic);
							picture.setThumbmp(thumPic);
							bmps_huxing.add(picture);
							mAdapter_huxing.notifydata(bmps_huxing);
							huxingImagesPaths.add(picture.getPicurl_loacl_big());
						}
					} else if (TYPE == XIAOQU) {
						for (int i = 0; i < images.size(); i++) {
							bitmap = MediaStore.Images.Thumbnails
									.getThumbnail(activity.getContentResolver(),
											Integer.parseInt(ids.get(i)),
											MediaStore.Images.Thumbnails.MICRO_KIND, null);
							// 放大操作
							Bitmap thumPic = ImageUtils.getXT(bitmap);
							// 用于上传的图片
							Picture picture = new Picture(images.get(i), thumPic);
							picture.setThumbmp(thumPic);
							bmps_xiaoqu.add(picture);
							mAdapter_xiaoqu.notifydata(bmps_xiaoqu);
							xiaoquImagesPaths.add(picture.getPicurl_loacl_big());
						}
					}
				}
			}
			break;
	}
	}


	/**
	 * Saves a bitmap as an 80-quality JPEG in a new file from getTempPath and returns that file's
	 * absolute path.
	 */
	public String writeBitmapToDisk(Bitmap bitmap) {
		File tempFile = getTempPath();
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(tempFile));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return tempFile.getAbsolutePath();
	}

	/**
	 * Returns null when external storage is not mounted. Otherwise it returns <external
	 * storage>/solvivo_agent/res/cache/<current millis>.jpg, creating the directory if needed but
	 * not the file.
	 */
	public File  getTempPath(){
		File tempFile = null;
		if(checkSDCardE())
		{
			File dirFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + PIC_PATH);
			tempFile = new File(dirFile,  System.currentTimeMillis() + ".jpg");
			if (!tempFile.getParentFile().exists()) {
				tempFile.getParentFile().mkdirs();
			}
		 }
		return tempFile;
	
     }

	public boolean checkSDCardE(){
		if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Width in pixels of one third of the screen less 40dp. For example, at density 2 and 1080px:
	 * 540dp minus 40 is 500, divided by 3 with integer division is 166dp, which is 332px.
	 */
	public int setWidthRL_px(){

		return dip2px ( (px2dip(metrics.widthPixels)-40)/3);
	}
	/**
	 * Cell width for the grids, one third of the screen less 88dp. At density 2 and 1080px:
	 * (540-88)/3 = 150dp = 300px, and getView sets the height to 300*3/4 = 225px.
	 */
	public int setWidth_px(){

		return dip2px ( (px2dip(metrics.widthPixels)-40-24-24)/3);
	}
	/**
	 * Adds 0.5 before truncating to round to the nearest pixel. For example, 11dp at density 1.5
	 * is 16.5, and 16.5 + 0.5 truncates to 17.
	 */
	public int dip2px(float dipValue) {
		final float scale = activity.getResources().getDisplayMetrics().density;
		return ( int ) (dipValue * scale + 0.5f);
	}
	public int px2dip(float pxValue) {
		final float scale = activity.getResources().getDisplayMetrics().density;
		return ( int ) (pxValue / scale + 0.5f );
	}

	/**
	 * Shows one category's Picture list in a grid. Position 0 is the add cell, and type selects
	 * which add and delete message codes the clicks send.
	 */
	class DescribeImageAdapter extends BaseAdapter {

		private LayoutInflater inflater ;
		private ArrayList<Picture> files;
		private int type;

		/**
		 * A null list is replaced with an empty one so getCount and getItem work. Otherwise the
		 * given list is held by reference, not copied.
		 */
		public void setFiles(ArrayList<Picture> files) {
			if (files != null) {
				this.files = files;
			} else {
				this.files = new ArrayList<Picture>();
			}
		}

		public void notifydata(ArrayList<Picture> files) {
			setFiles(files);
			notifyDataSetChanged();
		}

		public DescribeImageAdapter(Context context, ArrayList<Picture> files,
				int type) {
			inflater = LayoutInflater.from(context);
			setFiles(files);
			this.type = type;
		}

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Picture getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Uses a ViewHolder so recycled cells skip inflation. The cell size is set once at
		 * inflation, but delete visibility and both click listeners are reassigned on every call,
		 * because a recycled view may come back at a different position.
		 */
		@Override
		public View getView(final int position,  View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.cs_input_gallary_item,null);
				holder = new ViewHolder();
				holder.ivThumb = (RemoteImageView) convertView.findViewById(R.id.iv_cs_gallay_item) ;
				holder.ivThumb.setLayoutParams( new RelativeLayout.LayoutParams(setWidth_px(), setWidth_px()*3/4));//设置显示图片大小
				holder.ivThumb.setScaleType( ImageView.ScaleType.CENTER_CROP);
				holder.tvdelete = (ImageView) convertView.findViewById(R.id.iv_cs_gallay_delete);
				convertView.setTag(holder);
			} else { 
				holder = (ViewHolder) convertView.getTag();
			}

			// 第一项为添加按钮，不显示删除
			if (position == 0) {
				holder.tvdelete.setVisibility(View.GONE);
			}else{
				holder.tvdelete.setVisibility(View.VISIBLE);
			}

			final Picture file = files.get(position);
           if(file != null){
        	   try {
        	   //显示手机里图片
        	   if(StringUtils.isNullOrEmpty(file.pictureurl)){
        	  holder.ivThumb.setImageBitmap(file.getThumbmp());
        	 } else if (!StringUtils.isNullOrEmpty(file.pictureurl) )  {
               holder.ivThumb.setYxdCacheImage(file.pictureurl, position, 200);//显示库里图片
       	    }
        	   } catch (Exception e) {
        	   }
			}

			/** 点击大图处理 */
			if(position == 0){
				holder.ivThumb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int allImageCount = biaotiImagesPaths.size() + shineiImagesPaths.size() + huxingImagesPaths.size() + xiaoquImagesPaths.size();
					switch (type) {

					case BIAOTI:
						if (biaotiImagesPaths.size() < IMAGECOUNTMAXBIAOTI && allImageCount < IMAGECOUNTMAXALL ) {
							TYPE = BIAOTI;
							handler.sendEmptyMessage(ADDPIC_BIAOTI);
						} else {
							if (biaotiImagesPaths.size() >= 1) {
								Utils.toast(activity, "标题图片数量不超过"+ IMAGECOUNTMAXBIAOTI + "张");
							} else if (allImageCount >= IMAGECOUNTMAXALL) {
								Utils.toast(activity, "标题图片数量不超过"+ IMAGECOUNTMAXALL + "张");
							}
						}

						break;
					case SHINEI:
						if (allImageCount < IMAGECOUNTMAXALL) {
							TYPE = SHINEI;
							handler.sendEmptyMessage(ADDPIC_SHINEI);
						} else {
							Utils.toast(activity, "图片总数不超过"+ IMAGECOUNTMAXALL + "张");
						}
						break;
					case HUXING:
						if (allImageCount < IMAGECOUNTMAXALL) {
							TYPE = HUXING;
							handler.sendEmptyMessage(ADDPIC_HUXING);
						} else {
							Utils.toast(activity, "图片总数不超过"+ IMAGECOUNTMAXALL + "张");
						}
						break;
					case XIAOQU:
						if (allImageCount < IMAGECOUNTMAXALL) {
							TYPE = XIAOQU;
							handler.sendEmptyMessage(ADDPIC_XIAOQU);
						} else {
							Utils.toast(activity, "图片总数不超过"+ IMAGECOUNTMAXALL + "张");
						}
						break;
					default:
						break;
					}
				}
			});
			}else{
				// Other cells open the large view. A local picture, recognized by having a
				// thumbnail, uses its big path and is refused if that file can no longer be read
				// as a bitmap. A server picture uses pictureurl, falling back to remoteurl; with
				// no path, a toast is shown instead.
				holder.ivThumb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity,ShowBigPicActivity.class);
						if(file.getThumbmp() != null){
							if(ImageUtils.getBitmap(file.getPicurl_loacl_big()) == null){
								Utils.toast(mContext,"此照片已经被删除，不能进行上传");
								return ;
							}
							intent.putExtra("path",file.getPicurl_loacl_big()) ;
						} else if (!StringUtils.isNullOrEmpty(file.pictureurl)) {
							intent.putExtra("path",file.pictureurl);
						} else if (!StringUtils.isNullOrEmpty(file.remoteurl)) {
							intent.putExtra("path",file.remoteurl);
						}
						if (!StringUtils.isNullOrEmpty(intent.getStringExtra("path"))) {
							startActivity(intent);
						} else {
							Utils.toast(getApplicationContext(), "非有效图片", 0);
						}
					}
				});
				}
			// Sends the negative code of this adapter's type with the Picture as obj. A type
			// outside 1 to 4 leaves what at 0, which the Handler ignores.
			holder.tvdelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					switch (type) {
						case BIAOTI:
							msg.what = DELETEPIC_BIAOTI;
							break;
						case SHINEI:
							msg.what = DELETEPIC_SHINEI;
							break;
						case HUXING:
							msg.what = DELETEPIC_HUXING;
							break;
						case XIAOQU:
							msg.what = DELETEPIC_XIAOQU;
							break;

					}
					msg.obj = file;
					handler.sendMessage(msg);
				}
			});
			return convertView;
		}
		
		class ViewHolder {
			private RemoteImageView ivThumb;
			private ImageView tvdelete;
		}
	}

	/**
	 * Created while the activity is constructed, so it runs on the main thread's looper. Add codes
	 * open the three-button pop window, and delete codes remove the Picture from the category's
	 * lists.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// 加号
			if (msg.what == ADDPIC_BIAOTI || msg.what == ADDPIC_SHINEI
					|| msg.what == ADDPIC_HUXING || msg.what == ADDPIC_XIAOQU) {
				if (hasSdcard()) {
					bottomPopWindow = new MiddlePopWindow(activity, 2,itemsOnClick, "拍照上传", "手机相册上传", "取消");
					bottomPopWindow.showAtLocation(activity.getWindow()
							.getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {
					Utils.toast(mContext, "手机无SD卡,该功能无法使用");
				}
			}
			/** 标题图 */
			if (msg.what == DELETEPIC_BIAOTI) {
				Picture picture = (Picture) msg.obj;
				// Only pictures from the server lists add their id to delPictureOnline. Local
				// pictures are simply dropped from the display and path lists, so they are never
				// uploaded.
				if (bmps_biaoti_online.contains(picture))
				{

					delPictureOnline = delPictureOnline + picture.pictureid + ",";
				}
				bmps_biaoti.remove(picture);
				mAdapter_biaoti.setFiles(bmps_biaoti);
				mAdapter_biaoti.notifydata(bmps_biaoti);
				biaotiImagesPaths.remove(picture.getPicurl_loacl_big());
				/** 室内图 */
			} else if (msg.what == DELETEPIC_SHINEI) {
				Picture picture = (Picture) msg.obj;
				if(bmps_shinei_online.contains(picture))
				{
					delPictureOnline = delPictureOnline + picture.pictureid + ",";
				}
				bmps_shinei.remove(picture);
				mAdapter_shinei.setFiles(bmps_shinei);
				mAdapter_shinei.notifydata(bmps_shinei);
				shineiImagesPaths.remove(picture.getPicurl_loacl_big());
				/** 户型图 */
			} else if (msg.what == DELETEPIC_HUXING) {
				Picture picture = (Picture) msg.obj;
				if(bmps_huxing_online.contains(picture))
				{
					delPictureOnline = delPictureOnline + picture.pictureid + ",";
				}
				bmps_huxing.remove(picture);
				mAdapter_huxing.setFiles(bmps_huxing);
				mAdapter_huxing.notifydata(bmps_huxing);
				huxingImagesPaths.remove(picture.getPicurl_loacl_big());
				/** 小区图 */
			} else if (msg.what == DELETEPIC_XIAOQU) {
				Picture picture = (Picture) msg.obj;
				if(bmps_xiaoqu_online.contains(picture))
				{
					delPictureOnline = delPictureOnline + picture.pictureid + ",";
				}
				bmps_xiaoqu.remove(picture);
				mAdapter_xiaoqu.setFiles(bmps_xiaoqu);
				mAdapter_xiaoqu.notifydata(bmps_xiaoqu);
				xiaoquImagesPaths.remove(picture.getPicurl_loacl_big());
			}
		}

	};
	/**
	 * Scratch bitmap shared by the capture and picker branches of onActivityResult.
	 */
	Bitmap bitmap;
	/**
	 * Holds only the most recently captured bitmap, keyed by its file path.
	 */
	private Map<String, Bitmap> tepBitmapMap = new HashMap<String, Bitmap>();
	/**
	 * Shared decode options; the capture loop sets inSampleSize before each decode.
	 */
	BitmapFactory.Options options = new BitmapFactory.Options();

	/**
	 * Uploads one file per task. onPostExecute starts the next task for the next index, so the
	 * uploads run in sequence, and after the last one it starts UploadImageInfoTask. A non-empty
	 * result string is treated as the uploaded file's URL; null, including after an exception,
	 * counts as failure.
	 */
	private class UploadTask extends AsyncTask<String,Void,String>{
		private boolean isCancel;
		String filePath;
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				Thread.sleep(100);
				filePath = params[0];

				UtilsLog.i("info","开始上传，路径为     ===   "+filePath);
				result = AgentApi.newUploadFile(filePath,0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * Reuses the progress dialog across the chain, clearing its title if it is already
		 * showing. Each task sets its own dismiss listener on the shared dialog, replacing the one
		 * before, so dismissing the dialog cancels the current upload.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog != null && dialog.isShowing()) {
				dialog.setTitle("");
			}
			if ( (dialog == null || !dialog.isShowing()) && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext,"正在上传图片.......");
			}
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					UploadTask.this.cancel(true);
				}
			});
		}

		/**
		 * For example, with 3 local files, imageSequence goes 0, 1, 2; after the third success it
		 * equals the size of allImages and the info request starts. On failure a toast is shown,
		 * the dialog is dismissed and imageSequence stays at the failed file.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!isCancel && !isFinishing()) {
				UtilsLog.i("info", "result==+++++++++++++==" + result);
				if (result != null && !result.equals("")) {
					imagesUrls.add(result);
					imageSequence++;
					if (allImages.size() > imageSequence) {
						new UploadTask().execute(allImages.get(imageSequence));
					} else {
						new UploadImageInfoTask().execute();
					}
				} else {
					Utils.toast(mContext, "上传图片失败");
					dialog.dismiss();
				}
			}

		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}


	}
		/**
		 * Sends the "AgentPhoto" request carrying the user's agent id and city, the house id, four
		 * category strings of uploaded URLs and the deleted server ids. It then closes the page on
		 * success.
		 */
		class UploadImageInfoTask extends AsyncTask<Void, Void, ResultMessage> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!Utils.isNetConn(activity)) {
				Toast.makeText(activity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
			} else {
				if ((dialog == null || !dialog.isShowing()) && !isFinishing()){
					dialog = Utils.showProcessDialog(mContext, "正在上传图片信息...");
				}
			}
		}
		@Override
		protected ResultMessage doInBackground(Void... params) {
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "AgentPhoto");

			pairs.put("OptID", mApp.getUserInfo().agentid);
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("houseId", houseid);
			pairs.put("Source", "2");
			int biaotiSize = biaotiImagesPaths.size();
			int shineiSize = shineiImagesPaths.size();
			int huxingSize = huxingImagesPaths.size();
			int xiaoquSize = xiaoquImagesPaths.size();
			biaotiImagesUrlsAndIds = "";
			shineiImagesUrlsAndIds = "";
			huxingImagesUrlsAndIds = "";
			xiaoquImagesUrlsAndIds = "";
			// imagesUrls follows allImages order, so cumulative category sizes split the indices.
			// For example, with 1 title, 2 indoor, 0 layout and 1 community URL (u0 to u3):
			// TitleImg is "u0*0", Indoorimgs is "u1*0,u2*0", Suctureimgs is empty and Outdoorimgs
			// is "u3*0". A comma follows every item except the last of its category.
			for (int i = 0; i < imagesUrls.size(); i++) {
				if (i < biaotiSize) {
					biaotiImagesUrlsAndIds += imagesUrls.get(i) + "*0";
					if (i < biaotiSize - 1) {
						biaotiImagesUrlsAndIds += ",";
					}
				} else if (i < (biaotiSize + shineiSize)) {
					shineiImagesUrlsAndIds += imagesUrls.get(i) + "*0";
					if (i < biaotiSize + shineiSize - 1) {
						shineiImagesUrlsAndIds += ",";
					}
				} else if (i < (biaotiSize + shineiSize + huxingSize)) {
					huxingImagesUrlsAndIds += imagesUrls.get(i) + "*0";
					if (i < biaotiSize + shineiSize + huxingSize - 1) {
						huxingImagesUrlsAndIds += ",";
					}
				} else if (i < (biaotiSize + shineiSize + huxingSize + xiaoquSize)) {
					xiaoquImagesUrlsAndIds += imagesUrls.get(i) + "*0";
					if (i < biaotiSize + shineiSize + huxingSize + xiaoquSize - 1) {
						xiaoquImagesUrlsAndIds += ",";

					}
				}
			}
			pairs.put("TitleImg", biaotiImagesUrlsAndIds);
			pairs.put("Indoorimgs", shineiImagesUrlsAndIds);
			pairs.put("Suctureimgs", huxingImagesUrlsAndIds);
			pairs.put("Outdoorimgs", xiaoquImagesUrlsAndIds);
			pairs.put("DeletePhoto", delPictureOnline);

			ResultMessage message = null;
			try {
				// Any exception leaves message null, and onPostExecute then shows the
				// network-failure toast.
				message = AgentApi.getBeanByPullXml(pairs, ResultMessage.class);
			} catch (Exception e) {

			}
			return message;
		}

		/**
		 * A result of "1" shows the server message, returns RESULT_OK with success=true and
		 * finishes. Any other result shows the message and stays on the page, so the user can
		 * retry.
		 */
		@Override
		protected void onPostExecute(ResultMessage result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null && "1".equals(result.result)) {
				Utils.toast(mContext, result.message);
				Intent intent = new Intent();
				intent.putExtra("success", true);
				setResult(RESULT_OK, intent);
				activity.finish();
			} else if (result != null) {
				Utils.toast(mContext, result.message);
			} else {
				Utils.toastFailNet(mContext);
			}

		}

		/**
		 * Dismisses the progress dialog if the request is cancelled.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}

	}


}
