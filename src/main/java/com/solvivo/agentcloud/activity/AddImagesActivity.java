/*
 * Lets a user build two grids of property pictures, take or pick images for them, upload the
 * pending ones and hand the result back to the calling screen. mDatas1 and mDatas2 back the two
 * DragGridView adapters, and each ends with an empty PictureEntity that acts as the add button, so
 * real counts subtract 2. Grid taps and the bottom pop window start camera, album or selection
 * screens. onActivityResult swaps the trailing placeholder for the returned pictures, and the
 * handler restores it and refreshes the titles. Uploads hand allBmp to UploadPictureService, whose
 * listener callbacks post progress and results to the handler. Back filters the lists into result
 * extras.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.GridViewAdapter;
import com.solvivo.agentcloud.entity.PictureEntity;
import com.solvivo.agentcloud.service.UploadPictureService;
import com.solvivo.agentcloud.ui.DragGridView;
import com.solvivo.agentcloud.ui.window.AddImagesPopWindow;
import com.solvivo.agentcloud.utils.ImageUtils;
import com.solvivo.agentcloud.utils.ShareUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.solvivo.interfaces.UploadPictureListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布页-照片视频选择器
 */
public class AddImagesActivity extends BaseActivity implements UploadPictureListener, GridViewAdapter.OnUpdateImagesNum{
	private TextView images_tv_indoor, images_tv_housetype;// 内景、户型
	private ImageView images_add_guide;// 引导偏好设置
	private LinearLayout header_bar;
	private LinearLayout images_lly_content;
	private GridViewAdapter indoorAdapter, houseTypeAdapter;

	/**
	 * Backing lists for the two grids. After initGridView each list's last element is an empty
	 * PictureEntity used as the add button, and most add paths remove that element before
	 * appending and put it back afterwards.
	 */
	private List<PictureEntity> mDatas1, mDatas2;
	private DragGridView dragGridIndoor, dragGridHouseType;

	private TextView imagesToChoice;// 只能选择多少张图片
	private TextView tvImagesNotify;

	private AddImagesPopWindow bottomPopWindow;

	/**
	 * Grid that was last tapped, INDOOR_TYPE or HOUSE_TYPE, set in addImages; result handling
	 * reads it to decide which list receives new pictures. Its default of 100 equals INDOOR_TYPE.
	 */
	private int message = 100;

	private String projname;// 上传的楼盘名称
	private boolean isuserdefined = false;
	private Dialog pic_dialog;

	private static final int INDOOR_TYPE = 100;// 内景图
	private static final int HOUSE_TYPE = 101;// 户型图

	private final static int CAPTURE = 300;// 拍照
	private final static int PICTURE = 301;// 手机相册选择图片

	private final static int SSP_PICK_VIDEO = 5;
	private final static int SSPIMAEGES = 6;// 从随手拍获取图片
	private final static int PICTURE_SELECT = 7;// 网络小区户型图片选择返回

	private AlertDialog sendDialog;
	private TextView finishedTextview, totalTextview;// 发送图片的进度

	private ProgressBar uploadProgress;

	/**
	 * Camera output target, set by getTempPath before each capture or album launch and read again
	 * in the CAPTURE result. Being static, it is shared by every instance of this activity.
	 */
	private static File tempFile;// 拍摄照片

	private String deleBack;// 已删除图片url

	/**
	 * Path lists filled alongside the grids when pictures arrive from the quick-shot screen or the
	 * camera.
	 */
	private ArrayList<String> snImagesPaths = new ArrayList<String>(), hxImagesPaths = new ArrayList<String>();
	private List<PictureEntity> snReturnList = new ArrayList<PictureEntity>(), hxReturnList = new ArrayList<PictureEntity>();
	private ShareUtils shareUtils;

	private String newcode = "0";
	private int housetype = 1, type = 1;
	private List<String> resultList = null;
	private List<PictureEntity> returnList = new ArrayList<PictureEntity>();
	private static String imagePath = "";

	private ArrayList<String> SSPSNTUrls = new ArrayList<String>();
	private ArrayList<String> SSPHXUrls = new ArrayList<String>();

	/**
	 * Working set of pictures for upload and for the Back check: filled from both grids, then
	 * reduced to pending entries by delLastPic and delImagesErrors, and cleared in onTaskFinish.
	 */
	private ArrayList<PictureEntity> allBmp = new ArrayList<PictureEntity>();
	/**
	 * Holds just the latest camera preview bitmap, keyed by file path; cleared before each put.
	 */
	private Map<String, Bitmap> tepBitmapMap = new HashMap<String, Bitmap>();
	private ShareUtils mShareUtils;
	/**
	 * Number of pictures in the current upload batch, used to size each progress step.
	 */
	private int totalPicNum = 0;

	private List<String> snUploadDatas = new ArrayList<String>(), hxUploadDatas = new ArrayList<String>();

	private String PIC_PATH = "/solvivo_agent/res/cache";
	private TextView percentTextview;
	private boolean isFromNH = false;
	/**
	 * Deleted picture ids, seeded from the "returnString" extra and extended by updateImages;
	 * backInfo joins them with commas.
	 */
	private List<String> returnString = new ArrayList<String>();
	private ArrayList<String> mSelectHxUrls = new ArrayList<String>();
	/**
	 * Upload states stored in PictureEntity status; addImages compares against the literal 3,
	 * which equals ERROR.
	 */
	public static final int READY = 0;
	public static final int UPLOADING = 1;
	public static final int FINISH = 2;
	public static final int ERROR = 3;
	public static final int ABORT = 4;
	private static final int IMAGES_UPLOAD_SUCCESS = 305;
	private static final int IMAGES__UPLOAD_FAIL = 306;
	private static final String MAX_NUM = "maxNum";
	private static final String OTHER_NUM = "otherNum";
	private static final String SELECTED_LIST = "selected";

