package solrinor.app.xfb.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.AlbumAndComera;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.ShareUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import solrinor.app.xfb.entity.ImageInfo;
import solrinor.app.xfb.entity.MyCustomerInfo;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.utils.VoiceEncoder;
import solrinor.app.xfb.view.PopWindow;
import solrinor.app.xfb.view.PopWindow_5s;
import solrinor.app.xfb.view.RemoteImageView;

public class CloudCustomerGenJinActivity extends BaseActivity {
	public static String LOCATION_X = "0.0";
	public static String LOCATION_Y = "0.0";
	private boolean issend=false;			
	private MyCustomerInfo info; 			
	private String imagePath;
	private Bitmap bitmap;
	boolean closeThreadTouch = true;
	
	enum CurrentState {
		/**
		 * tag is the status code sent for each follow-up type; QIANYUE and CHENGJIAO share tag
		 * "5", so the tag alone does not tell them apart.
		 */
		NOT(null, null), CHANGGUI("0", "常规跟进"), DAOFANG("2", "到访"), RENGOU("4",
				"认购"), TUIRENGOU("8", "退认购"), QIANYUE("5", "签约"), CHENGJIAO("5",
				"成交");
		private String tag;
		private String statutStr;

		CurrentState(String tag, String statutStr) {
			this.tag = tag;
			this.statutStr = statutStr;
		}

		public String getTag() {
			return tag;
		}

		public String getStatutStr() {
			return statutStr;
		}
	}
	private PopWindow mPopWindow = null; // 长按说话弹出框
	private PopWindow_5s mPopWindow_5s = null; // 说话剩余时间开始提示
	private VoiceEncoder voiceEncoder = null; // 录音编码
	private String cVoiceFilePath = null; // 编码文件路径
	private int viiceSize = 0; // 语音文件大小
	private int voiceTime = 0; // 说话时长

	private int size = 1;
	BitmapFactory.Options options = new BitmapFactory.Options();

	private Error error = null;
	/**
	 * Holds the maximum picture count per follow-up type and is shared by all instances; get
	 * returns null for a missing type, which fails when unboxed to int.
	 */
	private static HashMap<CurrentState, Integer> pic_map = new HashMap<CurrentState, Integer>();
	private CurrentState currentPage = CurrentState.CHANGGUI;

