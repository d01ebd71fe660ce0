package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.HouseInfo;
import com.solvivo.agentcloud.entity.PictureEntity;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.ui.wheel.OnWheelChangedListener;
import com.solvivo.agentcloud.ui.wheel.OnWheelScrollListener;
import com.solvivo.agentcloud.ui.wheel.WheelView;
import com.solvivo.agentcloud.ui.wheel.adapter.ArrayWheelAdapter;
import com.solvivo.agentcloud.utils.ImageUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class CZUpdatesNewActivity extends BaseActivity {
	private LinearLayout ll_shipin_add;
	private RelativeLayout rl_cs_shipin;
	private RemoteImageView iv_cs_shipin_suolue;
	private String shipinUrl;
	private String shipinSuoLueTu;
	private boolean ishuxing;
	private TextView tv_title;
	private TextView tv_house_shape;
	private TextView tv_house_payment;
	private TextView tv_house_facilities;
	private TextView tv_house_room_facilities;
	private TextView tv_house_target;
	private TextView tv_house_lable;
	// 弹出层
	PopupWindow popupWindow = null;
	TextView tv_hometype_pop = null;
	WheelView wv_room = null;
	WheelView wv_hall = null;
	WheelView wv_toilet = null;
	WheelView wv_kitchen = null;
	private int room = 1;
	private int hall = 1;
	private int toilet = 1;
	private int kitchen = 1;
	private int zhifu = 0;
	// 室户数组
	private String[] ROOM;
	private String[] HALL;
	private String[] Toilet;
	private String[] Kitchen;
	private String[] paytype1;
	float density = 1;
	public String shipinId;
	private String shipinPath;
	private StringBuilder snBuilder; // 室内图拼接
	private StringBuilder hxBuilder; // 户型图拼接
	private StringBuilder btBuilder; // 标题图拼接
	Error exception;
	OnWheelScrollListener scrolledListener;
	private OnWheelChangedListener changedListener;
	private String videoFile;
	private ArrayList<String> facilitieslist;
	private TextView mTv_textedit_title;
	private TextView mTv_textedit_describe;
	private String titleStr;
	private String describeStr;
	private Bitmap shipinThumBmp;
	private String mDeleteString;
	private ArrayList<String> shineiNetUrls;
	private ArrayList<PictureEntity> shineiTuList;
	private ArrayList<String> huxingNetUrls;
	private ArrayList<PictureEntity> huxingTuList;
	private String picNum;
	private TextView addPic_tv;
	HouseInfo houseInfo;
	private AlertDialog dialog;
	private void showDialog(final View v) {
		Utils.hideSoftKeyBoard(CZUpdatesNewActivity.this);
		View popView = LayoutInflater.from(mContext).inflate(R.layout.hometype_picker, null);

		tv_hometype_pop = (TextView) popView.findViewById(R.id.tv_homeType_pop);
		wv_room = (WheelView) popView.findViewById(R.id.wheel_room);
		wv_hall = (WheelView) popView.findViewById(R.id.wheel_hall);
		wv_toilet = (WheelView) popView.findViewById(R.id.wheel_toilet);
		wv_kitchen = (WheelView) popView.findViewById(R.id.wheel_kitchen);
		wv_kitchen.setVisibility(View.VISIBLE);
		tv_title = (TextView) popView.findViewById(R.id.tv_title);

		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);

		// In the room-type mode, room goes in as room - 1 while hall, toilet and kitchen go in
		// unchanged as wheel indexes.
		if (ishuxing) {
			initWheel(wv_room, ROOM, room - 1);
			initWheel(wv_hall, HALL, hall);
			initWheel(wv_toilet, Toilet, toilet);
			initWheel(wv_kitchen, Kitchen, kitchen);
			tv_hometype_pop.setText(room + "室" + hall + "厅" + kitchen + "厨" + toilet + "卫");
		} else {
			tv_title.setText("支付方式");
			initWheel(wv_room, paytype1, zhifu);
			wv_hall.setVisibility(View.GONE);
			wv_toilet.setVisibility(View.GONE);
			wv_kitchen.setVisibility(View.GONE);
			tv_hometype_pop.setText(paytype1[wv_room.getCurrentItem()].toString());
		}
		btn_ok.setOnClickListener(new View.OnClickListener() { // ok
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (ishuxing) {
							// Values are read back by parsing the selected entry text, so every
							// entry in these arrays must be an integer.
							hall = Integer.parseInt(HALL[wv_hall.getCurrentItem()]);
							room = Integer.parseInt(ROOM[wv_room.getCurrentItem()]);
							toilet = Integer.parseInt(Toilet[wv_toilet.getCurrentItem()]);
							kitchen = Integer.parseInt(Kitchen[wv_kitchen.getCurrentItem()]);
							tv_house_shape.setText(room + "室" + hall + "厅" + kitchen + "厨" + toilet + "卫");
						} else {
							// zhifu stores the wheel index, not the text, so reopening the dialog
							// starts at the same entry.
							zhifu = wv_room.getCurrentItem();
							tv_house_payment.setText(paytype1[wv_room.getCurrentItem()].toString());
						}
					}
				});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(popView);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// Width is 300 dp converted with density. The height is left to the layout.
		lp.width = (int) (300 * density); // 宽度
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/** 设置循环滚动 */
	private void initWheel(WheelView wv, String[] arr, int curtion) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, arr));
		wv.setCurrentItem(curtion);
		wv.addChangingListener(changedListener);
		wv.addScrollingListener(scrolledListener);
		wv.setCyclic(false);
	}
	private void updatePopText(WheelView wheel) {

		if (ishuxing) {
			tv_hometype_pop.setText(ROOM[wv_room.getCurrentItem()] + "室" + HALL[wv_hall.getCurrentItem()] + "厅" + Kitchen[wv_kitchen.getCurrentItem()]
					+ "厨" + Toilet[wv_toilet.getCurrentItem()] + "卫 ");
		} else {
			tv_hometype_pop.setText(paytype1[wv_room.getCurrentItem()].toString());
		}
		// The popup is resized only if it is showing. The dialog path leaves popupWindow null.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}
	private void showDialog(String title, String[] arr, TextView tv) {
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		// The current text picks the preselected item. The lookup is expected to cope with text
		// that is not in arr.
		int currentItem = CSHouseInputNewActivity.getItemPosition(arr, s);
		showDialog(title, arr, tv, currentItem);
	}
	private void showDialog(String title, final String[] arr, final TextView tv, int curtion) {
		new AlertDialog.Builder(mContext).setTitle(title).setSingleChoiceItems(arr, curtion, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is checked against -1 before indexing arr.
				if (which > -1)
					tv.setText(arr[which]);

				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * Keeps at most two digits after the first dot. Example: "3.14159" becomes "3.14" and the
	 * cursor moves to the end. "3.1" is left as it is.
	 */
	private void decimal(CharSequence s, EditText v) {
		String str = s.toString();
		if (!StringUtils.isNullOrEmpty(str)) {
			if (str.contains(".") && str.length() > 1) {
				String[] strs = str.split("\\.");
				int length = strs[0].length();
				str = str.substring(length + 1);
				if (!"".equals(str) && str.length() > 2) {
					String text = strs[0] + "." + strs[1].substring(0, 2);
					v.setText(text);
					v.setSelection(text.length());
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		clearfocus();
		switch (requestCode) {
		case 7:
			// The recorder's result counts as success only with resultCode 1. A local file path is
			// taken only when SSPVedioFilePathID is 111.
			if (data != null && resultCode == 1) {
				// 拍摄视频成功
				shipinUrl = data.getStringExtra("shipinUrl");
				shipinSuoLueTu = data.getStringExtra("shipinsuoluetuUrl");
				shipinId = data.getStringExtra("VedioId");
				videoTime = data.getIntExtra("videoTime", 0);
				if (data.getIntExtra("SSPVedioFilePathID", 0) == 111) {
					shipinPath = data.getStringExtra("SSPVedioFilePath");
				}

				UtilsLog.i("info", "shipinUrl====" + shipinUrl + "+++shipinSuoLueTu===" + shipinSuoLueTu + "+++shipinId===" + shipinId);
				ll_shipin_add.setVisibility(View.GONE);
				rl_cs_shipin.setVisibility(View.VISIBLE);
				LoaderImageExpandUtil.displayImage(shipinSuoLueTu, iv_cs_shipin_suolue, R.drawable.pic_loading_offline);
			}
			break;
		case 100: // 房源特色选择获取特色
			if (data != null) {
				facilitieslist = data.getStringArrayListExtra("facilities");
				String cacheStr = "";
				if (facilitieslist.size() != 0) {
					// List.toString gives "[a, b]". Cutting the first and last characters leaves
					// "a, b". An empty list leaves the text empty.
					cacheStr = facilitieslist.toString();
					cacheStr = cacheStr.substring(1).substring(0, cacheStr.substring(1).length() - 1);
				}

				tv_house_facilities.setText(cacheStr);
			}
			break;
		case 300: // 房间特色选择
			if (data != null) {
				facilitieslist = data.getStringArrayListExtra("facilities");
				String cacheStr = "";
				if (facilitieslist.size() != 0) {
					cacheStr = facilitieslist.toString();
					cacheStr = cacheStr.substring(1).substring(0, cacheStr.substring(1).length() - 1);
				}
				tv_house_room_facilities.setText(cacheStr);
			}
			break;
		case 500: // 标签选择
			if (data != null) {
				facilitieslist = data.getStringArrayListExtra("lables");
				String cacheStr = "";
				if (facilitieslist.size() != 0) {
					// Labels are joined with a bare comma instead of ", ". The last comma is
					// dropped, so ["x","y"] becomes "x,y".
					StringBuilder sb = new StringBuilder();
					for (String str : facilitieslist) {
						sb.append(str).append(",");
					}
					cacheStr = sb.substring(0, sb.length() - 1);
				}
				tv_house_lable.setText(cacheStr);
			}
			break;
		case 10012:// 执行编辑后的返回值

			// A null result keeps the previous titleStr but still writes it back to the view.
			if (data != null) {
				titleStr = data.getStringExtra("eidtContent");
			}
			mTv_textedit_title.setText(titleStr);
			break;
		case 10013:// 执行编辑后的返回值

			if (data != null) {
				describeStr = data.getStringExtra("eidtContent");
			}
			mTv_textedit_describe.setText(describeStr);
			break;
		case 10011:// 执行编辑后的返回值
			// All three builders and mDeleteString are reset on every return. A null result
			// therefore clears earlier selections and shows 0 pictures.
			snBuilder = new StringBuilder();
			hxBuilder = new StringBuilder();
			btBuilder = new StringBuilder();
			mDeleteString = "";
			if (data != null) {
				shineiNetUrls = (ArrayList<String>) data.getSerializableExtra("snUploadDatas");
				huxingNetUrls = (ArrayList<String>) data.getSerializableExtra("hxUploadDatas");
				shineiTuList = (ArrayList<PictureEntity>) data.getSerializableExtra("shineiTuList");
				huxingTuList = (ArrayList<PictureEntity>) data.getSerializableExtra("huxingTuList");

				mDeleteString = (String) data.getSerializableExtra("returnString");
				// The counts are taken before the removal, so picNum covers both old and new
				// pictures. Example: 3 existing plus 2 new interior pictures and 1 layout picture
				// show "已添加6张图片".
				int shineiNum = shineiNetUrls.size();
				int huxingNum = huxingNetUrls.size();
				if (shineiNetUrls != null && shineiNetUrls.size() > 0) {
					btBuilder.append(shineiNetUrls.get(0).split("\\|")[0]);
				}

				// Urls already on houseInfo are dropped, so only newly added pictures go into
				// snBuilder and hxBuilder. btBuilder was filled above, before this step, so the
				// title image may be an existing picture.
				shineiNetUrls.removeAll(Arrays.asList(houseInfo.roomphotourl.split(",")));
				huxingNetUrls.removeAll(Arrays.asList(houseInfo.housephotourl.split(",")));
				int count1 = 0;
				if (shineiNetUrls != null && shineiNetUrls.size() > 0) {
					// This pass writes entries whose info has both fields 1 and 2 filled. They use
					// the form url~内景图n~a~b, where n is the list position plus 1.
					for (int i = 0; i < shineiNetUrls.size(); i++) {
						String[] imageinfos = getImageInfo(shineiNetUrls.get(i));
						if (!StringUtils.isNullOrEmpty(imageinfos[1]) && !StringUtils.isNullOrEmpty(imageinfos[2])) {
							snBuilder.append(imageinfos[0] + "~内景图" + (i + 1) + "~" + imageinfos[1] + "~" + imageinfos[2] + ",");
							count1++;
						}
					}
					// This pass writes entries with neither field and numbers them after count1.
					// Example: with count1 = 2, the plain entry at index 0 becomes 内景图3.
					for (int i = 0; i < shineiNetUrls.size(); i++) {
						String[] imageinfos = getImageInfo(shineiNetUrls.get(i));
						if (StringUtils.isNullOrEmpty(imageinfos[1]) && StringUtils.isNullOrEmpty(imageinfos[2])) {
							snBuilder.append(shineiNetUrls.get(i) + "~内景图" + (i + 1 + count1) + ",");
						}
					}
				}
				int count2 = 0;
				// Same two-pass layout as the interior pictures, using the 外景图 label.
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
				picNum = (shineiNum + huxingNum) + "";
			} else {
				picNum = "0";
			}
			addPic_tv.setText("已添加" + picNum + "张图片");
			break;
		/************************* 上传视频 ********************************/
		case 332:
			// -1 is Activity.RESULT_OK. data is read without a null check on this path.
			if (resultCode == -1) {
				shipinPath = data.getStringExtra("videoFilePath");
				UtilsLog.i("info", "录取视频，返回视频文件路径  ===   " + shipinPath);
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
		case 333:// 时光机处理逻辑
			if (data != null) {
				// 处理视频选择成功后，下一步信息判断
				// 视频文件path,视频文件size,视频时长video;
				String pathSizeTime = data.getStringExtra("videoPathSizeTime");
				if (!StringUtils.isNullOrEmpty(pathSizeTime)) {
					shipinPath = pathSizeTime.split(";")[0];
					long videoPickSize = Integer.valueOf(pathSizeTime.split(";")[1]);
					long videoPickTime = Integer.valueOf(pathSizeTime.split(";")[2]);

					// Only paths containing ".mp4" are accepted. Anything else is cleared with a
					// toast.
					if (shipinPath.contains(".mp4")) {// 是否是mp4格式
						// Bytes are divided twice by 1024 to get MB. Over 300 is rejected, and
						// over 100 only asks the user through the dialog below.
						if (videoPickSize / 1024 / 1024 > 300) {// 视频超过300M无法上传
							shipinPath = "";
							videoFile = "";
							Utils.toast(mContext, "视频最大上传300M，请重新选择");
							break;
						}
						// A null thumbnail is treated as an unplayable file, so the path is
						// cleared.
						shipinThumBmp = ThumbnailUtils.createVideoThumbnail(shipinPath, MediaStore.Images.Thumbnails.MICRO_KIND);
						shipinThumBmp = ImageUtils.getXT(shipinThumBmp);
						if (shipinThumBmp == null) {
							shipinPath = "";
							videoFile = "";
							Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
						} else {
							// Duration is rounded up to whole seconds. Example: 2500 ms gives 3
							// and 2000 ms gives 2.
							if (videoPickTime % 1000 > 0) {
								videoTime = (int) (videoPickTime / 1000 + 1);
							} else {
								videoTime = (int) (videoPickTime / 1000);
							}
							if (videoPickSize / 1024 / 1024 > 100) {// 视频超过100M
								// 提示使用PC端上传
								new AlertDialog.Builder(mContext)
								.setTitle("提醒")
								.setMessage("视频较大，为节省时间和流量，推荐使用PC上传？")
								.setNegativeButton("继续", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										ll_shipin_add.setVisibility(View.GONE);
										rl_cs_shipin.setVisibility(View.VISIBLE);
										iv_cs_shipin_suolue.setImageBitmap(shipinThumBmp);
									}
								})
								.setPositiveButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										videoFile = "";
									}
								})
								.create()
								.show();
							} else {
								ll_shipin_add.setVisibility(View.GONE);
								rl_cs_shipin.setVisibility(View.VISIBLE);

								iv_cs_shipin_suolue.setImageBitmap(shipinThumBmp);
							}
						}
					} else {
						shipinPath = "";
						videoFile = "";
						Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
					}
				}
			}
			break;
		case 400:
			if (data != null) {
				facilitieslist = data.getStringArrayListExtra("facilities");
				String cacheStr = "";
				if (facilitieslist.size() != 0) {
					cacheStr = facilitieslist.toString();
					cacheStr = cacheStr.substring(1).substring(0, cacheStr.substring(1).length() - 1);
				}
				tv_house_target.setText(cacheStr);
			}
			break;

		}
	}
	private int videoTime;
	private int length = 3;
	private int size;
	/**
	 * Decodes at the current sample size, then raises it by one. A successful decode sets it back
	 * to 1. After an OutOfMemoryError it stays raised, so the next call decodes at a smaller
	 * scale. Example: size 2 fails, so the retry uses 3.
	 */
	public Bitmap getBitmap(String souresPath, String orientation, boolean isClockWise) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = android.graphics.Bitmap.Config.RGB_565;
		options.inSampleSize = size;
		Bitmap bmp = null;
		try {
			UtilsLog.i("test", String.valueOf(size));
			size++;
			bmp = BitmapFactory.decodeFile(souresPath, options);
			// EXIF orientation "6" is turned 90 degrees only when isClockWise is set. Any other
			// value returns the decoded bitmap as it is.
			if ("6".equals(orientation) && isClockWise) {
				int w = bmp.getWidth();
				int h = bmp.getHeight();
				Matrix mtx = new Matrix();
				mtx.postRotate(90);
				Bitmap rotated = Bitmap.createBitmap(bmp, 0, 0, w, h, mtx, true);
				// The unrotated source is recycled once the rotated copy exists, so only one full
				// bitmap is held.
				bmp.recycle();
				bmp = rotated;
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
				exception = e;
			}
			bmp = null;
		}
		return bmp;
	}

	public String writeBitmapToDisk(Bitmap bitmap) {
		File getTempPath = getTempPath();

		try {
			// The file is written as JPEG at quality 80. The path is returned even when the stream
			// could not be opened.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(getTempPath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return getTempPath.getAbsolutePath();
	}

}