	/**
	 * Main-thread handler. What 300 and 301 close a picture batch for the indoor and house-type
	 * grid, 304 reports progress, 305 and 306 report the upload result. Because PICTURE also
	 * equals 301, sending PICTURE reaches the house-type branch.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 图片添加完成，补回末尾的添加按钮
			if (msg.what == 300 || msg.what == 301 || msg.what == 302) {
				// The album path shows pic_dialog before adding pictures, so it is closed here
				// once the lists are updated.
				if (pic_dialog != null && pic_dialog.isShowing()) {
					pic_dialog.dismiss();
				}
				if (msg.arg1 == 100) {
					notifyUserMethod_Pic();
				}
				// Re-adds the add-button placeholder removed before the batch was appended.
				// Example: mDatas1 = [a, placeholder] loses the placeholder, gets b and c, then
				// becomes [a, b, c, placeholder].
				if (msg.what == 300) {
					mDatas1.add(new PictureEntity());
					indoorAdapter.notifyDataSetChanged();
				}
				if (msg.what == 301) {
					mDatas2.add(new PictureEntity());
					houseTypeAdapter.notifyDataSetChanged();
				}
				updateTitleAndImages();
			}
			// 上传进度
			if (msg.what == 304) {
				// Integer step per picture. With 3 pictures the step is 33, so the bar reaches 99
				// of its max of 100. The text shows finished plus failed out of totalPicNum.
				int addprogress = 100 / totalPicNum;
				finishedTextview.setText("" + (msg.arg1 + msg.arg2));
				totalTextview.setText("" + totalPicNum);
				uploadProgress.incrementProgressBy(addprogress);
			}
			// Both adapters are refreshed because the uploaded entities belong to either grid.
			if (msg.what == IMAGES_UPLOAD_SUCCESS) {
				Utils.toast(AddImagesActivity.this, "所有图片上传成功");
				indoorAdapter.notifyDataSetChanged();
				houseTypeAdapter.notifyDataSetChanged();
			}
			if (msg.what == IMAGES__UPLOAD_FAIL) {
				int failed = msg.arg1;
				Utils.toast(AddImagesActivity.this, failed + "张图片上传失败");
				indoorAdapter.notifyDataSetChanged();
				houseTypeAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Order matters: setView must come before getDatas, which looks up views. getDatas must fill
	 * mDatas1/mDatas2 and isFromNH before initViews builds adapters over them. initGridView
	 * appends the placeholders last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_add_images);
		setTitle("0张图片");
		setRight1("上传");
		getDatas();
		initViews();
		initDatas();
		initGridView();
	}

	/**
	 * Wires taps on both grids to addImages, but only once a project name is set. Also creates the
	 * two adapters over the shared lists, passing isFromNH and this activity as the count-update
	 * callback.
	 */
	private void initViews() {
		imagesToChoice = (TextView) findViewById(R.id.images_to_choice);
		tvImagesNotify = (TextView) findViewById(R.id.tv_images_notify);
		images_add_guide = (ImageView) findViewById(R.id.images_add_guide);
		header_bar = (LinearLayout) findViewById(R.id.header_bar);
		images_lly_content = (LinearLayout) findViewById(R.id.images_lly_content);
		dragGridIndoor = (DragGridView) findViewById(R.id.drag_grid_indoor);
		dragGridHouseType = (DragGridView) findViewById(R.id.drag_grid_house_type);
		dragGridIndoor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 第一步判断是否填写楼盘名称
				if (isWriteHouses()) {
					addImages(position, INDOOR_TYPE);
				}
			}
		});

		dragGridHouseType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 第一步判断是否填写楼盘名称
				if (isWriteHouses()) {
					addImages(position, HOUSE_TYPE);
				}
			}
		});
		// The third adapter argument is isFromNH; the rest of the arguments are the same in both
		// branches.
		if (isFromNH) {
			indoorAdapter = new GridViewAdapter(this, INDOOR_TYPE, true, mDatas1, this);
			houseTypeAdapter = new GridViewAdapter(this, HOUSE_TYPE, true, mDatas2, this);
		}else {
			indoorAdapter = new GridViewAdapter(this, INDOOR_TYPE, false, mDatas1, this);
			houseTypeAdapter = new GridViewAdapter(this, HOUSE_TYPE, false, mDatas2, this);
		}
	}

	/**
	 * Reads the launch extras: pictures already chosen, the deleted-id string, and the project
	 * code, name, type and mode flags. Types 3 and 4 get one pair of grid labels, types 1 and 2
	 * another, and any other type keeps the layout's labels.
	 */
	private void getDatas() {
		mDatas1 = new ArrayList<PictureEntity>();
		mDatas2 = new ArrayList<PictureEntity>();
		images_tv_indoor = (TextView) findViewById(R.id.images_tv_indoor);
		images_tv_housetype = (TextView) findViewById(R.id.images_tv_housetype);
		Intent intent = getIntent();
		List<PictureEntity> returnList1 = (List<PictureEntity>) getIntent().getSerializableExtra("shineiTuList");
		List<PictureEntity> returnList2 = (List<PictureEntity>) getIntent().getSerializableExtra("huxingTuList");
		deleBack = getIntent().getStringExtra("returnString");
		// 获取已删除的图片id集合
		if (!StringUtils.isNullOrEmpty(deleBack)) {
			returnString = getDeleteIdList(deleBack);
		}
		newcode = intent.getStringExtra("newcode");
		projname = intent.getStringExtra("projname");
		isuserdefined = intent.getBooleanExtra("isuserdefined", false);
		type = intent.getIntExtra("type", 0);
		housetype = intent.getIntExtra("housetype", 0);
		isFromNH = intent.getBooleanExtra("isfromNH", false);
		if (type==3 || type==4) {
			images_tv_indoor.setText("内景图");
			images_tv_housetype.setText("外景图");
		}else if(type==1 || type==2){
			images_tv_indoor.setText("室内图");
			images_tv_housetype.setText("户型图");
		}
		
		int picNum = intent.getIntExtra("picNum", 0);
		// Incoming lists are copied into the grid lists before any placeholder exists, so the
		// placeholder added later sits after them.
		if (null != returnList1) {
			snReturnList.clear();
			addReturnImagesDatas(returnList1, mDatas1);
		}
		if (null != returnList2) {
			hxReturnList.clear();
			addReturnImagesDatas(returnList2, mDatas2);
		}
	}

	/**
	 * 按资源id解码图片，内存不足时增大采样率重试
	 * 
	 * @param id
	 * @return
	 * */
	private Bitmap checkBitmapOOM(int id) {
		Bitmap bitmap = null;
		int scale = 1;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Retries the decode after each OutOfMemoryError with inSampleSize raised by one, so 1
		// becomes 2, then 3, until a decode succeeds. Other errors are not caught.
		while (true) {
			try {
				opts.inSampleSize = scale;
				bitmap = BitmapFactory.decodeResource(getResources(), id, opts);
			} catch (OutOfMemoryError e) {
				scale++;
				continue;
			}
			return bitmap;
		}
	}

	/**
	 * Appends every element of returnDatas to addToDatas in order; the same entity objects are
	 * shared, not copied.
	 */
	private void addReturnImagesDatas(List<PictureEntity> returnDatas, List<PictureEntity> addToDatas) {
		for (int i = 0; i < returnDatas.size(); i++) {
			addToDatas.add(returnDatas.get(i));
		}
	}

	/**
	 * Picks the hint text from isFromNH and then from type. With isFromNH false and a type other
	 * than 1 to 4, the hint is left unchanged. Also creates the preference helper used by the
	 * camera notice.
	 */
	@SuppressWarnings("static-access")
	private void initDatas() {
		if (isFromNH) {
			tvImagesNotify.setText("横向图片(比例4:3)展示效果更佳");
		}else {
			if (type==3 || type==4) {
				tvImagesNotify.setText("2张或以上的房源图片，可获多图标识\n系统会自动给您匹配4张外景图\n横向图片(比例4:3)展示效果更佳");
			}else if(type==1 || type==2){
				tvImagesNotify.setText("3张室内图加1张户型图，可获多图标识\n系统会自动给您匹配4张小区图\n横向图片(比例4:3)展示效果更佳");
			}
		}
		mShareUtils = new ShareUtils(mContext);
	}

	/**
	 * Runs after the adapters exist, since each grid needs its adapter set together with its
	 * placeholder.
	 */
	private void initGridView() {
		// 第一行是内景图
		initPicData(dragGridIndoor, (ArrayList<PictureEntity>)mDatas1, indoorAdapter);
		// 第二行是户型图
		initPicData(dragGridHouseType, (ArrayList<PictureEntity>)mDatas2, houseTypeAdapter);
	}

	/**
	 * 在数据集末尾加入添加按钮并设置适配器
	 * 
	 * @param gv
	 *            哪个GridView
	 * @param file
	 *            GridView的数据集
	 * @param csAdapter
	 *            GridView的适配器
	 */
	private void initPicData(DragGridView gv, ArrayList<PictureEntity> file, GridViewAdapter csAdapter) {
		// The empty PictureEntity appended here is the add button that later code treats as the
		// last element.
		PictureEntity picture = new PictureEntity();
		file.add(picture);
		gv.setAdapter(csAdapter);
		updateTitleAndImages();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-详情-添加图片上传页");
	}

	/**
	 * 选择从网络选图片
	 * */
	private void getNetImage() {
		// Opens the online floor-plan picker if the project came from the list and has a code. The
		// passed "number" is the current real picture count, and mSelectHxUrls is sent as the
		// preselected list.
		if (type==1) {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击", "录入住宅-添加图片-从户型图库选择");
		}else if(type==2){
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A--录入出售房源页", "点击", "录入别墅-添加图片-从户型图库选择");
		}
		
		if (!isuserdefined) {// 根据楼盘名称获取户型图
			
			//检测图片数量时，忽略标题图
			if (mDatas1.size()+mDatas2.size()-2 >= 26) {
				Utils.toast(mContext, "非标题图上传总数不超过26张");
				return;
			}
			// A null, empty or "0" newcode means no project code, so the picker is not opened.
			if (!StringUtils.isNullOrEmpty(newcode) && !"0".equals(newcode)) {
				Intent housetypeIntent = new Intent(AddImagesActivity.this, SelectImageActivity.class);
				housetypeIntent.putExtra("newcode", newcode);
				housetypeIntent.putExtra("number", mDatas1.size() + mDatas2.size()-2);
				housetypeIntent.putExtra("toastmessage", "非标题图上传总数不超过26张");
				housetypeIntent.putExtra("housetype", housetype);
				housetypeIntent.putExtra("isuserdefined", isuserdefined);
				housetypeIntent.putStringArrayListExtra("selected", mSelectHxUrls);
				startActivityForResult(housetypeIntent, PICTURE_SELECT);
			} else {
				Utils.toast(mContext, "请先填写楼盘名称");
			}
		} else {
			Utils.toast(mContext, "您选择的楼盘名称暂无户型图供选择，请自行添加");
		}
	}

	/**
	 * 点击item，添加图片，替换原来的item位置
	 * 
	 * @param position
	 */
	private void addImages(int position, int message) {
		// Stores the tapped grid so the result handlers know which list to update.
		this.message = message;
		// The last position of either grid is the placeholder, so tapping it opens the source
		// menu. Tapping a real picture does nothing unless its status is ERROR.
		if ((message == INDOOR_TYPE && position == mDatas1.size() - 1) || (message == HOUSE_TYPE && position == mDatas2.size() - 1)) {
			if (hasSdcard()) {// 判断sd卡是否存在
				if (isFromNH) {
					bottomPopWindow = new AddImagesPopWindow(AddImagesActivity.this, 201, itemsOnClick,message,type, "拍照上传", "手机相册上传", "从随手拍上传", "在线小区户型图", "取消");
				}else {
					bottomPopWindow = new AddImagesPopWindow(AddImagesActivity.this, 3, itemsOnClick,message,type, "拍照上传", "手机相册上传", "从随手拍上传", "在线小区户型图", "取消");
				}
				bottomPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				Utils.toast(mContext, "手机无SD卡,该功能无法使用");
			}
		} else {
			// A failed picture restarts the whole upload via uploadImagesMethod, not just that one
			// entry.
			if (message == INDOOR_TYPE && 3 == mDatas1.get(position).getStatus()) {// 上传状态是失败，则点击重新上传失败的图片
				uploadImagesMethod();
			}
			if (message == HOUSE_TYPE && 3 == mDatas2.get(position).getStatus()) {// 上传状态是失败，则点击重新上传失败的图片
				uploadImagesMethod();
			}
		}
	}

	/**
	 * 第一步，查看是否填写了楼盘，没有填写提示用户
	 */
	private boolean isWriteHouses() {
		// Returns false and shows a toast when projname is null or empty; otherwise true.
		boolean iswrite = true;
		if (StringUtils.isNullOrEmpty(projname)) {
			iswrite = false;
			Utils.toast(mContext, "请先输入楼盘名称");
		} else {
			iswrite = true;
		}
		return iswrite;
	}

	/**
	 * 拼接上传图片的路径
	 * */
	private String getImagesUrl(List<String> urlDatas) {
		// Joins with commas and no trailing separator: ["a","b"] gives "a,b", and an empty list
		// gives "".
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < urlDatas.size(); i++) {
			if (i == urlDatas.size() - 1) {
				builder.append(urlDatas.get(i));
			} else {
				builder.append(urlDatas.get(i) + ",");
			}
		}
		return builder.toString();
	}

	/**
	 * 获取已删除的id集合
	 * */
	private List<String> getDeleteIdList(String deleIds) {
		// Splits on commas, so "1,2" yields ["1","2"]. Null or empty input yields an empty list,
		// and String.split drops trailing empty parts.
		ArrayList<String> deleList = new ArrayList<String>();
		if (!StringUtils.isNullOrEmpty(deleIds)) {
			String[] deleteIds = deleIds.split(",");
			if (deleteIds != null && deleteIds.length > 0) {
				for (int i = 0; i < deleteIds.length; i++) {
					deleList.add(deleteIds[i]);
				}
			}
			return deleList;
		}
		return deleList;
	}

	/**
	 * 更新标题中的图片数量和剩余可上传数量
	 */
	private void updateTitleAndImages() {
		//标题图片不计算在总数内
		int num = mDatas1.size() + mDatas2.size() - 2;
		// The count excludes the two trailing placeholders. With mDatas1 of 4 entries and mDatas2
		// of 2, num is 4, and 22 remain of the 26 allowed.
		setTitle(num + "张图片");
		int remain = 26 - num;
		imagesToChoice.setText("还可以上传" + remain + "张图片");
		
	}

	/**
	 * 拍摄照片方法
	 */
	private void notifyUserMethod() {
		// First-capture notice. Confirming launches the camera with tempFile as output and stores
		// a flag so later captures skip this dialog.
		new AlertDialog.Builder(this).setTitle("提示").setMessage("为了房源更好的展示,请将手机横屏拍摄").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
				Uri uri = Uri.fromFile(tempFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, CAPTURE);
				mShareUtils.setBooleanForShare("show_capture", "isShow", true);
			}
		}).show();
	}

	/**
	 * True only when external storage reports MEDIA_MOUNTED; same test as checkSDCardE.
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds a millisecond-timestamp .jpg under the cache folder on external storage, creating
	 * parent directories if needed. Returns null when storage is not mounted, which callers treat
	 * as unavailable.
	 */
	public File getTempPath() {
		File tempFile = null;
		if (checkSDCardE()) {
			File dirFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + PIC_PATH);
			tempFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
			if (!tempFile.getParentFile().exists()) {
				tempFile.getParentFile().mkdirs();
			}
		}
		return tempFile;
	}

	/**
	 * 检查SD卡
	 * 
	 * @return
	 */
	public boolean checkSDCardE() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 提醒照片方向得提示
	 * */
	private void notifyUserMethod_Pic() {
		// Warning about portrait pictures; its button just closes the dialog.
		new AlertDialog.Builder(this).setTitle("提示").setMessage("为了房源更好展示，您的竖屏照片可能将被裁剪").setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogNofity, int which) {
				dialogNofity.dismiss();
			}
		}).show();
	}

	// 底部弹窗各选项的点击处理
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The pop window is closed before any branch runs, so early returns leave no menu
			// open.
			bottomPopWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_cs_take_photo:
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-详情-添加图片上传页", "点击", "拍照添加图片");
				// Camera capture is blocked at 26 real pictures, the two placeholders excluded.
				if (mDatas1.size()+mDatas2.size()-2 < 26) {
					// 检查sd卡
					tempFile = getTempPath();
					if (tempFile == null) {
						Utils.toast(mContext, "SD卡不可用");
						return;
					}
					// The stored flag decides between the notice dialog (first time) and launching
					// the camera directly.
					boolean isShow = mShareUtils.getBooleanForShare("show_capture", "isShow");
					if (!isShow) {
						notifyUserMethod();
					} else {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
						Uri uri;
						uri = Uri.fromFile(tempFile);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						startActivityForResult(intent, CAPTURE);
						
					}
				} else {
					Utils.toast(AddImagesActivity.this, "图片上传总数不超过26张");
				}
				break;
			case R.id.btn_cs_pick_video:// 手机相册选择图片功能

				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-详情-添加图片上传页", "点击", "手机相册添加图片");
				// tempFile is created here too, which makes the album option unavailable when
				// storage is not mounted.
				tempFile = getTempPath();
				if (tempFile == null) {
					Utils.toast(mContext, "SD卡不可用");
					return;
				}
				Intent systemAlbum = new Intent(AddImagesActivity.this, SelectAlbumActivity.class);
				if (null == resultList) {
					resultList = new ArrayList<String>();
				}
				// The album screen gets the overall cap, an empty preselection and the current
				// real picture count. A result is accepted only if it carries SELECTED_LIST.
				systemAlbum.putExtra(MAX_NUM, 26 );
				ArrayList<String> selectList = new ArrayList<String>();
				systemAlbum.putExtra(SELECTED_LIST, selectList);
				
				//系统相册需要检查图片总数，忽略标题图
				systemAlbum.putExtra(OTHER_NUM, mDatas1.size() + mDatas2.size() - 2 );
				startActivityForResult(systemAlbum, PICTURE);
				break;
			case R.id.btn_cs_pick_sss:// 从随手拍获取图片
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-详情-添加图片上传页", "点击", "从随手拍中添加图片");
				// Quick-shot pictures need a project chosen from the list, so user-typed projects
				// and missing codes are refused with a toast.
				if (!isuserdefined) {// 根据楼盘名称获取户型图
					if (!StringUtils.isNullOrEmpty(newcode) && !"0".equals(newcode)) {
						Intent ssp = new Intent(AddImagesActivity.this, CSGetSSPImagesActivity.class);
						ssp.putExtra("newcode", newcode);
						ssp.putExtra("projname", projname);
						ssp.putExtra("type", type);

						ssp.putExtra("number", mDatas1.size() + mDatas2.size());
						ssp.putExtra("isuserdefined", isuserdefined);
						ssp.putExtra("toastmessage", "上传总数不超过26张");
						startActivityForResult(ssp, SSPIMAEGES);
					} else {
						Utils.toast(mContext, "请选择楼盘名称");
					}
				} else {
					Utils.toast(mContext, "请使用楼盘字典输入楼盘");
					UtilsLog.i("info", "请使用楼盘字典输入楼盘  newcode = " + newcode);
				}
				break;
			case R.id.btn_net_hx_images:// 从网络获取图片
				getNetImage();
				break;
			}
		}
	};

	/**
	 * The right header button, labelled as upload in onCreate, starts the upload of pending
	 * pictures.
	 */
	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-详情-添加图片上传页", "点击", "上传添加的图片");
		uploadImagesMethod();
	}

	// 处理从其它页面传递回来的数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case PICTURE_SELECT:// 从网络小区户型图获取图片
			// The selection screens report success with resultCode 1 rather than RESULT_OK.
			if (data != null && resultCode == 1) {
				ArrayList<String> hxImagesUrl = data.getStringArrayListExtra("imagePaths");
				if (hxImagesUrl.size() == 0) {
					return;
				}
				// 手动删除网络图片后，再次添加后，image_add_guide被添加在集合中，要删除
				 mDatas2.remove(mDatas2.size()-1);

				// Online floor-plan pictures are added as FINISH, so uploads skip them. They
				// always go to mDatas2, whichever grid was tapped.
				for (int i = 0; i < hxImagesUrl.size(); i++) {
					PictureEntity picture = new PictureEntity();
					picture.setPath(hxImagesUrl.get(i));
					picture.setUrl(hxImagesUrl.get(i));
					picture.setStatus(FINISH);
					mDatas2.add(picture);
				}
				// PICTURE equals 301, so the handler re-adds the house-type placeholder, refreshes
				// that adapter and updates the title.
				handler.sendEmptyMessage(PICTURE);
			}
			break;
		case SSPIMAEGES:// 随手拍
			if (resultCode == 1) {
				ArrayList<String> images = data.getStringArrayListExtra("imagePaths");
				if (null != images && images.size() > 0) {
					// The target list follows the last tapped grid. Entries come in as FINISH with
					// path and url both set to the returned string, and the placeholder is
					// re-added directly here rather than through the handler.
					if (message == INDOOR_TYPE) {
						// 手动删除网络图片后，再次添加后，image_add_guide被添加在集合中，要删除
						 mDatas1.remove(mDatas1.size()-1);
						if (images.size() != 0) {
							SSPSNTUrls.addAll(images);
						}
						for (int i = 0; i < images.size(); i++) {
							PictureEntity picture = new PictureEntity();
							picture.setPath(images.get(i));
							picture.setUrl(images.get(i));
							mDatas1.add(picture);
							picture.setType(INDOOR_TYPE);
							picture.setStatus(FINISH);
							snImagesPaths.add(i, images.get(i));
						}
						
						mDatas1.add(new PictureEntity());
						updateTitleAndImages();
						indoorAdapter.notifyDataSetChanged();
					} else if (message == HOUSE_TYPE) {
						// 手动删除网络图片后，再次添加后，image_add_guide被添加在集合中，要删除
						 mDatas2.remove(mDatas2.size()-1);
						if (images.size() != 0) {
							SSPHXUrls.addAll(images);
						}
						for (int i = 0; i < images.size(); i++) {
							PictureEntity picture = new PictureEntity();
							picture.setPath(images.get(i));
							picture.setUrl(images.get(i));
							picture.setType(HOUSE_TYPE);
							picture.setStatus(FINISH);
							mDatas2.add(picture);
							hxImagesPaths.add(i, images.get(i));
						}
						
						mDatas2.add(new PictureEntity());
						updateTitleAndImages();
						houseTypeAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
		case CAPTURE:// 拍照上传图片，用于房源上传
			// 开启文件压缩处理
			imagePath = "";
			try {
				// A zero-length file means the camera wrote nothing, for example on cancel, so
				// nothing is added.
				if (tempFile.length() > 0) {
					imagePath = tempFile.getAbsolutePath();
					// The EXIF angle is read before the preview is built so the thumbnail can be
					// rotated to match.
					int angle = ImageUtils.readPictureDegree(imagePath);
					if (!ImageUtils.checkImageOrientation(imagePath)) {
						notifyUserMethod_Pic();
					}
					
					// 按比例采样生成快照
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(imagePath, options);
					// First pass reads only the size. Each dimension is divided by its target and
					// the larger ratio is used. Example: outWidth 4000 and outHeight 3000 give 31
					// and 17, so inSampleSize is 31. Results below 1 are treated as 1 by the
					// decoder.
					int h = options.outWidth;
					int w = options.outHeight;  
					int scale_h = h / 126;
					int scale_w = w / 168;
					int scale_S = (scale_h<scale_w)?scale_w:scale_h;
					options.inJustDecodeBounds = false;
					options.inSampleSize = scale_S;
					Bitmap tempBitmap = BitmapFactory.decodeFile(imagePath, options);
					
					Bitmap bitmap1 = ImageUtils.rotaingImageView(angle, tempBitmap);// 角度调整
					
					
					// If rotation produced a new bitmap, the unrotated one is no longer referenced
					// and is recycled. If the same object is returned, it must stay alive.
					if (bitmap1 != tempBitmap) {
						tempBitmap.recycle();
					}
						
					// 1920 限宽  imagePath原始图片地址  
					ImageUtils.compress(imagePath, 1920, null);
					
					tepBitmapMap.clear();
					tepBitmapMap.put(imagePath, bitmap1);
					if (!StringUtils.isNullOrEmpty(imagePath)) {
						PictureEntity picture = new PictureEntity();
						picture.setPath(imagePath);
						if (message == INDOOR_TYPE) {
							// 手动删除网络图片后，再次添加后，image_add_guide被添加在集合中，要删除
							 mDatas1.remove(mDatas1.size()-1);
							mDatas1.add(picture);
							picture.setType(INDOOR_TYPE);
							mDatas1.add(new PictureEntity());
							updateTitleAndImages();
							indoorAdapter.notifyDataSetChanged();
							snImagesPaths.add(mDatas2.size() - 1, imagePath);
						} else if (message == HOUSE_TYPE) {
							// 手动删除网络图片后，再次添加后，image_add_guide被添加在集合中，要删除
							 mDatas2.remove(mDatas2.size()-1);
							mDatas2.add(picture);
							picture.setType(HOUSE_TYPE);
							mDatas2.add(new PictureEntity());
							updateTitleAndImages();
							houseTypeAdapter.notifyDataSetChanged();
							hxImagesPaths.add(mDatas2.size() - 1, imagePath);
						}

					}
				}
			} catch (Exception e) {
				UtilsLog.w(getClass().getSimpleName(), StringUtils.getCause(e));
			}
			break;

		case PICTURE:// 选择手机相册选择图片上传
			// The progress dialog is non-cancelable and is closed in the handler's 300/301 branch
			// once the lists change.
			if (resultCode == RESULT_OK) {
				if (pic_dialog == null || !pic_dialog.isShowing()) {
					pic_dialog = Utils.showProcessDialog(mContext);
					pic_dialog.setCancelable(false);
				}
				// Pictures are read from the "upload" extra, but their presence is signalled by
				// SELECTED_LIST. Without it, the result is ignored, though the dialog is already
				// shown.
				if (data.getSerializableExtra(SELECTED_LIST) != null) {
					returnList = (List<PictureEntity>) data.getSerializableExtra("upload");
					boolean isFirst= true;
					// isFirst limits the portrait warning to the first portrait picture found,
					// even though every picture is checked.
					for(int i = 0;i<returnList.size();i++){
						if(!ImageUtils.checkImageOrientation(returnList.get(i).getPath()) && isFirst){
							isFirst= false;
							notifyUserMethod_Pic();
						}
					}
				} else {
					return;
				}
				// The list update is posted to the UI thread and the adapters are notified
				// afterwards via the handler; message is read when the runnable runs, not when it
				// was posted.
				handler.post(new Runnable() {
					@Override
					public void run() {
						
						// The placeholder is removed only when pictures came back. The matching
						// 300/301 message is sent either way, and that message appends a
						// placeholder.
						if(returnList != null && returnList.size()>0){
							if (message == INDOOR_TYPE) {
								mDatas1.remove(mDatas1.size()-1);
							}else if(message == HOUSE_TYPE) {
								mDatas2.remove(mDatas2.size()-1);
							}
							for (int i = 0; i < returnList.size(); i++) {
								if (message == INDOOR_TYPE) {
									mDatas1.add(returnList.get(i));
								}else if(message == HOUSE_TYPE) {
									mDatas2.add(returnList.get(i));
								}
							}
						}
						if (message == INDOOR_TYPE) {
							handler.sendEmptyMessage(300);
						}else if(message == HOUSE_TYPE) {
							handler.sendEmptyMessage(301);
						}
					}
				});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The left header button follows the same path as the hardware Back key.
	 */
	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-详情-添加图片上传页", "点击", "返回上一页");
		onBackListener();

	}

	/**
	 * 监听手机的Back键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 监控/拦截/屏蔽返回键
			onBackListener();
			return true;
		}
		// Other keys are passed on to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 将结果返回给上个页面
	 * */
	private void backInfo() {
		// Builds the result extras from the current lists: entities with a path or url per grid,
		// uploaded urls per grid, and the comma-joined deleted ids. RESULT_OK is set and the
		// activity finishes.
		Intent intent = new Intent();
		intent.putExtra("shineiTuList", (Serializable) getReturnList(mDatas1, snReturnList));
		intent.putExtra("huxingTuList", (Serializable) getReturnList(mDatas2, hxReturnList));
		intent.putExtra("snUploadDatas", (Serializable) getUploadList(mDatas1, snUploadDatas));
		intent.putExtra("hxUploadDatas", (Serializable) getUploadList(mDatas2, hxUploadDatas));
		intent.putExtra("returnString", (Serializable) getImagesUrl(returnString));
		intent.getSerializableExtra("returnString");
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 清除上传错误图片
	 * */
	private void clearUploadImagesErrors() {

		// Called after onBackListener has reduced allBmp to unfinished pictures, so this drops
		// from both grids every picture that did not upload.
		mDatas1.removeAll(allBmp);
		mDatas2.removeAll(allBmp);
	}

	/**
	 * 监听返回按钮
	 */
	private void onBackListener() {
		// allBmp is filled from both grids, and then delLastPic leaves only entries with a path
		// that are not FINISH.
		allBmp.addAll(mDatas1);
		allBmp.addAll(mDatas2);
		delLastPic();
		// If any picture is still unfinished, the user must confirm. Confirming removes those
		// pictures and returns; cancelling stays on the screen.
		if (isUnUpload()) {// 有转码未完成或上传错误的图片
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("有未上传成功的图片，确认返回将取消上传");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					clearUploadImagesErrors();
					backInfo();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		} else {
			backInfo();
		}
	}

	/*
	 * 最后的返回数据处理
	 */
	private List<PictureEntity> getReturnList(List<PictureEntity> listDatas, List<PictureEntity> addToList) {
		// The loop stops one short of the end, skipping the trailing placeholder. Entries with
		// neither path nor url are also skipped. Results are appended to addToList, which is
		// returned.
		for (int i = 0; i < listDatas.size()-1; i++) {
			if (!StringUtils.isNullOrEmpty(listDatas.get(i).getPath()) || !StringUtils.isNullOrEmpty(listDatas.get(i).getUrl())) {
				addToList.add(listDatas.get(i));
			}
		}

		return addToList;
	}

	/*
	 * 最后的返回数据处理
	 */
	private List<String> getUploadList(List<PictureEntity> listDatas, List<String> addToList) {
		// Keeps urls of finished pictures, skipping empty ones and those starting with "error".
		// The result is appended to addToList and returned.
		for (PictureEntity data : listDatas) {
			if (data.getStatus() == FINISH && !StringUtils.isNullOrEmpty(data.getUrl()) && !data.getUrl().startsWith("error")) {
				addToList.add(data.getUrl());
			}
		}

		return addToList;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void delLastPic() {
		List<PictureEntity> delList = new ArrayList<PictureEntity>();
		// Drops placeholders (no path) and pictures already FINISH, which includes online
		// floor-plan and quick-shot entries.
		for (PictureEntity file : allBmp) {
			// 去掉没有路径的添加按钮和已上传完成的图片
			if (StringUtils.isNullOrEmpty(file.getPath()) || file.getStatus() == FINISH) {
				delList.add(file);
			}
		}
		allBmp.removeAll(delList);

	}

	@Override
	public void onBegin(PictureEntity picture) {

	}

	@Override
	public void onUpload(PictureEntity picture) {
	}

	@Override
	public void onFinish(PictureEntity picture) {

		// Marks an entity as done when its upload finishes; getUploadList and isUnUpload read this
		// status.
		picture.setStatus(FINISH);

	}

	@Override
	public void onError(PictureEntity picture) {

	}

	@Override
	public void onAbort(PictureEntity picture) {

	}

	private void delImagesErrors() {

		// Pictures with status ERROR and a url starting with "error" are removed from both grids
		// and from allBmp. A toast reports how many were removed.
		List<PictureEntity> delList = new ArrayList<PictureEntity>();
		boolean isDelErr = false;
		for (PictureEntity picture : allBmp) {
			if (ERROR == picture.getStatus() && !StringUtils.isNullOrEmpty(picture.getUrl()) && picture.getUrl().startsWith("error")) {
				delList.add(picture);
				isDelErr = true;
			}
		}

		if (isDelErr) {
			Toast.makeText(this, "已删除全部不符合图片，共" + delList.size() + "张", Toast.LENGTH_SHORT).show();
		}
		mDatas1.removeAll(delList);
		mDatas2.removeAll(delList);

		indoorAdapter.notifyDataSetChanged();
		houseTypeAdapter.notifyDataSetChanged();
		updateTitleAndImages();
		allBmp.removeAll(delList);

	}

	/**
	 * 上传提交的image
	 * */
	private void uploadImagesMethod() {
		// allBmp is cleared first, so an entry queued by an earlier Back or upload is not added
		// again.
		allBmp.clear();
		// allBmp then holds both grids, placeholders included, until the filters below run.
		allBmp.addAll(mDatas1);
		allBmp.addAll(mDatas2);

		// If each grid holds only its placeholder, checkImgs shows a toast and nothing is
		// uploaded.
		if (checkImgs()) {
			delLastPic();//除去添加按钮和已上传的图片
			delImagesErrors();//除去错误图片 --非法格式
			// Taken after filtering, so it counts only pictures about to be sent; the progress
			// step divides by it.
			totalPicNum = allBmp.size();
			
			// 所有图片已上传完成，提示用户 此时bmp为空，所以此处需要检测图片数量大于0
			if (allBmp.size() == 0 && (mDatas1.size()+mDatas2.size()-2) > 0) {
				Utils.toast(AddImagesActivity.this, "所有图片已上传完成");
			}

			// The batch is registered in the service's static TASKS map under this activity before
			// the service is started.
			if (isUnUpload() && allBmp.size() > 0) {
				creatSendProgressDialog();
				UploadPictureService.TASKS.put(this, allBmp);

				Intent intent = new Intent(mContext, UploadPictureService.class);
				startService(intent);
			}
		}
	}

	/**
	 * 判断是否有未发送成功的图片列表
	 * 
	 * @return
	 */
	private boolean isUnUpload() {

		// True if any entry in allBmp is not FINISH; an empty allBmp gives false.
		boolean isWait = false;
		for (PictureEntity bmp : allBmp) {
			if (bmp.getStatus() != FINISH) {
				isWait = true;
			}
		}
		return isWait;
	}

	/**
	 * 检查是否添加了图片
	 * 
	 * @return
	 */
	private boolean checkImgs() {
		boolean isHas = false;
		// Size 1 in both lists means just the two placeholders.
		if (mDatas1.size() == 1 && mDatas2.size() == 1) {
			Utils.toast(AddImagesActivity.this, "请添加图片后再进行上传");
		} else {
			isHas = true;
		}
		return isHas;
	}

	/**
	 * 创建发送图片的对话框
	 */
	private void creatSendProgressDialog() {
		View viewDialog = getLayoutInflater().inflate(R.layout.dialog_upload_pic, null);
		finishedTextview = (TextView) viewDialog.findViewById(R.id.dialog_upload_pic_done);
		totalTextview = (TextView) viewDialog.findViewById(R.id.dialog_upload_pic_total);
		uploadProgress = (ProgressBar) viewDialog.findViewById(R.id.dialog_upload_pic_progress);
		// The bar runs from 0 to 100 and the handler's 304 branch advances it in fixed steps.
		uploadProgress.setIndeterminate(false);
		uploadProgress.setMax(100);
		uploadProgress.setProgress(0);

		totalTextview.setText("" + allBmp.size());
		finishedTextview.setText("0");
		sendDialog = new AlertDialog.Builder(this).setTitle("正在上传...").setView(viewDialog).create();
		// Back while uploading closes the dialog and sets the service's IS_PAUSE flag. Returning
		// true consumes the key so the activity's own Back handling does not run.
		sendDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean flag = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					UploadPictureService.IS_PAUSE = true;
					flag = true;
				}
				return flag;
			}
		});
		if (sendDialog != null && !sendDialog.isShowing()) {
			sendDialog.show();
		}

	}

	@Override
	public void onTaskBegin() {

	}

	@Override
	public void onTaskProgress(int all, int finished, int failed) {
		// Progress is routed through the handler so the dialog views are updated on the handler's
		// thread.
		Message message = Message.obtain();
		message.what = 304;
		message.arg1 = finished;
		message.arg2 = failed;
		handler.sendMessage(message);
	}

	@Override
	public void onTaskFinish(int successed, int failed) {
		Message message = Message.obtain();
		// Success needs no failures and a success count equal to the batch size. Otherwise the
		// failure count travels in arg1 for the toast.
		if (failed ==0 && allBmp.size() == successed) {
			message.what = IMAGES_UPLOAD_SUCCESS;
		} else {
			message.what = IMAGES__UPLOAD_FAIL;
			message.arg1 = failed;
		}
		if (sendDialog != null && sendDialog.isShowing()) {
			sendDialog.dismiss();
		}
		handler.sendMessage(message);
		// The batch is cleared after the result is posted, so a later Back or upload starts from
		// fresh contents.
		allBmp.clear();
	}

	@Override
	public void onTaskPause(int successed, int failed) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closing both dialogs here keeps them from outliving the activity's window.
		if (pic_dialog != null) {
			pic_dialog.dismiss();
		}
		if (sendDialog != null) {
			sendDialog.dismiss();
		}
	}

	@Override
	public void updateImages(int type, int position, String strId) {
		// Adapter callback: the reported id is kept for the result's deleted-id string, and the
		// title is recomputed from the current list sizes.
		returnString.add(strId);
		updateTitleAndImages();
	}

}
