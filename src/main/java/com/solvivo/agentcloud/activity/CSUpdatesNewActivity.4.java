package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Images;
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

public class CSUpdatesNewActivity extends BaseActivity {

	// 视频相关变量
	private LinearLayout ll_shipin_add;// 视频添加布局
	private RelativeLayout rl_cs_shipin;// 上传视频
	private String shipinUrl;
	private String shipinPath;// 选择视频的地址
	public String shipinId;
	private int videoTime;// 上传视频的时间
	private String shipinSuoLueTu;// 视频缩略图
	private Bitmap shipinThumBmp;// 本地生成的视频图片缩略图
	private RemoteImageView iv_cs_shipin_suolue;// 视频缩略图
	private String videoFile;

	private TextView tv_house_target;// 配套标签
	private TextView tv_house_lable;// 房源标签
	private TextView tv_house_facilities;// 出售房屋配套设施
	private TextView community_matching_text_tv;// 个性化配比
	private TextView introduce_service_text_tv;// 亮点----推荐语
	private TextView tax_analysis_text_tv;// 个性化税费说明
	private TextView owner_mentality_text_tv;// 个性化歪果仁房主心态
	private Dialog mProcessDialog;


	// 编制相关变量
	private TextView addPic_tv;// 添加的图片数量
	private TextView house_entering_title_tv;// 编制标题
	private TextView house_entering_describe_tv;// 编制描述
	private TextView peitao_sheshi_tv;
	private ImageView erweima_img;// 二维码
	private String erweimaStr;

	private int length = 3;
	private int type = 1;
	private int size;

	private ArrayList<String> facilitieslist;

	Error exception;
	HouseInfo houseInfo;

	AlertDialog dialog;
	private String forcesaveprice;
	private int a;

	private ArrayList<PictureEntity> shineiTuList;
	private ArrayList<PictureEntity> huxingTuList;
	private ArrayList<String> shineiNetUrls;// 所有网络请求内景图
	private ArrayList<String> huxingNetUrls;// 所有网络请求户型图
	private StringBuilder snBuilder;
	private StringBuilder hxBuilder;
	private StringBuilder btBuilder;

	private String delePicids;

	private String picNum;
	private String titleStr;
	private String describeStr;

	// 亮点
	private String owner_mentalStr;
	private String community_matchingStr;
	private String introduce_serviceStr;
	private String tax_analysisStr;// 个性化税费说明

	// 委托书
	private ArrayList<PictureEntity> weiTuoShuList;
	private StringBuilder wtBuilder;
	private ArrayList<String> weiTuoNetUrls;// 所有网络请求委托书
	private String deleWtsPicids;// 删除的委托书
	private boolean enterWeiTuoAdd;

	private String houseLabelStr;

