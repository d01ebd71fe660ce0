package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Video.Thumbnails;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.HouseInfo;
import com.solvivo.agentcloud.entity.PictureEntity;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.ImageUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.uploadvideo.UploadVideoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Screen for editing an existing listing: collects results from sub-screens, uploads any local
 * video first, then runs UpdateTask.
 */
public class CSUpdatesActivity extends BaseActivity {
	AlertDialog dialog;
	private int length = 3;
	private int type = 1;
	private int size; // 用于缩放图片
	private String forcesaveprice;
	Error exception;
	private ArrayList<String> facilitieslist;
	private ImageView erweima_img;
	private String erweimaStr;
	private Bitmap shipinThumBmp;
	private TextView house_entering_describe_tv,house_entering_title_tv,tv_house_target,tv_house_facilities,tv_house_lable,peitao_sheshi_tv,community_matching_text_tv,owner_mentality_text_tv,introduce_service_text_tv,tax_analysis_text_tv,addPic_tv;
	private ArrayList<PictureEntity> shineiTuList,huxingTuList;
	private StringBuilder snBuilder,hxBuilder,btBuilder;
	private String delePicids;
	private ArrayList<String> shineiNetUrls,huxingNetUrls;
	private String picNum;
	HouseInfo houseInfo;
	private String titleStr, describeStr, owner_mentalStr,
			community_matchingStr, introduce_serviceStr, tax_analysisStr;
	private ArrayList<PictureEntity> weiTuoShuList;
	private StringBuilder wtBuilder;
	private String deleWtsPicids;
	private ArrayList<String> weiTuoNetUrls;
	private boolean enterWeiTuoAdd;
	private String houseLabelStr; // 标签字符串
	private int selectedIndex;
	private LinearLayout ll_shipin_add;
	private RemoteImageView iv_cs_shipin_suolue;
	public String shipinId;
	private String shipinPath,videoFile,shipinUrl,shipinSuoLueTu;
	private int videoTime;
	private RelativeLayout rl_cs_shipin;
	private Dialog mProcessDialog;

