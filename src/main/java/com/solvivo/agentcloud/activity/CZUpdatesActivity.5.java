package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import java.util.ArrayList;
import java.util.Arrays;

/**
 *	租赁(CZ)
 *
 */
public class CZUpdatesActivity extends BaseActivity{
	private RemoteImageView iv_cs_shipin_suolue;
	private LinearLayout ll_shipin_add;
	private TextView tv_house_shape,tv_house_facilities,tv_title,tv_house_target,tv_house_payment,tv_house_room_facilities,tv_house_lable;
	private String videoFile, shipinPath, shipinSuoLueTu, shipinUrl;
	public String shipinId;
	private Bitmap shipinThumBmp;
	private RelativeLayout rl_cs_shipin;
	private ArrayList<String> facilitieslist;
	private AlertDialog dialog;
	HouseInfo houseInfo;

	private boolean ishuxing;
	private int videoTime, length = 3;
	
	PopupWindow popupWindow = null;
	TextView tv_hometype_pop = null;
	WheelView wv_room = null, wv_hall = null, wv_toilet = null,wv_kitchen = null;
	private String[] ROOM, HALL, Toilet, Kitchen,paytype1;
	// 存放周详户型数据
	private int room = 1, hall = 1, toilet = 1,kitchen = 1,zhifu = 0;
	float density = 1.0f;
	private int  size;

	private String titleStr;
	private String describeStr;
	private ArrayList<PictureEntity> shineiTuList;
	private ArrayList<PictureEntity> huxingTuList;
	private ArrayList<String> shineiNetUrls;
	private ArrayList<String> huxingNetUrls;
	private String picNum;
	private String mDeleteString;
	private TextView addPic_tv,mTv_textedit_title,mTv_textedit_describe;
	private StringBuilder snBuilder, hxBuilder, btBuilder;

	/**
	 * 滑动滚轮监听器
	 */
	OnWheelScrollListener scrolledListener;
	/**
	 * 滚轮滚动监听
	 */
	private OnWheelChangedListener changedListener;