	private ArrayList<ImageInfo> infos;
	private int MAX_PIC_NUM; 
	private RemoteImageView[] imagPicArr; 
	private ImageView[] imagDelArr;
	RelativeLayout.LayoutParams layoutParams;
	private RemoteImageView[] imagquePicArr; 
	private ImageView[] imagqueDelArr;
	private String[] images;
	private ArrayList<ImageInfo> queimaglist;
	private RemoteImageView[] imagtepiArr;
	private ImageView[] imagtepiDelArr;
	private ArrayList<ImageInfo> tepiimaglist;
	public File tempFile;
	private int state;
	private Thread threadTouch;

/**
 * 发送语音
 */
private void sendvoice() {
	// issend makes this run at most once per activity; later calls do nothing.
	if(!issend){
		closeThreadTouch = false;	
		threadTouch = null;
		if (voiceEncoder != null) {
			try {
				voiceEncoder.stopRecord();	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// state 0 defers closing the popup by 800 ms on the main thread and sends nothing; only
		// state 1 builds and sends the message.
		if (state == 0) {	
			new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					if (mPopWindow != null && mPopWindow.isShowing()) {
						mPopWindow.dismiss();	
					}
					PopWindow.changeImg1();									
					state = 1;
					return true;
				}
			}).sendEmptyMessageDelayed(0, 800);
		} else {
			if (state == 1) {
				issend=true;
				UtilsLog.i("bai", issend+"state=1");
				// The recorded duration is always sent as 60 here, whatever voiceTime held.
				voiceTime = 60;
				File f = new File(cVoiceFilePath);						
				// Size is in whole kilobytes, truncated: a 1500-byte file gives 1.
				viiceSize = (int) (f.length() / 1024l);
				// Message body is "sizeKB;seconds;LOCATION_X;LOCATION_Y", for example
				// "12;60;0.0;0.0" with the default coordinates.
				StringBuffer sbuffer = new StringBuffer();
				sbuffer.append((int) viiceSize);
				sbuffer.append(";");
				sbuffer.append(voiceTime);
				sbuffer.append(";");
				String lan = LOCATION_X;
				String lng = LOCATION_Y;
				sbuffer.append(lan);
				sbuffer.append(";");
				sbuffer.append(lng);
				sendMessage(sbuffer.toString(), cVoiceFilePath);		
			}
			if (mPopWindow_5s != null) {
				mPopWindow_5s.dismiss();								
				mPopWindow_5s.tv_last_time.setText("剩余说话时间5s");	
			}
			if (mPopWindow != null) {
				mPopWindow.dismiss();									
			}
			PopWindow.changeImg1();										
			state = 1;
		}
	}
}

	/**
	 * 拍照或选择相册图片
	 * 
	 * @param list
	 * @param max
	 * @param requsetcode
	 * @param which
	 */
	private void toPic(ArrayList<ImageInfo> list, int max, int requsetcode,
			int which) {
		switch (which) {
		case 0:
			// The camera is offered only while the list is non-null and below max; a null list
			// also shows the limit toast.
			if (list != null && list.size() < max) {
				tempFile = AlbumAndComera.getTempPath();
				if (tempFile == null) {
					Utils.toast(mContext, "sd卡不可用");
					break;
				} else {
					startActivityForResult(
							IntentUtils.createShotIntent(tempFile),
							requsetcode);
				}
			} else {
				Utils.toast(mContext, "您选择的图片已经达到上限，请删除后在选择！");
			}
			break;
		case 1:
			Intent intent = new Intent(this, AblumsListActivity.class);
			intent.putExtra("isreselect", 1);
			// picnum is 0 for both a null and an empty list.
			if (list != null && list.size() > 0) {
				intent.putExtra("picnum", list.size());
			} else {
				intent.putExtra("picnum", 0);
			}
			intent.putExtra("maxpic", max);
			intent.putExtra("picturelist", list);
			startActivityForResult(intent, requsetcode);
			break;
		}
	}

	/**
	 * 选择图片dialog，拍照或相册
	 * 
	 * @param flag
	 */
	private void choosePicDialog(final int flag) {
		String[] items = { "拍照", "相册" };
		new AlertDialog.Builder(mContext).setTitle("请选择")
				.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The request code encodes both source and target list: 101/102 for the
						// main list, 202/204 for the visit list, 303/306 for the one sized by
						// imagtepiArr.
						int recode = 102;
						if (which == 0) {
							recode = 101;
						}
						if (flag == 1) {
							toPic(queimaglist, pic_map
									.get(CurrentState.DAOFANG), (flag + 1)
									* recode, which);
						} else if (flag == 2) {
							toPic(tepiimaglist, imagtepiArr.length,
									(flag + 1) * recode, which);
						} else {
							toPic(infos, pic_map.get(currentPage),
									(flag + 1) * recode, which);
						}
					}
				}).show();
	}

	/**
	 * 处理拍照或相册选择返回的图片
	 */
	private void uploadImage(final int requestCode, int resultCode, Intent data) {
		// Camera request codes are 101 times (flag + 1), as built in choosePicDialog; album codes
		// are 102 times (flag + 1).
		if (requestCode == 101 || requestCode == 202 || requestCode == 303) {
			runOnUiThread(new Runnable() {
				private String photourl;

				@Override
				public void run() {
					
					bitmap = null;

					// tempFile is lost when the activity is recreated during the camera intent, so
					// the path saved in shared preferences is used instead.
					if (tempFile == null) {
						photourl = new ShareUtils(mContext)
								.getStringForShare("tempfilepath",
										"tempFiepath");
						tempFile = new File(photourl);
					}
					if (tempFile.length() > 0) {
						// Files over 1 MB start with a sample size of the size in whole megabytes,
						// rounded up: 2.5 MB gives 3.
						if (tempFile.length() > 1024 * 1024) {
							size = (int) Math
									.ceil(((float) tempFile.length())
											/ (float) (1024 * 1024));
						}
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						// Retries the decode after OutOfMemoryError with a larger inSampleSize
						// each time; IO exceptions leave error as it was, so they do not loop
						// unless an earlier OOM is still recorded.
						do {
							try {
								options.inSampleSize = size;
								AlbumAndComera.rotate90(tempFile
										.getAbsolutePath());
								bitmap = ImageUtils.fitSizeImg(tempFile
										.getAbsolutePath());

								bitmap = BitmapFactory.decodeFile(tempFile
										.getAbsolutePath(), options);

								error = null;
								// Reset so the next photo starts again from full size rather than
								// the last sample size.
								size = 1;
								break;
							} catch (OutOfMemoryError e) {
								error = e;
								size++;
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}

						} while (error != null);
						// Overwrites the captured file with an 80% JPEG of the decoded bitmap; if
						// every decode attempt failed before assigning bitmap, it is still null
						// here.
						try {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80,
									new FileOutputStream(tempFile));
							imagePath = tempFile.getAbsolutePath();
						} catch (FileNotFoundException e) {

							e.printStackTrace();
						}

					}
					if (requestCode == 101) {
						addPic(true);
					} else if (requestCode == 202){
						addQuePic(true, pic_map.get(CurrentState.DAOFANG),
								queimaglist, imagquePicArr, imagqueDelArr);
					} else if (requestCode == 303){
						addQuePic(true, imagtepiArr.length, tepiimaglist,
								imagtepiArr, imagtepiDelArr);
					}
				}
			});
		} else {
			// Only these result codes from the album screen carry a new image list; any other
			// result leaves the lists unchanged.
			if (resultCode == 2
					|| resultCode == 11
					|| resultCode == 12
					|| resultCode == 20) {
				if (data != null
						&& (ArrayList<ImageInfo>) data
								.getSerializableExtra("imageinfo") != null) {
					if (requestCode == 102) {
						infos = (ArrayList<ImageInfo>) data
								.getSerializableExtra("imageinfo");
						
						addPic(false);
					} else if (requestCode == 204){
						queimaglist = (ArrayList<ImageInfo>) data
								.getSerializableExtra("imageinfo");
						addQuePic(false, pic_map.get(CurrentState.DAOFANG),
								queimaglist, imagquePicArr, imagqueDelArr);
					}else if (requestCode == 306){
						tepiimaglist = (ArrayList<ImageInfo>) data
								.getSerializableExtra("imageinfo");
						addQuePic(false, imagtepiArr.length, tepiimaglist,
								imagtepiArr, imagtepiDelArr);
					}
				}
			}
		}
	}

	/**
	 * 到访登记图片选择后加载到显示区域
	 * 
	 * @param isCarma
	 */
	private void addQuePic(boolean isCarma, int desnum,
			ArrayList<ImageInfo> list, RemoteImageView[] picArr,
			ImageView[] delArr) {
		if (list == null) {
			list = new ArrayList<ImageInfo>();
		}
		// A camera image is appended only once; imagePath is cleared so a repeated call does not
		// add the same file again.
		if (isCarma && !StringUtils.isNullOrEmpty(imagePath)) {
			ImageInfo info = new ImageInfo();
			info.imagePath = imagePath;
			info.isSelected = true;
			list.add(info);
			imagePath = null;
		}
		showquekePic(desnum, list, picArr, delArr);
	}

	/**
	 * 图片选择后加载到显示区域
	 * 
	 * @param isCarma
	 */
	private void addPic(boolean isCarma) {
		if (infos == null) {
			infos = new ArrayList<ImageInfo>();
		}
		if (isCarma && !StringUtils.isNullOrEmpty(imagePath)) {
			ImageInfo info = new ImageInfo();
			info.imagePath = imagePath;
			info.isSelected = true;
			infos.add(info);
			imagePath = null;
		}
		showPic(infos, imagPicArr, imagDelArr,
				pic_map.get(currentPage),MAX_PIC_NUM);
	}



	/**
	 * 加载网络图展示
	 * 
	 * @param list
	 * @param picArr
	 */
	private void showNetPic(String[] images, ArrayList<ImageInfo> list,
			RemoteImageView[] picArr, ImageView[] delArr, int desnum, int max) {
		int size = 0;
		if (images != null && images.length > 0) {
			size = images.length;
		}
		// The list is rebuilt from images; empty paths are skipped in the list but their slot
		// index is still used, so slots and list positions can differ.
		list.clear();
		ImageInfo imageInfo = null;
		for (int i = 0; i < size; i++) {
			imageInfo = new ImageInfo();
			imageInfo.imagePath = images[i];

			if (!StringUtils.isNullOrEmpty(imageInfo.imagePath)) {
				imageInfo.isNetImage = true;
				picArr[i].setNewImage(imageInfo.imagePath, false);
				picArr[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
				picArr[i].setVisibility(View.VISIBLE);
				delArr[i].setVisibility(View.VISIBLE);
				picArr[i].setLayoutParams(layoutParams);
				list.add(imageInfo);
				picArr[i].setClickable(false);
				delArr[i].setClickable(true);
			}
		}
		// When fewer than desnum images are shown, the next slot becomes the add-picture button
		// with its delete icon hidden.
		if (size < desnum) {
			picArr[size].setImageResource(R.drawable.xfb_riv_pull_pic);
			picArr[size].setLayoutParams(layoutParams);
			picArr[size].setVisibility(View.VISIBLE);
			delArr[size].setVisibility(View.GONE);
			picArr[size].setClickable(true);
			delArr[size].setClickable(true);
		}
		// Slots after the add button up to max are hidden; slot indexes must stay below the array
		// lengths.
		for (int i = size + 1; i < max; i++) {
			picArr[i].setVisibility(View.GONE);
			delArr[i].setVisibility(View.GONE);
		}
	}

	/**
	 * 加载到访登记图片显示
	 * 
	 * @param list
	 * @param picArr
	 */
	private void showquekePic(int desnum, ArrayList<ImageInfo> list,
			RemoteImageView[] picArr, ImageView[] delArr) {
		int size = 0;
		if (list != null) {
			size = list.size();
		}
		ImageInfo imageInfo;
		for (int i = 0; i < size; i++) {
			imageInfo = list.get(i);
			if (imageInfo.isNetImage) {
				picArr[i].setNewImage(imageInfo.imagePath, false);
			} else {
				Bitmap bitmap = getBitmapFromSD(imageInfo);
				picArr[i].setImageBitmap(bitmap);
			}
			picArr[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
			picArr[i].setVisibility(View.VISIBLE);
			delArr[i].setVisibility(View.VISIBLE);
			picArr[i].setLayoutParams(layoutParams);
			picArr[i].setClickable(false);
			delArr[i].setClickable(true);
		}
		// Same layout rule as showNetPic: filled slots, then one add slot if below desnum, then
		// hidden slots.
		if (size < desnum) {
			picArr[size].setImageResource(R.drawable.xfb_riv_pull_pic);
			picArr[size].setVisibility(View.VISIBLE);
			delArr[size].setVisibility(View.GONE);
			picArr[size].setClickable(true);
			delArr[size].setClickable(true);
		}
		for (int i = size + 1; i < desnum; i++) {
			picArr[i].setVisibility(View.GONE);
			delArr[i].setVisibility(View.GONE);
		}
	}

	/**
	 * 图片显示
	 */
	private void showTepiPic() {
		// The limit here is the array length, so tepiimaglist must not hold more entries than
		// imagtepiArr has slots.
		int size = tepiimaglist.size();
		ImageInfo imageInfo;
		int desnum = imagtepiArr.length;
		for (int i = 0; i < size; i++) {
			imageInfo = tepiimaglist.get(i);
			if (imageInfo.isNetImage) {
				imagtepiArr[i].setNewImage(imageInfo.imagePath, false);
			} else {
				Bitmap bitmap = getBitmapFromSD(imageInfo);
				imagtepiArr[i].setImageBitmap(bitmap);
			}
			imagtepiArr[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
			imagtepiArr[i].setVisibility(View.VISIBLE);
			imagtepiDelArr[i].setVisibility(View.VISIBLE);
			imagtepiArr[i].setLayoutParams(layoutParams);
			imagtepiArr[i].setClickable(false);
			imagtepiDelArr[i].setClickable(true);
		}
		if (size < desnum) {
			imagtepiArr[size].setImageResource(R.drawable.xfb_riv_pull_pic);
			imagtepiArr[size].setVisibility(View.VISIBLE);
			imagtepiDelArr[size].setVisibility(View.GONE);
			imagtepiArr[size].setClickable(true);
			imagtepiDelArr[size].setClickable(true);
		}
		for (int i = size + 1; i < desnum; i++) {
			imagtepiArr[i].setVisibility(View.GONE);
			imagtepiDelArr[i].setVisibility(View.GONE);
		}
	}

	/**
	 * 图片显示
	 * 
	 * @param list
	 * @param picArr
	 */
	private void showPic(ArrayList<ImageInfo> list, RemoteImageView[] picArr,
			ImageView[] delArr, int desnum,int max) {
		int size = list.size();
		ImageInfo imageInfo;
		for (int i = 0; i < size; i++) {
			imageInfo = list.get(i);
			if (imageInfo.isNetImage) {
				picArr[i].setNewImage(imageInfo.imagePath, false);
			} else {
				Bitmap bitmap = getBitmapFromSD(imageInfo);
				picArr[i].setImageBitmap(bitmap);
			}
			picArr[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
			picArr[i].setVisibility(View.VISIBLE);
			delArr[i].setVisibility(View.VISIBLE);
			picArr[i].setLayoutParams(layoutParams);
			picArr[i].setClickable(false);
			delArr[i].setClickable(true);
		}
		if (size < desnum) {
			picArr[size].setImageResource(R.drawable.xfb_riv_pull_pic);
			picArr[size].setVisibility(View.VISIBLE);
			delArr[size].setVisibility(View.GONE);
			picArr[size].setClickable(true);
			delArr[size].setClickable(true);
		}
		for (int i = size + 1; i < max; i++) {
			picArr[i].setVisibility(View.GONE);
			delArr[i].setVisibility(View.GONE);
		}
	}

	/**
	 * 从SD卡中获取图片
	 * 
	 * @param image
	 * @return
	 */
	private Bitmap getBitmapFromSD(ImageInfo image) {
		Bitmap bitmap = null;
		if (image != null) {
			String thumbPath = image.thumbnailPath;
			String sourcePath = image.imagePath;
			String path = null;
			boolean isThumbPath = false;
			// The thumbnail is preferred; the source path is used only when no thumbnail path is
			// set, and null is returned when both are empty.
			if (!StringUtils.isNullOrEmpty(thumbPath)) {
				path = thumbPath;
				isThumbPath = true;
			} else if (!StringUtils.isNullOrEmpty(sourcePath)) {
				path = sourcePath;
				isThumbPath = false;
			} else {
				return null;
			}
			if (StringUtils.isNullOrEmpty(path)) {// 路径为空
				bitmap = ImageUtils.drawableToBitmap(getResources()
						.getDrawable(R.drawable.zxchat_chat_not_load_or_upload));
			} else {
				try {
					if (isThumbPath) {
						bitmap = BitmapFactory.decodeFile(thumbPath);
						// A missing or unreadable thumbnail falls back to scaling the original
						// image.
						if (bitmap == null) {// 压缩的缩略图丢失，根据原始图片生成
							bitmap = revitionImageSize(sourcePath);
						}
					} else {
						bitmap = revitionImageSize(sourcePath);
					}
				} catch (Exception e) {
				}

			}
		} else {
			bitmap = ImageUtils.drawableToBitmap(getResources().getDrawable(
					R.drawable.zxchat_chat_not_load_or_upload));
		}
		return bitmap;
	}

	/**
	 * 等比例缩放
	 * 
	 * @param path
	 * @return
	 * @throws IOException
	 */
	public Bitmap revitionImageSize(String path) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(
				new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass reads only the dimensions into options, with no pixel memory, which is why
		// the stream is closed and reopened for the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		Bitmap bitmap = null;
		int size = 256;
		while (true) {
			// Halve both dimensions until each fits in 256 px; i is the shift, so a 3000x2000
			// image stops at i=4 (187x125) and decodes with inSampleSize 16.
			if ((options.outWidth >> i <= size)
					&& (options.outHeight >> i <= size)) {
				in = new BufferedInputStream(
						new FileInputStream(new File(path)));
				// inSampleSize is 2^i, matching the shift above, so the decoded bitmap is at most
				// 256 px on each side.
				options.inSampleSize = (int) Math.pow(2.0D, i);
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeStream(in, null, options);
				break;
			}
			i += 1;
		}
		return bitmap;
	}

}