	/**
	 * Checks the form, then uploads a local video before UpdateTask so shipinId holds the returned
	 * media id; with no local path UpdateTask runs at once.
	 */
	private void publishAfterFilter() {
		selectedIndex = 0;
		forcesaveprice = "1";
		if (checking()) {
			// 有本地视频时先上传视频
			if (!StringUtils.isNullOrEmpty(shipinPath)) {
				if (!isFinishing()) {
					mProcessDialog = Utils.showProcessDialog(mContext,"正在上传视频...");
				}	
				// Any network type other than 0 asks the user first. Cancel only closes the
				// progress dialog and leaves shipinPath set.
				if (Utils.getNetWorkType(CSUpdatesActivity.this) != 0) {
					final AlertDialog dialogs = new AlertDialog.Builder(mContext)
					.setTitle("提醒").setMessage("视频上传可能会耗费大量流量，确实使用移动网络上传？")
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							uploadVideo();
						}
					})
					.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if(mProcessDialog!= null && mProcessDialog.isShowing()){
								mProcessDialog.dismiss();
							}
						}
					}).create();
					dialogs.show();
				} else {
					uploadVideo();
				}
			}else {
				new UpdateTask().execute();
			}
		}
	}

	/**
	 * 上传视频
	 */
	private void uploadVideo() {
		UploadVideoUtils uploadVideoUtils = new UploadVideoUtils();
		uploadVideoUtils.uploadVideo(shipinPath, mApp);
		// The listener is set after uploadVideo has been called, so any callback raised before
		// this point would find no listener.
		uploadVideoUtils.setOnUploadVideoListener(new UploadVideoUtils.OnUploadVideoListener() {
			@Override
			public void onSuuess(String mediaId) {
				// On success shipinId is replaced by the uploaded media id, and UpdateTask runs
				// from inside the callback.
				shipinId = mediaId;
				new UpdateTask().execute();
			}
			@Override
			public void onError(String errorMessage) {
				Utils.toast(mContext, errorMessage);
				if(mProcessDialog!= null && mProcessDialog.isShowing()){
					mProcessDialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * 处理各页面返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		clearETFocus();
		switch (requestCode) {
		case 500:// 房源标签
			if (data != null) {
				facilitieslist = data.getStringArrayListExtra("lables");
				String cacheStr = "请选择";
				if (facilitieslist.size() != 0) {
					StringBuilder sb = new StringBuilder();
					for (String str : facilitieslist) {
						sb.append(str).append(",");
					}
					// Drops the trailing comma, e.g. "a,b," becomes "a,b".
					cacheStr = sb.substring(0, sb.length() - 1);
				}
				tv_house_lable.setText(cacheStr);
				houseLabelStr = cacheStr;
			}
			break;
		case 400:// 目标客户
			if (data != null) {
				facilitieslist = data.getStringArrayListExtra("facilities");
				String cacheStr = "请选择";
				if (facilitieslist.size() != 0) {
					// List.toString gives "[a, b]"; removing both brackets leaves "a, b" as the
					// display text.
					cacheStr = facilitieslist.toString();
					cacheStr = cacheStr.substring(1).substring(0,
							cacheStr.substring(1).length() - 1);
				}
				tv_house_target.setText(cacheStr);
			}
			break;
		case 10011:// 相册上传
			snBuilder = new StringBuilder();
			hxBuilder = new StringBuilder();
			btBuilder= new StringBuilder();
			delePicids = "";
			int huxingNum = 0,shineiNum = 0;
			if (data != null) {
				shineiNetUrls = (ArrayList<String>)data.getSerializableExtra("snUploadDatas");
				huxingNetUrls = (ArrayList<String>)data.getSerializableExtra("hxUploadDatas");
				shineiTuList = (ArrayList<PictureEntity>)data.getSerializableExtra("shineiTuList");
				huxingTuList = (ArrayList<PictureEntity>)data.getSerializableExtra("huxingTuList");
				delePicids = (String) data.getSerializableExtra("returnString");

				
				// The counts are taken before the URLs already on the listing are removed, so
				// picNum counts every picture, old and new.
				huxingNum = huxingNetUrls.size();
				shineiNum = shineiNetUrls.size();
				if (shineiNetUrls != null && shineiNetUrls.size() > 0) {
					// The cover entry uses the first interior URL, taken before existing URLs are
					// filtered out.
					btBuilder.append(getImageInfo(shineiNetUrls.get(0))[0]);
				}
				// Drops URLs already stored on the house so only new uploads go into the builders.
				// This relies on the entries matching the stored comma-separated strings exactly.
				shineiNetUrls
						.removeAll(Arrays.asList(houseInfo.roomphotourl
								.split(",")));
				huxingNetUrls
						.removeAll(Arrays.asList(houseInfo.housephotourl
								.split(",")));
				// 内景图
				int count1 = 0;
				// 内景图有宽高的照片
				if(shineiNetUrls != null && shineiNetUrls.size() > 0)
				{
					// First pass: entries with width and height become "url~内景图N~w~h,", numbered
					// by their list position.
					for (int i = 0; i < shineiNetUrls.size(); i++) {
						String[] imageinfos = getImageInfo(shineiNetUrls
								.get(i));
						if (!StringUtils.isNullOrEmpty(imageinfos[1])
								&& !StringUtils.isNullOrEmpty(imageinfos[2])) {
							snBuilder.append(imageinfos[0] + "~" + "内景图"
									+ (i + 1) + "~" + imageinfos[1] + "~"
									+ imageinfos[2] + ",");
							count1++;
						}
					}
					// 内景图不包含宽高的照片
					for (int i = 0; i < shineiNetUrls.size(); i++) {
						String[] imageinfos = getImageInfo(shineiNetUrls
								.get(i));
						if (StringUtils.isNullOrEmpty(imageinfos[1])
								&& StringUtils.isNullOrEmpty(imageinfos[2])) {
							snBuilder.append(shineiNetUrls.get(i) + "~"
									+ "内景图" + (i + 1 + count1) + ",");
						}
					}
				}

				// 外景图
				int count2 = 0;
				if(huxingNetUrls != null && huxingNetUrls.size() > 0)
				{
					// 外景图包含宽高的照片
					for (int i = 0; i < huxingNetUrls.size(); i++) {
						String[] imageinfos = getImageInfo(huxingNetUrls
								.get(i));
						if (!StringUtils.isNullOrEmpty(imageinfos[1])
								&& !StringUtils.isNullOrEmpty(imageinfos[2])) {
							hxBuilder.append(imageinfos[0] + "~" + "外景图"
									+ (i + 1) + "~" + imageinfos[1] + "~"
									+ imageinfos[2] + ",");
							count2++;
						}
					}
					// 外景图不包含宽高的照片
					for (int i = 0; i < huxingNetUrls.size(); i++) {
						String[] imageinfos = getImageInfo(huxingNetUrls
								.get(i));
						if (StringUtils.isNullOrEmpty(imageinfos[1])
								&& StringUtils.isNullOrEmpty(imageinfos[2])) {
							hxBuilder.append(huxingNetUrls.get(i) + "~"
									+ "外景图" + (i + 1 + count2) + ",");
						}
					}
				}
				picNum = (shineiNum+huxingNum)+"";
			} else {
				picNum = "0";
			}
			addPic_tv.setText("已添加" + picNum + "张图片");
			break;
		case 10012:// 标题
			if (data != null) {
				titleStr = data.getStringExtra("eidtContent");
			}
			house_entering_title_tv.setText(titleStr);
			break;
		case 10013:// 描述
			if (data != null) {
				describeStr = data.getStringExtra("eidtContent");
			}
			house_entering_describe_tv.setText(describeStr);
			break;
		case 10014:// 二维码
			if (data != null) {
				erweimaStr = data.getStringExtra("erweima");
				LoaderImageExpandUtil.displayImage(erweimaStr, erweima_img, R.drawable.house_input_erweima);
			}
			break;
		case 10015:// 委托书
			if (data != null) {
				wtBuilder = new StringBuilder();
				deleWtsPicids = "";
				weiTuoNetUrls = (ArrayList) data.getSerializableExtra("uploadList");
				weiTuoShuList = (ArrayList<PictureEntity>) data.getSerializableExtra("wtsList");
				deleWtsPicids = (String) data.getSerializableExtra("returnString");

				// Leaves only newly added authorisation images, then joins them as "url,url,".
				weiTuoNetUrls
						.removeAll(Arrays.asList(houseInfo.houseadditionophotourl
								.split(",")));
				// Records that the authorisation screen was visited and returned data.
				enterWeiTuoAdd = true;

				if (weiTuoNetUrls != null && weiTuoNetUrls.size() > 0) {
					for (int i = 0; i < weiTuoNetUrls.size(); i++) {
						wtBuilder.append(weiTuoNetUrls.get(i) + ",");
					}
				}
			}
			break;

		case 10020:// 户主心态
			if (data != null) {
				owner_mentalStr = data.getStringExtra("eidtContent");
			}
			owner_mentality_text_tv.setText(owner_mentalStr);
			break;
		case 10021:// 小区配套
			if (data != null) {
				community_matchingStr = data.getStringExtra("eidtContent");
			}
			community_matching_text_tv.setText(community_matchingStr);
			break;
		case 10022:// 服务介绍
			if (data != null) {
				introduce_serviceStr = data.getStringExtra("eidtContent");
			}
			introduce_service_text_tv.setText(introduce_serviceStr);
			break;
		case 10023:// 税费解析
			if (data != null) {
				tax_analysisStr = data.getStringExtra("eidtContent");
			}
			tax_analysis_text_tv.setText(tax_analysisStr);
			break;
		case 100:// 配套设施
			if (data != null) {
				facilitieslist = data.getStringArrayListExtra("facilities");
				if (facilitieslist.size() == 0) {
					if (type == 2) {
						peitao_sheshi_tv.setText("");
					} else {
						tv_house_facilities.setText("");
					}
				} else {
					String cacheStr = facilitieslist.toString();
					cacheStr = cacheStr.substring(1).substring(0,
							cacheStr.substring(1).length() - 1);
					if (type == 2) {
						peitao_sheshi_tv.setText(cacheStr);
					} else {
						tv_house_facilities.setText(cacheStr);
					}
				}
			}
			break;
		case 7: // 视频选择返回
			// Result code 1 means a video was picked. Only an extra id of 111 marks a local file,
			// which publish will upload; otherwise the existing shipinId is kept.
			if (data != null && resultCode == 1) {
				shipinUrl = data.getStringExtra("shipinUrl");
				shipinSuoLueTu = data.getStringExtra("shipinsuoluetuUrl");
				shipinId = data.getStringExtra("VedioId");
				videoTime = data.getIntExtra("videoTime", 0);
				// 只能是本地视频
				if(data.getIntExtra("SSPVedioFilePathID", 0) == 111){
					shipinPath = data.getStringExtra("SSPVedioFilePath");
				}
				ll_shipin_add.setVisibility(View.GONE);
				rl_cs_shipin.setVisibility(View.VISIBLE);
				LoaderImageExpandUtil.displayImage(shipinSuoLueTu, iv_cs_shipin_suolue, R.drawable.pic_loading_offline);
			}
			break;
		case 332: // 录制视频返回
			if (resultCode == RESULT_OK) {
				// Here data is read without a null check; RESULT_OK is taken to always carry the
				// file path.
				shipinPath = data.getStringExtra("videoFilePath");
				videoTime = data.getIntExtra("videoTime", 0);
				// Kind 1 is MINI_KIND.
				shipinThumBmp = ThumbnailUtils.createVideoThumbnail(shipinPath, 1);
				shipinThumBmp = ImageUtils.getXT(shipinThumBmp);
				if (shipinThumBmp != null) {
					ll_shipin_add.setVisibility(View.GONE);
					rl_cs_shipin.setVisibility(View.VISIBLE);
					iv_cs_shipin_suolue.setImageBitmap(shipinThumBmp);
				}
			}
			break;
		case 333: // 系统图库选视频
			if (data != null) {
				String pathSizeTime = data.getStringExtra("videoPathSizeTime");
				if (!StringUtils.isNullOrEmpty(pathSizeTime)) {
					// The extra has the form "path;sizeBytes;durationMs". Integer.valueOf limits
					// the size to about 2 GB.
					shipinPath = pathSizeTime.split(";")[0];
					long videoPickSize = Integer.valueOf(pathSizeTime.split(";")[1]);
					long videoPickTime = Integer.valueOf(pathSizeTime.split(";")[2]);
					// 只支持mp4格式
					if (!shipinPath.contains(".mp4")) {
						shipinPath = "";
						videoFile = "";
						Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
						break;
					}
					// 限制视频大小
					if(videoPickSize / 1024 / 1024 > 300){
						shipinPath = "";
						videoFile = "";
						Utils.toast(mContext, "视频最大上传300M，请重新选择");
						break;
					}
					
					shipinThumBmp = ThumbnailUtils.createVideoThumbnail(shipinPath, Thumbnails.MICRO_KIND);
					shipinThumBmp = ImageUtils.getXT(shipinThumBmp);
					// A null thumbnail is treated as an unreadable format, and the path is cleared
					// so nothing gets uploaded.
					if (shipinThumBmp == null) {
						shipinPath = "";
						videoFile = "";
						Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
						break;
					}else{
						// Rounds milliseconds up to whole seconds, e.g. 12,001 ms gives 13 and
						// 12,000 ms gives 12.
						if (videoPickTime % 1000 > 0L) {
							videoTime = (int) (videoPickTime / 1000 + 1);
						} else {
							videoTime = (int) (videoPickTime / 1000);
						}
					}
					
					// Above 100 MB the user must confirm. Cancel clears only videoFile, so
					// shipinPath stays set and is still uploaded on publish.
					if (videoPickSize / 1024 / 1024 > 100) {
						new AlertDialog.Builder(mContext).setTitle("提醒")
								.setMessage("视频较大，为节省时间和流量，推荐使用PC上传？")
								.setNegativeButton("继续", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										ll_shipin_add.setVisibility(View.GONE);
										rl_cs_shipin.setVisibility(View.VISIBLE);
										iv_cs_shipin_suolue.setImageBitmap(shipinThumBmp);
									}
								}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										videoFile = "";
									}
								}).create().show();
					}else {
						ll_shipin_add.setVisibility(View.GONE);
						rl_cs_shipin.setVisibility(View.VISIBLE);
						iv_cs_shipin_suolue.setImageBitmap(shipinThumBmp);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/***
	 * 根据path和orientation返回bitmap
	 */
	public Bitmap getBitmap(String path, String orientation, boolean isNet) {
		Bitmap bitmap = null;
		// RGB_565 uses half the memory of ARGB_8888 and has no alpha.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// The current size is used as the sample factor, and then size is incremented. After a
		// failed decode the next call samples more coarsely; a success resets size to 1.
		options.inSampleSize = size;
		try {
			size++;
			bitmap = BitmapFactory.decodeFile(path, options);
			// EXIF orientation "6" is rotated 90° only for network images; local files are
			// returned as decoded.
			if ("6".equals(orientation) && isNet) {
				int width=bitmap.getWidth(),height=bitmap.getHeight();
				Matrix matrix = new Matrix();
				matrix.postRotate(90);
				Bitmap screenShotBM = Bitmap.createBitmap(bitmap, 0, 0, width , height, matrix , true); 
				// The source bitmap is recycled once the rotated copy exists, so only the returned
				// bitmap may be used.
				bitmap.recycle();
				bitmap = screenShotBM;
				if (exception != null) {
					exception = null;
				}
				size = 1;
			}else{
				if (exception != null) {
					exception = null;
				}
				size = 1;
			}
		} catch (Error ee) {
			// Only an OutOfMemoryError is kept in exception. Any Error leads to a null return,
			// which callers must handle.
			if (ee instanceof OutOfMemoryError) {
				exception = ee;
			}
			bitmap = null;
		}
		return bitmap;
	}

	/***
	 * 将图片保存到本地
	 */
	public String writeBitmapToDisk(Bitmap bitmap) {
		File file = getTempPath();
		try {
			// The stream is never closed here. When the file cannot be opened, the path is still
			// returned.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(file));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return file.getAbsolutePath();
	}

	/**
	 * 获取图片信息 服务端生成id|w:size+h:size
	 */
	private String[] getImageInfo(String param) {
		String[] imageinfo = new String[3];
		String imageUrl = "";
		String imageWidth = "0";
		String imageHeight = "0";

		if (!StringUtils.isNullOrEmpty(param)) {

			String[] resultArray = param.split("\\|");
			if (resultArray.length > 0) {
				imageUrl = resultArray[0];
			}

			if (resultArray.length == 2) {
				String[] arrays = resultArray[1].split("\\+");
				if (arrays.length >= 2) {
					if (!StringUtils.isNullOrEmpty(arrays[0])
							&& arrays[0].contains("w:")) {
						// substring(2) assumes "w:" is at the start of the part; contains alone
						// does not check that.
						imageWidth = arrays[0].substring(2);
					}
					if (!StringUtils.isNullOrEmpty(arrays[1])
							&& arrays[1].contains("h:")) {
						imageHeight = arrays[1].substring(2);
					}
				}
			}

			imageinfo[0] = imageUrl;
			imageinfo[1] = imageWidth;
			imageinfo[2] = imageHeight;
		}

		return imageinfo;
	}
}
