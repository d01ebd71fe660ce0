/*
 * Collects inspection photos in nine categories plus one video for a house listing, uploads them,
 * and hands the returned URLs to the next screen. Each category keeps four linked pieces of state:
 * a Picture list shown in a grid that ends with an add tile, a list of local paths, a list of
 * returned URLs, and a counter of how many of those paths have uploaded. Tapping an add tile goes
 * through the handler and a popup to the camera or a picker, and onActivityResult inserts the
 * result before the add tile. A category button uploads the pending paths one after another
 * through UpLoadingImageAsyncTask. The video is recorded or picked, size-checked, posted as a file
 * and then registered by VideoAsycTask. Submitting needs every upload finished and the per-room
 * minimum counts met, and then joins each category's URLs with commas.
 */
package com.solvivo.agent.activity.eb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video.Thumbnails;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ipaulpro.afilechooser.utils.FileUtils;
import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.CSInputVideoActivity_new;
import com.solvivo.agent.activity.CSInputVideoPlayActivity;
import com.solvivo.agent.activity.GetImageNewActivity;
import com.solvivo.agent.activity.SelectImageActivity;
import com.solvivo.agent.activity.ShowBigPicActivity;
import com.solvivo.agent.entity.CSVedioResult;
import com.solvivo.agent.entity.HouseDetailFormalOrReady;
import com.solvivo.agent.entity.Picture;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.net.AgentHttpClient;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.MiddlePopWindow;
import com.solvivo.agent.widget.MyGridView;
import com.solvivo.agent.widget.RemoteImageView;
import com.solvivo.fileoption.SPFilePostUpload;
import com.solvivo.interfaces.FileBackDataI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传图片，视频
 *
 */
public class EB_Sale_ShikanUploadActivity extends BaseActivity {

	/**
	 * Context for intents, toasts and popups built inside the inner listeners, adapters and tasks,
	 * where a bare this would mean the inner object.
	 */
	private Activity activity = this;

	/**
	 * Holds the OutOfMemoryError from the last failed decode attempt in the CAPTURE branch, and is
	 * set back to null as soon as a decode succeeds.
	 */
	private Error error = null; // 临时错误

	/**
	 * Section titles; initData rewrites five of them to show the minimum photo count taken from
	 * houseinfo.
	 */
	private TextView tv_title_woshi,tv_title_keting,tv_title_weishengjian,tv_title_chufang,tv_title_yangtai,tv_select_pic;
	/**
	 * One grid per category. The add-tile click in each grid's adapter carries that grid's
	 * category code into the handler.
	 */
	private MyGridView gridView_checkphoto, gridView_huxing, gridView_woshi,
			gridView_keting, gridView_chufang, gridView_weishengjian,
			gridView_yangtai, gridView_xiaoqu, gridView_biaoti;
	/**
	 * The video area has two states: ll_shipin_add, the add box shown when no video is chosen, and
	 * rl_cs_shipin, the thumbnail box with play and delete shown after one is chosen.
	 */
	private LinearLayout ll_shipin_add;
	private RelativeLayout rl_cs_shipin,rl_two_iv;
	private ImageView iv_shipin_add,
			iv_cs_shipin_play, iv_cs_shipin_delete;

	private RemoteImageView iv_cs_shipin_suolue;

	/**
	 * Decode options shared by the CAPTURE and CROPPER branches. CAPTURE sets RGB_565 and a sample
	 * size on it, so a later crop decode inherits whatever sample size the last capture left.
	 */
	private BitmapFactory.Options options = new BitmapFactory.Options();

	/**
	 * Camera output file. It is assigned just before the camera starts and read back in CAPTURE,
	 * so it must be set before every capture. Being static, it is shared by all instances of this
	 * activity, and putImgExtra also reassigns it.
	 */
	private static File tempFile;
	/**
	 * Path of the most recent captured photo. CAPTURE clears it first and sets it only once the
	 * file has content.
	 */
	private static String imagePath = "";
	/**
	 * Holds just the latest captured bitmap, keyed by its file path, because it is cleared before
	 * each put.
	 */
	private Map<String, Bitmap> tepBitmapMap = new HashMap<String, Bitmap>();

	/**
	 * One adapter per grid, each built with its category code. mSelectAdapter is created only when
	 * floor plans are picked from the network, and it then takes over gridView_huxing from
	 * hx_adapter.
	 */
	private ImageAdapter cp_adapter, hx_adapter, mSelectAdapter, ws_adapter,
			kt_adapter, cf_adapter, wsj_adapter, yt_adapter, xq_adapter,
			bt_adapter;
	/**
	 * Each category button starts that category's uploads. A btn_bg_n background with white text
	 * marks pending uploads; btn_bg_uu with black text marks nothing pending.
	 */
	private Button btn_cp, btn_hx, btn_ws, btn_kt, btn_cf, btn_wsj, btn_yt,
			btn_xq, btn_bt, btn_vod, btn_submit;

	/**
	 * Grid items per category. The last entry is the add tile appended by updatePicData, so the
	 * photo count is size() - 1, and index i of a photo matches index i in the matching paths
	 * list.
	 */
	private ArrayList<Picture> bmps_cp = new ArrayList<Picture>();
	private ArrayList<Picture> bmps_hx = new ArrayList<Picture>();
	private ArrayList<Picture> bmps_ws = new ArrayList<Picture>();
	private ArrayList<Picture> bmps_kt = new ArrayList<Picture>();
	private ArrayList<Picture> bmps_cf = new ArrayList<Picture>();
	private ArrayList<Picture> bmps_wsj = new ArrayList<Picture>();
	private ArrayList<Picture> bmps_yt = new ArrayList<Picture>();
	private ArrayList<Picture> bmps_xq = new ArrayList<Picture>();
	private ArrayList<Picture> bmps_bt = new ArrayList<Picture>();
	
	
	/**
	 * Local paths in the order photos were added. Uploads follow this order, and the matching
	 * X_num counter indexes the next path to send.
	 */
	private ArrayList<String> cpImagesPaths = new ArrayList<String>();
	private ArrayList<String> hxImagesPaths = new ArrayList<String>();
	private ArrayList<String> wsImagesPaths = new ArrayList<String>();
	private ArrayList<String> ktImagesPaths = new ArrayList<String>();
	private ArrayList<String> cfImagesPaths = new ArrayList<String>();
	private ArrayList<String> wsjImagesPaths = new ArrayList<String>();
	private ArrayList<String> ytImagesPaths = new ArrayList<String>();
	private ArrayList<String> xqImagesPaths = new ArrayList<String>();
	private ArrayList<String> btImagesPaths = new ArrayList<String>();

	/**
	 * Category codes. They serve as adapter types, as handler what-values, and as values of
	 * message and leixing. They must stay different from IMAGE_DELETE (200), because the handler
	 * switches on both kinds of value.
	 */
	private final int LEIXING_CHECKPHOTO = 111;
	private final int LEIXING_HUXING_NET = 109;
	private final int LEIXING_HUXING = 101;
	private final int LEIXING_WOSHI = 102;
	private final int LEIXING_KETING = 103;
	private final int LEIXING_CHUFANG = 104;
	private final int LEIXING_WEISHENGJIAN = 105;
	private final int LEIXING_YANGTAI = 106;
	private final int LEIXING_XIAOQU = 107;
	private final int LEIXING_BIAOTI = 108;

	/**
	 * Request codes for startActivityForResult. IMAGE_DELETE doubles as the handler what-value for
	 * deleting a grid item.
	 */
	private final int IMAGE_DELETE = 200; /* 删除 */
	private final int CAPTURE = 300;/* 拍照 */
	private final int PICTURE = 301;/* 从图片库选择 */
	private final int TAKE_VIDEO = 302;/* 自摄 */
	private final int PICK_VIDEO = 303;/* 从系统相册 */
	private final int PICTURE_SELECT = 304;// 网络图片
	private final int CROPPER = 305; // 裁剪
	private final int IMG_LIBRARY = 306;// 我的图片库

	/**
	 * Cache folder under the external storage root where getTempPath creates timestamped JPEG
	 * files.
	 */
	private final String PIC_PATH = "/solvivo_agent/res/cache";

	/**
	 * Category whose add tile was tapped last. onActivityResult reads it to choose the lists for
	 * CAPTURE, PICTURE and IMG_LIBRARY results, and putImgExtra reads it to choose the picker
	 * limits.
	 */
	private int message;

	/**
	 * Compared against a size rounded down to whole megabytes. A 3.9 MB file gives 3 and passes,
	 * while a 4 MB file gives 4 and is rejected.
	 */
	private final int MAX_VIDEO_SIZE = 3; /* 视频上传最大为3M */

	/**
	 * The thumbnail and file URLs come from fields 5 and 6 of the video upload response. shipinId
	 * is the id returned when the video is registered. Deleting the video clears all three.
	 */
	private String shipinSuoLueTu = ""; // 上传之后的视频缩略图地址
	public String shipinId = ""; // 视频id
	private String shipinUrl = ""; // 视频网络地址

	/**
	 * In the KitKat and later pick branch, the raw "path;size;duration" string returned by
	 * FileUtils.getPath.
	 */
	private String videoFile;
	/**
	 * Duration in whole seconds, rounded up when picked from the system; passed to the player.
	 */
	private int videoTime;// 视频时长

	/**
	 * URLs of floor plans chosen from the network. getStrUrls uses them as the floor-plan URLs
	 * when no floor-plan photo was uploaded, and they go back to the picker as "selected".
	 * mSelectedPictures is the matching grid list, with its own add tile.
	 */
	private ArrayList<String> mSelectHxUrls = new ArrayList<String>();
	private ArrayList<Picture> mSelectedPictures = new ArrayList<Picture>();
	/**
	 * Per-category upload cursor: the number of paths uploaded, which is also the index of the
	 * next path to send and of the Picture to mark. Deleting an uploaded picture decrements it.
	 */
	private int cp_num = 0;
	private int hx_num = 0;
	private int ws_num = 0;
	private int kt_num = 0;
	private int cf_num = 0;
	private int wsj_num = 0;
	private int yt_num = 0;
	private int xq_num = 0;
	private int bt_num = 0;

	/**
	 * Server URLs in upload order. For i below the category counter, entry i belongs to path i and
	 * to grid item i.
	 */
	private ArrayList<String> cpImagesUrls = new ArrayList<String>();
	private ArrayList<String> hxImagesUrls = new ArrayList<String>();
	private ArrayList<String> wsImagesUrls = new ArrayList<String>();
	private ArrayList<String> ktImagesUrls = new ArrayList<String>();
	private ArrayList<String> cfImagesUrls = new ArrayList<String>();
	private ArrayList<String> wsjImagesUrls = new ArrayList<String>();
	private ArrayList<String> ytImagesUrls = new ArrayList<String>();
	private ArrayList<String> xqImagesUrls = new ArrayList<String>();
	private ArrayList<String> btImagesUrls = new ArrayList<String>();

	/**
	 * Comma-joined URL strings that getStrUrls rebuilds just before they are passed to the detail
	 * screen.
	 */
	private String hxImagesPath = "";
	private String wsImagesPath = "";
	private String ktImagesPath = "";
	private String cfImagesPath = "";
	private String wsjImagesPath = "";
	private String ytImagesPath = "";
	private String xqImagesPath = "";
	private String btImagesPath = "";
	private String cpImagesPath = "";

	/**
	 * Listing details from the intent. The room, hall, toilet, kitchen and balcony strings set the
	 * titles and minimum counts, and projcode and projname are sent with picker and video
	 * requests.
	 */
	private HouseDetailFormalOrReady houseinfo;

	/**
	 * Reused for both the photo popup and the video popup. Each popup listener dismisses it before
	 * acting.
	 */
	private MiddlePopWindow bottomPopWindow; // 底部上传图片的弹出的popwindow
	private String houseID;
	private DisplayMetrics metrics;
	/**
	 * One progress dialog shared by image and video uploads. A task reuses it when it is already
	 * showing and attaches its own dismiss listener.
	 */
	private Dialog dialog;

	/**
	 * Video state: 0 none, 1 chosen and waiting, 2 upload or registration failed, 3 uploaded and
	 * registered. The video button uploads only in 1 or 2, and checkImgs blocks submitting in 1 or
	 * 2.
	 */
	private int shipin_upload_state = 0;
	private Bitmap shipinThumBmp;
	private String shipinPath;// 本地视频路径

	/**
	 * The order matters here. metrics must be filled before initViews because setWidth_px reads
	 * it, initViews must find the views that initData writes to, and listeners are attached last,
	 * once the buttons exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_sale_shikan_upload_activity);
		setTitle("上传图片");
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		initViews();
		initData();
		registerLisener();
	}

	/**
	 * Finds the views and sizes the video add image and the thumbnail to one grid cell at 4:3. The
	 * video box gets the wider width from setWidthRL_px.
	 */
	private void initViews() {
		tv_select_pic = (TextView) findViewById(R.id.tv_select_pic);
		gridView_checkphoto = (MyGridView) findViewById(R.id.gridView_checkphoto);
		gridView_huxing = (MyGridView) findViewById(R.id.gridView_huxing);
		tv_title_woshi = (TextView) findViewById(R.id.tv_title_woshi);
		gridView_woshi = (MyGridView) findViewById(R.id.gridView_woshi);
		tv_title_keting = (TextView) findViewById(R.id.tv_title_keting);
		gridView_keting = (MyGridView) findViewById(R.id.gridView_keting);
		gridView_chufang = (MyGridView) findViewById(R.id.gridView_chufang);
		tv_title_weishengjian = (TextView) findViewById(R.id.tv_title_weishengjian);
		tv_title_chufang = (TextView) findViewById(R.id.tv_title_chufang);
		tv_title_yangtai = (TextView) findViewById(R.id.tv_title_yangtai);
		gridView_weishengjian = (MyGridView) findViewById(R.id.gridView_weishengjian);
		gridView_yangtai = (MyGridView) findViewById(R.id.gridView_yangtai);
		gridView_xiaoqu = (MyGridView) findViewById(R.id.gridView_xiaoqu);
		gridView_biaoti = (MyGridView) findViewById(R.id.gridView_biaoti);
		ll_shipin_add = (LinearLayout) findViewById(R.id.ll_shipin_add);
		iv_shipin_add = (ImageView) findViewById(R.id.iv_shipin_add);

		rl_cs_shipin = (RelativeLayout) findViewById(R.id.rl_cs_shipin);
		rl_two_iv = (RelativeLayout) findViewById(R.id.rl_two_iv);
		
		iv_cs_shipin_suolue = (RemoteImageView) findViewById(R.id.iv_cs_shipin_suolue);
		iv_cs_shipin_play = (ImageView) findViewById(R.id.iv_cs_shipin_play);
		iv_cs_shipin_delete = (ImageView) findViewById(R.id.iv_cs_shipin_delete);

		// For example, a screen 1080 px wide at density 3 gives setWidth_px() = 270, so the image
		// is 270 x 202 px.
		iv_shipin_add.setLayoutParams(new LinearLayout.LayoutParams(
				setWidth_px(), setWidth_px() * 3 / 4));

		iv_cs_shipin_suolue.setLayoutParams(new RelativeLayout.LayoutParams(
				setWidth_px(), setWidth_px() * 3 / 4));
		// Same screen: setWidthRL_px() = 318, so the box is 318 x 238 px.
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_cs_shipin);
		rl.setLayoutParams(new LinearLayout.LayoutParams(setWidthRL_px(),
				setWidthRL_px() * 3 / 4));

