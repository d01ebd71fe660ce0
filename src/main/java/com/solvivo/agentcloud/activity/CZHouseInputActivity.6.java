package com.solvivo.agentcloud.activity;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.EsfbgRemindEntity;
import com.solvivo.agentcloud.entity.HouseTemplate;
import com.solvivo.agentcloud.entity.PictureEntity;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.ImageUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class CZHouseInputActivity extends BaseActivity{

	private static final int CHOOSE_PROJECTION_ACTIVITY_FROM_INPUT = 200;
	private static final int FACILITIES_ACTIVITY = 100;
	private static final int CHOOSE_DISTRICTSANDCOMAREA_FROM_INPUT = 2;
	private static final int EDIT_TITLE_ACTIVITY = 10012;
	private static final int EDIT_DESCRIBE_ACTIVITY = 10013;
	private LinearLayout ll_projaddress;
	private RelativeLayout rl_district;
	private TextView tv_house_name;
	private TextView tv_house_address;
	private EditText et_house_address;
	private EditText et_house_name;
	private TextView tv_house_district;
	private TextView tv_house_facilities;
	private String newcode;
	/**
	 * 当前用户是否选择直接输入的楼盘.
	 */
	private boolean isuserdefined;
	private String projname;
	private EsfbgRemindEntity entity;
	private ArrayList<String> facilitieslist;

	private String district;
	private String comarea;
	private String address;
	private String moldboard;

	private static final int CHOOSE_TEMPLATE_ACTIVITY_FROM_INPUT = 300;

	private HouseTemplate houseTemplate;
	private AlertDialog dialog;
	private TextView tv_house_room_facilities;

	private static final int CHOOSE_TARGET_ACTIVITY = 400;
	private TextView tv_house_target;

	private static final int CHOOSE_LABLE_ACTIVITY = 500;
	private TextView tv_house_lable;
	
	private static final int CHOOSE_HOUSEPIC_ACTIVITY = 10011;
	private TextView addPic_tv;

	private EditText et_house_price;
	private int videoTime;//视频的时长
	private static final int RECORD_VIDEO_ACTIVITY = 332;
	private static final int CHOOSE_VIDEO_FILES_ACTIVITY = 333;
	private String videoFile;//录制或者选取的视频文件路径
	private Bitmap shipinThumBmp;//视频缩略图
	private String shipinPath;//视频保存路径
	//选择完视频后返回的页面
	private static final int CHOOSE_VIDEO_ACTIVITY = 7;
	private String shipinUrl;//视频在服务器上的路径
	private String shipinSuoLueTu;//视频在服务器上的路径的缩略图
	private LinearLayout ll_shipin_add;
	private RelativeLayout rl_cs_shipin;
	private RemoteImageView iv_cs_shipin_suolue;
	
	public String shipinId ;

	private int length = 4;
	Error exception;
	private int size;
	private ArrayList<PictureEntity> shineiTuList;
	private ArrayList<PictureEntity> huxingTuList;
	private ArrayList<String> shineiNetUrls;
	private ArrayList<String> huxingNetUrls;
	private StringBuilder snBuilder;
	private StringBuilder hxBuilder;
	private StringBuilder btBuilder;
	private String picNum;//总图片数量
	private TextView mTv_textedit_title;
	private TextView mTv_textedit_describe;
	private boolean istemplate;
	private String titleStr;
	private String describeStr;
	private boolean isBiaoTiTu;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every callback, whatever its request code, resets this flag before the result is
		// handled.
		isBiaoTiTu = false;//只要回调，就默认设置上一个点击项不是标题图
		clearfocus();
		switch (requestCode) {
		case CHOOSE_PROJECTION_ACTIVITY_FROM_INPUT:
			if (data != null) {
				isuserdefined = data.getBooleanExtra("isuserdefined", false);
				istemplate = data.getBooleanExtra("istemplate", false);
				// Three mutually exclusive sources come back from the chooser: a typed-in name, a
				// saved template, or a project entity. The first branch wins if both flags are
				// set.
				if (isuserdefined) {
					projname = data.getStringExtra("projname");
					tv_house_name.setText(projname);
					ll_projaddress.setVisibility(View.VISIBLE);
					tv_house_address.setVisibility(View.GONE);
					et_house_address.setVisibility(View.VISIBLE);
					et_house_address.requestFocus();
					rl_district.setVisibility(View.VISIBLE);
					tv_house_district.setText(null);
					rl_district.setEnabled(true);
					setMessageemtpy2();
					
				} else if (istemplate) {
					// The template path locks both the address block and the district row, and
					// overwrites the description with the template's boardcontent.
					HouseTemplate houseTemplate = (HouseTemplate) data.getSerializableExtra("housetemplate");
					projname = houseTemplate.projname;
					address = houseTemplate.address;
					newcode = houseTemplate.projcode;
					district = houseTemplate.district;
					comarea = houseTemplate.comarea;
					
					moldboard = houseTemplate.templateid;
					et_house_name.setVisibility(View.GONE);
					et_house_address.setVisibility(View.GONE);
					tv_house_name.setVisibility(View.VISIBLE);
					ll_projaddress.setVisibility(View.VISIBLE);
					tv_house_address.setVisibility(View.VISIBLE);
					tv_house_name.setText(houseTemplate.projname);
					tv_house_address.setText(houseTemplate.address);
					rl_district.setVisibility(View.VISIBLE);
					tv_house_district.setText(district+"-"+comarea);
					ll_projaddress.setEnabled(false);
					rl_district.setEnabled(false);
					setMessageemtpy2();
					//用模板的boardcontent填充描述
					mTv_textedit_describe.setText(houseTemplate.boardcontent);
					describeStr = houseTemplate.boardcontent;
					
					et_house_price.requestFocus();
				} else {
					// This branch has no null check on entity, so the chooser must always send
					// "esfbgremindentity" when neither flag is set.
					entity = (EsfbgRemindEntity) data.getSerializableExtra("esfbgremindentity");

					if (!StringUtils.isNullOrEmpty(entity.projname)) {
						tv_house_name.setText(entity.projname);
						et_house_price.requestFocus();
					} else {
						tv_house_name.setText("请输入楼盘名称");
					}
					
					ll_projaddress.setVisibility(View.VISIBLE);
					tv_house_address.setVisibility(View.VISIBLE);
					et_house_address.setVisibility(View.GONE);
					tv_house_name.setVisibility(View.VISIBLE);
					et_house_name.setVisibility(View.GONE);
					tv_house_address.setText(entity.address);
					projname = entity.projname;
					address = entity.address;
					newcode = entity.newcode;
					district = entity.district;
					comarea = entity.comarea;
					rl_district.setVisibility(View.VISIBLE);
					tv_house_district.setText(district+"-"+comarea);
					rl_district.setEnabled(false);
					setMessageemtpy2();
				}
			}

			break;
		case CHOOSE_DISTRICTSANDCOMAREA_FROM_INPUT:

			if (resultCode == RESULT_OK && data != null) {
				district = data.getStringExtra("district");
				comarea = data.getStringExtra("comarea");
				tv_house_district.setText(district+"-"+comarea);
			}
			break;
		case FACILITIES_ACTIVITY:
			if (data != null) {
				facilitieslist = data.getStringArrayListExtra("facilities");
				
				// facilitieslist must be present in the result; a missing extra throws on size().
				if (facilitieslist.size() != 0) {
					String cacheStr = facilitieslist.toString();

					// Strips the surrounding brackets from ArrayList.toString(): [a, b] becomes
					// "a, b".
					cacheStr = cacheStr.substring(1).substring(0,
							cacheStr.substring(1).length() - 1);

					tv_house_facilities.setText(cacheStr);
				} else {
					tv_house_facilities.setHint("");
				}
			}
			break;
		case CHOOSE_TEMPLATE_ACTIVITY_FROM_INPUT:
			if (data != null) {
				facilitieslist = data.getStringArrayListExtra("facilities");

				String cacheStr = "";
				if (facilitieslist.size() != 0) {
					cacheStr = facilitieslist.toString();
					cacheStr = cacheStr.substring(1).substring(0,										
							cacheStr.substring(1).length() - 1);
				}
				tv_house_room_facilities.setText(cacheStr);

			}
			break;
		case CHOOSE_TARGET_ACTIVITY:
			if (data != null) {
				facilitieslist = data.getStringArrayListExtra("facilities");

				if (facilitieslist.size() != 0) {
					String cacheStr = facilitieslist.toString();

					cacheStr = cacheStr.substring(1).substring(0,
							cacheStr.substring(1).length() - 1);

					tv_house_target.setText(cacheStr);
				} else {
					tv_house_target.setHint("");
				}
			}
			break;
		case CHOOSE_LABLE_ACTIVITY:
			if (data != null) {
				facilitieslist = data.getStringArrayListExtra("lables");

				if (facilitieslist.size() != 0) {
					StringBuilder sb = new StringBuilder();
					for(String str:facilitieslist){
						sb.append(str).append(",");
					}
					// Drops the trailing comma, so a, b, gives "a,b". This relies on the list
					// being non-empty.
					String cacheStr = sb.substring(0,sb.length()-1);

					tv_house_lable.setText(cacheStr);
				} else {
					tv_house_lable.setHint("");
				}
			}
			break;
		case RECORD_VIDEO_ACTIVITY:
			if (resultCode == Activity.RESULT_OK) {
				// No null check on data here; a RESULT_OK result from the recorder must carry the
				// extras.
				shipinPath = data.getStringExtra("videoFilePath");
				videoTime = data.getIntExtra("videoTime", 0);
				shipinThumBmp = ThumbnailUtils.createVideoThumbnail(shipinPath, MediaStore.Images.Thumbnails.MINI_KIND);
				shipinThumBmp = ImageUtils.getXT(shipinThumBmp);
				
				if (shipinThumBmp != null) {
					ll_shipin_add.setVisibility(View.GONE);
					rl_cs_shipin.setVisibility(View.VISIBLE);
					iv_cs_shipin_suolue.setImageBitmap(shipinThumBmp);
				}
			}

			break;

		    // 选择完视频后返回，shipinUrl是返回视频服务器url 
		    case CHOOSE_VIDEO_ACTIVITY:
			if (data != null) {
				// The video chooser reports success with the custom result code 1, not RESULT_OK.
				if (resultCode == 1) {
					shipinUrl = data.getStringExtra("shipinUrl");
					shipinSuoLueTu = data.getStringExtra("shipinsuoluetuUrl");
					shipinId = data.getStringExtra("VedioId");
					videoTime = data.getIntExtra("videoTime", 0);
					UtilsLog.i("info", "videoTime====" + videoTime + "+++shipinSuoLueTu===" + shipinSuoLueTu +"+++shipinId===" + shipinId);
					ll_shipin_add.setVisibility(View.GONE);
					rl_cs_shipin.setVisibility(View.VISIBLE);
					LoaderImageExpandUtil.displayImage(shipinSuoLueTu, iv_cs_shipin_suolue, R.drawable.pic_loading_offline);
				}
			}
			break;

		case CHOOSE_VIDEO_FILES_ACTIVITY:
			if (data != null) {
				String pathSizeTime = data.getStringExtra("videoPathSizeTime");
				if (StringUtils.isNullOrEmpty(pathSizeTime)) {
					return;
				}
				shipinPath = pathSizeTime.split(";")[0];
				// The second field is a byte count and the third a duration in milliseconds; a
				// missing field or a non-integer value throws here, and Integer.valueOf caps the
				// size below 2 GB.
				final long videoPickSize = Integer.valueOf(pathSizeTime.split(";")[1]);
				long videoPickTime = Integer.valueOf(pathSizeTime.split(";")[2]);
				// Only the substring ".mp4" is checked, case-sensitively, so ".MP4" is rejected
				// and any path containing ".mp4" anywhere passes.
				if (!shipinPath.contains(".mp4")) {
					shipinPath = "";
					videoFile = "";
					Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
					break;
				} else if (videoPickSize / 1024 / 1024 > 300) {//视频大小查询
					shipinPath = "";
					videoFile = "";
					Utils.toast(mContext, "视频最大上传300M，请重新选择");
					break;
				} else {
					shipinThumBmp = ThumbnailUtils.createVideoThumbnail(shipinPath, MediaStore.Images.Thumbnails.MICRO_KIND);
					shipinThumBmp = ImageUtils.getXT(shipinThumBmp);
					if (shipinThumBmp == null) {
						shipinPath = "";
						videoFile = "";
						Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
						break;
					}
				}
				// Rounds the duration up to whole seconds: 12001 ms gives 13, while 12000 ms gives
				// exactly 12.
				if (videoPickTime % 1000L > 0) {//视频时长查询
					videoTime = (int) (videoPickTime / 1000L + 1L);
				} else {
					videoTime = (int) (videoPickTime / 1000L);
				}
				
				// Files above 100 MB show a dialog, and the thumbnail is only displayed if "继续" is
				// chosen; "取消" leaves shipinPath set and only clears videoFile.
				if (videoPickSize / 1024 / 1024 > 100) {
					final AlertDialog.Builder video100mDg = new AlertDialog.Builder(mContext);
					video100mDg.setTitle("提醒").setMessage("视频较大，为节省时间和流量，推荐使用PC上传？")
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
				}else
				{
					ll_shipin_add.setVisibility(View.GONE);
					rl_cs_shipin.setVisibility(View.VISIBLE);
					iv_cs_shipin_suolue.setImageBitmap(shipinThumBmp);
				}

			}
					
			break;
		case CHOOSE_HOUSEPIC_ACTIVITY:
			if (data != null) {
				shineiNetUrls = (ArrayList<String>) data.getSerializableExtra("snUploadDatas");
				UtilsLog.i("CZHouseInputActivity---onActivityResult--snUploadDatas", String.valueOf(shineiNetUrls));
				huxingNetUrls = (ArrayList<String>) data.getSerializableExtra("hxUploadDatas");
				shineiTuList = (ArrayList<PictureEntity>) data.getSerializableExtra("shineiTuList");
				huxingTuList = (ArrayList<PictureEntity>) data.getSerializableExtra("huxingTuList");
				
				int shineiNum = 0;
				int huxingNum = 0;
				int count1 = 0;
				snBuilder = new StringBuilder();
				btBuilder = new StringBuilder();
				
				if (shineiNetUrls != null && shineiNetUrls.size() > 0) {
					for (int i = 0; i < shineiNetUrls.size(); i++) {
						String[] imageinfos = getImageInfo(shineiNetUrls.get(i));
						// The first pass writes images that have both a width and a height as
						// url~label~width~height, numbered by their position in the list.
						if (!StringUtils.isNullOrEmpty(imageinfos[1]) && !StringUtils.isNullOrEmpty(imageinfos[2])) {
							snBuilder.append(imageinfos[0] + "~内景图" + (i + 1) + "~" + imageinfos[1] + "~" + imageinfos[2] + ",");
							count1++;
						}
					}
					
					// The second pass appends only entries whose width and height are both null or
					// empty, numbered after the sized ones by adding count1. An entry with exactly
					// one value missing is written by neither pass.
					for (int i = 0; i < shineiNetUrls.size(); i++) {
						String[] imageinfos = getImageInfo(shineiNetUrls.get(i));
						// getImageInfo returns "0" rather than empty for an absent size, so only a
						// null or empty input url leaves both slots null and reaches this branch.
						if (StringUtils.isNullOrEmpty(imageinfos[1]) && StringUtils.isNullOrEmpty(imageinfos[2])) {
							snBuilder.append(shineiNetUrls.get(i)+ "~内景图" + (i + 1+ count1) + ",");
						}
					}
					
					shineiNum = shineiNetUrls.size();
					// The title image is always the bare url of the first interior entry, with any
					// "|w:..+h:.." suffix removed.
					btBuilder.append(shineiNetUrls.get(0).split("\\|")[0]);//这里是截取数据对应的第一条数据
				}

				int count2 = 0;
				hxBuilder = new StringBuilder();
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
							hxBuilder.append(huxingNetUrls.get(i)+ "~外景图" + (i + 1+count2) + ",");
						}
					}
					huxingNum = huxingNetUrls.size();
				}
				// The count covers every returned url, including entries skipped by both passes
				// above.
				picNum = (shineiNum + huxingNum) + "";
			}
			// Runs even when data is null, showing the count left from the previous result, which
			// is "null" the first time.
			addPic_tv.setText("已添加" + picNum + "张图片");
			
			break;
		case EDIT_TITLE_ACTIVITY:
			if (data != null) {
				titleStr = data.getStringExtra("eidtContent");		
			}
			// With no data, the previous title is shown again, so cancelling keeps the earlier
			// text.
			mTv_textedit_title.setText(titleStr);
			break;
		case EDIT_DESCRIBE_ACTIVITY:
			if (data != null) {
				describeStr = data.getStringExtra("eidtContent");				
			}
			mTv_textedit_describe.setText(describeStr);
			break;

		default:
			break;
		}
	}


	/**
	 * Splits "url|w:W+h:H" into {url, W, H}. A url with no "|" part gives {url, "0", "0"}; a null
	 * or empty url gives an array of three nulls.
	 */
	private String[] getImageInfo(String url) {

		String[] imageinfo = new String[3];

		String imageUrl="";
		String imageWidth = "0";
		String imageHeight = "0";

		if (!StringUtils.isNullOrEmpty(url)) {
			String[] resultArray = url.split("\\|");
			if(resultArray.length>0){
				imageUrl = resultArray[0];
			}
			if (resultArray.length == 2) {
				String[] arrays = resultArray[1].split("\\+");
				if (arrays.length >= 2) {
					if (!StringUtils.isNullOrEmpty(arrays[0]) && arrays[0].contains("w:")) {
						// substring(2) assumes the "w:" prefix starts the part; contains() also
						// accepts it further in, which would then return a wrong slice.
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
		}

		return imageinfo;
	}

	/**
	 * Decodes as RGB_565 with the current size as the sample factor. Each attempt increments size,
	 * so after an OutOfMemoryError the next call decodes at a coarser sample; any success resets
	 * size to 1.
	 */
	public Bitmap getBitmap(String file, String orientation, boolean rotate) {
		Bitmap bitmap, res = null;
		Matrix matrix = null;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inSampleSize = size;

		try {
			size++;
			res = BitmapFactory.decodeFile(file, options);
			// An orientation of "6" with rotate set turns the image 90 degrees and recycles the
			// decoded source, so only the rotated copy may be used afterwards.
			if ("6".equals(orientation) && rotate) {

				int width = res.getWidth();
				int height = res.getHeight();

				// 旋转90度用的矩阵
				matrix = new Matrix();
				matrix.postRotate(90);
				bitmap = Bitmap.createBitmap(res, 0, 0, width, height, matrix, true);
				res.recycle();
				if (exception != null) {
					exception = null;
				}
				size = 1;
			} else {
				bitmap = res;
				if (exception != null) {
					exception = null;
				}
				size = 1;
			}
		} catch (Error e) {
			bitmap = null;
			if (e instanceof OutOfMemoryError) {
				exception = e;
			}
		}
		return bitmap;
	}
	
	/**
	 * 将bitmap保存至手机本地，并返回保存路径
	 * @param bitmap
	 */
	@SuppressWarnings("resource")
	public String writeBitmapToDisk(Bitmap bitmap){
		File tempFile = getTempPath();
		try {			
			// Writes the bitmap as JPEG at quality 80. If the file cannot be opened, the path is
			// still returned even though nothing was written.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(tempFile));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return tempFile.getAbsolutePath();
	}

}
