/*
 * Runs a sale-confirmation form: buyer details arrive as intent extras, any saved confirmation is
 * fetched from "566.aspx" to prefill the six property fields and the proof photos, and the user
 * adds photos from the camera or an album. The grid list infos always ends with an empty "add"
 * tile, and its first entries line up index by index with imageUrls, the server URLs or
 * "uploadpicfalse" failure markers. Submitting first uploads each local photo in turn through a
 * chain of UploadTask runs, each started by the previous one's callback. Only when every upload
 * succeeded is the form posted to "567.aspx". The three network tasks share the prodialog field;
 * dismissing that dialog cancels whichever task opened it.
 */
package solrinor.app.xft.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solvivo.R;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.entity.ImageInfo;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.AlbumAndComera;
import com.solvivo.agentcloud.utils.ImageUtils;
import com.solvivo.agentcloud.utils.IntentUtils;
import com.solvivo.agentcloud.utils.ShareUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.entity.ApplySetComInfo;
import solrinor.app.xft.entity.BaseBean;
import solrinor.app.xft.fenbao.SolvivoConstants;
import solrinor.app.xft.net.HttpApi;
import solrinor.app.xft.view.AlertDialog;
import solrinor.app.xft.view.CameraDialog;
import solrinor.app.xft.view.MyGridView;

/**
 * 成交确认页面
 */
public class SalesConfirmationActivity extends BaseActivity {

	/**
	 * Keys of the intent extras read in getdata; the caller must put the values under these exact
	 * strings.
	 */
	private static String USERNAME = "username";
	private static String USERPHONE = "userphone";
	private static String PROJNAME = "projname";
	private static String CITY = "city";
	private static String BUYERID = "buyerid";
	private static String MALLID = "mallid";
	private static String BUYERCHECKID = "BuyerCheckId";
	private static String CJQRID = "CJQRID";
	private TextView tvApplyjyName, tvApplyjyPhone, tvApplyjyCity, tvApplyjyHouses;
	private EditText etApplyjyHouse, etApplyjyUnit, etApplyjyFloor, etApplyjyRoom, etApplyjyMoney, etApplyjySquare;
	private Button btApplyjyUpload;
	private Intent intent;
	/**
	 * The first eight are copied from the intent; house through unit are the trimmed form values
	 * that CheckJY stores for ApplySetComTask to send.
	 */
	private String name, phone, houses, city, buyerid, mallid, BuyerCheckId, jyID, floor, house, money, square, room, unit;
	private ApplySetComInfo applySetComInfo;
	private MyGridView gv_applyjy_picture;
	private GetApplySetComMsgTask getApplySetComMsgTask;//获取成交确认信息任务
	/**
	 * Progress dialog held by whichever task is running; each task replaces it in onPreExecute and
	 * dismisses it when done.
	 */
	private Dialog prodialog;
	// 图片适配器
	private ImageAdapter adapter;
	// 照相得到的文件
	public File tempFile;
	// 屏幕高度等参数
	private DisplayMetrics metrics;
	/**
	 * Result of the last camera decode, later compressed back into tempFile.
	 */
	Bitmap bitmap; // 定义一个Bitmap,程序加载好的图片都存储在这个bitmap里面
	/**
	 * Decode options reused across captures; inSampleSize is reset on every attempt from size.
	 */
	BitmapFactory.Options options = new BitmapFactory.Options();
	// 图片解码采样比例(inSampleSize)
	private int size = 1;
	// 解码图片时的内存溢出错误
	private Error error = null;
	/**
	 * Path of the last compressed camera photo, checked after the capture handling to add a grid
	 * item.
	 */
	String imagePath; // 定义压缩图片后图片的路径名
	private String OperateType = "";//结佣操作类型
	/**
	 * Grid items. The last entry is always an empty ImageInfo used as the add tile, so size 1
	 * means no photos.
	 */
	private ArrayList<ImageInfo> infos = new ArrayList<ImageInfo>(); //动态添加的图片的图片集
	/**
	 * Items rebuilt from the server's CJFile list, then copied into infos.
	 */
	private ArrayList<ImageInfo> infosOnline = new ArrayList<ImageInfo>();
	/**
	 * Local paths waiting to upload, rebuilt by settleCommissionUpload before each submit.
	 */
	private ArrayList<String> imagesPaths = new ArrayList<String>();//本地图片集
	/**
	 * One entry per uploaded grid item, in grid order: a server URL, or "uploadpicfalse" when that
	 * item's upload failed.
	 */
	private ArrayList<String> imageUrls = new ArrayList<String>();//网络路径集
	/**
	 * Index into imagesPaths of the photo the upload chain is currently sending.
	 */
	private int imageSquence = 0;
	/**
	 * Photo URLs joined by ";", as both received and sent.
	 */
	private String CJFile = "";
	/**
	 * Count of grid positions that have an imageUrls entry; a delete only touches imageUrls when
	 * its position is below this count.
	 */
	private int All_Pic = 0;