	/**
	 * 弹出
	 * 
	 * @param v
	 */
	private void showDialog(View v) {
		Utils.hideSoftKeyBoard(this);
		View popView = LayoutInflater.from(mContext).inflate(R.layout.hometype_picker, null);
		tv_hometype_pop = (TextView) popView.findViewById(R.id.tv_homeType_pop);
		wv_room = (WheelView) popView.findViewById(R.id.wheel_room);
		wv_hall = (WheelView) popView.findViewById(R.id.wheel_hall);
		wv_toilet = (WheelView) popView.findViewById(R.id.wheel_toilet);
		wv_kitchen = (WheelView) popView.findViewById(R.id.wheel_kitchen);
		wv_kitchen.setVisibility(View.VISIBLE);
		tv_title = (TextView)popView.findViewById(R.id.tv_title);
		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		if (ishuxing) {
			// The room wheel is selected at index room - 1 while the hall, toilet and kitchen
			// wheels use their value as the index, so ROOM's first entry must be one higher than
			// the first entry of HALL, Toilet and Kitchen, or the wheel opens on the wrong row.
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
			// The payment wheel reuses wv_room, and zhifu is its saved index.
			tv_hometype_pop.setText(paytype1[wv_room.getCurrentItem()].toString());
		}
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing first means the result text is set while the dialog is already
				// closing; the wheel views can still be read after that.
				dialog.dismiss();
				if (ishuxing) {
					hall = Integer.parseInt(HALL[wv_hall.getCurrentItem()]);
					room = Integer.parseInt(ROOM[wv_room.getCurrentItem()]);
					toilet = Integer.parseInt(Toilet[wv_toilet.getCurrentItem()]);
					kitchen = Integer.parseInt(Kitchen[wv_kitchen.getCurrentItem()]);
					tv_house_shape.setText(room+"室"+hall+"厅"+kitchen+"厨"+toilet+"卫");
				}else{
					// zhifu stores the index, not the text, so it matches the initWheel call above
					// on the next open.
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
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 300 is in dp; density turns it into pixels, for example 300 * 1.5 = 450 px.
		lp.width = (int) (300 * density);// 设置宽度
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Listeners are added again on each call, and each showDialog inflates new wheels, so they
	 * don't pile up on one view.
	 */
	private void initWheel(WheelView wv, String[] items, int selectItem) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, items));
		wv.setCurrentItem(selectItem);
		wv.addChangingListener(changedListener);
		wv.addScrollingListener(scrolledListener);
		wv.setCyclic(false);
	}

	private void updatePopText(WheelView wheel) {
		if (ishuxing) {
			tv_hometype_pop
					.setText(ROOM[wv_room.getCurrentItem()] + "室" + HALL[wv_hall.getCurrentItem()] + "厅"+ Kitchen[wv_kitchen.getCurrentItem()] + "厨"+ Toilet[wv_toilet.getCurrentItem()]
							+ "卫" + " ");
		}else{
			tv_hometype_pop.setText(paytype1[wv_room.getCurrentItem()].toString());
		}
		// A popup that is already showing is refreshed so the new text is laid out.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}

	
	/**
	 * 普通弹出框
	 * 
	 * @param title
	 * @param arr
	 * @param tv
	 */
	private void showDialog(String title, final String[] arr, final TextView tv) {
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		// The current text picks the row that is checked first when the list opens.
		int position = CSHouseInputActivity.getItemPosition(arr,s);
		showDialog(title, arr, tv, position);
	}

	/**
	 * 弹出对话框(变形)
	 * 
	 * @param title
	 * @param arr
	 * @param tv
	 * @param which
	 */
	private void showDialog(String title, final String[] arr,
			final TextView tv, int which) {

		new AlertDialog.Builder(mContext)
				.setTitle(title)
				.setSingleChoiceItems(arr, which,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// A negative index means no item was picked, and the text is left
								// unchanged.
								if (which > -1) {
									tv.setText(arr[which]);
								}

								dialog.dismiss();

							}
						}).show();
	}

	

	/**
	 * 去掉小数点后多余的小数位，只留两位
	 * 
	 * @param s
	 * @param v
	 */
	private void decimal(CharSequence s, EditText v) {
		String str = s.toString();
		if (StringUtils.isNullOrEmpty(str)) {
			return;
		}
		// Cuts the part after the first "." to two digits, so "12.345" becomes "12.34" and the
		// cursor moves to the end; "12." returns unchanged.
		if (str.contains(".") && str.length() > 1) {
			String strs[] = str.split("\\.");
			int length = strs[0].length();
			str = str.substring(length + 1);

			if ("".equals(str)) {
				return;
			}

			if (str.length() > 2) {
				// This rebuild keeps only the first two split parts, so text after a second "." is
				// dropped.
				String text = strs[0] + "." + strs[1].substring(0, 2);
				v.setText(text);
				v.setSelection(text.length());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Focus is cleared before any result is handled, so no field keeps the keyboard after
		// returning.
		clearfocus();
		switch (requestCode) {
		case 7:
			if (data != null && resultCode == 1) {
				shipinUrl = data.getStringExtra("shipinUrl");
				shipinSuoLueTu = data.getStringExtra("shipinsuoluetuUrl");
				shipinId = data.getStringExtra("VedioId");
				videoTime = data.getIntExtra("videoTime", 0);
				// The local file path is taken only when the flag equals 111; otherwise any
				// earlier shipinPath is kept.
				if(data.getIntExtra("SSPVedioFilePathID", 0) == 111){
					shipinPath = data.getStringExtra("SSPVedioFilePath");
				}
				UtilsLog.i("info", "shipinUrl====" + shipinUrl+ "+++shipinSuoLueTu===" + shipinSuoLueTu + "+++shipinId===" + shipinId);
				ll_shipin_add.setVisibility(View.GONE);
				rl_cs_shipin.setVisibility(View.VISIBLE);
				LoaderImageExpandUtil.displayImage(shipinSuoLueTu,iv_cs_shipin_suolue,R.drawable.pic_loading_offline);
			}

			break;
		case 100: // 配套设施
			if (data != null) {
				facilitieslist = data.getStringArrayListExtra("facilities");
				String str = "";
				if (facilitieslist.size() != 0) {
					str = facilitieslist.toString();
					// Strips the brackets that ArrayList.toString adds, so "[a, b]" becomes "a,
					// b"; an empty list keeps str as "".
					str = str.substring(1, str.length()).substring(0, str.substring(1, str.length()).length() - 1);
				}
				tv_house_facilities.setText(str);
			}
			break;
		case 300: // 室内配套
			if (data != null) {
				facilitieslist = data.getStringArrayListExtra("facilities");
				String str = "";
				if (facilitieslist.size() != 0) {
					str = facilitieslist.toString();
					str = str.substring(1, str.length()).substring(0, str.substring(1, str.length()).length() - 1);
				}
				tv_house_room_facilities.setText(str);
			}
			break;
		case 332:// 录取的视频路径
			// Unlike the other cases, data is not null-checked here; only RESULT_OK is.
			if (resultCode == RESULT_OK) {
				shipinPath = data.getStringExtra("videoFilePath");
				UtilsLog.i("info", "录取视频，返回视频文件路径  ===   " + shipinPath);
				videoTime = data.getIntExtra("videoTime", 0);
				shipinThumBmp = ThumbnailUtils.createVideoThumbnail(shipinPath,MediaStore.Images.Thumbnails.MINI_KIND);
				shipinThumBmp = ImageUtils.getXT(shipinThumBmp);
				if (shipinThumBmp != null) {
					ll_shipin_add.setVisibility(View.GONE);
					rl_cs_shipin.setVisibility(View.VISIBLE);
					iv_cs_shipin_suolue.setImageBitmap(shipinThumBmp);
				}
			}
			break;
			//视频
		case 333:
			// 有视频
			if (data != null) {
				// 得到视频的路径
				String videoPathSizeTime = data.getStringExtra("videoPathSizeTime");
				if (!StringUtils.isNullOrEmpty(videoPathSizeTime)) {
					shipinPath = videoPathSizeTime.split(";")[0];
					// The extra is read as "path;sizeInBytes;timeInMillis". Integer.valueOf limits
					// the size and time to int range even though they are stored as long.
					long videoPickSize = Integer.valueOf(videoPathSizeTime.split(";")[1]);
					long videoPickTime = Integer.valueOf(videoPathSizeTime.split(";")[2]);
					// Only paths containing ".mp4" are accepted; the fields are cleared and break
					// skips the rest of the case.
					if(!shipinPath.contains(".mp4")){
						shipinPath = "";
						videoFile = "";
						Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
						break;
					}

					// 限制上传的文件最大为300M
					if (videoPickSize / 1024 / 1024 > 300) {
						shipinPath = "";
						videoFile = "";
						Utils.toast(mContext, "视频最大上传300M，请重新选择");
						break;
					}

					shipinThumBmp = ThumbnailUtils.createVideoThumbnail(shipinPath,MediaStore.Images.Thumbnails.MICRO_KIND);
					shipinThumBmp = ImageUtils.getXT(shipinThumBmp);
					// A null thumbnail is taken to mean the file can't be decoded, so the
					// selection is dropped.
					if (shipinThumBmp == null) {
						shipinPath = "";
						videoFile = "";
						Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
						break;
					}
					// Milliseconds are rounded up to whole seconds, for example 2500 gives 3 and
					// 3000 gives 3.
					if (videoPickTime % 1000 > 0) {
						videoTime = (int) (videoPickTime / 1000 + 1);
					} else {
						videoTime = (int) (videoPickTime / 1000);
					}

					// Above 100 MB, the thumbnail is shown only after "继续" is pressed; "取消" leaves
					// shipinPath set and clears only videoFile.
					if (videoPickSize / 1024 / 1024 > 100) {
						new AlertDialog.Builder(mContext).setTitle("提醒").setMessage("视频较大，为节省时间和流量，推荐使用PC上传？").setNegativeButton("继续", new DialogInterface.OnClickListener() {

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
			}

			break;
		case 400:
			if (data != null) {
				facilitieslist = data.getStringArrayListExtra("facilities");
				String str = "";
				if (facilitieslist.size() != 0) {
					str = facilitieslist.toString();
					str = str.substring(1, str.length()).substring(0, str.substring(1, str.length()).length() - 1);
				}
				tv_house_target.setText(str);
			}
			break;
		case 500: // 标签
			if (data != null) {
				facilitieslist = data.getStringArrayListExtra("lables");
				String str = "";
				if (facilitieslist.size() != 0) {
					StringBuilder sb = new StringBuilder();
					for(String lable : facilitieslist){
						sb.append(lable).append(",");
					}
					// Removes the trailing comma, so ["x","y"] gives "x,y"; the size check above
					// keeps this from running on an empty builder.
					str = sb.substring(0,sb.length()-1);
				}
				tv_house_lable.setText(str);
			}
			break;
		case 10011: // 编辑图片

			snBuilder = new StringBuilder();
			hxBuilder = new StringBuilder();
			btBuilder = new StringBuilder();
			mDeleteString = "";

			if (data != null) {
				// All four lists and the delete string are replaced together from one result; the
				// builders were reset above so each return starts from empty.
				shineiNetUrls = (ArrayList<String>) data.getSerializableExtra("snUploadDatas");
				huxingNetUrls = (ArrayList<String>) data.getSerializableExtra("hxUploadDatas");
				shineiTuList = (ArrayList<PictureEntity>) data.getSerializableExtra("shineiTuList");
				huxingTuList = (ArrayList<PictureEntity>) data.getSerializableExtra("huxingTuList");
				mDeleteString = (String) data.getSerializableExtra("returnString");
				// Both counts are taken before removeAll below, so picNum counts every returned
				// picture, including those already on houseInfo, not only the new ones.
				int shineiNum = shineiNetUrls.size();
				int huxingNum = huxingNetUrls.size();

				if (shineiNetUrls != null && shineiNetUrls.size() > 0) {
					// The first room picture is recorded before the existing house URLs are
					// filtered out, so an already-saved picture can still fill btBuilder; only the
					// part before the first "|" is kept.
					btBuilder.append(shineiNetUrls.get(0).split("\\|")[0]);
				}

				// Drops URLs already in houseInfo's comma-separated lists, so the builders below
				// hold only pictures that are not yet on the house.
				shineiNetUrls.removeAll(Arrays.asList(houseInfo.roomphotourl
						.split(",")));
				huxingNetUrls.removeAll(Arrays.asList(houseInfo.housephotourl
						.split(",")));

				// Pictures with both description fields go first, numbered by their list position.
				// The ones without continue from count1, but the number still adds the list
				// position, so gaps can appear. For example, with three pictures where only the
				// first is described, it is numbered 1 and the others 3 and 4.
				int count1 = 0;
				if (shineiNetUrls != null && shineiNetUrls.size() > 0) {
					for (int i = 0; i < shineiNetUrls.size(); i++) {
						// 有描述的网络图片
						String[] imageinfos = getImageInfo(shineiNetUrls.get(i));
						if (!StringUtils
								.isNullOrEmpty(imageinfos[1])
								&& !StringUtils.isNullOrEmpty(imageinfos[2])) {
							snBuilder.append(imageinfos[0] + "~内景图" + (i + 1)
									+ "~" + imageinfos[1] + "~" + imageinfos[2]
									+ ",");
							count1++;
						}
					}
					// 没有描述的网络图片
					for (int i = 0; i < shineiNetUrls.size(); i++) {
						String[] imageinfos = getImageInfo(shineiNetUrls.get(i));
						if (StringUtils.isNullOrEmpty(imageinfos[1])
								&& StringUtils.isNullOrEmpty(imageinfos[2])) {
							snBuilder.append(shineiNetUrls.get(i) + "~内景图"
									+ (i + 1 + count1) + ",");
						}
					}
				}

				int count2 = 0;

				if (huxingNetUrls != null && huxingNetUrls.size() > 0) {

					for (int i = 0; i < huxingNetUrls.size(); i++) {
						// 有描述的网络图片
						String[] imageinfos = getImageInfo(huxingNetUrls.get(i));
						if (!StringUtils
								.isNullOrEmpty(imageinfos[1])
								&& !StringUtils.isNullOrEmpty(imageinfos[2])) {
							hxBuilder.append(imageinfos[0] + "~外景图" + (i + 1)
									+ "~" + imageinfos[1] + "~" + imageinfos[2]
									+ ",");
							count2++;
						}
					}

					// 没有描述的网络图片
					for (int i = 0; i < huxingNetUrls.size(); i++) {
						String[] imageinfos = getImageInfo(huxingNetUrls.get(i));
						if (StringUtils.isNullOrEmpty(imageinfos[1])
								&& StringUtils.isNullOrEmpty(imageinfos[2])) {
							hxBuilder.append(huxingNetUrls.get(i) + "~外景图"
									+ (i + 1 + count2) + ",");
						}
					}

				}

				picNum = shineiNum + huxingNum + "";

			} else {
				// With no data, the builders stay empty and the label shows zero pictures.
				picNum = "0";
			}

			addPic_tv.setText("已添加" + picNum + "张图片");
			break;

		case 10012: // 标题

			if (data != null) {
				titleStr = data.getStringExtra("eidtContent");
			}
			// With no data, the previous titleStr is shown again.
			mTv_textedit_title.setText(titleStr);

			break;
		case 10013: // 描述
			if (data != null) {
				describeStr = data.getStringExtra("eidtContent");
			}
			mTv_textedit_describe.setText(describeStr);
			break;
		}
	}

}