	private void publishAfterFilter() {
		// Resets per-publish state before validation; forcesaveprice "1" goes along with this
		// save.
		a = 0;
		forcesaveprice = "1";

		if (checking()) {
			if (!StringUtils.isNullOrEmpty(shipinPath)) {
				if (!isFinishing()) {
					mProcessDialog = Utils.showProcessDialog(mContext, "正在上传视频...");
				}
				// Any network type other than 0 asks for confirmation first. The progress dialog
				// is already showing and is dismissed only on cancel or after the upload finishes.
				if (Utils.getNetWorkType(this) != 0) {
					// 如果是手机网络，需要提示下
					AlertDialog dialogs = new AlertDialog.Builder(mContext).setTitle("提醒").setMessage("视频上传可能会耗费大量流量，确实使用移动网络上传？").setNegativeButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							uploadVideo();
						}
					}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if(mProcessDialog!=null&&mProcessDialog.isShowing()){
								mProcessDialog.dismiss();
							}
						}
					}).create();
					dialogs.show();
				} else {
					uploadVideo();
				}
			} else {
				// No local video, so the save runs directly with whatever shipinId is already set.
				new UpdateTask().execute(new String[0]);
			}
		}
	}

	private void uploadVideo() {
		UploadVideoUtils videoUtils = new UploadVideoUtils();
		videoUtils.uploadVideo(shipinPath, mApp);
		videoUtils.setOnUploadVideoListener(new UploadVideoUtils.OnUploadVideoListener() {

			@Override
			public void onSuuess(String mediaId) {
				shipinId = mediaId;
				new UpdateTask().execute(new String[0]);
			}

			@Override
			public void onError(String errorMsg) {
				Utils.toast(mContext, errorMsg);
				if(mProcessDialog!=null&&mProcessDialog.isShowing()){
					mProcessDialog.dismiss();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		clearETFocus();
		switch (requestCode) {
			case 7:
				if (data != null && resultCode == 1) {
					shipinUrl = data.getStringExtra("shipinUrl");
					shipinSuoLueTu = data.getStringExtra("shipinsuoluetuUrl");
					shipinId = data.getStringExtra("VedioId");
					videoTime = data.getIntExtra("videoTime", 0);
					int SSPVedioFilePathID = data.getIntExtra("SSPVedioFilePathID", 0);
					// The local file path is only taken when the marker value is 111; otherwise
					// shipinPath keeps its earlier value.
					if (SSPVedioFilePathID == 111) {
						shipinPath = data.getStringExtra("SSPVedioFilePath");
					}
					ll_shipin_add.setVisibility(View.GONE);
					rl_cs_shipin.setVisibility(View.VISIBLE);
					LoaderImageExpandUtil.displayImage(shipinSuoLueTu, iv_cs_shipin_suolue, R.drawable.pic_loading_offline);
				}
				break;
			case 100:
				if (data != null) {
					facilitieslist = data.getStringArrayListExtra("facilities");
					if(facilitieslist.size() != 0){
						String cacheStr = facilitieslist.toString();
						// Strips the surrounding brackets from List.toString(), e.g. "[A, B]"
						// becomes "A, B"; items stay joined by ", ".
						cacheStr = cacheStr.substring(1).substring(0, cacheStr.substring(1).length() - 1);
						// type 2 writes into the entry form's facilities field; any other type
						// writes into the sale form's field.
						if (type == 2) {
							peitao_sheshi_tv.setText(cacheStr);
						} else {
							tv_house_facilities.setText(cacheStr);
						}	
					}else{
						if (type == 2) {
							peitao_sheshi_tv.setText("");
						} else {
							tv_house_facilities.setText("");
						}
					}
				}
				break;
			case 332:
				if (resultCode == RESULT_OK) {
					shipinPath = data.getStringExtra("videoFilePath");
					videoTime = data.getIntExtra("videoTime", 0);
					// Kind 1 requests a mini thumbnail. If getXT returns null, the video panel
					// stays hidden but shipinPath stays set.
					shipinThumBmp = ThumbnailUtils.createVideoThumbnail(shipinPath, 1);
					shipinThumBmp = ImageUtils.getXT(shipinThumBmp);
					if (shipinThumBmp != null) {
						ll_shipin_add.setVisibility(View.GONE);
						rl_cs_shipin.setVisibility(View.VISIBLE);
						iv_cs_shipin_suolue.setImageBitmap(shipinThumBmp);
					}
				}
				break;
			case 333:
				// 视频文管理器选择返回
				if (data != null) {
					String pathSizeTime = data.getStringExtra("videoPathSizeTime");

					if (!StringUtils.isNullOrEmpty(pathSizeTime)) {
						shipinPath = pathSizeTime.split(";")[0];
						// Fields are "path;size;time". Size is in bytes and time in milliseconds,
						// judging by the checks below. Integer.valueOf caps the size near 2 GB and
						// throws on a missing or non-numeric field.
						long videoPickSize = Integer.valueOf(pathSizeTime.split(";")[1]);
						long videoPickTime = Integer.valueOf(pathSizeTime.split(";")[2]);
						// 首先判断是否是mp4
						if (!shipinPath.contains(".mp4")) {
							shipinPath = "";
							videoFile = "";
							Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
						} else if (videoPickSize / 1024 / 1024 > 300) {
							shipinPath = "";
							videoFile = "";
							Utils.toast(mContext, "视频最大上传300M，请重新选择");
						} else {
							shipinThumBmp = ThumbnailUtils.createVideoThumbnail(shipinPath, Images.Thumbnails.MICRO_KIND);
							shipinThumBmp = ImageUtils.getXT(shipinThumBmp);
							if (shipinThumBmp == null) {
								shipinPath = "";
								videoFile = "";
								Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
							} else {
								// Rounds milliseconds up to whole seconds, e.g. 12001 ms gives 13
								// s and 12000 ms gives 12 s.
								if (videoPickTime % 1000 > 0) {
									videoTime = (int) (videoPickTime / 1000 + 1);
								} else {
									videoTime = (int) (videoPickTime / 1000);
								}
								// Between 100 and 300 MB the user must confirm before the
								// thumbnail is shown. Cancelling keeps shipinPath set, so the
								// video still uploads on publish.
								if (videoPickSize / 1024 / 1024 > 100) {
									AlertDialog dialogs = new AlertDialog.Builder(mContext).setTitle("提醒").setMessage("视频较大，为节省时间和流量，推荐使用PC上传？").setNegativeButton("继续", new DialogInterface.OnClickListener() {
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
									}).create();
									dialogs.show();
								} else {
									ll_shipin_add.setVisibility(View.GONE);
									rl_cs_shipin.setVisibility(View.VISIBLE);
									iv_cs_shipin_suolue.setImageBitmap(shipinThumBmp);
								}
							}
						}
					}
				}
				break;
			case 400:
				if (data != null) {
					facilitieslist = data.getStringArrayListExtra("facilities");
					String cacheStr = "请选择";
					if (facilitieslist.size() != 0) {
						cacheStr = facilitieslist.toString();
						cacheStr = cacheStr.substring(1).substring(0, cacheStr.substring(1).length() - 1);
					}
					tv_house_target.setText(cacheStr);
				}
				break;
			case 500:
				if (data != null) {
					facilitieslist = data.getStringArrayListExtra("lables");
					String cacheStr = "请选择";
					if (facilitieslist.size() != 0){
						StringBuilder sb = new StringBuilder();
						for(String str:facilitieslist){
							sb.append(str).append(",");
						}
						// Drops the trailing comma; the list is non-empty here, so the length is
						// at least 1.
						cacheStr = sb.substring(0, sb.length()-1);
					}
					tv_house_lable.setText(cacheStr);
					houseLabelStr = cacheStr;
				}
				break;
			case 10011:
				// Builders are reset even when data is null, so backing out of the picker clears
				// the pending image lists and shows 0 images.
				snBuilder = new StringBuilder();
				hxBuilder = new StringBuilder();
				btBuilder = new StringBuilder();
				delePicids = "";
				if (data != null) {
					shineiNetUrls = (ArrayList<String>) data.getSerializableExtra("snUploadDatas");
					huxingNetUrls = (ArrayList<String>) data.getSerializableExtra("hxUploadDatas");
					shineiTuList = (ArrayList<PictureEntity>) data.getSerializableExtra("shineiTuList");
					huxingTuList = (ArrayList<PictureEntity>) data.getSerializableExtra("huxingTuList");
					delePicids = (String) data.getSerializableExtra("returnString");
					// Both lists are sized before they are filtered below, so picNum counts every
					// image, existing ones included.
					int huxingNum = huxingNetUrls.size();
					int shineiNum = shineiNetUrls.size();
					if (shineiNetUrls != null && shineiNetUrls.size() > 0) {
						btBuilder.append(getImageInfo(shineiNetUrls.get(0))[0]);
					}
					// Drops urls the house already had, so the builders below only hold newly
					// added images. The first interior image was read into btBuilder before this
					// step, so it can still be an existing one.
					shineiNetUrls.removeAll(Arrays.asList(houseInfo.roomphotourl.split(",")));
					huxingNetUrls.removeAll(Arrays.asList(houseInfo.housephotourl.split(",")));
					int count1 = 0;
					if (shineiNetUrls != null && shineiNetUrls.size() > 0) {
						//先处理是网络URL：amjjafg|w:900+h:662的格式
						for (int i = 0; i < shineiNetUrls.size(); i++) {
							//0 是url 1 是w 2是h；
							String[] imageinfos = getImageInfo(shineiNetUrls.get(i));
							if (!StringUtils.isNullOrEmpty(imageinfos[1]) && !StringUtils.isNullOrEmpty(imageinfos[2])) {
								snBuilder.append(imageinfos[0] + "~内景图" + (i + 1) + "~" + imageinfos[1] + "~" + imageinfos[2] + ",");
								count1++;
							}
						}
						for (int i = 0; i < shineiNetUrls.size(); i++) {
							//0 是url 1 是w 2是h；
							String[] imageinfos = getImageInfo(shineiNetUrls.get(i));
							// Second pass: an entry counts as plain here only when both width and
							// height are empty. getImageInfo fills "0" for a missing size, so only
							// an empty url yields empty parts.
							if (StringUtils.isNullOrEmpty(imageinfos[1]) && StringUtils.isNullOrEmpty(imageinfos[2])) {
								// Plain entries are numbered after the sized ones, e.g. with 2
								// sized entries the plain entry at i = 2 gets 2 + 1 + 2 = 5. This
								// numbering can repeat or skip.
								snBuilder.append(shineiNetUrls.get(i) + "~内景图" + (i + 1 + count1) + ",");
							}
						}
					}
					int count2 = 0;
					if (huxingNetUrls != null && huxingNetUrls.size() > 0) {
						for (int i = 0; i < huxingNetUrls.size(); i++) {
							String[] imageinfos = getImageInfo(huxingNetUrls.get(i));
							if (!StringUtils.isNullOrEmpty(imageinfos[1]) && !StringUtils.isNullOrEmpty(imageinfos[2])) {
								hxBuilder.append(imageinfos[0] + "~外景图" + (i + 1) + "~" + imageinfos[1] + "~" + imageinfos[2] + ",");
								count2++;
							}
						}
						for (int i = 0; i < huxingNetUrls.size(); i++) {
							String[] imageinfos = getImageInfo(huxingNetUrls.get(i));
							if (StringUtils.isNullOrEmpty(imageinfos[1]) && StringUtils.isNullOrEmpty(imageinfos[2])) {
								hxBuilder.append(huxingNetUrls.get(i) + "~外景图" + (i + 1 + count2) + ",");
							}
						}
					}
					// Counts are taken before the removeAll calls, so this total includes images
					// already stored on the house.
					picNum = (shineiNum + huxingNum) + "";
				} else {
					picNum = "0";
				}
				addPic_tv.setText("已添加" + picNum + "张图片");
				break;
			case 10012:
				if (data != null) {
					titleStr = data.getStringExtra("eidtContent");
				}
				house_entering_title_tv.setText(titleStr);
				break;
			case 10013:
				if (data != null) {
					describeStr = data.getStringExtra("eidtContent");
				}
				house_entering_describe_tv.setText(describeStr);
				break;
			case 10014:
				if (data != null) {
					erweimaStr = data.getStringExtra("erweima");
					LoaderImageExpandUtil.displayImage(erweimaStr, erweima_img, R.drawable.house_input_erweima);
				}
				break;
			case 10015:
				if (data != null) {
					// When data is null the earlier power-of-attorney selection is kept, unlike
					// the image case above.
					wtBuilder = new StringBuilder();
					deleWtsPicids = "";
					weiTuoNetUrls = (ArrayList<String>) data.getSerializableExtra("uploadList");
					weiTuoShuList = (ArrayList<PictureEntity>) data.getSerializableExtra("wtsList");
					deleWtsPicids = (String) data.getSerializableExtra("returnString");
					// Keeps only newly added power-of-attorney urls, each followed by a trailing
					// comma.
					weiTuoNetUrls.removeAll(Arrays.asList(houseInfo.houseadditionophotourl.split(",")));
					enterWeiTuoAdd = true;
					if (weiTuoNetUrls != null && weiTuoNetUrls.size() > 0) {
						for (int i = 0; i < weiTuoNetUrls.size(); i++) {
							wtBuilder.append(weiTuoNetUrls.get(i) + ",");
						}
					}
				}
				break;
			case 10020:
				if (data != null) {
					owner_mentalStr = data.getStringExtra("eidtContent");
				}
				owner_mentality_text_tv.setText(owner_mentalStr);
				break;
			case 10021:
				if (data != null) {
					community_matchingStr = data.getStringExtra("eidtContent");
				}
				community_matching_text_tv.setText(community_matchingStr);
				break;
			case 10022:
				if (data != null) {
					introduce_serviceStr = data.getStringExtra("eidtContent");
				}
				introduce_service_text_tv.setText(introduce_serviceStr);
				break;
			case 10023:
				if (data != null) {
					tax_analysisStr = data.getStringExtra("eidtContent");
				}
				tax_analysis_text_tv.setText(tax_analysisStr);
				break;
			default:
				break;
		}
	}
	/**
	 * 按采样率解码图片，需要时旋转90度；内存不足时记录错误并返回null
	 * @param filepath
	 * @param imageRotation
	 * @param needRotate
	 * @return
	 */
	public Bitmap getBitmap(String filepath, String imageRotation, boolean needRotate) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// Uses the sample size left by the previous call: 0 or 1 decodes at full size, and each
		// out-of-memory failure leaves it one higher, so a retry decodes at a coarser sampling.
		options.inSampleSize = size;
		Bitmap resizedBitmap = null;
		try {
			// Incremented before decoding so that a decode failing with OutOfMemoryError leaves
			// the larger value for the next call; a successful decode resets it to 1.
			size++;
			resizedBitmap = BitmapFactory.decodeFile(filepath, options);
			/**
			 * 生成缩略图出现以下问题：
			 * java.lang.IllegalArgumentException: Image is too large (height
			 * >= 32767 pixels)错误
			 * 设置option.inSampleSize则可以解决，不能用用放大系数的方式去处理大图，那样仍然会出现OOM错误
			 */
			if ("6".equals(imageRotation) && needRotate) {// 需要旋转
				int w = resizedBitmap.getWidth();
				int h = resizedBitmap.getHeight();
				Matrix mtx = new Matrix();
				mtx.postRotate(90);
				Bitmap rotatedBitmap = Bitmap.createBitmap(resizedBitmap, 0, 0, w, h, mtx, true);
				resizedBitmap.recycle();
				resizedBitmap = rotatedBitmap;
				if (exception != null) {
					exception = null;
				}
				size = 1;
			} else {
				if (exception != null) {
					exception = null;
				}
				size = 1;
			}
		} catch (Error e) {
			if (e instanceof OutOfMemoryError) {
				// Only OutOfMemoryError is kept in exception; any other Error still returns null
				// but leaves exception untouched.
				exception = e;
			}
			resizedBitmap = null;
		}
		return resizedBitmap;
	}


	public String writeBitmapToDisk(Bitmap bitmap) {
		File folder = getTempPath();

		try {
			// The output stream is never closed here. On FileNotFoundException the path is still
			// returned even though nothing was written.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(folder));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return folder.getAbsolutePath();
	}

	/** 获取图片信息：url，宽或者高
	 * imageinfo[0] 是图片的url,imageinfo[1]是width,imageinfo[2]是高；
	 * @param url
	 * @return */
	private String[] getImageInfo(String url) {
		//解析是网络URL：amjjafg|w:900+h:662的格式
		String[] imageinfo = new String[3];
		String imageUrl = "";
		String imageWidth = "0";
		String imageHeight = "0";
		if (StringUtils.isNullOrEmpty(url)) {
			return imageinfo;
		}
		// Expects "url|w:W+h:H"; e.g. "abc|w:900+h:662" gives {"abc","900","662"}. substring(2)
		// drops the "w:" or "h:" prefix.
		String[] resultArray = url.split("\\|");
		if (resultArray.length > 0) {
			imageUrl = resultArray[0];
		}
		// Any other number of '|' parts keeps the default "0" size. Only an empty url returns an
		// all-null array.
		if (resultArray.length == 2) {
			String[] arrays = resultArray[1].split("\\+");
			if (arrays.length >= 2) {
				if (!StringUtils.isNullOrEmpty(arrays[0]) && arrays[0].contains("w:")) {
					imageWidth = arrays[0].substring(2);
				}
				if (!StringUtils.isNullOrEmpty(arrays[1]) && arrays[1].contains("h:")) {
					imageHeight = arrays[1].substring(2);
				}
			}
		}
		imageinfo[0] = imageUrl;
		imageinfo[1] = imageWidth;
		imageinfo[2] = imageHeight;
		return imageinfo;
	}

}