	//加载图片框架所需参数
	private DisplayImageOptions imageOptions;
	/**
	 * Set once the saved confirmation loads; keyBack then asks before leaving.
	 */
	private boolean isSuccess =false;
	/**
	 * Grid position of the item being re-uploaded, used to overwrite the matching imageUrls slot.
	 */
	private int positionAdapter;//点击重新上传时适配器位置信息

	private Activity activity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up the views.
		setView(R.layout.xft_ac_sales_comfirmation, 3);
		setTitle("返回", "成交确认", "");
		Analytics.showPageView(SolvivoConstants.GA_PREFIX+"-A-成交确认");
		// Views first, then data that writes into them, then listeners.
		initView();
		initData();
		registerListener();
	}

	private void initView() {
		tvApplyjyName = (TextView) findViewById(R.id.tv_applyjy_name);
		tvApplyjyPhone = (TextView) findViewById(R.id.tv_applyjy_phone);
		tvApplyjyCity = (TextView) findViewById(R.id.tv_applyjy_city);
		tvApplyjyHouses = (TextView) findViewById(R.id.tv_applyjy_houses);
		etApplyjyHouse = (EditText) findViewById(R.id.et_applyjy_house);
		etApplyjyUnit = (EditText) findViewById(R.id.et_applyjy_unit);
		etApplyjyFloor = (EditText) findViewById(R.id.et_applyjy_floor);
		etApplyjyRoom = (EditText) findViewById(R.id.et_applyjy_room);
		etApplyjyMoney = (EditText) findViewById(R.id.et_applyjy_money);
		etApplyjySquare = (EditText) findViewById(R.id.et_applyjy_square);
		btApplyjyUpload = (Button) findViewById(R.id.bt_applyjy_upload);
		gv_applyjy_picture = (MyGridView) findViewById(R.id.gv_applyjy_picture);
	}

	private void initData() {
		imageOptions =new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.xfb_speech_add_pic)
				.showImageOnLoading(R.drawable.xfb_speech_add_pic)
				.showImageOnFail(R.drawable.xfb_speech_add_pic)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(15))
				.build();
		// Reads the intent extras before they are shown in the text views.
		getdata();
		tvApplyjyName.setText(name);
		tvApplyjyPhone.setText(phone);
		tvApplyjyCity.setText(city);
		tvApplyjyHouses.setText(houses);
		// Seeds the grid with only the add tile.
		infos.add(new ImageInfo());
		adapter = new ImageAdapter(mContext, infos);
		gv_applyjy_picture.setAdapter(adapter);
		// 得到屏幕高度等各类系数
		metrics = new DisplayMetrics();
		// Screen width is needed by setWidth_px, so it must be read before any grid cell is drawn.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Fetches the saved confirmation; on success initDataNet fills the form.
		new GetApplySetComMsgTask().execute("566.aspx");
	}

	private void getdata() {
		intent = activity.getIntent();
		name = intent.getStringExtra(USERNAME);
		phone = intent.getStringExtra(USERPHONE);
		houses = intent.getStringExtra(PROJNAME);
		city = intent.getStringExtra(CITY);
		buyerid = intent.getStringExtra(BUYERID);
		mallid = intent.getStringExtra(MALLID);
		BuyerCheckId = intent.getStringExtra(BUYERCHECKID);
		jyID = intent.getStringExtra(CJQRID);
	}

	private void registerListener() {
		btApplyjyUpload.setOnClickListener(listener);
		textChangedListener(etApplyjyMoney);
		textChangedListener(etApplyjySquare);
	}

	/**
	 * Only the submit button is routed here; submitting needs CheckJY to pass first.
	 */
	View.OnClickListener listener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.bt_applyjy_upload://提交申请
					Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-成交确认页","点击","成交确认");
					if(CheckJY()){
						settleCommissionUpload();
					}
					break;
			}
		}};
	/**
	 * Starts a submit. Photos already in imageUrls are skipped. For example, with two server
	 * photos and infos = [u1, u2, p1, p2, add], the loop runs i = 2..3 and queues p1 and p2. If
	 * nothing is queued, the form is posted at once; otherwise the first upload starts and its
	 * callback chains the rest.
	 */
	private void settleCommissionUpload(){
		imageSquence=0;
		imagesPaths.clear();
		int urlSize=imageUrls.size();
		// The upper bound infos.size()-1 leaves out the trailing add tile.
		for(int i = urlSize ; i <infos.size()-1;i++){
			imagesPaths.add(infos.get(i).imagePath);
		}
		if(imagesPaths.size()>imageSquence){
			new UploadTask().execute(imagesPaths.get(imageSquence));
		}else{
			new ApplySetComTask().execute("567.aspx");
		}
	}
	/**
	 * 成交确定本地合法性校验
	 *
	 * @return
	 */
	private boolean CheckJY() {
		// Passes only when all six fields are non-empty, at least one photo exists, and no upload
		// failure marker remains. The trimmed values are stored in fields for ApplySetComTask.
		boolean isPass = false;
		if (etApplyjyHouse.getText() != null &&
				etApplyjyUnit.getText() != null &&
				etApplyjyFloor.getText() != null &&
				etApplyjyRoom.getText() != null &&
				etApplyjyMoney.getText() != null &&
				etApplyjySquare.getText() != null &&
				!StringUtils.isNullOrEmpty(etApplyjyHouse.getText().toString()) &&
				!StringUtils.isNullOrEmpty(etApplyjyUnit.getText().toString()) &&
				!StringUtils.isNullOrEmpty(etApplyjyFloor.getText().toString()) &&
				!StringUtils.isNullOrEmpty(etApplyjyRoom.getText().toString()) &&
				!StringUtils.isNullOrEmpty(etApplyjyMoney.getText().toString()) &&
				!StringUtils.isNullOrEmpty(etApplyjySquare.getText().toString())) {
			house = etApplyjyHouse.getText().toString().trim();
			unit = etApplyjyUnit.getText().toString().trim();
			floor = etApplyjyFloor.getText().toString().trim();
			room = etApplyjyRoom.getText().toString().trim();
			money = etApplyjyMoney.getText().toString().trim();
			square = etApplyjySquare.getText().toString().trim();
			// Size 1 means the list holds only the add tile.
			if(infos.size()==1){
				toast("请上传成交凭证");
			}else{
				// A failed upload leaves "uploadpicfalse" in imageUrls until the item is deleted
				// or re-uploaded.
				if(imageUrls.toString().contains("uploadpicfalse")){
					toast("有图片上传失败，请删除或点击重新上传");
				}else{
					isPass=true;
				}
			}
		} else {
			toast("请完善成交房源信息");
		}
		return isPass;
	}

	@Override
	protected void handleOnClickProgress() {
		// Reloads the saved confirmation when the base class asks for a retry.
		requestData();
	}

	private void requestData() {
		// Cancels an earlier fetch still held in the field so only one fetch result is applied.
		if (getApplySetComMsgTask != null) {
			getApplySetComMsgTask.cancel(true);
			getApplySetComMsgTask = null;
		}
		getApplySetComMsgTask = new GetApplySetComMsgTask();
		getApplySetComMsgTask.execute("566.aspx");
	}

	/**
	 * 结果集返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 101 is the camera request from onclickPZ. Album picks come back through resultCode 2
		// below.
		if (requestCode == 101 && resultCode != RESULT_CANCELED) {
			runOnUiThread(new Runnable() {
				private String photourl;

				@Override
				public void run() {
					bitmap =null;
					// If the field is empty, the capture path is read back from the shared store
					// under "tempfilepath".
					if (tempFile == null) {
						photourl = new ShareUtils(mContext).getStringForShare("tempfilepath", "tempFiepath");
						tempFile =new File(photourl);
					}
					if (tempFile.length() <= 0) {
					} else {
						// Files over 1 MiB start with a sample size of ceil(bytes / 1048576). For
						// example, 2,621,440 bytes gives 2.5, rounded up to 3.
						if (tempFile.length() > 1048576) {
							size = (int) Math.ceil(((float) tempFile.length()) / 1048576);
						}
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						// On OutOfMemoryError the sample size grows by one and decoding is retried
						// until it succeeds. size is then reset to 1 for the next photo.
						do {
							try {
								options.inSampleSize = size;
								try {
									AlbumAndComera.rotate90(tempFile.getAbsolutePath());
								} catch (FileNotFoundException e) {
									UtilsLog.w(getClass().getSimpleName(), e.toString());
								} catch (IOException e) {
									UtilsLog.w(getClass().getSimpleName(), e.toString());
								}
								bitmap = ImageUtils.fitSizeImg(tempFile.getAbsolutePath());
								// This decode replaces the bitmap from fitSizeImg, so the sampled
								// decode is what gets saved.
								bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
								error = null;
								size = 1;
							} catch (OutOfMemoryError e) {
								error = e;
								size++;
							}
						} while (error != null);
						try {
							// 把Bitmap压缩写入文件
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(tempFile));
							imagePath = tempFile.getAbsolutePath();
							UtilsLog.i("tag","imagePath = "+imagePath);
						} catch (FileNotFoundException e) {
							UtilsLog.w(getClass().getSimpleName(), e.toString());
						}
					}
				}
			});
			if (!StringUtils.isNullOrEmpty(imagePath)) {
				ImageInfo info = new ImageInfo();
				info.imagePath = imagePath;
				// Inserts before the add tile so the tile stays last.
				infos.add(infos.size() - 1, info);
			}
			initDatas();
		} else if (resultCode == 2) {
			// The album returns the whole picked list, which replaces infos; entries without a
			// path are removed, then the add tile is appended again.
			infos = (ArrayList<ImageInfo>) data.getSerializableExtra("imageinfo");
			for (int i = 0; i < infos.size(); i++) {
				if(StringUtils.isNullOrEmpty(infos.get(i).imagePath)){
					infos.remove(infos.get(i));
				}
			}
			infos.add(new ImageInfo());
			initDatas();
		}
	}

	/**
	 * 根据新得到的数据刷新图片列表
	 */
	private void initDatas() {
		// Gives the adapter the current list object, because infos may have been replaced by a new
		// list.
		adapter.update(infos);
	}

	/**
	 * Only non-empty server values overwrite the fields.
	 */
	private void initDataNet() {
		if(!StringUtils.isNullOrEmpty(applySetComInfo.BuildName)){
			etApplyjyHouse.setText(applySetComInfo.BuildName);
		}
		if(!StringUtils.isNullOrEmpty(applySetComInfo.UnitNo)){
			etApplyjyUnit.setText(applySetComInfo.UnitNo);
		}
		if(!StringUtils.isNullOrEmpty(applySetComInfo.FloorNo)){
			etApplyjyFloor.setText(applySetComInfo.FloorNo);
		}
		if(!StringUtils.isNullOrEmpty(applySetComInfo.RoomNo)){
			etApplyjyRoom.setText(applySetComInfo.RoomNo);
		}
		if(!StringUtils.isNullOrEmpty(applySetComInfo.TotalRoomMoney)){
			etApplyjyMoney.setText(applySetComInfo.TotalRoomMoney);
		}
		if(!StringUtils.isNullOrEmpty(applySetComInfo.RoomArea)){
			etApplyjySquare.setText(applySetComInfo.RoomArea);
		}
		if(!StringUtils.isNullOrEmpty(applySetComInfo.CJFile)){
			CJFile=applySetComInfo.CJFile;
			// For example, CJFile "a;b" gives imageUrls [a, b] and All_Pic 2, and infos is rebuilt
			// as [a, b, add].
			imageUrls.addAll(Arrays.asList(CJFile.split(";")));
			All_Pic = Arrays.asList(CJFile.split(";")).size();
			infos.clear();
			for (int i = 0; i < imageUrls.size(); i++) {
				ImageInfo info = new ImageInfo();
				info.imagePath = imageUrls.get(i);
				infosOnline.add(info);
			}
			infos.addAll(infosOnline);
			infos.add(new ImageInfo());
			adapter.update(infos);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes any progress dialog still left open by a task.
		if (prodialog != null && !isFinishing()) {
			prodialog.dismiss();
		}
	}
	/**
	 * 照相，从相册选取图片的弹框
	 */
	private void choosePicDialog() {
		CameraDialog cameraDialog = new CameraDialog(mContext, R.style.AlertDialogStyle);
		cameraDialog.setOnCallbackListener(new CameraDialog.OnCallbackListener() {

			@Override
			public void onclickXC() {
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-成交确认页","点击","相册");
				Intent intent = new Intent(mContext, AblumsListActivity.class);
				// picnum is the photo count without the add tile; maxpic caps the pick at 9. The
				// result comes back with resultCode 2.
				intent.putExtra("picnum", infos.size()-1);
				intent.putExtra("picturelist", infos);
				intent.putExtra("isreselect", 1);//是否重新选择
				intent.putExtra("speech", 1);
				intent.putExtra("maxpic", 9);//最多可选图片数
				startActivityForResult(intent, 1);
			}

			@Override
			public void onclickPZ() {
				Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-成交确认页","点击","拍照");
				// The capture path is kept in tempFile so the camera result at request 101 can
				// read the photo.
				tempFile = AlbumAndComera.getTempPath();
				if(tempFile==null){
					Utils.toast(mContext, "sd卡不可用");
				}else{
					startActivityForResult(IntentUtils.createShotIntent(tempFile), 101);
				}

			}
		});
		cameraDialog.show();
	}

	/**
	 * gridview适配器
	 *
	 */
	class ImageAdapter extends BaseListAdapter<ImageInfo> {

		public ImageAdapter(Context context, List<ImageInfo> values) {
			super(context, values);
		}

		@Override
		public void update(List<ImageInfo> infos) {
			// Keeps a reference to the caller's list rather than a copy, so later edits to infos
			// show on the next refresh.
			this.mValues = infos;
			notifyDataSetChanged();
		}

		@Override
		protected View getItemView(View convertView, final int position) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.xft_gvpicture_item, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.iv_gvapplyjypic_item);
				holder.rl_gvapplyjypic_lose = (RelativeLayout) convertView.findViewById(R.id.rl_gvapplyjypic_lose);
				// Each cell is a square whose side comes from setWidth_px.
				holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(),
						setWidth_px()));
				holder.rl_gvapplyjypic_lose.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(),
						setWidth_px()));
				holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_gvapplyjypic_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ImageInfo file = mValues.get(position);
			if (!StringUtils.isNullOrEmpty(file.imagePath)) {
				if (file.imagePath.startsWith("http")) {
					LoaderImageExpandUtil.displayImage_xft(file.imagePath, holder.imageView, imageOptions);
				} else {
					LoaderImageExpandUtil.displayImage_xft("file://"+file.imagePath, holder.imageView, imageOptions);
					// name "false" is set by UploadTask when this item's upload failed.
					if("false".equals(file.name)){
						holder.rl_gvapplyjypic_lose.setVisibility(View.VISIBLE);
					}else{
						holder.rl_gvapplyjypic_lose.setVisibility(View.GONE);
					}
				}
				holder.iv_delete.setVisibility(View.VISIBLE);
			} else {
				// An empty path makes the loader show the add-picture drawable.
				LoaderImageExpandUtil.displayImage_xft("", holder.imageView, imageOptions);
				holder.rl_gvapplyjypic_lose.setVisibility(View.GONE);
				holder.iv_delete.setVisibility(View.GONE);
			}
			holder.rl_gvapplyjypic_lose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					positionAdapter=position;
					// Retries this item's local file; UploadOnePicTask writes the new URL to the
					// same index in imageUrls.
					new UploadOnePicTask().execute(file.imagePath);
				}
			});
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-申请结佣页",
							"点击", "相机弹框");
					Utils.hideSoftKeyBoard(SalesConfirmationActivity.this);
					// Only the last cell, the add tile, opens the camera/album dialog. Once 9
					// photos plus the tile exist, taps only show the limit message.
					if (infos.size() > 9) {
						Utils.toast(mContext, "最多上传9张");
					} else {
						if (position == mValues.size() - 1) {
							choosePicDialog();
						}
					}
				}
			});
			holder.iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageInfo info = mValues.get(position);
					// Positions below All_Pic have an imageUrls entry. It is removed by value, so
					// the first equal string goes, and All_Pic drops to match.
					if (position<All_Pic){
						imageUrls.remove(imageUrls.get(position));
						All_Pic=All_Pic-1;
					}
					infos.remove(info);
					adapter.update(infos);
				}
			});
			return convertView;
		}

		class ViewHolder {
			private ImageView imageView;
			private ImageView iv_delete;
			private RelativeLayout rl_gvapplyjypic_lose;
		}
		@Override
		public int getCount() {
			// With 9 photos the list holds 10 entries, and the count of 9 hides the add tile.
			if (infos.size()<=9){
				return super.getCount();
			}else {
				return 9;
			}
		}

	}
	/**
	 * 计算图片大小
	 * @return
	 */
	public int setWidth_px(){
		// Screen width in dp, less 40 + 24 + 24 dp of margins, split across three columns. For
		// example, a 360 dp wide screen gives (360 − 88) / 3, about 90 dp per cell, converted back
		// to pixels.
		return Utils.dip2px((Utils.px2dip(activity,metrics.widthPixels)-40-24-24)/3);
	}
	/**
	 * 获取成交确认信息
	 *
	 */
	class GetApplySetComMsgTask extends AsyncTask<String, Void, ApplySetComInfo> {

		@Override
		protected ApplySetComInfo doInBackground(String... params) {
			ApplySetComInfo appinfo = null;
			// Returns null for a missing endpoint, which onPostExecute handles as an error.
			if (params == null || params[0] == null) {
				return appinfo;
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("SellerId", mApp.getUserInfo().sellerid);
			map.put("Id", jyID);
			try {
				// Any network or parse exception is logged and yields null.
				appinfo = HttpApi.getBeanByPullXml(params[0], map, ApplySetComInfo.class);
			} catch (Exception e) {
				UtilsLog.w(getClass().getSimpleName(), e.toString());
			}
			return appinfo;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing())
				onPreExecuteProgress();

		}

		@Override
		protected void onPostExecute(ApplySetComInfo result) {
			super.onPostExecute(result);
			if (result == null) {
				onExecuteProgressError();
				return;
			} else {
				// "100" is the success code. The form is filled only after the result is stored,
				// since initDataNet reads applySetComInfo.
				if ("100".equals(result.Result)) {
					onPostExecuteProgress();
					applySetComInfo = result;
					isSuccess=true;
					initDataNet();
				} else {
					if (!StringUtils.isNullOrEmpty(result.Message))
						Utils.toast(mContext, result.message);
					onExecuteProgressError();
				}
			}
		}
	}
	class ApplySetComTask extends AsyncTask<String, Void, BaseBean> {
		@Override
		protected BaseBean doInBackground(String... params) {
			BaseBean info = null;
			if (params == null || params[0] == null) {
				return info;
			}
			Map<String, String> map = new HashMap<String, String>();
			// An existing confirmation id means an edit (1); without one the request is a new
			// application (2).
			if (!StringUtils.isNullOrEmpty(jyID) && jyID != null) {
				OperateType = "1";//修改
			} else {
				OperateType = "2";//申请
			}
			map.put("OperateType", OperateType);
			map.put("BuyerId", buyerid);
			map.put("BuyerCheckId", BuyerCheckId);
			map.put("ID", jyID);
			map.put("MallID", mallid);
			map.put("SellerId", mApp.getUserInfo().sellerid);
			map.put("BuildName", house);
			map.put("UnitNo", unit);
			map.put("FloorNo", floor);
			map.put("RoomNo", room);
			map.put("TotalRoomMoney", money);
			map.put("RoomArea", square);
			CJFile = "";
			// Strips failure markers from imageUrls before the rest are joined.
			for(int j=0;j<imageUrls.size();j++){
				if("uploadpicfalse".equals(imageUrls.get(j))){
					imageUrls.remove(imageUrls.get(j));
				}
			}
			// Joins with ";" and no trailing separator. For example, [u1, u2] gives "u1;u2".
			for (int i = 0; i < imageUrls.size(); i++) {
				CJFile += imageUrls.get(i);
				if (i < imageUrls.size() - 1) {
					CJFile += ";";
				}
			}
			map.put("CJFile", CJFile);
			try {
				info = HttpApi.getBeanByPullXml(params[0], map, BaseBean.class);
			} catch (Exception e) {
				UtilsLog.w(getClass().getSimpleName(), e.toString());
			}
			return info;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				prodialog = Utils.showProcessDialog_xft(mContext);
				// Dismissing the dialog, including with the back key, cancels this submit.
				prodialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						ApplySetComTask.this.cancel(true);
					}
				});
			}
			// Disables and greys the button so the form cannot be sent twice while the request
			// runs.
			btApplyjyUpload.setClickable(false);
			btApplyjyUpload.setText("提交审核中……");
			btApplyjyUpload.setBackgroundColor(getResources().getColor(R.color.color_value_999));
		}

		@Override
		protected void onPostExecute(BaseBean result) {
			super.onPostExecute(result);
			if (prodialog != null && prodialog.isShowing() && !isFinishing()) {
				prodialog.dismiss();
			}
			// A null result comes from an exception or missing endpoint. It is reported as a
			// connection problem and the button is restored.
			if (result == null) {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!");
				btApplyjyUpload.setClickable(true);
				btApplyjyUpload.setText("提交申请");
				btApplyjyUpload.setBackgroundColor(getResources().getColor(R.color.color_value_228ce2));
			} else {
				// On success the screen closes at once; any other code leaves the form open for
				// another try.
				if ("100".equals(result.Result)) {
					Utils.toast(mContext, "提交成功，预计5个工作日内完成审核，请耐心等待。");
					activity.finish();
				} else {
					// The button is enabled again on any failure; the server message is shown
					// when there is one.
					btApplyjyUpload.setClickable(true);
					btApplyjyUpload.setText("提交申请");
					if (!StringUtils.isNullOrEmpty(result.Message)) {
						Utils.toast(mContext, result.Message);
					}
					btApplyjyUpload.setBackgroundColor(getResources().getColor(R.color.color_value_228ce2));
				}
			}
		}
	}
	/**
	 * 上传图片至服务器
	 */
	private class UploadTask extends AsyncTask<String, Void, String> {
		/**
		 * Set in onCancelled so a cancelled run neither uploads nor continues the chain.
		 */
		private boolean isCancel;
		@Override
		protected String doInBackground(String... params) {
			String url = null;
			if (!isCancel && params != null && params[0] != null) {
				try {
					// A result starting with "http" counts as an uploaded URL; anything else is
					// treated as a failure.
					url = AgentApi.uploadFile(params[0], 0);
				} catch (Exception e) {
					UtilsLog.w(getClass().getSimpleName(), e.toString());
				}

			}
			return url;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				prodialog = Utils.showProcessDialog_xft(mContext, "正在上传图片...");
				prodialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						UploadTask.this.cancel(true);
					}
				});
			}
		}


		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			boolean isAllsuccess = true;
			if (!isFinishing() && prodialog != null && prodialog.isShowing()) {
				prodialog.dismiss();
			}
			if (!isCancel) {
				if (result != null && !StringUtils.isNullOrEmpty(result)) {
					if (!result.startsWith("http")) {
						isAllsuccess = false;
					}
					if(isAllsuccess){
						imageUrls.add(result);
						All_Pic++;
						imageSquence++;
						// Uploads the next queued path. After the last one, the form is posted
						// only if no failure marker exists; otherwise the grid is refreshed to
						// show the retry overlays.
						if(imagesPaths.size()>imageSquence){
							new UploadTask().execute(imagesPaths.get(imageSquence));
						}else{
							if(imageUrls.toString().contains("uploadpicfalse")){
								adapter.update(infos);
							}else{
								new ApplySetComTask().execute("567.aspx");
							}
						}
					}else{
						Utils.toast(mContext, "图片上传失败");
						imageUrls.add("uploadpicfalse");
						All_Pic++;
						// The just-appended marker's index is also the grid index of the failed
						// photo, so that item gets the retry overlay.
						infos.get(imageUrls.size()-1).name="false";
						imageSquence++;
						if(imagesPaths.size()>imageSquence){
							new UploadTask().execute(imagesPaths.get(imageSquence));
						}else{
							adapter.update(infos);
						}
					}
				} else {
					// A null or empty result is handled like a non-URL response: a marker is
					// recorded and the chain goes on.
					Utils.toast(mContext, "上传图片失败");
					imageUrls.add("uploadpicfalse");
					All_Pic++;
					infos.get(imageUrls.size()-1).name="false";
					imageSquence++;
					if(imagesPaths.size()>imageSquence){
						new UploadTask().execute(imagesPaths.get(imageSquence));
					}else{
						adapter.update(infos);
					}
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Sets the flag so any later callback of this task does nothing.
			cancel(true);
			isCancel = true;
		}
	}
	/**
	 * 重新上传单张图片至服务器
	 */
	private class UploadOnePicTask extends AsyncTask<String, Void, String> {
		private boolean isCancel;
		@Override
		protected String doInBackground(String... params) {
			String url = null;
			if (!isCancel && params != null && params[0] != null) {
				try {
					url = AgentApi.uploadFile(params[0], 0);
				} catch (Exception e) {
					UtilsLog.w(getClass().getSimpleName(), e.toString());
				}

			}
			return url;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				prodialog = Utils.showProcessDialog_xft(mContext, "正在上传图片...");
				prodialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						UploadOnePicTask.this.cancel(true);
					}
				});
			}
		}


		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			boolean isAllsuccess = true;
			if (!isFinishing() && prodialog != null && prodialog.isShowing()) {
				prodialog.dismiss();
			}
			if (!isCancel && !isFinishing()) {
				if (result != null && !StringUtils.isNullOrEmpty(result)) {
					if (!result.startsWith("http")) {
						isAllsuccess = false;
					}
					if(isAllsuccess) {
						// Replaces the failure marker at the tapped position and clears the
						// overlay flag, which lets CheckJY pass again.
						imageUrls.set(positionAdapter, result);
						infos.get(positionAdapter).name = "";
						UtilsLog.i("tag", "网络路径为：" + imageUrls.toString());
						adapter.update(infos);
					}else{
						Utils.toast(mContext, "图片上传失败");
					}
				}else{
					// Leaves the marker in place, so the item keeps its retry overlay.
					if (!isFinishing() && prodialog != null) {
						prodialog.dismiss();
					}
					Utils.toast(mContext, "上传图片失败");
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
	@Override
	protected void handleHeaderEvent(int mode) {
		// Mode 0 is the header's back action, handled like the back key.
		if (mode == 0) {
			keyBack();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only the first back-key event is handled; repeats from a held key fall through to the
		// default.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			keyBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	private void keyBack(){
		// After saved data has loaded, leaving asks for confirmation; choosing "否" keeps the
		// screen open.
		if(isSuccess && !isFinishing()){
			new AlertDialog(this).builder().setMsg("数据未保存，是否离开该界面？")
					.setPositiveButton("是", new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            activity.finish();
							// Slide-out animation matching the plain back path below.
							overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        }
                    }).setNegativeButton("否", new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                        }
                    }).show();
		}else{
			activity.finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}
	/**
	 * 输入监听实现
	 * @param et
	 */
	private void textChangedListener(final EditText et){
		// Applied to the money and area fields to cap the digits after the decimal point.
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every change, including the setText made inside decimal.
				decimal(s,et);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	/**
	 * 限制输入最多两位小数
	 * @param s
	 */
	private void decimal(CharSequence s, EditText v) {
		String str = s.toString();
		if(!StringUtils.isNullOrEmpty(str)) {
			String[] strs;
			// Text without a dot, or a lone ".", is left as typed.
			if(str.contains(".") && str.length()>1){
				strs = str.split("\\.");
			}else{
				return;
			}
			int length = strs[0].length();
			str = str.substring(length + 1);
			if (!"".equals(str) && str.length() > 2) {
				s = strs[0] + "." + strs[1].substring(0, 2);
				// setText fires onTextChanged again; the nested call sees at most two decimals and
				// makes no change.
				v.setText(s);
				v.setSelection(s.length());
	        }
		}
	}
}
