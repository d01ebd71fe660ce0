package com.solvivo.agentcloud.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Images.Thumbnails;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class CSHouseInputActivity extends BaseActivity {
	private TextView addPic_tv;
	private String allfloor;
	private TextView community_matching_text_tv;
	private AlertDialog dialog;
	private String earth_floor;
	private TextView earth_floor_tv;
	private ImageView erweima_img;
	private EsfbgRemindEntity esfEntity;
	private EditText et_house_address;
	private EditText et_house_area;
	private EditText et_house_name;
	private EditText et_house_price;
	private EditText et_house_time;
	private EditText et_property_fee;
	private ArrayList<String> facilitieslist;
	private String floor;
	private EditText houseCode_ed;
	private HouseTemplate houseTemplate;
	private TextView house_entering_describe_tv;
	private TextView house_entering_title_tv;
	private EditText innerCode_ed;
	private TextView introduce_service_text_tv;
	private RemoteImageView iv_cs_shipin_suolue;
	private ImageView iv_no;
	private ImageView iv_yes;
	private LinearLayout ll_projaddress;
	private LinearLayout ll_shipin_add;
	private TextView louceng_text_tv;
	private TextView owner_mentality_text_tv;
	private TextView peitao_sheshi_tv;
	private String property_fee;
	private RelativeLayout rl_cs_shipin;
	private RelativeLayout rl_district;
	private String shipinPath;
	private Bitmap shipinThumBmp;
	private TextView tax_analysis_text_tv;
	private TextView tv_house_address;
	private TextView tv_house_direction;
	private TextView tv_house_district;
	private TextView tv_house_facilities;
	private TextView tv_house_fitment;
	private TextView tv_house_lable;
	private TextView tv_house_level;
	private TextView tv_house_name;
	private TextView tv_house_property;
	private TextView tv_house_shape;
	private TextView tv_house_style;
	private TextView tv_house_target;
	private TextView tv_house_type;
	private TextView tv_shop_name;
	private String videoFile;
	private int videoTime;
	private int length;
	private int type;
	private int room;
	private int hall;
	private int kitchen;
	private int toilet;
	private String projname;
	private String address;
	private String newcode;
	private String district;
	private String comarea;
	private String moldboard;
	private String house_title;
	private int size;
	private boolean isuserdefined;
	private boolean istemplate;
	private String shipinUrl;
	private String shipinSuoLueTu;
	public String shipinId;
	private String SSPFileVedioPath;
	private int a;
	private boolean isBiaoTiTu;
	private int louceng_num;
	private int louceng_total_num;
	private ArrayList<PictureEntity> shineiTuList;
	private ArrayList<PictureEntity> huxingTuList;
	private ArrayList<String> shineiNetUrls;
	private ArrayList<String> huxingNetUrls;
	private StringBuilder snBuilder;
	private StringBuilder hxBuilder;
	private StringBuilder btBuilder;
	private String picNum;
	private ArrayList<PictureEntity> weiTuoShuList;
	private StringBuilder wtBuilder;
	private ArrayList<String> weiTuoNetUrls;
	private String titleStr;
	private String describeStr;
	private String owner_mentalStr;
	private String community_matchingStr;
	private String introduce_serviceStr;
	private String tax_analysisStr;
	private String houseLabelStr;
	private String erweimaStr;

	private void setMessageemtpy2() {
		erweima_img.setImageResource(R.drawable.house_input_erweima);
		floor = null;
		allfloor = null;
		house_title = null;
		earth_floor = null;
		property_fee = null;
		// Defaults: one room and no hall, toilet or kitchen; floor number starts at -3 with a
		// total of 1.
		room = 1;
		hall = 0;
		toilet = 0;
		kitchen = 0;
		louceng_num = -3;
		louceng_total_num = 1;
		if (type == 2) {
			earth_floor_tv.setText("");
		} else {
			louceng_text_tv.setText("");
		}
		addPic_tv.setText("已添加0张图片");
		innerCode_ed.setText("");
		houseCode_ed.setText("");
		tv_house_shape.setText("");

		et_house_price.setText("");
		et_house_area.setText("");
		tv_house_property.setText("");
		tv_house_type.setText("");
		tv_house_direction.setText("");
		if (type != 4) {
			tv_house_fitment.setText("");
		} else {
			tv_house_fitment.setText("");
			tv_shop_name.setText("");
			iv_no.setBackgroundResource(R.drawable.house_entering_raddio_button_selected);
			iv_yes.setBackgroundResource(R.drawable.house_entering_raddio_button);
			tv_house_target.setText("");
		}
		tv_house_facilities.setText("");

		tv_house_lable.setText("");
		tv_house_level.setText("");
		house_entering_title_tv.setText("");
		house_entering_describe_tv.setText("");
		
		owner_mentality_text_tv.setText("");
		community_matching_text_tv.setText("");
		introduce_service_text_tv.setText("");
		tax_analysis_text_tv.setText("");

		et_property_fee.setText("");
		et_house_time.setText("");

		if (type == 1) {
			tv_house_style.setText("");
		} else if (type == 2) {
			peitao_sheshi_tv.setText("");
			tv_house_style.setText("");
			tv_house_style.setHint("");

		}
		
		a = 0;
		shipinPath = "";
		shipinUrl = "";
		videoFile = "";
		shipinSuoLueTu = "";
		videoFile = "";
		shipinId = "";
		SSPFileVedioPath = "";
		rl_cs_shipin.setVisibility(View.GONE);
		ll_shipin_add.setVisibility(View.VISIBLE);
		weiTuoShuList.clear();
		shineiTuList.clear();
		huxingTuList.clear();
		weiTuoNetUrls.clear();
		shineiNetUrls.clear();
		huxingNetUrls.clear();
		// New builders rather than setLength(0), so any string taken from the old ones keeps its
		// content.
		wtBuilder = new StringBuilder();
		snBuilder = new StringBuilder();
		hxBuilder = new StringBuilder();
		btBuilder = new StringBuilder();
		picNum = "0";
		titleStr = "";
		describeStr = "";
	}

	// 把图片存放到本地
	public String writeBitmapToDisk(Bitmap bitmap) {
		File f = getTempPath();
		try {
			// Quality 80 JPEG; on a missing file the path is still returned, pointing to a file
			// that may not exist.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(f));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return f.getAbsolutePath();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Reset on every result so that only a path that sets it again treats the next image as a
		// title image.
		isBiaoTiTu = false;
		clearfocus();

		switch (requestCode) {

		// 楼盘地址 楼盘名称
		case 200:
			if (data != null) {
				isuserdefined = data.getBooleanExtra("isuserdefined", false);
				istemplate = data.getBooleanExtra("istemplate", false);
				if (isuserdefined) {
					// 用户自定义楼盘
					projname = data.getStringExtra("projname");
					tv_house_name.setText(projname);
					ll_projaddress.setVisibility(View.VISIBLE);
					tv_house_address.setVisibility(View.GONE);
					et_house_address.setVisibility(View.VISIBLE);
					et_house_address.requestFocus();
					rl_district.setVisibility(View.VISIBLE);
					tv_house_district.setText(null);
					rl_district.setEnabled(true);
					// Called after the project fields are set, because it clears per-listing state
					// (floors, rooms, pictures, video, title) but not project name, address or
					// district.
					setMessageemtpy2();

				} else if (istemplate) {
					// 模版楼盘
					HouseTemplate housetemplate = (HouseTemplate) data.getSerializableExtra("housetemplate");
					projname = housetemplate.projname;
					address = housetemplate.address;
					newcode = housetemplate.projcode;
					district = housetemplate.district;
					comarea = housetemplate.comarea;
					moldboard = housetemplate.templateid;
					// Overwritten by setMessageemtpy2 below; the assignment after that call is the
					// one that lasts.
					describeStr = housetemplate.boardcontent;
					et_house_name.setVisibility(View.GONE);
					et_house_address.setVisibility(View.GONE);
					tv_house_name.setVisibility(View.VISIBLE);
					ll_projaddress.setVisibility(View.VISIBLE);
					tv_house_address.setVisibility(View.VISIBLE);
					tv_house_name.setText(housetemplate.projname);
					tv_house_address.setText(housetemplate.address);
					rl_district.setVisibility(View.VISIBLE);
					tv_house_district.setText(district + "-" + comarea);
					ll_projaddress.setEnabled(false);
					rl_district.setEnabled(false);
					// setMessageemtpy2 clears describeStr, so the template description is restored
					// right after it.
					setMessageemtpy2();
					house_entering_describe_tv.setText(housetemplate.boardcontent);
					describeStr = housetemplate.boardcontent;
					et_house_price.requestFocus();
				} else {
					// 楼盘字典楼盘
					esfEntity = (EsfbgRemindEntity) data.getSerializableExtra("esfbgremindentity");
					if (!StringUtils.isNullOrEmpty(esfEntity.projname)) {
						tv_house_name.setText(esfEntity.projname);
						et_house_price.requestFocus();
					} else {
						tv_house_name.setText("");
					}
					ll_projaddress.setVisibility(View.VISIBLE);
					tv_house_address.setVisibility(View.VISIBLE);
					et_house_address.setVisibility(View.GONE);
					tv_house_name.setVisibility(View.VISIBLE);
					et_house_name.setVisibility(View.GONE);
					tv_house_address.setText(esfEntity.address);
					projname = esfEntity.projname;
					address = esfEntity.address;
					newcode = esfEntity.newcode;
					district = esfEntity.district;
					comarea = esfEntity.comarea;
					rl_district.setVisibility(View.VISIBLE);
					tv_house_district.setText(district + "-" + comarea);
					rl_district.setEnabled(false);
					setMessageemtpy2();
				}
			}
			break;
		case 2:
			if (resultCode == RESULT_OK && data != null) {
				district = data.getStringExtra("district");
				comarea = data.getStringExtra("comarea");
				tv_house_district.setText(district + "-" + comarea);
			}
			break;
		case 100:
			if (data != null) {
				facilitieslist = data.getStringArrayListExtra("facilities");
				// getStringArrayListExtra returns null when the key is absent, so a result without
				// "facilities" reaches size() on null; only a missing Intent is guarded.
				if (facilitieslist.size() != 0) {
					String str = facilitieslist.toString();
					// Strips the first and last character of List.toString(), turning "[a, b]"
					// into "a, b"; only reached when the list is non-empty, so the result is at
					// least the empty string.
					str = str.substring(1).substring(0, str.substring(1).length() - 1);
					if (type == 2) {
						peitao_sheshi_tv.setText(str);
					} else {
						tv_house_facilities.setText(str);
					}
				} else {
					if (type == 2) {
						peitao_sheshi_tv.setText("");
					} else {
						tv_house_facilities.setText("");
					}
				}
			}
			break;

		case 400:
			if (data != null) {
				facilitieslist = data.getStringArrayListExtra("facilities");
				if (facilitieslist.size() != 0) {
					String str = facilitieslist.toString();
					str = str.substring(1).substring(0, str.substring(1).length() - 1);
					tv_house_target.setText(str);
				} else {
					tv_house_target.setHint("");
				}
			}
			break;
		case 500:
			if (data != null) {
				facilitieslist = data.getStringArrayListExtra("lables");
				if (facilitieslist.size() != 0) {
					StringBuilder str = new StringBuilder();
					for (String lable : facilitieslist) {
						str.append(lable + ",");
					}
					// Drops the trailing comma added by the loop, e.g. "a,b," becomes "a,b"; safe
					// only because the list is non-empty here.
					houseLabelStr = str.substring(0, str.length() - 1);
					tv_house_lable.setText(houseLabelStr);
				} else {
					tv_house_lable.setHint("");
				}
			}
			break;
		case 10011:
			if (data != null) {
				// 内景列表上传之后的路径
				shineiNetUrls = (ArrayList<String>) data.getSerializableExtra("snUploadDatas");
				// 户型列表上传之后的路径
				huxingNetUrls = (ArrayList<String>) data.getSerializableExtra("hxUploadDatas");
				// 内景图列表
				shineiTuList = (ArrayList<PictureEntity>) data.getSerializableExtra("shineiTuList");
				// 户型图列表
				huxingTuList = (ArrayList<PictureEntity>) data.getSerializableExtra("huxingTuList");
				int shineiNum = 0;//分类内景图片数量
				int shineiNum1 = 0;//内景图总数量
				int huxingNum = 0;//分类户型图片数量
				int huxingNum1 = 0;//户型图总数量
				snBuilder = new StringBuilder();
				btBuilder = new StringBuilder();
				if (shineiNetUrls != null && shineiNetUrls.size() > 0) {
					for (int i = 0; i < shineiNetUrls.size(); i++) {
						String[] strs3 = getImageInfo(shineiNetUrls.get(i));
						if (!(StringUtils.isNullOrEmpty(strs3[1])) && !(StringUtils.isNullOrEmpty(strs3[2]))) {
							// Entry format is url~label~field1~field2, comma-terminated; the
							// trailing comma is kept in snBuilder.
							snBuilder.append(strs3[0] + "~内景图" + (i + 1) + "~" + strs3[1] + "~" + strs3[2] + ",");
							shineiNum++;
						}
					}
					// Second pass appends images without the two extra fields after all images
					// that have them, numbered from shineiNum onward; an image with exactly one of
					// the two fields set is written by neither pass.
					for (int i = 0; i < shineiNetUrls.size(); i++) {
						String[] strs3 = getImageInfo(shineiNetUrls.get(i));
						if (StringUtils.isNullOrEmpty(strs3[1]) && StringUtils.isNullOrEmpty(strs3[2])) {
							snBuilder.append(shineiNetUrls.get(i) + "~内景图" + (i + 1 + shineiNum) + ",");
						}
					}
					shineiNum1 = shineiNetUrls.size();
					// The title image is always taken from the first interior URL, whatever order
					// the two passes wrote.
					btBuilder.append(getImageInfo(shineiNetUrls.get(0))[0]);
				}
				hxBuilder = new StringBuilder();
				if (huxingNetUrls != null && huxingNetUrls.size() > 0) {
					for (int i = 0; i < huxingNetUrls.size(); i++) {
						String[] strs3 = getImageInfo(huxingNetUrls.get(i));
						if (!(StringUtils.isNullOrEmpty(strs3[1])) && !(StringUtils.isNullOrEmpty(strs3[2]))) {
							hxBuilder.append(strs3[0] + "~外景图" + (i + 1) + "~" + strs3[1] + "~" + strs3[2] + ",");
							huxingNum++;
						}
					}
					for (int i = 0; i < huxingNetUrls.size(); i++) {
						String[] strs3 = getImageInfo(huxingNetUrls.get(i));
						if (StringUtils.isNullOrEmpty(strs3[1]) && StringUtils.isNullOrEmpty(strs3[2])) {
							hxBuilder.append(huxingNetUrls.get(i) + "~外景图" + (i + 1 + huxingNum) + ",");
						}
					}
					huxingNum1 = huxingNetUrls.size();
				}
				// Counts every returned URL, including ones skipped by both passes, so picNum can
				// exceed the entries in the builders.
				picNum = (shineiNum1 + huxingNum1) + "";
			}
			// Runs even when data is null, then showing the previous picNum (set to "0" by
			// setMessageemtpy2).
			addPic_tv.setText("已添加" + picNum + "张图片");
			break;
		case 10012:
			if (data != null) {
				titleStr = data.getStringExtra("eidtContent");
			}
			// Shown even without data, so cancelling the editor keeps the previous title on
			// screen.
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
				// 委托书上传之后的路径
				weiTuoNetUrls = (ArrayList<String>) data.getSerializableExtra("uploadList");
				// 委托书图片列表
				weiTuoShuList = (ArrayList<PictureEntity>) data.getSerializableExtra("wtsList");
				wtBuilder = new StringBuilder();
				if (weiTuoNetUrls != null && weiTuoNetUrls.size() > 0) {
					for (int i = 0; i < weiTuoNetUrls.size(); i++) {
						wtBuilder.append(weiTuoNetUrls.get(i) + ",");
					}
				}
			}
			break;
		//以下为各种推荐属性添加的Requestcode
		case 10020://业主心态
			if (data != null) {
				owner_mentalStr = data.getStringExtra("eidtContent");
			}
			owner_mentality_text_tv.setText(owner_mentalStr);
			break;
		case 10021://小区配套
			if (data != null) {
				community_matchingStr = data.getStringExtra("eidtContent");
			}
			community_matching_text_tv.setText(community_matchingStr);
			break;
		case 10022://介绍服务
			if (data != null) {
				introduce_serviceStr = data.getStringExtra("eidtContent");
			}
			introduce_service_text_tv.setText(introduce_serviceStr);
			break;
		case 10023://税费分析
			if (data != null) {
				tax_analysisStr = data.getStringExtra("eidtContent");
			}
			tax_analysis_text_tv.setText(tax_analysisStr);
			break;
			
		case 302:
			if (resultCode == RESULT_OK) {
				// Unlike the other video paths, data is not checked for null before use.
				shipinPath = data.getStringExtra("videoFilePath");
				videoTime = data.getIntExtra("videoTime", 0);
				shipinThumBmp = ThumbnailUtils.createVideoThumbnail(shipinPath, Thumbnails.MINI_KIND);
				// The thumbnail is shown only if both thumbnail steps give a bitmap; otherwise the
				// add button stays visible.
				shipinThumBmp = ImageUtils.getXT(shipinThumBmp);
				if (shipinThumBmp != null) {
					ll_shipin_add.setVisibility(View.GONE);
					rl_cs_shipin.setVisibility(View.VISIBLE);
					iv_cs_shipin_suolue.setImageBitmap(shipinThumBmp);
				}
			}
			break;
		case 303:
			if (data != null) {
				String temp = data.getStringExtra("videoPathSizeTime");
				if (StringUtils.isNullOrEmpty(temp))
					return;
				// Expected form is path;sizeInBytes;durationMs. Integer.valueOf limits the size to
				// about 2 GB and throws NumberFormatException on other text.
				shipinPath = temp.split(";")[0];
				long videoPickSize = Integer.valueOf(temp.split(";")[1]);
				long videoPickTime = Integer.valueOf(temp.split(";")[2]);
				// Only paths containing ".mp4" are accepted; the match is case-sensitive and can
				// be anywhere in the path.
				if (!shipinPath.contains(".mp4")) {
					shipinPath = "";
					videoFile = "";
					Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
					return;
				}
				// Integer MB division: 300 MB plus up to 1 MB less a byte still passes.
				if (videoPickSize / 1024 / 1024 > 300) {
					shipinPath = "";
					videoFile = "";
					Utils.toast(mContext, "视频最大上传300M，请重新选择");
					return;
				}
				shipinThumBmp = ThumbnailUtils.createVideoThumbnail(shipinPath, Thumbnails.MICRO_KIND);
				shipinThumBmp = ImageUtils.getXT(shipinThumBmp);
				if (shipinThumBmp == null) {
					shipinPath = "";
					videoFile = "";
					Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
					return;
				}

				// 不整除也进位1
				if (videoPickTime % 1000 > 0) {
					videoTime = (int) (videoPickTime / 1000 + 1);
				} else {
					videoTime = (int) (videoPickTime / 1000);
				}
				// Between 100 and 300 MB the user must confirm; "继续" shows the thumbnail, while
				// "取消" clears only videoFile, leaving shipinPath and videoTime set.
				if (videoPickSize / 1024 / 1024 > 100) {// 大于100M时提示
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("提醒").setMessage("视频较大，为节省时间和流量，推荐使用PC上传？").setNegativeButton("继续", new DialogInterface.OnClickListener() {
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
				} else {
					ll_shipin_add.setVisibility(View.GONE);
					rl_cs_shipin.setVisibility(View.VISIBLE);
					iv_cs_shipin_suolue.setImageBitmap(shipinThumBmp);
				}
			}

			break;
		case 7:
			// This screen returns success as result code 1, not RESULT_OK.
			if (data != null && resultCode == 1) {
				shipinUrl = data.getStringExtra("shipinUrl");
				shipinSuoLueTu = data.getStringExtra("shipinsuoluetuUrl");
				shipinId = data.getStringExtra("VedioId");
				videoTime = data.getIntExtra("videoTime", 0);
				int id = data.getIntExtra("SSPVedioFilePathID", 0);
				// The local file path comes back only when the ID extra is 111; otherwise
				// shipinPath keeps its earlier value.
				if (id == 111) {// 为111时同时带回本地视频路径
					shipinPath = data.getStringExtra("SSPVedioFilePath");
				}
				ll_shipin_add.setVisibility(View.GONE);
				rl_cs_shipin.setVisibility(View.VISIBLE);
				// The thumbnail comes from the uploaded URL here, not from the local video.
				LoaderImageExpandUtil.displayImage(shipinSuoLueTu, iv_cs_shipin_suolue, R.drawable.pic_loading_offline);
			}
			break;
		default:
			break;
		}
	}
}