		btn_cp = (Button) findViewById(R.id.btn_checkphoto);
		btn_hx = (Button) findViewById(R.id.btn_huxing);
		btn_ws = (Button) findViewById(R.id.btn_woshi);
		btn_kt = (Button) findViewById(R.id.btn_keting);
		btn_cf = (Button) findViewById(R.id.btn_chufang);
		btn_wsj = (Button) findViewById(R.id.btn_weishengjian);
		btn_yt = (Button) findViewById(R.id.btn_yangtai);
		btn_xq = (Button) findViewById(R.id.btn_xiaoqu);
		btn_bt = (Button) findViewById(R.id.btn_biaoti);
		btn_vod = (Button) findViewById(R.id.btn_video);

		tv_shipin_upload_state = (TextView) findViewById(R.id.tv_shipin_upload_state);

		btn_submit = (Button) findViewById(R.id.btn_submit);
	}

	/**
	 * Shows the video state text: waiting, upload complete or upload failed, with black, green or
	 * red colour.
	 */
	private TextView  tv_shipin_upload_state;

	/**
	 * Reads the listing from the intent, adapts the titles, and builds the nine grids with one add
	 * tile each, plus one add tile in mSelectedPictures.
	 */
	private void initData() {
		houseinfo = (HouseDetailFormalOrReady) getIntent()
				.getSerializableExtra("houseinfo");
		houseID = getIntent().getStringExtra("houseid");
		// A non-empty count other than "0" turns the title into an "at least N" form; for example,
		// room "2" gives 卧室（至少2张）. A "0" count keeps the plain title, and a null houseinfo keeps
		// the layout's titles.
		if(null!=houseinfo){
			if(!StringUtils.isNullOrEmpty(houseinfo.room)){
				tv_title_woshi.setText(!StringUtils.equals(houseinfo.room,"0")?"卧室（至少"+houseinfo.room+"张）":"卧室");
			}
			if(!StringUtils.isNullOrEmpty(houseinfo.hall)){
				tv_title_keting.setText(!StringUtils.equals(houseinfo.hall,"0")?"客厅（至少"+houseinfo.hall+"张）":"客厅");
			}
			if(!StringUtils.isNullOrEmpty(houseinfo.toilet)){
				tv_title_weishengjian.setText(!StringUtils.equals(houseinfo.toilet,"0")?"卫生间（至少"+houseinfo.toilet+"张）":"卫生间");
			}
			if(!StringUtils.isNullOrEmpty(houseinfo.kitchen)){
				tv_title_chufang.setText(!StringUtils.equals(houseinfo.kitchen,"0")?"厨房（至少"+houseinfo.kitchen+"张）":"厨房");
			}
			if(!StringUtils.isNullOrEmpty(houseinfo.balcony)){
				tv_title_yangtai.setText(!StringUtils.equals(houseinfo.balcony,"0")?"阳台（至少"+houseinfo.balcony+"张）":"阳台");
			}
		}
		

		// initPicData appends the add tile before attaching the adapter, so every list starts with
		// exactly one entry. The numbers passed are the same values as the LEIXING constants.
		cp_adapter = new ImageAdapter(mApp, bmps_cp, 111);
		initPicData(gridView_checkphoto, bmps_cp, cp_adapter);

		hx_adapter = new ImageAdapter(mApp, bmps_hx, 101);
		initPicData(gridView_huxing, bmps_hx, hx_adapter);

		ws_adapter = new ImageAdapter(mApp, bmps_ws, 102);
		initPicData(gridView_woshi, bmps_ws, ws_adapter);

		kt_adapter = new ImageAdapter(mApp, bmps_kt, 103);
		initPicData(gridView_keting, bmps_kt, kt_adapter);

		cf_adapter = new ImageAdapter(mApp, bmps_cf, 104);
		initPicData(gridView_chufang, bmps_cf, cf_adapter);

		wsj_adapter = new ImageAdapter(mApp, bmps_wsj, 105);
		initPicData(gridView_weishengjian, bmps_wsj, wsj_adapter);

		yt_adapter = new ImageAdapter(mApp, bmps_yt, 106);
		initPicData(gridView_yangtai, bmps_yt, yt_adapter);

		xq_adapter = new ImageAdapter(mApp, bmps_xq, 107);
		initPicData(gridView_xiaoqu, bmps_xq, xq_adapter);

		bt_adapter = new ImageAdapter(mApp, bmps_bt, 108);
		initPicData(gridView_biaoti, bmps_bt, bt_adapter);

		// This tile is added even though mSelectedPictures has no grid yet. It makes ten add tiles
		// in total, which is why every total-photo count below subtracts 10.
		updatePicData(mSelectedPictures);
	}

	/**
	 * Routes all of these clicks to onClick below, which switches on the view id.
	 */
	private void registerLisener() {
		btn_cp.setOnClickListener(this);
		btn_hx.setOnClickListener(this);
		btn_ws.setOnClickListener(this);
		btn_kt.setOnClickListener(this);
		btn_cf.setOnClickListener(this);
		btn_wsj.setOnClickListener(this);
		btn_yt.setOnClickListener(this);
		btn_xq.setOnClickListener(this);
		btn_bt.setOnClickListener(this);
		btn_vod.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		iv_shipin_add.setOnClickListener(this);
		iv_cs_shipin_play.setOnClickListener(this);
		iv_cs_shipin_delete.setOnClickListener(this);

		tv_select_pic.setOnClickListener(this);
	}

	/**
	 * 视频区域的宽度（px）
	 */
	public int setWidthRL_px() {
		// Video box width: screen width in dp, minus 40 dp, divided by 3, converted back to px.
		// For example, 360 dp gives (360 - 40) / 3 = 106 dp, and at density 3 that is 318 px.
		int displayWidth = px2dip(metrics.widthPixels);
		int px;
		px = (displayWidth - 40) / 3;
		return dip2px(px);
	}

	/**
	 * Adds 0.5 before truncating so the result rounds to the nearest dp; 1080 px at density 3
	 * gives 360.5, which becomes 360.
	 */
	public int px2dip(float pxValue) {
		final float scale = this.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 图片条目的宽度（px）
	 */
	public int setWidth_px() {
		// Grid cell width: screen dp minus 40 + 24 + 24 = 88 dp of margins, divided by 3 with
		// integer division, in px. For example, 360 dp gives 272 / 3 = 90 dp, which is 270 px at
		// density 3.
		int displayWidth = px2dip(metrics.widthPixels);
		int px;
		px = (displayWidth - 40 - 24 - 24) / 3;
		return dip2px(px);
	}

	/**
	 * Rounds to the nearest px; 90 dp at density 3 gives 270.5, which becomes 270.
	 */
	public int dip2px(float dipValue) {
		final float scale = this.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Appends a fresh add tile and then attaches the adapter to the grid. Callers remove the old
	 * tile first; calling it without doing so would leave two tiles at the end.
	 */
	private void initPicData(GridView gv, ArrayList<Picture> bms,ImageAdapter adapter) {
		updatePicData(bms);
		gv.setAdapter(adapter);
	}

	/**
	 * Decodes the add icon again on each call and wraps it in a Picture built from the bitmap
	 * alone. The adapter draws it as the last cell and treats that cell as the add button.
	 */
	private void updatePicData(ArrayList<Picture> bms) {
		Bitmap bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.house_input_add);
		Picture picture = new Picture(bm);
		bms.add(picture);
	}

	/** 判断是否有SD卡 */
	public static boolean hasSdcard() {

		// True only for MEDIA_MOUNTED, so a read-only or missing card counts as unavailable.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * SD卡是否可用
	 * 
	 * @return
	 */
	public boolean checkSDCardE() {
		// Same MEDIA_MOUNTED test as hasSdcard; getTempPath relies on it.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 将图片写入本地临时文件
	 * 
	 * @param bitmap
	 * @return
	 */
	public String writeBitmapToDisk(Bitmap bitmap) {
		// Compresses the bitmap as JPEG at quality 80 into a new timestamped file from getTempPath
		// and returns its absolute path. CAPTURE uses it to keep the small thumbnail on disk.
		File tempFile = this.getTempPath();
		try {
			bitmap.compress(CompressFormat.JPEG, 80, new FileOutputStream(
					tempFile));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return tempFile.getAbsolutePath();
	}

	/**
	 * 生成图片保存的临时路径
	 * 
	 * @return
	 */
	public File getTempPath() {
		// Builds <external root>/solvivo_agent/res/cache/<current millis>.jpg and creates the
		// folder when missing. Returns null when storage is not mounted; callers check for this
		// before launching the camera.
		File tempFile = null;
		if (checkSDCardE()) {
			File dirFile = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + PIC_PATH);
			tempFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
			if (!tempFile.getParentFile().exists()) {
				tempFile.getParentFile().mkdirs();
			}
		}
		return tempFile;
	}

	/**
	 * Adds the limits the picker needs for the current category: itemmax is the category cap,
	 * itemcount is the photos already in it (list size minus the add tile), number is the photos
	 * across all grids, and totalmax is 30. It also resets the static tempFile; when storage is
	 * unavailable it only shows a toast, and the caller still starts the picker.
	 */
	private void putImgExtra(Intent intent) {
		tempFile = getTempPath();
		if (tempFile == null) {
			Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT).show();
		} else {
			switch (message) {
			case LEIXING_CHECKPHOTO:
				intent.putExtra("itemmax", 3);
				// For example, two verification photos make bmps_cp hold 3 entries, so itemcount
				// is 2 and the picker can add at most 1 more.
				intent.putExtra("itemcount", bmps_cp.size() - 1);
				// Subtracts the ten add tiles. For example, 2 verification photos and 3 bedroom
				// photos give 3 + 1 + 4 + 6 + 1 = 15 entries, so number is 5.
				intent.putExtra(
						"number",
						bmps_cp.size() + bmps_hx.size() + bmps_ws.size()
								+ bmps_kt.size() + bmps_cf.size()
								+ bmps_wsj.size() + bmps_yt.size()
								+ bmps_xq.size() + bmps_bt.size()
								+ mSelectedPictures.size() - 10);
				break;
			case LEIXING_HUXING:
				// The floor plan and the title image (LEIXING_BIAOTI below) are capped at one
				// photo; most other categories allow ten.
				intent.putExtra("itemmax", 1);
				intent.putExtra("itemcount", bmps_hx.size() - 1);
				intent.putExtra(
						"number",
						bmps_cp.size() + bmps_hx.size() + bmps_ws.size()
								+ bmps_kt.size() + bmps_cf.size()
								+ bmps_wsj.size() + bmps_yt.size()
								+ bmps_xq.size() + bmps_bt.size()
								+ mSelectedPictures.size() - 10);
				break;
			case LEIXING_WOSHI:
				intent.putExtra("itemmax", 10);
				intent.putExtra("itemcount", bmps_ws.size() - 1);
				intent.putExtra(
						"number",
						bmps_cp.size() + bmps_hx.size() + bmps_ws.size()
								+ bmps_kt.size() + bmps_cf.size()
								+ bmps_wsj.size() + bmps_yt.size()
								+ bmps_xq.size() + bmps_bt.size()
								+ mSelectedPictures.size() - 10);
				break;
			case LEIXING_KETING:
				intent.putExtra("itemmax", 10);
				intent.putExtra("itemcount", bmps_kt.size() - 1);
				intent.putExtra(
						"number",
						bmps_cp.size() + bmps_hx.size() + bmps_ws.size()
								+ bmps_kt.size() + bmps_cf.size()
								+ bmps_wsj.size() + bmps_yt.size()
								+ bmps_xq.size() + bmps_bt.size()
								+ mSelectedPictures.size() - 10);
				break;
			case LEIXING_CHUFANG:
				intent.putExtra("itemmax", 10);
				intent.putExtra("itemcount", bmps_cf.size() - 1);
				intent.putExtra(
						"number",
						bmps_cp.size() + bmps_hx.size() + bmps_ws.size()
								+ bmps_kt.size() + bmps_cf.size()
								+ bmps_wsj.size() + bmps_yt.size()
								+ bmps_xq.size() + bmps_bt.size()
								+ mSelectedPictures.size() - 10);
				break;
			case LEIXING_WEISHENGJIAN:
				intent.putExtra("itemmax", 10);
				intent.putExtra("itemcount", bmps_wsj.size() - 1);
				intent.putExtra(
						"number",
						bmps_cp.size() + bmps_hx.size() + bmps_ws.size()
								+ bmps_kt.size() + bmps_cf.size()
								+ bmps_wsj.size() + bmps_yt.size()
								+ bmps_xq.size() + bmps_bt.size()
								+ mSelectedPictures.size() - 10);
				break;
			case LEIXING_YANGTAI:
				intent.putExtra("itemmax", 10);
				intent.putExtra("itemcount", bmps_yt.size() - 1);
				intent.putExtra(
						"number",
						bmps_cp.size() + bmps_hx.size() + bmps_ws.size()
								+ bmps_kt.size() + bmps_cf.size()
								+ bmps_wsj.size() + bmps_yt.size()
								+ bmps_xq.size() + bmps_bt.size()
								+ mSelectedPictures.size() - 10);
				break;
			case LEIXING_XIAOQU:
				intent.putExtra("itemmax", 10);
				intent.putExtra("itemcount", bmps_xq.size() - 1);
				intent.putExtra(
						"number",
						bmps_cp.size() + bmps_hx.size() + bmps_ws.size()
								+ bmps_kt.size() + bmps_cf.size()
								+ bmps_wsj.size() + bmps_yt.size()
								+ bmps_xq.size() + bmps_bt.size()
								+ mSelectedPictures.size() - 10);
				break;
			case LEIXING_BIAOTI:
				intent.putExtra("itemmax", 1);
				intent.putExtra("itemcount", bmps_bt.size() - 1);
				intent.putExtra(
						"number",
						bmps_cp.size() + bmps_hx.size() + bmps_ws.size()
								+ bmps_kt.size() + bmps_cf.size()
								+ bmps_wsj.size() + bmps_yt.size()
								+ bmps_xq.size() + bmps_bt.size()
								+ mSelectedPictures.size() - 10);
				break;
			default:
				break;
			}
			// 30 matches the total-photo limit enforced by getNetImage and by the add-tile click.
			intent.putExtra("totalmax", 30);
		}
	}

	/**
	 * Dispatches on the request code. CAPTURE, PICTURE and IMG_LIBRARY apply to the category
	 * stored in message, CROPPER uses the category and position carried back in its result, and
	 * the two video codes fill the single video slot.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The detail screen was started with this code. When it reports success, this screen
		// reports success to its own caller and closes.
		case IMAGE_DELETE:
			if (data != null) {
				if (data.getBooleanExtra("success", false)) {
					Intent intent = new Intent();
					intent.putExtra("success", true);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
			break;
		case CAPTURE:/* 拍照 */
			// The result code is not checked here. A cancelled capture leaves the output file
			// missing or empty, length() returns 0, and nothing is added.
			imagePath = "";
			try {
				Bitmap b = null;
				if (tempFile.length() > 0) {
					imagePath = tempFile.getAbsolutePath();
					// The rotation is read from the camera file before it is overwritten below,
					// because a bitmap re-saved with compress carries no EXIF orientation.
					int degree = ImageUtils.readPictureDegree(imagePath);
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					// Decoding is retried while it runs out of memory, at double the sample size each
					// time, starting at half size, and RGB_565 on every try.
					int sampleSize = 2;
					while (true) {
						try {
							options.inSampleSize = sampleSize;
							b = BitmapFactory.decodeFile(
									tempFile.getAbsolutePath(), options);
							b = ImageUtils.rotaingImageView(degree, b);
							error = null;
						} catch (OutOfMemoryError e) {
							error = e;
							sampleSize *= 2;
							if (error != null)
								continue;
						}
						break;
					}
					// Overwrites the camera file with the rotated, downsampled bitmap at quality
					// 80, so this smaller upright version is what gets uploaded later.
					try {
						b.compress(CompressFormat.JPEG, 80,
								new FileOutputStream(tempFile));
						tepBitmapMap.clear();
						tepBitmapMap.put(tempFile.getAbsolutePath(), b);
						imagePath = tempFile.getAbsolutePath();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					if (!StringUtils.isNullOrEmpty(imagePath)) {
						// Decodes the rewritten file again, with the same options and so the same
						// sample size, only to read its width and height for the ratio. The grid
						// thumbnail itself is an 84 x 63 extract from b.
						Bitmap thumPic = BitmapFactory.decodeFile(imagePath,
								options);
						int w = thumPic.getWidth();
						int h = thumPic.getHeight();
						ImageUtils.getXT(thumPic);
						thumPic = ImageUtils.extractThumbnail(b, 84, 63);
						Picture picture = new Picture(imagePath, thumPic);
						// 将小图片存到本地
						String thumPicUrl = writeBitmapToDisk(thumPic);
						// Records where the small copy was written, next to the full-size path
						// held by the Picture.
						picture.setPicurl_loacl_small(thumPicUrl);
						picture.ratioWH = getRatioWH(w, h);
						// Status "0" means waiting: the adapter shows 等待中 and lets a tap open the
						// cropper.
						picture.status = "0";
						// Each branch removes the add tile, appends the photo, re-adds the tile,
						// refreshes the grid and appends the path. This keeps grid index and path
						// index aligned, and the button is switched to the pending look.
						if (message == LEIXING_CHECKPHOTO) {
							bmps_cp.remove(bmps_cp.size() - 1);
							bmps_cp.add(picture);
							updatePicData(bmps_cp);
							cp_adapter.update(bmps_cp);
							cpImagesPaths.add(imagePath);
							btn_cp.setBackgroundResource(R.drawable.btn_bg_n);
							btn_cp.setTextColor(Color.WHITE);
							gridView_checkphoto.requestFocus();
						} else if (message == LEIXING_HUXING) {
							bmps_hx.remove(bmps_hx.size() - 1);
							bmps_hx.add(picture);
							// The floor plan goes through initPicData, which re-adds the tile and
							// sets hx_adapter on the grid again, replacing mSelectAdapter if the
							// network picker had installed it.
							initPicData(gridView_huxing, bmps_hx, hx_adapter);
							hxImagesPaths.add(imagePath);
							btn_hx.setBackgroundResource(R.drawable.btn_bg_n);
							btn_hx.setTextColor(Color.WHITE);
							gridView_huxing.requestFocus();
						} else if (message == LEIXING_WOSHI) {
							bmps_ws.remove(bmps_ws.size() - 1);
							bmps_ws.add(picture);
							updatePicData(bmps_ws);
							ws_adapter.update(bmps_ws);
							wsImagesPaths.add(imagePath);
							btn_ws.setBackgroundResource(R.drawable.btn_bg_n);
							btn_ws.setTextColor(Color.WHITE);
							gridView_woshi.requestFocus();
						} else if (message == LEIXING_KETING) {
							bmps_kt.remove(bmps_kt.size() - 1);
							bmps_kt.add(picture);
							updatePicData(bmps_kt);
							kt_adapter.update(bmps_kt);
							ktImagesPaths.add(imagePath);
							btn_kt.setBackgroundResource(R.drawable.btn_bg_n);
							btn_kt.setTextColor(Color.WHITE);
							gridView_keting.requestFocus();
						} else if (message == LEIXING_CHUFANG) {
							bmps_cf.remove(bmps_cf.size() - 1);
							bmps_cf.add(picture);
							updatePicData(bmps_cf);
							cf_adapter.update(bmps_cf);
							cfImagesPaths.add(imagePath);
							btn_cf.setBackgroundResource(R.drawable.btn_bg_n);
							btn_cf.setTextColor(Color.WHITE);
							gridView_chufang.requestFocus();
						} else if (message == LEIXING_WEISHENGJIAN) {
							bmps_wsj.remove(bmps_wsj.size() - 1);
							bmps_wsj.add(picture);
							updatePicData(bmps_wsj);
							wsj_adapter.update(bmps_wsj);
							wsjImagesPaths.add(imagePath);
							btn_wsj.setBackgroundResource(R.drawable.btn_bg_n);
							btn_wsj.setTextColor(Color.WHITE);
							gridView_weishengjian.requestFocus();
						} else if (message == LEIXING_YANGTAI) {
							bmps_yt.remove(bmps_yt.size() - 1);
							bmps_yt.add(picture);
							updatePicData(bmps_yt);
							yt_adapter.update(bmps_yt);
							ytImagesPaths.add(imagePath);
							btn_yt.setBackgroundResource(R.drawable.btn_bg_n);
							btn_yt.setTextColor(Color.WHITE);
							gridView_yangtai.requestFocus();
						} else if (message == LEIXING_XIAOQU) {
							bmps_xq.remove(bmps_xq.size() - 1);
							bmps_xq.add(picture);
							updatePicData(bmps_xq);
							xq_adapter.update(bmps_xq);
							xqImagesPaths.add(imagePath);
							btn_xq.setBackgroundResource(R.drawable.btn_bg_n);
							btn_xq.setTextColor(Color.WHITE);
							gridView_xiaoqu.requestFocus();
						} else if (message == LEIXING_BIAOTI) {
							bmps_bt.remove(bmps_bt.size() - 1);
							bmps_bt.add(picture);
							updatePicData(bmps_bt);
							bt_adapter.update(bmps_bt);
							btImagesPaths.add(imagePath);
							btn_bt.setBackgroundResource(R.drawable.btn_bg_n);
							btn_bt.setTextColor(Color.WHITE);
							gridView_biaoti.requestFocus();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// The album picker answers with result code 1 and two parallel lists, imagePaths and ids.
		// The id at each index is parsed as an int to fetch the MediaStore micro thumbnail, and
		// the ratio is taken from that thumbnail's size.
		case PICTURE: /* 选取图片 */
			if (resultCode == 1) {
				ArrayList<String> images = data
						.getStringArrayListExtra("imagePaths");
				ArrayList<String> ids = data.getStringArrayListExtra("ids");
				if (images != null) {
					// The add tile is removed once before the loop and re-added once after it, so
					// N chosen images give N new entries followed by one tile.
					if (message == LEIXING_CHECKPHOTO) {
						bmps_cp.remove(bmps_cp.size() - 1);
						for (int i = 0; i < images.size(); i++) {
							Picture picture = new Picture(images.get(i));
							Bitmap t = MediaStore.Images.Thumbnails
									.getThumbnail(activity.getContentResolver(),
											Integer.parseInt(ids.get(i)),
											Images.Thumbnails.MICRO_KIND, null);
							int w = t.getWidth();
							int h = t.getHeight();
							Bitmap thumPic = ImageUtils.getXT(t);
							picture.setThumbmp(thumPic);
							picture.status = "0";
							picture.ratioWH = getRatioWH(w,h);
							bmps_cp.add(picture);
							cp_adapter.update(bmps_cp);
							gridView_checkphoto.requestFocus();
							cpImagesPaths.add(picture.getPicurl_loacl_big());
							btn_cp.setBackgroundResource(R.drawable.btn_bg_n);
							btn_cp.setTextColor(Color.WHITE);
						}
						updatePicData(bmps_cp);
						cp_adapter.update(bmps_cp);
					} else if (message == LEIXING_HUXING
							|| message == LEIXING_HUXING_NET) {
						bmps_hx.remove(bmps_hx.size() - 1);
						for (int i = 0; i < images.size(); i++) {
							Picture picture = new Picture(images.get(i));
							Bitmap t = MediaStore.Images.Thumbnails
									.getThumbnail(activity.getContentResolver(),
											Integer.parseInt(ids.get(i)),
											Images.Thumbnails.MICRO_KIND, null);
							int w = t.getWidth();
							int h = t.getHeight();
							Bitmap thumPic = ImageUtils.getXT(t);
							picture.setThumbmp(thumPic);
							picture.status = "0";
							picture.ratioWH = getRatioWH(w,h);
							bmps_hx.add(picture);
							hx_adapter.update(bmps_hx);
							gridView_huxing.requestFocus();
							hxImagesPaths.add(picture.getPicurl_loacl_big());
							btn_hx.setBackgroundResource(R.drawable.btn_bg_n);
							btn_hx.setTextColor(Color.WHITE);
						}
						// As in CAPTURE, the floor plan restores its tile through initPicData,
						// which also puts hx_adapter back on the grid.
						initPicData(gridView_huxing, bmps_hx, hx_adapter);
					} else if (message == LEIXING_WOSHI) {
						bmps_ws.remove(bmps_ws.size() - 1);
						for (int i = 0; i < images.size(); i++) {
							Picture picture = new Picture(images.get(i));
							Bitmap t = MediaStore.Images.Thumbnails
									.getThumbnail(activity.getContentResolver(),
											Integer.parseInt(ids.get(i)),
											Images.Thumbnails.MICRO_KIND, null);
							int w = t.getWidth();
							int h = t.getHeight();
							Bitmap thumPic = ImageUtils.getXT(t);
							picture.setThumbmp(thumPic);
							picture.status = "0";
							picture.ratioWH = getRatioWH(w,h);
							bmps_ws.add(picture);
							ws_adapter.update(bmps_ws);
							gridView_woshi.requestFocus();
							wsImagesPaths.add(picture.getPicurl_loacl_big());
							btn_ws.setBackgroundResource(R.drawable.btn_bg_n);
							btn_ws.setTextColor(Color.WHITE);
						}
						updatePicData(bmps_ws);
						ws_adapter.update(bmps_ws);
					} else if (message == LEIXING_KETING) {
						bmps_kt.remove(bmps_kt.size() - 1);
						for (int i = 0; i < images.size(); i++) {
							Picture picture = new Picture(images.get(i));
							Bitmap t = MediaStore.Images.Thumbnails
									.getThumbnail(activity.getContentResolver(),
											Integer.parseInt(ids.get(i)),
											Images.Thumbnails.MICRO_KIND, null);
							int w = t.getWidth();
							int h = t.getHeight();
							Bitmap thumPic = ImageUtils.getXT(t);
							picture.setThumbmp(thumPic);
							picture.status = "0";
							picture.ratioWH = getRatioWH(w,h);
							bmps_kt.add(picture);
							kt_adapter.update(bmps_kt);
							gridView_keting.requestFocus();
							ktImagesPaths.add(picture.getPicurl_loacl_big());
							btn_kt.setBackgroundResource(R.drawable.btn_bg_n);
							btn_kt.setTextColor(Color.WHITE);
						}
						updatePicData(bmps_kt);
						kt_adapter.update(bmps_kt);
					} else if (message == LEIXING_CHUFANG) {
						bmps_cf.remove(bmps_cf.size() - 1);
						for (int i = 0; i < images.size(); i++) {
							Picture picture = new Picture(images.get(i));
							Bitmap t = MediaStore.Images.Thumbnails
									.getThumbnail(activity.getContentResolver(),
											Integer.parseInt(ids.get(i)),
											Images.Thumbnails.MICRO_KIND, null);
							int w = t.getWidth();
							int h = t.getHeight();
							Bitmap thumPic = ImageUtils.getXT(t);
							picture.setThumbmp(thumPic);
							picture.status = "0";
							picture.ratioWH = getRatioWH(w,h);
							bmps_cf.add(picture);
							cf_adapter.update(bmps_cf);
							gridView_chufang.requestFocus();
							cfImagesPaths.add(picture.getPicurl_loacl_big());
							btn_cf.setBackgroundResource(R.drawable.btn_bg_n);
							btn_cf.setTextColor(Color.WHITE);
						}
						updatePicData(bmps_cf);
						cf_adapter.update(bmps_cf);
					} else if (message == LEIXING_WEISHENGJIAN) {
						bmps_wsj.remove(bmps_wsj.size() - 1);
						for (int i = 0; i < images.size(); i++) {
							Picture picture = new Picture(images.get(i));
							Bitmap t = MediaStore.Images.Thumbnails
									.getThumbnail(activity.getContentResolver(),
											Integer.parseInt(ids.get(i)),
											Images.Thumbnails.MICRO_KIND, null);
							int w = t.getWidth();
							int h = t.getHeight();
							Bitmap thumPic = ImageUtils.getXT(t);
							picture.setThumbmp(thumPic);
							picture.status = "0";
							picture.ratioWH = getRatioWH(w,h);
							bmps_wsj.add(picture);
							wsj_adapter.update(bmps_wsj);
							gridView_weishengjian.requestFocus();
							wsjImagesPaths.add(picture.getPicurl_loacl_big());
							btn_wsj.setBackgroundResource(R.drawable.btn_bg_n);
							btn_wsj.setTextColor(Color.WHITE);
						}
						updatePicData(bmps_wsj);
						wsj_adapter.update(bmps_wsj);
					} else if (message == LEIXING_YANGTAI) {
						bmps_yt.remove(bmps_yt.size() - 1);
						for (int i = 0; i < images.size(); i++) {
							Picture picture = new Picture(images.get(i));
							Bitmap t = MediaStore.Images.Thumbnails
									.getThumbnail(activity.getContentResolver(),
											Integer.parseInt(ids.get(i)),
											Images.Thumbnails.MICRO_KIND, null);
							int w = t.getWidth();
							int h = t.getHeight();
							Bitmap thumPic = ImageUtils.getXT(t);
							picture.setThumbmp(thumPic);
							picture.status = "0";
							picture.ratioWH = getRatioWH(w,h);
							bmps_yt.add(picture);
							yt_adapter.update(bmps_yt);
							gridView_yangtai.requestFocus();
							ytImagesPaths.add(picture.getPicurl_loacl_big());
							btn_yt.setBackgroundResource(R.drawable.btn_bg_n);
							btn_yt.setTextColor(Color.WHITE);
						}
						updatePicData(bmps_yt);
						yt_adapter.update(bmps_yt);
					} else if (message == LEIXING_XIAOQU) {
						bmps_xq.remove(bmps_xq.size() - 1);
						for (int i = 0; i < images.size(); i++) {
							Picture picture = new Picture(images.get(i));
							Bitmap t = MediaStore.Images.Thumbnails
									.getThumbnail(activity.getContentResolver(),
											Integer.parseInt(ids.get(i)),
											Images.Thumbnails.MICRO_KIND, null);
							int w = t.getWidth();
							int h = t.getHeight();
							Bitmap thumPic = ImageUtils.getXT(t);
							picture.setThumbmp(thumPic);
							picture.status = "0";
							picture.ratioWH = getRatioWH(w,h);
							bmps_xq.add(picture);
							xq_adapter.update(bmps_xq);
							gridView_xiaoqu.requestFocus();
							xqImagesPaths.add(picture.getPicurl_loacl_big());
							btn_xq.setBackgroundResource(R.drawable.btn_bg_n);
							btn_xq.setTextColor(Color.WHITE);
						}
						updatePicData(bmps_xq);
						xq_adapter.update(bmps_xq);
					} else if (message == LEIXING_BIAOTI) {
						bmps_bt.remove(bmps_bt.size() - 1);
						for (int i = 0; i < images.size(); i++) {
							Picture picture = new Picture(images.get(i));
							Bitmap t = MediaStore.Images.Thumbnails
									.getThumbnail(activity.getContentResolver(),
											Integer.parseInt(ids.get(i)),
											Images.Thumbnails.MICRO_KIND, null);
							int w = t.getWidth();
							int h = t.getHeight();
							Bitmap thumPic = ImageUtils.getXT(t);
							picture.setThumbmp(thumPic);
							picture.status = "0";
							picture.ratioWH = getRatioWH(w,h);
							bmps_bt.add(picture);
							bt_adapter.update(bmps_bt);
							gridView_biaoti.requestFocus();
							btImagesPaths.add(picture.getPicurl_loacl_big());
							btn_bt.setBackgroundResource(R.drawable.btn_bg_n);
							btn_bt.setTextColor(Color.WHITE);
						}
						updatePicData(bmps_bt);
						bt_adapter.update(bmps_bt);
					}
				}
			}
			break;
		// The recorder returns the file path and its duration. Unlike a picked video, a recorded
		// one gets no size or format check.
		case TAKE_VIDEO: /* 视频录制返回 */
			if (resultCode == android.app.Activity.RESULT_OK) {
				shipinPath = data.getStringExtra("videoFilePath");
				videoTime = data.getIntExtra("videoTime", 0);
				shipinThumBmp = ThumbnailUtils.createVideoThumbnail(shipinPath,
						Thumbnails.MINI_KIND);
				shipinThumBmp = ImageUtils.getXT(shipinThumBmp);

				// A missing thumbnail leaves the video area unchanged; otherwise the thumbnail box
				// replaces the add box and the state becomes 1, waiting.
				if (shipinThumBmp != null) {
					ll_shipin_add.setVisibility(View.GONE);
					rl_cs_shipin.setVisibility(View.VISIBLE);
					iv_cs_shipin_suolue.setImageBitmap(shipinThumBmp);
					tv_shipin_upload_state.setText("等待中");
					tv_shipin_upload_state.setTextColor(Color.BLACK);
					shipin_upload_state = 1;
					btn_vod.setBackgroundResource(R.drawable.btn_bg_n);
					btn_vod.setTextColor(Color.WHITE);
				}
			}
			break;
		case PICK_VIDEO: /* 从手机选取视频返回 */
			if (data != null) {
				StringBuffer sb = new StringBuffer();
				Uri videoUri = data.getData();
				if (videoUri.toString().indexOf("file://") > -1) {
					shipinPath = videoUri.toString().replace("file://", "");
					File videofile = new File(shipinPath);
					// Bytes to KB, then MB by integer division below. For example, 4,089,446 bytes
					// is 3993 KB, which is 3 MB, and is allowed.
					long size = (int) videofile.length() / 1024;
					// Only paths containing ".mp4" are accepted; anything else is reported as an
					// unsupported format.
					if (shipinPath.contains(".mp4")) {
						if (size / 1024 > MAX_VIDEO_SIZE) {
							Utils.toast(mContext, "该视频过大，仅支持"
									+ MAX_VIDEO_SIZE + "M以内的视频，您可以去录制一段");
							shipinPath = "";
							videoFile = "";
							return;
						}
					} else {
						shipinPath = "";
						Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
						return;
					}

					// A null thumbnail means no frame could be read, so the file is rejected as
					// unsupported.
					shipinThumBmp = ThumbnailUtils.createVideoThumbnail(
							shipinPath, Thumbnails.MICRO_KIND);
					shipinThumBmp = ImageUtils.getXT(shipinThumBmp);

					if (shipinThumBmp == null) {
						shipinPath = "";
						Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
						return;
					}

					ll_shipin_add.setVisibility(View.GONE);
					rl_cs_shipin.setVisibility(View.VISIBLE);
					iv_cs_shipin_suolue.setImageBitmap(shipinThumBmp);
					tv_shipin_upload_state.setText("等待中");
					tv_shipin_upload_state.setTextColor(Color.BLACK);
					shipin_upload_state = 1;
					btn_vod.setBackgroundResource(R.drawable.btn_bg_n);
					btn_vod.setTextColor(Color.WHITE);

				} else {
					// Before KitKat, the content URI is queried and columns are read by position:
					// 1 as the path, 3 as the size in bytes and 8 as the duration in milliseconds.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
						Cursor videoCursor = this.getContentResolver().query(
								videoUri, null, null, null, null);
						videoCursor.moveToFirst();
						shipinPath = videoCursor.getString(1);

						if (!shipinPath.contains(".mp4")) {
							shipinPath = "";
							Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
							return;
						}

						long size = Integer.valueOf(videoCursor.getString(3)) / 1024;

						if (size / 1024 > MAX_VIDEO_SIZE) {
							shipinPath = "";
							Utils.toast(mContext, "该视频过大，仅支持"
									+ MAX_VIDEO_SIZE + "M以内的视频，您可以去录制一段");
							videoCursor.close();
							return;
						}
						shipinThumBmp = ThumbnailUtils.createVideoThumbnail(
								shipinPath, Thumbnails.MINI_KIND);
						shipinThumBmp = ImageUtils.getXT(shipinThumBmp);

						if (shipinThumBmp == null) {
							shipinPath = "";
							Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
							return;
						}

						long test1 = Integer.valueOf(videoCursor.getString(8));

						// Duration in milliseconds from column 8, converted to seconds just below.
						int durationMs = Integer.valueOf(videoCursor.getString(8));

						// 毫秒换算成秒，不足一秒按一秒计
						if (durationMs % 1000 > 0) {
							// For example, 12,300 ms gives 12 + 1 = 13 s, while 12,000 ms gives 12
							// s.
							videoTime = durationMs / 1000 + 1;
						} else {
							videoTime = durationMs / 1000;
						}

						if (shipinThumBmp != null) {
							ll_shipin_add.setVisibility(View.GONE);
							rl_cs_shipin.setVisibility(View.VISIBLE);
							iv_cs_shipin_suolue.setImageBitmap(shipinThumBmp);
							tv_shipin_upload_state.setText("等待中");
							tv_shipin_upload_state.setTextColor(Color.BLACK);
							shipin_upload_state = 1;
							btn_vod.setBackgroundResource(R.drawable.btn_bg_n);
							btn_vod.setTextColor(Color.WHITE);
						}
					} else {
						// The returned string is split on ";" below into path, size and duration.
						videoFile = FileUtils.getPath(this, videoUri);
						UtilsLog.e("juhe", "videoUri====" + videoFile);

						// 视频路径，视频大小（size字节），视频时长(毫秒)
						if (!StringUtils.isNullOrEmpty(videoFile)) {
							shipinPath = videoFile.split(";")[0];

							if (!shipinPath.contains(".mp4")) {
								shipinPath = "";
								videoFile = "";
								Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
								return;
							}

							int size = Integer.valueOf(videoFile.split(";")[1]);

							// 1,048,576 bytes per MB. For example, 5,000,000 bytes gives 4, which
							// exceeds 3, so the video is refused and the fields are cleared.
							if (size / 1048576 > MAX_VIDEO_SIZE) {
								shipinPath = "";
								videoFile = "";
								Utils.toast(mContext, "该视频过大，仅支持"
										+ MAX_VIDEO_SIZE + "M以内的视频，您可以去录制一段");
								return;
							}
							shipinThumBmp = ThumbnailUtils
									.createVideoThumbnail(shipinPath,
											Thumbnails.MINI_KIND);
							shipinThumBmp = ImageUtils.getXT(shipinThumBmp);

							if (shipinThumBmp == null) {
								shipinPath = "";
								videoFile = "";
								Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
								return;
							}

							int durationMs = Integer
									.valueOf(videoFile.split(";")[2]);

							// 毫秒换算成秒，不足一秒按一秒计
							if (durationMs % 1000 > 0) {
								videoTime = durationMs / 1000 + 1;
							} else {
								videoTime = durationMs / 1000;
							}
							if (shipinThumBmp != null) {
								ll_shipin_add.setVisibility(View.GONE);
								rl_cs_shipin.setVisibility(View.VISIBLE);
								iv_cs_shipin_suolue
										.setImageBitmap(shipinThumBmp);
								tv_shipin_upload_state.setText("等待中");
								tv_shipin_upload_state.setTextColor(Color.BLACK);
								shipin_upload_state = 1;
								btn_vod.setBackgroundResource(R.drawable.btn_bg_n);
								btn_vod.setTextColor(Color.WHITE);
							}
						}
					}
				}
			}
			break;
		// Network floor plans come back as URLs. They go into mSelectedPictures, and a new adapter
		// of type LEIXING_HUXING_NET takes over the floor-plan grid, so its delete messages reach
		// the network branch of the handler.
		case PICTURE_SELECT: {
			if (data != null) {
				if (resultCode == 1) {
					ArrayList<String> images = data
							.getStringArrayListExtra("imagePaths");
					// An empty selection returns before the add tile is touched, so the list keeps
					// its tile.
					if (images.size() == 0)
						break;
					mSelectedPictures.remove(mSelectedPictures.size() - 1);
					// Kept so getStrUrls can use these URLs and the next picker launch can show
					// them as selected.
					mSelectHxUrls.addAll(images);
					for (int i = 0; i < images.size(); i++) {
						Picture picture = new Picture();
						picture.pictureurl = images.get(i);
						mSelectedPictures.add(picture);
					}
					mSelectAdapter = new ImageAdapter(activity,
							mSelectedPictures, LEIXING_HUXING_NET);
					initPicData(gridView_huxing, mSelectedPictures,
							mSelectAdapter);
				}
			}
		}
			break;
		// The cropper returns the new file plus the category and position the adapter sent. The
		// picture and its path are replaced at the same index, so the grid and path lists stay
		// aligned. Cropping is offered only for waiting or failed items, which sit at or after the
		// upload cursor, so the URLs already uploaded are untouched.
		case CROPPER:
			if (data != null) {
				if (resultCode == RESULT_OK) {
					if (!StringUtils.isNullOrEmpty(data
							.getStringExtra("path"))) {
						String cropImgPath = data.getStringExtra("path");
						int leixing = data.getIntExtra("leixing", 0);
						int position = data.getIntExtra("position", 0);
						Picture picture = new Picture(cropImgPath);
						// This decode uses the shared options, so it picks up RGB_565 and any
						// sample size left by a capture.
						Bitmap b = BitmapFactory.decodeFile(cropImgPath, options);
						int w = b.getWidth();
						int h = b.getHeight();
						UtilsLog.i("info","w:"+w);
						UtilsLog.i("info","h:"+h);
						Bitmap thumPic = ImageUtils.getXT(b);
						picture.setThumbmp(thumPic);
						picture.status = "0";
						picture.ratioWH = getRatioWH(w,h);
						UtilsLog.i("info","w/h:"+getRatioWH(w,h));
						switch (leixing) {
						case LEIXING_CHECKPHOTO:
							bmps_cp.remove(position);
							bmps_cp.add(position, picture);
							cp_adapter.update(bmps_cp);
							gridView_checkphoto.requestFocus();
							cpImagesPaths.remove(position);
							cpImagesPaths.add(position,picture.getPicurl_loacl_big());
							btn_cp.setBackgroundResource(R.drawable.btn_bg_n);
							btn_cp.setTextColor(Color.WHITE);
							break;
						case LEIXING_HUXING:
							bmps_hx.remove(position);
							bmps_hx.add(position, picture);
							hx_adapter.update(bmps_hx);
							gridView_huxing.requestFocus();
							hxImagesPaths.remove(position);
							hxImagesPaths.add(position,picture.getPicurl_loacl_big());
							btn_hx.setBackgroundResource(R.drawable.btn_bg_n);
							btn_hx.setTextColor(Color.WHITE);
							break;
						case LEIXING_WOSHI:
							bmps_ws.remove(position);
							bmps_ws.add(position, picture);
							ws_adapter.update(bmps_ws);
							gridView_woshi.requestFocus();
							wsImagesPaths.remove(position);
							wsImagesPaths.add(position,picture.getPicurl_loacl_big());
							btn_ws.setBackgroundResource(R.drawable.btn_bg_n);
							btn_ws.setTextColor(Color.WHITE);
							break;
						case LEIXING_KETING:
							bmps_kt.remove(position);
							bmps_kt.add(position, picture);
							kt_adapter.update(bmps_kt);
							gridView_keting.requestFocus();
							ktImagesPaths.remove(position);
							ktImagesPaths.add(position,picture.getPicurl_loacl_big());
							btn_kt.setBackgroundResource(R.drawable.btn_bg_n);
							btn_kt.setTextColor(Color.WHITE);
							break;
						case LEIXING_CHUFANG:
							bmps_cf.remove(position);
							bmps_cf.add(position, picture);
							cf_adapter.update(bmps_cf);
							gridView_chufang.requestFocus();
							cfImagesPaths.remove(position);
							cfImagesPaths.add(position,picture.getPicurl_loacl_big());
							btn_cf.setBackgroundResource(R.drawable.btn_bg_n);
							btn_cf.setTextColor(Color.WHITE);
							break;
						case LEIXING_WEISHENGJIAN:
							bmps_wsj.remove(position);
							bmps_wsj.add(position, picture);
							wsj_adapter.update(bmps_wsj);
							gridView_weishengjian.requestFocus();
							wsjImagesPaths.remove(position);
							wsjImagesPaths.add(position,picture.getPicurl_loacl_big());
							btn_wsj.setBackgroundResource(R.drawable.btn_bg_n);
							btn_wsj.setTextColor(Color.WHITE);
							break;
						case LEIXING_YANGTAI:
							bmps_yt.remove(position);
							bmps_yt.add(position, picture);
							yt_adapter.update(bmps_yt);
							gridView_yangtai.requestFocus();
							ytImagesPaths.remove(position);
							ytImagesPaths.add(position,picture.getPicurl_loacl_big());
							btn_yt.setBackgroundResource(R.drawable.btn_bg_n);
							btn_yt.setTextColor(Color.WHITE);
							break;
						case LEIXING_XIAOQU:
							bmps_xq.remove(position);
							bmps_xq.add(position, picture);
							xq_adapter.update(bmps_xq);
							gridView_xiaoqu.requestFocus();
							xqImagesPaths.remove(position);
							xqImagesPaths.add(position,picture.getPicurl_loacl_big());
							btn_xq.setBackgroundResource(R.drawable.btn_bg_n);
							btn_xq.setTextColor(Color.WHITE);
							break;
						case LEIXING_BIAOTI:
							bmps_bt.remove(position);
							bmps_bt.add(position, picture);
							bt_adapter.update(bmps_bt);
							gridView_biaoti.requestFocus();
							btImagesPaths.remove(position);
							btImagesPaths.add(position,picture.getPicurl_loacl_big());
							btn_bt.setBackgroundResource(R.drawable.btn_bg_n);
							btn_bt.setTextColor(Color.WHITE);
							break;
						}
					}

				}
			}
			break;
		// The in-app image library answers with RESULT_OK and picPaths. setBitmapXT builds each
		// thumbnail and sets the ratio from the full image size.
		case IMG_LIBRARY: /* 选取图片 */
			if (resultCode == RESULT_OK) {
				ArrayList<String> images = data
						.getStringArrayListExtra("picPaths");
				if (images != null) {
					if (message == LEIXING_CHECKPHOTO) {
						bmps_cp.remove(bmps_cp.size() - 1);
						for (int i = 0; i < images.size(); i++) {
							Picture picture = new Picture(images.get(i));
							setBitmapXT(images.get(i), picture);
							picture.status = "0";
							bmps_cp.add(picture);
							cp_adapter.update(bmps_cp);
							gridView_checkphoto.requestFocus();
							cpImagesPaths.add(picture.getPicurl_loacl_big());
							btn_cp.setBackgroundResource(R.drawable.btn_bg_n);
							btn_cp.setTextColor(Color.WHITE);
						}
						updatePicData(bmps_cp);
						cp_adapter.update(bmps_cp);
					} else if (message == LEIXING_HUXING
							|| message == LEIXING_HUXING_NET) {
						bmps_hx.remove(bmps_hx.size() - 1);
						for (int i = 0; i < images.size(); i++) {
							Picture picture = new Picture(images.get(i));
							setBitmapXT(images.get(i), picture);
							picture.status = "0";
							bmps_hx.add(picture);
							hx_adapter.update(bmps_hx);
							gridView_huxing.requestFocus();
							hxImagesPaths.add(picture.getPicurl_loacl_big());
							btn_hx.setBackgroundResource(R.drawable.btn_bg_n);
							btn_hx.setTextColor(Color.WHITE);
						}
						initPicData(gridView_huxing, bmps_hx, hx_adapter);
					} else if (message == LEIXING_WOSHI) {
						bmps_ws.remove(bmps_ws.size() - 1);
						for (int i = 0; i < images.size(); i++) {
							Picture picture = new Picture(images.get(i));
							setBitmapXT(images.get(i), picture);
							picture.status = "0";
							bmps_ws.add(picture);
							ws_adapter.update(bmps_ws);
							gridView_woshi.requestFocus();
							wsImagesPaths.add(picture.getPicurl_loacl_big());
							btn_ws.setBackgroundResource(R.drawable.btn_bg_n);
							btn_ws.setTextColor(Color.WHITE);
						}
						updatePicData(bmps_ws);
						ws_adapter.update(bmps_ws);
					} else if (message == LEIXING_KETING) {
						bmps_kt.remove(bmps_kt.size() - 1);
						for (int i = 0; i < images.size(); i++) {
							Picture picture = new Picture(images.get(i));
							setBitmapXT(images.get(i), picture);
							picture.status = "0";
							bmps_kt.add(picture);
							kt_adapter.update(bmps_kt);
							gridView_keting.requestFocus();
							ktImagesPaths.add(picture.getPicurl_loacl_big());
							btn_kt.setBackgroundResource(R.drawable.btn_bg_n);
							btn_kt.setTextColor(Color.WHITE);
						}
						updatePicData(bmps_kt);
						kt_adapter.update(bmps_kt);
					} else if (message == LEIXING_CHUFANG) {
						bmps_cf.remove(bmps_cf.size() - 1);
						for (int i = 0; i < images.size(); i++) {
							Picture picture = new Picture(images.get(i));
							setBitmapXT(images.get(i), picture);
							picture.status = "0";
							bmps_cf.add(picture);
							cf_adapter.update(bmps_cf);
							gridView_chufang.requestFocus();
							cfImagesPaths.add(picture.getPicurl_loacl_big());
							btn_cf.setBackgroundResource(R.drawable.btn_bg_n);
							btn_cf.setTextColor(Color.WHITE);
						}
						updatePicData(bmps_cf);
						cf_adapter.update(bmps_cf);
					} else if (message == LEIXING_WEISHENGJIAN) {
						bmps_wsj.remove(bmps_wsj.size() - 1);
						for (int i = 0; i < images.size(); i++) {
							Picture picture = new Picture(images.get(i));
							setBitmapXT(images.get(i), picture);
							picture.status = "0";
							bmps_wsj.add(picture);
							wsj_adapter.update(bmps_wsj);
							gridView_weishengjian.requestFocus();
							wsjImagesPaths.add(picture.getPicurl_loacl_big());
							btn_wsj.setBackgroundResource(R.drawable.btn_bg_n);
							btn_wsj.setTextColor(Color.WHITE);
						}
						updatePicData(bmps_wsj);
						wsj_adapter.update(bmps_wsj);
					} else if (message == LEIXING_YANGTAI) {
						bmps_yt.remove(bmps_yt.size() - 1);
						for (int i = 0; i < images.size(); i++) {
							Picture picture = new Picture(images.get(i));
							setBitmapXT(images.get(i), picture);
							picture.status = "0";
							bmps_yt.add(picture);
							yt_adapter.update(bmps_yt);
							gridView_yangtai.requestFocus();
							ytImagesPaths.add(picture.getPicurl_loacl_big());
							btn_yt.setBackgroundResource(R.drawable.btn_bg_n);
							btn_yt.setTextColor(Color.WHITE);
						}
						updatePicData(bmps_yt);
						yt_adapter.update(bmps_yt);
					} else if (message == LEIXING_XIAOQU) {
						bmps_xq.remove(bmps_xq.size() - 1);
						for (int i = 0; i < images.size(); i++) {
							Picture picture = new Picture(images.get(i));
							setBitmapXT(images.get(i), picture);
							picture.status = "0";
							bmps_xq.add(picture);
							xq_adapter.update(bmps_xq);
							gridView_xiaoqu.requestFocus();
							xqImagesPaths.add(picture.getPicurl_loacl_big());
							btn_xq.setBackgroundResource(R.drawable.btn_bg_n);
							btn_xq.setTextColor(Color.WHITE);
						}
						updatePicData(bmps_xq);
						xq_adapter.update(bmps_xq);
					} else if (message == LEIXING_BIAOTI) {
						bmps_bt.remove(bmps_bt.size() - 1);
						for (int i = 0; i < images.size(); i++) {
							Picture picture = new Picture(images.get(i));
							setBitmapXT(images.get(i), picture);
							picture.status = "0";
							bmps_bt.add(picture);
							bt_adapter.update(bmps_bt);
							gridView_biaoti.requestFocus();
							btImagesPaths.add(picture.getPicurl_loacl_big());
							btn_bt.setBackgroundResource(R.drawable.btn_bg_n);
							btn_bt.setTextColor(Color.WHITE);
						}
						updatePicData(bmps_bt);
						bt_adapter.update(bmps_bt);
					}
				}
			}
			break;
		}
	}

	/**
	 * Handles the submit, video and per-category upload buttons; grid taps are handled in
	 * ImageAdapter.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// checkImgs must pass before getStrUrls builds the joined URLs. The detail screen is
		// started with IMAGE_DELETE so that its success closes this screen too.
		case R.id.btn_submit:// 下一步
			if (checkImgs()) {
				getStrUrls();
				Intent intent = new Intent(activity,EB_Sale_ShikanDetailActivity.class);
				intent.putExtra("houseinfo", houseinfo);
				intent.putExtra("houseid", houseID);
				intent.putExtra("cpImagesPath", cpImagesPath);
				intent.putExtra("hxImagesPath", hxImagesPath);
				intent.putExtra("wsImagesPath", wsImagesPath);
				intent.putExtra("ktImagesPath", ktImagesPath);
				intent.putExtra("cfImagesPath", cfImagesPath);
				intent.putExtra("wsjImagesPath", wsjImagesPath);
				intent.putExtra("ytImagesPath", ytImagesPath);
				intent.putExtra("xqImagesPath", xqImagesPath);
				intent.putExtra("btImagesPath", btImagesPath);
				intent.putExtra("shipinUrl", shipinUrl);
				startActivityForResult(intent, IMAGE_DELETE);
			}
			break;
		// The video popup opens only when storage is mounted.
		case R.id.iv_shipin_add:// ===视频上传
			if (hasSdcard()) {
				bottomPopWindow = new MiddlePopWindow(activity, 100,
						itemsOnClickShiPin, "拍视频", "从手机上传", "取消");
				bottomPopWindow.showAtLocation(activity.getWindow()
						.getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				Utils.toast(mContext, "手机无SD卡,该功能无法使用");
				return;
			}
			break;
		case R.id.iv_cs_shipin_play:
			// Plays the local file, so this works before upload as well as after it.
			if ((!StringUtils.isNullOrEmpty(shipinPath))) {
				Intent intentPaly = new Intent(activity,
						CSInputVideoPlayActivity.class);
				intentPaly.putExtra("videoFileName", shipinPath);
				intentPaly.putExtra("videoTime", videoTime);
				startActivity(intentPaly);
			}
			break;
		// Clears every video field and resets the state to 0, so a removed video no longer blocks
		// submitting.
		case R.id.iv_cs_shipin_delete:
			videoFile = "";
			shipinPath = "";
			shipinUrl = "";
			shipinSuoLueTu = "";
			shipinId = "";
			tv_shipin_upload_state.setText("");
			shipin_upload_state = 0;
			btn_vod.setBackgroundResource(R.drawable.btn_bg_uu);
			btn_vod.setTextColor(Color.BLACK);
			rl_cs_shipin.setVisibility(View.GONE);
			ll_shipin_add.setVisibility(View.VISIBLE);
			break;
		// Each category button uploads only while its cursor is below the path count. Uploading
		// resumes at the first path not yet uploaded, which after a failure is the failed one.
		case R.id.btn_checkphoto:
			if (cp_num < cpImagesPaths.size()) {
				upLoadImage(LEIXING_CHECKPHOTO, cpImagesPaths.get(cp_num));
			}
			break;
		case R.id.tv_select_pic:
			getNetImage();
			break;
		case R.id.btn_huxing:
			if (hx_num < hxImagesPaths.size()) {
				upLoadImage(LEIXING_HUXING, hxImagesPaths.get(hx_num));
			}
			break;
		case R.id.btn_woshi:
			if (ws_num < wsImagesPaths.size()) {
				upLoadImage(LEIXING_WOSHI, wsImagesPaths.get(ws_num));
			}
			break;
		case R.id.btn_keting:
			if (kt_num < ktImagesPaths.size()) {
				upLoadImage(LEIXING_KETING, ktImagesPaths.get(kt_num));
			}
			break;
		case R.id.btn_chufang:
			if (cf_num < cfImagesPaths.size()) {
				upLoadImage(LEIXING_CHUFANG, cfImagesPaths.get(cf_num));
			}
			break;
		case R.id.btn_weishengjian:
			if (wsj_num < wsjImagesPaths.size()) {
				upLoadImage(LEIXING_WEISHENGJIAN, wsjImagesPaths.get(wsj_num));
			}
			break;
		case R.id.btn_yangtai:
			if (yt_num < ytImagesPaths.size()) {
				upLoadImage(LEIXING_YANGTAI, ytImagesPaths.get(yt_num));
			}
			break;
		case R.id.btn_xiaoqu:
			if (xq_num < xqImagesPaths.size()) {
				upLoadImage(LEIXING_XIAOQU, xqImagesPaths.get(xq_num));
			}
			break;
		case R.id.btn_biaoti:
			if (bt_num < btImagesPaths.size()) {
				upLoadImage(LEIXING_BIAOTI, btImagesPaths.get(bt_num));
			}
			break;
		// Uploads only a waiting or failed video that still has a local path. The file is posted
		// with the client headers, the user's city and the agent id.
		case R.id.btn_video:
			if ((shipin_upload_state == 1 || shipin_upload_state == 2)
					&& (!StringUtils.isNullOrEmpty(shipinPath))) {
				if (dialog == null || !dialog.isShowing()) {
					dialog = Utils.showProcessDialog(mContext, "正在上传.......");
				}
				Map<String, String> headers = AgentHttpClient.getHeadrs();
				new SPFilePostUpload(new FileBackDataI() {

					@Override
					public void onPostBack(String data, boolean isSuccess,
							Object object) {
						if (isSuccess) {
							UtilsLog.e("info", "上传视频的返回值data====" + data);
							// A usable response is a comma-separated string with exactly 8 fields:
							// field 6 is the video URL and field 5 the thumbnail URL. The whole
							// string goes to VideoAsycTask, which reads further fields. Any other
							// shape is treated as a failure.
							String[] strs = data.split(",");
							if (strs.length == 8) {
								shipinUrl = strs[6];
								shipinSuoLueTu = strs[5];

								UtilsLog.e("info", "上传视频的返回值shipinUrl===="
										+ shipinUrl + "++++++缩略图的地址shipinSuoLueTu==="
										+ shipinSuoLueTu);
								new VideoAsycTask(data).execute();
							} else {
								Utils.toast(mContext, "上传视频失败！！！！！");
								tv_shipin_upload_state.setText("上传失败");
								tv_shipin_upload_state.setTextColor(Color.RED);
								shipin_upload_state = 2;

								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
							}
						} else {
							// A transport failure is shown the same way as a malformed response:
							// the state becomes 2, so the button can retry.
							Utils.toast(mContext, "上传视频失败！！！！！");
							tv_shipin_upload_state.setText("上传失败");
							tv_shipin_upload_state.setTextColor(Color.RED);
							shipin_upload_state = 2;

							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					}
				}, headers, mApp.getUserInfo().city,mApp.getUserInfo().agentid).execute(
						new String[] {"http://upload.example/http/sfbHouseVideoUpload", shipinPath });// 视频上传接口
			}
			break;
		}
	}

	/**
	 * Second step of the video upload: it registers the uploaded file's fields with the server and
	 * stores the returned video id.
	 */
	class VideoAsycTask extends AsyncTask<Void, Void, CSVedioResult> {

		private TextView send;
		private TextView fail;

		private int position;
		private String data;

		public VideoAsycTask(String data) {
			super();
			this.data = data;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reuses the shared dialog and makes its dismissal cancel this task. A cancelled
			// AsyncTask does not run onPostExecute, so dismissing early discards the registration
			// result.
			if (dialog == null || !dialog.isShowing()) {
				dialog = Utils.showProcessDialog(mContext, "正在上传.......");
			}
			dialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected CSVedioResult doInBackground(Void... params) {
			CSVedioResult result = null;
			Map<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "addvideoinfo");
			pairs.put("cityname", mApp.getUserInfo().city);
			pairs.put("username", mApp.getUserInfo().username);
			pairs.put("projectname", houseinfo.projname);
			pairs.put("sourcefile", data.split(",")[6]);
			pairs.put("slpath", data.split(",")[5]);
			pairs.put("filepath", data.split(",")[4]);
			pairs.put("Len", data.split(",")[1]);
			pairs.put("TimeLen", data.split(",")[2]);
			pairs.put("agentid", mApp.getUserInfo().agentid);
			pairs.put("source", "2");
			pairs.put("categoryid", "151");
			pairs.put("newcode", houseinfo.projcode);
			try {
				UtilsLog.e("juhe", "视频同步解析" + pairs.toString());
				result = AgentApi.getBeanByPullXml(pairs,
						CSVedioResult.class);
			} catch (Exception e) {
				UtilsLog.e("juhe", "视频同步=catch=" + e.toString());
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(CSVedioResult result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// Success requires the message to be exactly "成功"; any other message leaves the
				// video in state 2.
				if (result.message.equals("成功")) {
					shipinId = result.vinfoid;
					tv_shipin_upload_state.setText("上传完成");
					tv_shipin_upload_state.setTextColor(Color.GREEN);
					// State 3 stops the video from blocking submit, and the button returns to the
					// nothing-pending look.
					shipin_upload_state = 3;
					btn_vod.setBackgroundResource(R.drawable.btn_bg_uu);
					btn_vod.setTextColor(Color.BLACK);
					UtilsLog.e("info", "shipinId===" + shipinId);
					UtilsLog.e("info", "result.vInfoId===" + result.vinfoid);
				} else {
					tv_shipin_upload_state.setText("上传失败");
					tv_shipin_upload_state.setTextColor(Color.RED);
					shipin_upload_state = 2;
					Utils.toast(mContext, "视频接口同步失败！");
				}
			} else {
				tv_shipin_upload_state.setText("上传失败");
				tv_shipin_upload_state.setTextColor(Color.RED);
				shipin_upload_state = 2;
				Utils.toastFailNet(mContext);
			}
		}
	}

	/**
	 * Passes in two stages. First, every category cursor must have reached its path count and the
	 * video must be neither waiting nor failed. Then the counts are checked in order: at least one
	 * verification and one bedroom photo, the room, hall, toilet, kitchen and balcony minimums
	 * from houseinfo, and one title photo. Only the first failing rule shows a toast.
	 */
	private boolean checkImgs() {
		boolean b = false;
		if (cp_num >= cpImagesPaths.size() && hx_num >= hxImagesPaths.size()
				&& ws_num >= wsImagesPaths.size() && kt_num >= ktImagesPaths.size() 
				&& cf_num >= cfImagesPaths.size() && wsj_num >= wsjImagesPaths.size()
				&& yt_num >= ytImagesPaths.size() && xq_num >= xqImagesPaths.size()
				&& bt_num >= btImagesPaths.size()
				&& shipin_upload_state != 1 && shipin_upload_state != 2) {
			if(cpImagesPaths.size()<1){
				Utils.toast(activity, "验证图不能为空");
			}else
			if(wsImagesPaths.size()<1){
				Utils.toast(activity, "卧室不能为空");
			}else
			if(!StringUtils.isNullOrEmpty(houseinfo.room) && wsImagesPaths.size() < Integer.parseInt(houseinfo.room)){
				Utils.toast(activity, "该房源的户型为"+houseinfo.room + "室" + houseinfo.hall + "厅"
						+houseinfo.kitchen+"厨"+houseinfo.toilet+"卫"+houseinfo.balcony +"阳台，请保证实勘图片数量一致。");
			}else
			if(!StringUtils.isNullOrEmpty(houseinfo.hall) && ktImagesPaths.size() < Integer.parseInt(houseinfo.hall)){
				Utils.toast(activity, "该房源的户型为"+houseinfo.room + "室" + houseinfo.hall + "厅"
						+houseinfo.kitchen+"厨"+houseinfo.toilet+"卫"+houseinfo.balcony +"阳台，请保证实勘图片数量一致。");
			}else
			if(!StringUtils.isNullOrEmpty(houseinfo.toilet) && wsjImagesPaths.size() < Integer.parseInt(houseinfo.toilet)){
				Utils.toast(activity, "该房源的户型为"+houseinfo.room + "室" + houseinfo.hall + "厅"
						+houseinfo.kitchen+"厨"+houseinfo.toilet+"卫"+houseinfo.balcony +"阳台，请保证实勘图片数量一致。");
			}else
			if(!StringUtils.isNullOrEmpty(houseinfo.kitchen) && cfImagesPaths.size() < Integer.parseInt(houseinfo.kitchen)){
				Utils.toast(activity, "该房源的户型为"+houseinfo.room + "室" + houseinfo.hall + "厅"
						+houseinfo.kitchen+"厨"+houseinfo.toilet+"卫"+houseinfo.balcony +"阳台，请保证实勘图片数量一致。");
			}else
			if(!StringUtils.isNullOrEmpty(houseinfo.balcony) && ytImagesPaths.size() < Integer.parseInt(houseinfo.balcony)){
				Utils.toast(activity, "该房源的户型为"+houseinfo.room + "室" + houseinfo.hall + "厅"
						+houseinfo.kitchen+"厨"+houseinfo.toilet+"卫"+houseinfo.balcony +"阳台，请保证实勘图片数量一致。");
			}else
			if(btImagesPaths.size() < 1){
				Utils.toast(activity, "标题图不能为空");
			}else{
				b = true;
			}
		} else {
			Utils.toast(activity, "有图片或视频上传失败或等待中,不能进行下一步,请重新上传或者删除。");
		}
		return b;
	}

	/**
	 * Opens the network floor-plan picker only while the total is under 30 and neither bmps_hx nor
	 * mSelectedPictures holds a floor plan, so at most one can be chosen from either source.
	 */
	private void getNetImage() {
		if (bmps_cp.size() + bmps_hx.size() + bmps_ws.size() + bmps_kt.size()
				+ bmps_cf.size() + bmps_wsj.size() + bmps_yt.size()
				+ bmps_xq.size() + bmps_bt.size() + mSelectedPictures.size() - 10 >= 30) {
			Utils.toast(mContext, "图片总数不超过30张");
		} else if (bmps_hx.size() - 1 < 1 && mSelectedPictures.size() - 1 < 1){
			UtilsLog.i("info", "houseinfo.projcode: " + houseinfo.projcode);
			Intent housetypeIntent = new Intent(activity,
					SelectImageActivity.class);
			housetypeIntent.putExtra("newcode", houseinfo.projcode);
			housetypeIntent.putExtra("number", bmps_cp.size() + bmps_hx.size() + bmps_ws.size() + bmps_kt.size()
					+ bmps_cf.size() + bmps_wsj.size() + bmps_yt.size() + bmps_xq.size() + bmps_bt.size() + mSelectedPictures.size() -10);
			// The room count goes to the picker as an int, with 0 when it is empty.
			housetypeIntent
					.putExtra(
							"housetype",
							StringUtils.isNullOrEmpty(houseinfo.room) ? 0
									: Integer.parseInt(houseinfo.room));
			housetypeIntent.putExtra("itemMax", 1);
			housetypeIntent.putExtra("isuserdefined", true);// 用于显示 选择户型图时
															// 选择于网络图片
			housetypeIntent.putStringArrayListExtra("selected", mSelectHxUrls);// 传一份已选择的图片路径集合列表
			startActivityForResult(housetypeIntent, PICTURE_SELECT);
		} else {
			Utils.toast(mContext, "户型图只能选择1张");
		}
	}

	
	/**
	 * Stores the category in the shared leixing field, which the task reads when the result
	 * arrives. Only one upload chain should therefore run at a time, or results would be filed
	 * under the wrong category.
	 */
	private void upLoadImage(int lx, String path) {
		leixing = lx;
		new UpLoadingImageAsyncTask().execute(path);
	}

	/**
	 * Joins the list with commas and no trailing comma: ["a", "b", "c"] gives "a,b,c", and an
	 * empty list gives "".
	 */
	private String getImageUrl(ArrayList<String> imagesUrls) {
		String url = "";
		for (int i = 0; i < imagesUrls.size(); i++) {
			if (i == imagesUrls.size() - 1) {
				url += imagesUrls.get(i);
			} else {
				url += imagesUrls.get(i) + ",";
			}
		}
		return url;
	}

	private void setNull() {
		cpImagesPath = "";
		hxImagesPath = "";
		wsImagesPath = "";
		ktImagesPath = "";
		cfImagesPath = "";
		wsjImagesPath = "";
		ytImagesPath = "";
		xqImagesPath = "";
		btImagesPath = "";
	}

	/**
	 * Clears the joined strings and rebuilds them. The floor plan uses uploaded photo URLs when
	 * there are any, and otherwise the network-picked URLs.
	 */
	private void getStrUrls() {
		setNull();
		cpImagesPath = getImageUrl(cpImagesUrls);
		if(hxImagesUrls.size()>0){
			hxImagesPath = getImageUrl(hxImagesUrls);
		}else{
			hxImagesPath = getImageUrl(mSelectHxUrls);
		}
		wsImagesPath = getImageUrl(wsImagesUrls);
		ktImagesPath = getImageUrl(ktImagesUrls);
		cfImagesPath = getImageUrl(cfImagesUrls);
		wsjImagesPath = getImageUrl(wsjImagesUrls);
		ytImagesPath = getImageUrl(ytImagesUrls);
		xqImagesPath = getImageUrl(xqImagesUrls);
		btImagesPath = getImageUrl(btImagesUrls);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Shows one category's Picture list; the last position is the add tile. Its category code goes
	 * to the handler for adds and deletes, and its click checks read the activity's lists
	 * directly.
	 */
	class ImageAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<Picture> list;
		private int leixing;

		/**
		 * Keeps a reference to the caller's list rather than a copy, so the activity's later
		 * changes appear once notifyDataSetChanged runs. A null list becomes an empty one.
		 */
		private void setFiles(ArrayList<Picture> list) {
			if (list != null) {
				this.list = list;
			} else {
				this.list = new ArrayList<Picture>();
			}
		}

		public ImageAdapter(Context context, ArrayList<Picture> list,
				int leixing) {
			this.context = context;
			this.leixing = leixing;
			setFiles(list);
		}

		private void update(ArrayList<Picture> list) {
			setFiles(list);
			notifyDataSetChanged();
			UtilsLog.e("info", "更新adapter...");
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

		/**
		 * Reuses cells through a ViewHolder and sizes each image like the video add image, one
		 * setWidth_px wide at 4:3.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.eb_sale_shikan_upload_item, null);
				holder = new ViewHolder();
				holder.remoteImageView = (RemoteImageView) convertView
						.findViewById(R.id.iv_cs_gallay_item);
				holder.remoteImageView
						.setLayoutParams(new RelativeLayout.LayoutParams(
								setWidth_px(), setWidth_px() * 3 / 4));
                holder.remoteImageView.setScaleType(ScaleType.CENTER_CROP);
				holder.iv_delete = (ImageView) convertView
						.findViewById(R.id.iv_cs_gallay_delete);
				holder.tv_upload_state = (TextView) convertView
						.findViewById(R.id.tv_upload_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Picture file = list.get(position);
			// The add tile hides its status text and delete button. Every other cell shows a
			// status: "0" waiting, "1" uploaded, "2" failed.
			if (position == list.size() - 1) {
				holder.tv_upload_state.setVisibility(View.INVISIBLE);
				holder.iv_delete.setVisibility(View.GONE);
			} else {
				holder.tv_upload_state.setVisibility(View.VISIBLE);
				holder.iv_delete.setVisibility(View.VISIBLE);
				if (!StringUtils.isNullOrEmpty(file.status)) {
					if (file.status.equals("0")) {
						holder.tv_upload_state.setText("等待中");
						holder.tv_upload_state.setTextColor(Color.BLACK);
					} else if (file.status.equals("1")) {
						holder.tv_upload_state.setText("上传完成");
						holder.tv_upload_state.setTextColor(Color.GREEN);
					} else if (file.status.equals("2")) {
						holder.tv_upload_state.setText("上传失败");
						holder.tv_upload_state.setTextColor(Color.RED);
					}
				}
			}

			if(null !=file){
				// With no pictureurl, the local thumbnail is shown. Otherwise the image loads from
				// the URL, which is the case for uploaded photos and network floor plans.
				if(StringUtils.isNullOrEmpty(file.pictureurl)){

					holder.remoteImageView.setImageBitmap(file.getThumbmp());
				}else{
					holder.remoteImageView.setYxdCacheImage(file.pictureurl,position,200);
				}
			}
			if (position == list.size() - 1) {
				holder.remoteImageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The add tile checks the total first: entries minus the ten add tiles
						// must be under 30. Then the category cap: for example, bmps_ws at size 11
						// holds 10 bedroom photos plus the tile and refuses more, and bmps_cp
						// below 4 allows up to 3 verification photos.
						if(bmps_cp.size() + bmps_hx.size() + bmps_ws.size() + bmps_kt.size()
								+ bmps_cf.size() + bmps_wsj.size() + bmps_yt.size()
								+ bmps_xq.size() + bmps_bt.size() + mSelectedPictures.size() - 10>=30){
							Utils.toast(activity, "最多可上传30张图片！");
						}else if (leixing == LEIXING_CHECKPHOTO) {
							if (bmps_cp.size() < 4) {
								handler.sendEmptyMessage(LEIXING_CHECKPHOTO);
							} else {
								Utils.toast(activity, "验证图最多上传3张");
							}
						} else if (leixing == LEIXING_HUXING
								|| leixing == LEIXING_HUXING_NET) {
							// A floor plan is allowed only while neither the photo grid nor the
							// network grid holds one. Both grids send LEIXING_HUXING, so results
							// land in bmps_hx.
							if (bmps_hx.size() < 2 && mSelectedPictures.size() < 2) {
								handler.sendEmptyMessage(LEIXING_HUXING);
							} else {
								Utils.toast(activity, "户型图最多上传1张");
							}
						} else if (leixing == LEIXING_WOSHI) {
							if (bmps_ws.size() < 11) {
								handler.sendEmptyMessage(LEIXING_WOSHI);
							} else {
								Utils.toast(activity, "卧室最多上传10张");
							}
						} else if (leixing == LEIXING_KETING) {
							if (bmps_kt.size() < 11) {
								handler.sendEmptyMessage(LEIXING_KETING);
							} else {
								Utils.toast(activity, "客厅最多上传10张");
							}
						} else if (leixing == LEIXING_CHUFANG) {
							if (bmps_cf.size() < 11) {
								handler.sendEmptyMessage(LEIXING_CHUFANG);
							} else {
								Utils.toast(activity, "厨房最多上传10张");
							}
						} else if (leixing == LEIXING_WEISHENGJIAN) {
							if (bmps_wsj.size() < 11) {
								handler.sendEmptyMessage(LEIXING_WEISHENGJIAN);
							} else {
								Utils.toast(activity, "卫生间最多上传10张");
							}
						} else if (leixing == LEIXING_YANGTAI) {
							if (bmps_yt.size() < 11) {
								handler.sendEmptyMessage(LEIXING_YANGTAI);
							} else {
								Utils.toast(activity, "阳台最多上传10张");
							}
						} else if (leixing == LEIXING_XIAOQU) {
							if (bmps_xq.size() < 11) {
								handler.sendEmptyMessage(LEIXING_XIAOQU);
							} else {
								Utils.toast(activity, "小区图最多上传10张");
							}
						} else if (leixing == LEIXING_BIAOTI) {
							if (bmps_bt.size() < 2) {
								handler.sendEmptyMessage(LEIXING_BIAOTI);
							} else {
								Utils.toast(activity, "标题图最多上传1张");
							}
						} else if (leixing == LEIXING_HUXING_NET) {
							handler.sendEmptyMessage(LEIXING_HUXING_NET);
						}

					}

				});
			} else {
				holder.remoteImageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// A waiting or failed photo opens the cropper if its local file still
						// decodes. An uploaded photo or network image opens the full-size view by
						// its URL.
						if("0".equals(file.status) || "2".equals(file.status)){
							Intent intent = new Intent(activity,
									EB_Sale_PicCropperActivity.class);
							if(ImageUtils.getBitmap(file.picurl_loacl_big)==null){
								Utils.toast(mContext, "此照片已经被删除，不能进行上传");
							}else{
								intent.putExtra("path", file.picurl_loacl_big);
								intent.putExtra("position", position);
								intent.putExtra("leixing", leixing);
								startActivityForResult(intent, CROPPER);
							}
						}else{
							Intent intent = new Intent(activity,
									ShowBigPicActivity.class);
							intent.putExtra("path", file.pictureurl);
							startActivity(intent);
						}
					}
				});
			}

			holder.iv_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The delete message carries the category in arg1, the Picture in obj and its
					// grid position in arg2, for the handler's IMAGE_DELETE branch.
					Message msg = new Message();
					msg.arg1 = leixing;
					msg.what = IMAGE_DELETE;
					msg.obj = file;
					msg.arg2 = position;
					handler.sendMessage(msg);
				}
			});

			return convertView;
		}

		/**
		 * Cached child views of one grid cell, stored as the cell's tag.
		 */
		class ViewHolder {
			private RemoteImageView remoteImageView;
			private ImageView iv_delete;
			private TextView tv_upload_state;
		}

	}

	/**
	 * Posts a HouseShiKan request with the user's city, agent id and verify code each time camera
	 * capture is chosen. The result is only logged and does not affect the photo flow.
	 */
	class HouseShiKanAsync extends
			AsyncTask<Void, Void, com.solvivo.agent.entity.Result> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected com.solvivo.agent.entity.Result doInBackground(Void... params) {
			com.solvivo.agent.entity.Result resultV2 = null;
			HashMap<String, String> map1 = new HashMap<String, String>();
			map1.put("messagename", "HouseShiKan");
			map1.put("city", mApp.getUserInfo().city);
			map1.put("agentid", mApp.getUserInfo().agentid);
			map1.put("verifyCode", mApp.getUserInfo().verifycode);
			try {
				resultV2 = (com.solvivo.agent.entity.Result) AgentApi
						.getBeanByPullXml(map1, com.solvivo.agent.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultV2;
		}

		@Override
		protected void onPostExecute(com.solvivo.agent.entity.Result result) {
			super.onPostExecute(result);
			if (result != null) {
				if ("1".equals(result.result)) {
					UtilsLog.i("location", "message1:" + result.message);
				} else {
					UtilsLog.i("location", "message2:" + result.message);
				}
			} else {
				UtilsLog.i("location", "error");
			}
		}

	}

	/**
	 * Uploads one local path through AgentApi.shiKanUploadFile(path, 4) and, on success, starts
	 * the next pending path of the same category, forming a chain that a failure stops.
	 */
	class UpLoadingImageAsyncTask extends AsyncTask<String, Void, String> {
		private String filePath;
		private boolean isCancel;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Reuses the shared progress dialog. Dismissing it cancels this task, which ends the
			// chain.
			if (dialog == null || !dialog.isShowing()) {
				dialog = Utils.showProcessDialog(mContext, "正在上传.......");
			}

			dialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
			
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// The cancel flag is checked only before the request starts; a request already
				// under way runs to completion.
				if (!isCancel) {
					filePath = params[0];
					result = AgentApi.shiKanUploadFile(filePath,4);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Routes the result by the activity-wide leixing that upLoadImage set; chained tasks
			// keep that value.
			switch (leixing) {
			case LEIXING_CHECKPHOTO:
				// On success the URL is recorded, the grid item at the cursor is marked uploaded
				// (grid index equals path index) and the cursor advances. The next path is
				// started, or the button returns to neutral when none remain. For example, with 3
				// paths and cp_num 0, three successes leave cp_num at 3.
				if (!StringUtils.isNullOrEmpty(result)) {
					cpImagesUrls.add(result);
					UtilsLog.e("info", "cpImagesUrls.size="+cpImagesUrls.size());
					UtilsLog.e("info", "cpImagesPaths.size="+cpImagesPaths.size());
					bmps_cp.get(cp_num).pictureurl = result;
					bmps_cp.get(cp_num).status = "1";
					cp_adapter.update(bmps_cp);
					cp_num++;
					if (cpImagesPaths.size() > cp_num) {
						new UpLoadingImageAsyncTask().execute(cpImagesPaths
								.get(cp_num));
					} else {
						btn_cp.setBackgroundResource(R.drawable.btn_bg_uu);
						btn_cp.setTextColor(Color.BLACK);
					}
				} else {
					Utils.toast(mContext, "上传图片失败");
					bmps_cp.get(cp_num).status = "2";
					cp_adapter.update(bmps_cp);
				}
				break;
			case LEIXING_HUXING:
				if (!StringUtils.isNullOrEmpty(result)) {
					hxImagesUrls.add(result);
					UtilsLog.e("info", "hxImagesUrls.size="+hxImagesUrls.size());
					UtilsLog.e("info", "hxImagesPaths.size="+hxImagesPaths.size());
					bmps_hx.get(hx_num).pictureurl = result;
					bmps_hx.get(hx_num).status = "1";
					hx_adapter.update(bmps_hx);
					hx_num++;
					if (hxImagesPaths.size() > hx_num) {
						new UpLoadingImageAsyncTask().execute(hxImagesPaths
								.get(hx_num));
					} else {
						btn_hx.setBackgroundResource(R.drawable.btn_bg_uu);
						btn_hx.setTextColor(Color.BLACK);
					}
				} else {
					Utils.toast(mContext, "上传图片失败");
					bmps_hx.get(hx_num).status = "2";
					hx_adapter.update(bmps_hx);
				}
				break;

			case LEIXING_WOSHI:
				if (!StringUtils.isNullOrEmpty(result)) {
					wsImagesUrls.add(result);
					UtilsLog.e("info", "wsImagesUrls.size="+wsImagesUrls.size());
					UtilsLog.e("info", "wsImagesPaths.size="+wsImagesPaths.size());
					bmps_ws.get(ws_num).pictureurl = result;
					bmps_ws.get(ws_num).status = "1";
					ws_adapter.update(bmps_ws);
					ws_num++;
					if (wsImagesPaths.size() > ws_num) {
						new UpLoadingImageAsyncTask().execute(wsImagesPaths
								.get(ws_num));
					} else {
						btn_ws.setBackgroundResource(R.drawable.btn_bg_uu);
						btn_ws.setTextColor(Color.BLACK);
					}
				} else {
					Utils.toast(mContext, "上传图片失败");
					bmps_ws.get(ws_num).status = "2";
					ws_adapter.update(bmps_ws);
				}
				break;

			case LEIXING_KETING:
				if (!StringUtils.isNullOrEmpty(result)) {
					ktImagesUrls.add(result);
					UtilsLog.e("info", "ktImagesUrls.size="+ktImagesUrls.size());
					UtilsLog.e("info", "ktImagesPaths.size="+ktImagesPaths.size());
					bmps_kt.get(kt_num).pictureurl = result;
					bmps_kt.get(kt_num).status = "1";
					kt_adapter.update(bmps_kt);
					kt_num++;
					if (ktImagesPaths.size() > kt_num) {
						new UpLoadingImageAsyncTask().execute(ktImagesPaths
								.get(kt_num));
					} else {
						btn_kt.setBackgroundResource(R.drawable.btn_bg_uu);
						btn_kt.setTextColor(Color.BLACK);
					}
				} else {
					Utils.toast(mContext, "上传图片失败");
					bmps_kt.get(kt_num).status = "2";
					kt_adapter.update(bmps_kt);
				}
				break;
			case LEIXING_CHUFANG:
				if (!StringUtils.isNullOrEmpty(result)) {
					cfImagesUrls.add(result);
					UtilsLog.e("info", "cfImagesUrls.size="+cfImagesUrls.size());
					UtilsLog.e("info", "cfImagesPaths.size="+cfImagesPaths.size());
					bmps_cf.get(cf_num).pictureurl = result;
					bmps_cf.get(cf_num).status = "1";
					cf_adapter.update(bmps_cf);
					cf_num++;
					if (cfImagesPaths.size() > cf_num) {
						new UpLoadingImageAsyncTask().execute(cfImagesPaths
								.get(cf_num));
					} else {
						btn_cf.setBackgroundResource(R.drawable.btn_bg_uu);
						btn_cf.setTextColor(Color.BLACK);
					}
				} else {
					Utils.toast(mContext, "上传图片失败");
					bmps_cf.get(cf_num).status = "2";
					cf_adapter.update(bmps_cf);
				}
				break;

			case LEIXING_WEISHENGJIAN:
				if (!StringUtils.isNullOrEmpty(result)) {
					wsjImagesUrls.add(result);
					UtilsLog.e("info", "wsjImagesUrls.size="+wsjImagesUrls.size());
					UtilsLog.e("info", "wsjImagesPaths.size="+wsjImagesPaths.size());
					bmps_wsj.get(wsj_num).pictureurl = result;
					bmps_wsj.get(wsj_num).status = "1";
					wsj_adapter.update(bmps_wsj);
					wsj_num++;
					if (wsjImagesPaths.size() > wsj_num) {
						new UpLoadingImageAsyncTask().execute(wsjImagesPaths
								.get(wsj_num));
					} else {
						btn_wsj.setBackgroundResource(R.drawable.btn_bg_uu);
						btn_wsj.setTextColor(Color.BLACK);
					}
				} else {
					Utils.toast(mContext, "上传图片失败");
					bmps_wsj.get(wsj_num).status = "2";
					wsj_adapter.update(bmps_wsj);
				}
				break;

			case LEIXING_YANGTAI:
				if (!StringUtils.isNullOrEmpty(result)) {
					ytImagesUrls.add(result);
					UtilsLog.e("info", "ytImagesUrls.size="+ytImagesUrls.size());
					UtilsLog.e("info", "ytImagesPaths.size="+ytImagesPaths.size());
					bmps_yt.get(yt_num).pictureurl = result;
					bmps_yt.get(yt_num).status = "1";
					yt_adapter.update(bmps_yt);
					yt_num++;
					if (ytImagesPaths.size() > yt_num) {
						new UpLoadingImageAsyncTask().execute(ytImagesPaths
								.get(yt_num));
					} else {
						btn_yt.setBackgroundResource(R.drawable.btn_bg_uu);
						btn_yt.setTextColor(Color.BLACK);
					}
				} else {
					Utils.toast(mContext, "上传图片失败");
					bmps_yt.get(yt_num).status = "2";
					yt_adapter.update(bmps_yt);
				}
				break;

			case LEIXING_XIAOQU:
				if (!StringUtils.isNullOrEmpty(result)) {
					xqImagesUrls.add(result);
					UtilsLog.e("info", "xqImagesUrls.size="+xqImagesUrls.size());
					UtilsLog.e("info", "xqImagesPaths.size="+xqImagesPaths.size());
					bmps_xq.get(xq_num).pictureurl = result;
					bmps_xq.get(xq_num).status = "1";
					xq_adapter.update(bmps_xq);
					xq_num++;
					if (xqImagesPaths.size() > xq_num) {
						new UpLoadingImageAsyncTask().execute(xqImagesPaths
								.get(xq_num));
					} else {
						btn_xq.setBackgroundResource(R.drawable.btn_bg_uu);
						btn_xq.setTextColor(Color.BLACK);
					}
				} else {
					Utils.toast(mContext, "上传图片失败");
					bmps_xq.get(xq_num).status = "2";
					xq_adapter.update(bmps_xq);
				}
				break;

			case LEIXING_BIAOTI:
				if (!StringUtils.isNullOrEmpty(result)) {
					btImagesUrls.add(result);
					UtilsLog.e("info", "btImagesUrls.size="+btImagesUrls.size());
					UtilsLog.e("info", "btImagesPaths.size="+btImagesPaths.size());
					bmps_bt.get(bt_num).pictureurl = result;
					bmps_bt.get(bt_num).status = "1";
					bt_adapter.update(bmps_bt);
					bt_num++;
					if (btImagesPaths.size() > bt_num) {
						new UpLoadingImageAsyncTask().execute(btImagesPaths
								.get(bt_num));
					} else {
						btn_bt.setBackgroundResource(R.drawable.btn_bg_uu);
						btn_bt.setTextColor(Color.BLACK);
					}
				} else {
					Utils.toast(mContext, "上传图片失败");
					bmps_bt.get(bt_num).status = "2";
					bt_adapter.update(bmps_bt);
				}
				break;
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			cancel(true);
			isCancel = true;
		}
	}

	/**
	 * Serves two roles: a category code opens the photo-source popup for that category, and
	 * IMAGE_DELETE removes one grid item together with its path, URL and cursor bookkeeping.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LEIXING_CHECKPHOTO:
			case LEIXING_HUXING:
			case LEIXING_WOSHI:
			case LEIXING_KETING:
			case LEIXING_CHUFANG:
			case LEIXING_WEISHENGJIAN:
			case LEIXING_YANGTAI:
			case LEIXING_XIAOQU:
			case LEIXING_BIAOTI:
			case LEIXING_HUXING_NET:
				// Stored before the popup opens, because the popup choices and the later
				// onActivityResult read it to find the target lists.
				message = msg.what;
				if (hasSdcard()) {
					bottomPopWindow = new MiddlePopWindow(activity,
							LEIXING_HUXING, itemsOnClick, "拍照上传",
							"从我的图片库选择",
							"从手机相册选择", "取消");
					bottomPopWindow.showAtLocation(activity.getWindow().getDecorView(),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {
					Utils.toast(mContext, "手机无SD卡,该功能无法使用");
					return;
				}
				break;
			// Uploaded items occupy the first positions in upload order, so an uploaded item's
			// grid position also indexes its URL. For example, with 3 URLs, deleting position 1
			// removes URL 1 and lowers the cursor from 3 to 2. Pending items leave the cursor
			// unchanged. When the path count equals the cursor afterwards, nothing is pending and
			// the button turns neutral.
			case IMAGE_DELETE:
				final Picture file1 = (Picture) msg.obj;
				final int position1 = msg.arg2;
				if (msg.arg1 == LEIXING_CHECKPHOTO) {
					if(file1.status.equals("1")){
						cpImagesUrls.remove(position1);
						cp_num--;
					}
					bmps_cp.remove(file1);
					cp_adapter.update(bmps_cp);
					cpImagesPaths.remove(file1.getPicurl_loacl_big());
					if (cpImagesPaths.size() == cp_num) {
						btn_cp.setBackgroundResource(R.drawable.btn_bg_uu);
						btn_cp.setTextColor(Color.BLACK);
					}
				} else if (msg.arg1 == LEIXING_HUXING) {
					if(file1.status.equals("1")){
						hxImagesUrls.remove(position1);
						hx_num--;
					}
					bmps_hx.remove(file1);
					hx_adapter.update(bmps_hx);
					hxImagesPaths.remove(file1.getPicurl_loacl_big());
					if (hxImagesPaths.size() == hx_num) {
						btn_hx.setBackgroundResource(R.drawable.btn_bg_uu);
						btn_hx.setTextColor(Color.BLACK);
					}
				} else if (msg.arg1 == LEIXING_WOSHI) {
					if(file1.status.equals("1")){
						wsImagesUrls.remove(position1);
						ws_num--;
					}
					bmps_ws.remove(file1);
					ws_adapter.update(bmps_ws);
					wsImagesPaths.remove(file1.getPicurl_loacl_big());
					if (wsImagesPaths.size() == ws_num) {
						btn_ws.setBackgroundResource(R.drawable.btn_bg_uu);
						btn_ws.setTextColor(Color.BLACK);
					}
				} else if (msg.arg1 == LEIXING_KETING) {
					if(file1.status.equals("1")){
						ktImagesUrls.remove(position1);
						kt_num--;
					}
					bmps_kt.remove(file1);
					kt_adapter.update(bmps_kt);
					ktImagesPaths.remove(file1.getPicurl_loacl_big());
					if (ktImagesPaths.size() == kt_num) {
						btn_kt.setBackgroundResource(R.drawable.btn_bg_uu);
						btn_kt.setTextColor(Color.BLACK);
					}
				} else if (msg.arg1 == LEIXING_CHUFANG) {
					if(file1.status.equals("1")){
						cfImagesUrls.remove(position1);
						cf_num--;
					}
					bmps_cf.remove(file1);
					cf_adapter.update(bmps_cf);
					cfImagesPaths.remove(file1.getPicurl_loacl_big());
					if (cfImagesPaths.size() == cf_num) {
						btn_cf.setBackgroundResource(R.drawable.btn_bg_uu);
						btn_cf.setTextColor(Color.BLACK);
					}
				} else if (msg.arg1 == LEIXING_WEISHENGJIAN) {
					if(file1.status.equals("1")){
						wsjImagesUrls.remove(position1);
						wsj_num--;
					}
					bmps_wsj.remove(file1);
					wsj_adapter.update(bmps_wsj);
					wsjImagesPaths.remove(file1.getPicurl_loacl_big());
					if (wsjImagesPaths.size() == wsj_num) {
						btn_wsj.setBackgroundResource(R.drawable.btn_bg_uu);
						btn_wsj.setTextColor(Color.BLACK);
					}
				} else if (msg.arg1 == LEIXING_YANGTAI) {
					if(file1.status.equals("1")){
						ytImagesUrls.remove(position1);
						yt_num--;
					}
					bmps_yt.remove(file1);
					yt_adapter.update(bmps_yt);
					ytImagesPaths.remove(file1.getPicurl_loacl_big());
					if (ytImagesPaths.size() == yt_num) {
						btn_yt.setBackgroundResource(R.drawable.btn_bg_uu);
						btn_yt.setTextColor(Color.BLACK);
					}
				} else if (msg.arg1 == LEIXING_XIAOQU) {
					if(file1.status.equals("1")){
						xqImagesUrls.remove(position1);
						xq_num--;
					}
					bmps_xq.remove(file1);
					xq_adapter.update(bmps_xq);
					xqImagesPaths.remove(file1.getPicurl_loacl_big());
					if (xqImagesPaths.size() == xq_num) {
						btn_xq.setBackgroundResource(R.drawable.btn_bg_uu);
						btn_xq.setTextColor(Color.BLACK);
					}
				} else if (msg.arg1 == LEIXING_BIAOTI) {
					if(file1.status.equals("1")){
						btImagesUrls.remove(position1);
						bt_num--;
					}
					bmps_bt.remove(file1);
					bt_adapter.update(bmps_bt);
					btImagesPaths.remove(file1.getPicurl_loacl_big());
					if (btImagesPaths.size() == bt_num) {
						btn_bt.setBackgroundResource(R.drawable.btn_bg_uu);
						btn_bt.setTextColor(Color.BLACK);
					}
				} else if (msg.arg1 == LEIXING_HUXING_NET) {
					// A network floor plan is removed by value from both the grid list and the URL
					// list used by getStrUrls.
					mSelectedPictures.remove(file1);
					if (!StringUtils.isNullOrEmpty(file1.pictureurl)) {
						mSelectHxUrls.remove(file1.pictureurl);
					}
					mSelectAdapter.update(mSelectedPictures);
				}
				break;
			}
		}

	};

	/**
	 * Category of the upload chain in progress; set by upLoadImage and read by
	 * UpLoadingImageAsyncTask.onPostExecute.
	 */
	private int leixing;

	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {

		// Photo-source popup. Capture writes to a fresh tempFile passed as EXTRA_OUTPUT, so
		// CAPTURE can read the full-size file. The other two choices open the in-app library
		// (IMG_LIBRARY) or the album picker (PICTURE), each with limits from putImgExtra.
		public void onClick(View v) {
			bottomPopWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_cs_take_photo:
				// Starts alongside the camera; its outcome is only logged.
				new HouseShiKanAsync().execute();
				tempFile = getTempPath();
				if (tempFile == null) {
					Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT).show();
					return;
				} else {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					Uri uri = Uri.fromFile(tempFile);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent, CAPTURE);
				}

				break;
			case R.id.btn_cs_pick_video:
				Intent intent = new Intent(activity,
						EB_Sale_ImageListActivity.class);
				intent.putExtra("wherefrom", "shikan");
				putImgExtra(intent);
				startActivityForResult(intent, IMG_LIBRARY);
				break;
			case R.id.btn_cs_pick_sss:
				Intent intentImg = new Intent(activity,
						GetImageNewActivity.class);
				putImgExtra(intentImg);
				startActivityForResult(intentImg, PICTURE);
				break;

			default:
				break;
			}
		}
	};

	// 为视频弹出窗口实现监听类
	private OnClickListener itemsOnClickShiPin = new OnClickListener() {

		@Override
		public void onClick(View v) {
			bottomPopWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_cs_take_photo:
				Intent shiPin = new Intent(activity,
						CSInputVideoActivity_new.class);
				startActivityForResult(shiPin, TAKE_VIDEO);
				break;
			case R.id.btn_cs_pick_video:
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("video/*");
				Intent wrapperIntent = Intent.createChooser(intent, null);
				startActivityForResult(wrapperIntent, PICK_VIDEO);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 宽高比，保留两位小数
	 * 
	 * @param w
	 * @param h
	 * @return
	 */
	private double getRatioWH(int w, int h) {
		// Divides as doubles, then rounds half-up to two decimals through BigDecimal. For example,
		// 1920 x 1080 gives 1.777… and becomes 1.78, and 4000 x 3000 gives 1.33.
		Double x = (double) w / h;
		x = new BigDecimal(x).setScale(2, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
		return x;
	}

	/**
	 * 大图片加工处理，生成缩略图并记录宽高比
	 * 
	 * @param filePath
	 *            本地大图片的路径
	 * @param picture
	 *            要设置缩略图的图片
	 */
	private void setBitmapXT(String filePath,Picture picture) {
		// 1.将图片压缩到内存中并返回bitmap（压缩后宽高不会大于规定的宽高即widthSize,heightSize）
		float widthSize = 200f;
		float heightSize = 150f;
		// 为true时取两个比例中较大的，否则取较小的
		boolean isTwoSideReachTheSize = false;
		{
			// Bitmap只取得height和width，不加载图片
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth and outHeight without loading pixels, so the
			// ratio comes from the original size at almost no memory cost.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, opts);
			UtilsLog.e("info",
					"inJustDecodeBounds = true时取出的宽高 == " + opts.outWidth + " "
							+ opts.outHeight);

			// 求取想要的尺寸和原图尺寸的比例
			int w = opts.outWidth; // 原图宽
			int h = opts.outHeight; // 原图高
			picture.ratioWH = getRatioWH(w, h);
			float biliOfWidth = widthSize / w;
			float biliOfHeight = heightSize / h;
			// Takes the smaller of the two factors so that both sides fit within 200 x 150. For
			// example, 800 x 600 gives 0.25 for both, and 1600 x 1200 gives 0.125.
			float bili = 0f;
			if (isTwoSideReachTheSize) {
				if (biliOfWidth > biliOfHeight) {
					bili = biliOfWidth;
				} else {
					bili = biliOfHeight;
				}
			} else {
				if (biliOfWidth < biliOfHeight) {
					bili = biliOfWidth;
				} else {
					bili = biliOfHeight;
				}
			}

			UtilsLog.e("info", "bili ==++==++==++== " + bili + "  想要的宽高  === "
					+ w * bili + "   " + h * bili);

			// The sample size is the truncated reciprocal of the factor: 0.25 gives 4 and 0.125
			// gives 8. A factor of 1 or more keeps a sample size of 1.
			int inSampleSize = 1;
			if (bili < 1f) {
				inSampleSize = (int) (1f / bili);
			}
			UtilsLog.e("info", "inSampleSize == " + inSampleSize);

			opts.inSampleSize = inSampleSize; // 调整options.inSampleSize之后，取出来的图片不一定是我们想要的宽高
			opts.inJustDecodeBounds = false;
			Bitmap bitmap1 = BitmapFactory.decodeFile(filePath, opts);
			UtilsLog.e("info",
					"调整options.inSampleSize后取出的bitmap的宽高 == "
							+ bitmap1.getWidth() + " "
							+ bitmap1.getHeight());

			Bitmap xtBitmap = null;
			// A factor below 1 uses the sampled bitmap directly. A factor of 1 or more means the
			// image already fits within 200 x 150, and the branch below scales it up to fill that
			// box.
			if (bili < 1f) {
				xtBitmap = bitmap1;
			} else if (w < 250 || h < 250){
				
			// 2.小图按比例缩放到合适的尺寸
			int w2 = bitmap1.getWidth();
			int h2 = bitmap1.getHeight();
			float biliOfWidth2 = widthSize / w2;
			float biliOfHeight2 = heightSize / h2;
			float bili2 = 0f;
			if (isTwoSideReachTheSize) {
				if (biliOfWidth2 > biliOfHeight2) {
					bili2 = biliOfWidth2;
				} else {
					bili2 = biliOfHeight2;
				}
			} else {
				if (biliOfWidth2 < biliOfHeight2) {
					bili2 = biliOfWidth2;
				} else {
					bili2 = biliOfHeight2;
				}
			}

			// Dividing back gives bili2 on both axes, so the image keeps its aspect ratio. For
			// example, 160 x 120 gets a factor of 1.25 and becomes 200 x 150.
			float newWidth2 = w2 * bili2;
			float newHight2 = h2 * bili2;
			float scaleWidth2 = newWidth2 / w2;
			float scaleHeight2 = newHight2 / h2;

			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth2, scaleHeight2);
			xtBitmap = Bitmap.createBitmap(bitmap1, 0, 0, w2, h2, matrix, true);
			UtilsLog.e("info", "图片调整完之后宽度  =====" + newWidth2);
			UtilsLog.e("info", "图片调整完之后高度  =====" + newHight2);
			UtilsLog.e("info", "bili2 == " + bili2);
		}else{
			xtBitmap = bitmap1;
		}
			// The thumbnail is set on the picture; the adapter shows it because a library photo
			// has no pictureurl until it is uploaded.
			picture.setThumbmp(xtBitmap);
		}

	}

}
