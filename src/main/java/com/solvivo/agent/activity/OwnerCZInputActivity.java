/*
 * Implements the form an agent fills in to list a home for rent, then validates it and submits it
 * to the server as a published or draft listing. Listing data arrives in the launching intent, and
 * picker activities return their choices through onActivityResult. Up to three room photos and one
 * floor-plan photo are taken or picked, downscaled, uploaded one at a time by UploadTask, and
 * shown through notifyList/notifyList1. Their remote paths live in static fields until
 * GetHousePubish sends them with the form. The photo slot being filled or deleted is carried
 * between the click handler, the upload task and the delete dialog in the shared photoNum field.
 */
package com.solvivo.agent.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.Community;
import com.solvivo.agent.entity.HouseInfo;
import com.solvivo.agent.entity.HousePubish;
import com.solvivo.agent.entity.HouseTemplate;
import com.solvivo.agent.entity.UserInfo;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.AlbumAndComera;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.RemoteImageView;
import com.solvivo.agent.widget.wheel.OnWheelChangedListener;
import com.solvivo.agent.widget.wheel.OnWheelScrollListener;
import com.solvivo.agent.widget.wheel.WheelView;
import com.solvivo.agent.widget.wheel.adapter.ArrayWheelAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Layout choice, payment, facilities and photo state are all held in fields, because several
 * dialogs, result callbacks and background tasks read and write them. onCreate must run initViews
 * before initPicData and initData, because both of those touch the views.
 */
public class OwnerCZInputActivity extends BaseActivity {
	private EditText et_house_name, et_floor, et_allfloor, et_house_address, et_house_title, et_house_area,
			et_house_price, et_house_describe;
	private TextView tv_house_shape, tv_house_write_type, tv_house_style, tv_house_direction, tv_house_fitment,
			tv_house_facilities, tv_house_level, tv_house_district, tv_house_payment, tv_house_name, tv_house_address,
			tv_house_room_facilities;
	private Button btn_publish, btn_wait_publish;
	private ImageView iv_delete1, iv_delete2, iv_delete3, iv_delete4, iv_type1, iv_type2, iv_arrow1;
	private RemoteImageView iv_room1, iv_room2, iv_room3, iv_huxing;
	private LinearLayout ll_projaddress;
	private RadioGroup rg;
	private DisplayMetrics metrics;
	private RelativeLayout rl_write_type, rl_huxing, rl_style, rl_direction, ll_level, rl_fitment, rl_room_facilities,
			rl_facilities, rl_district, rl_projname, rl_payment;
	private String[] item_style, item_direction, item_fitment, ROOM, HALL, Toilet, paytype1, paychildtype1, paychildtype2,
			paychildtype3, paychildtype4, paychildtype0;
	private String[][] paychilds;
	/**
	 * Number of radio buttons looked up in initViews. It must match the number of ids in rb_id.
	 */
	private int length = 3;
	private RadioButton rb[] = new RadioButton[length];
	/**
	 * photoNum is the photo slot being worked on: 0 to 2 are room photos and 3 is the floor plan.
	 * position is scratch space for wheel lookups. housetype records how the building was chosen:
	 * 1 for a template, 2 for a community, anything else for manual entry. It stays 0 until the
	 * building picker returns.
	 */
	private int rb_id[] = { R.id.rb1, R.id.rb2, R.id.rb3 }, photoNum, position, housetype;
	private String purpose = "0", projname, address, district, comarea, newcode, delegateandagentid;
	/**
	 * wheelScrolled is true while a wheel is being dragged, so the payment sub-wheel is rebuilt
	 * only once the drag ends. ishuxing picks which mode the shared wheel dialog opens in: room
	 * layout when true, payment when false.
	 */
	private boolean wheelScrolled = false, ishuxing;
	private UserInfo userinfo;
	private File tempFile;
	PopupWindow popupWindow = null;
	TextView tv_hometype_pop = null;
	private String house_area, house_title, allfloor, floor, house_price, moldboard;
	/**
	 * s1 and s2 hold the two halves of the payment text on either side of the "-" separator. They
	 * are reused by the wheel dialog and by the submit task.
	 */
	String s1, s2;
	WheelView wv_room = null, wv_hall = null, wv_toilet = null;
	/**
	 * Counts of rooms, halls and toilets. They start from the launching HouseInfo and are changed
	 * only by the layout wheel's OK button.
	 */
	private int room = 1, hall = 1, toilet = 1;
	private double area, price;
	float density = 1;
	private HouseTemplate houseTemplate;
	private Community community;
	private HouseInfo houseInfo;
	private TextView tv_title;
	BitmapFactory.Options options = new BitmapFactory.Options();
	Bitmap bitmap;
	private static BitmapDrawable initbitmap;
	/**
	 * "1" means publish now and "2" means save as draft. It is set by the two buttons just before
	 * publish() and is sent as the flag parameter.
	 */
	private String currentflag = "1";
	/**
	 * Static, so the values outlive a single instance, which is why initPicData clears them on
	 * every onCreate. imagePath1 to imagePath3 hold the uploaded room-photo paths and imagePath4
	 * holds the floor-plan path. imagePath is scratch space for the path currently being uploaded
	 * or released.
	 */
	private static String imagePath = "", imagePath1 = "", imagePath2 = "", imagePath3 = "", imagePath4 = "";// 网络地址
	/**
	 * Static lists of the displayed bitmaps: up to three room thumbnails, and one floor-plan
	 * thumbnail in housepicturelist. List order matches slot order.
	 */
	private static List<Bitmap> roompicturelist = new ArrayList<Bitmap>();
	private static List<Bitmap> housepicturelist = new ArrayList<Bitmap>();
	private String leasestyle = "整租";
	/**
	 * Decoded bitmaps keyed by file path, so they can be recycled on delete or when the form is
	 * reset.
	 */
	private Map<String, Bitmap> tepBitmapMap = new HashMap<String, Bitmap>();
	/**
	 * Remembers an OutOfMemoryError from the last decode attempt so the retry loops know whether
	 * to try again with a larger sample size.
	 */
	private Error error = null;
	/**
	 * Sample size for the next decode. It grows after an OutOfMemoryError and goes back to 1 after
	 * every successful decode.
	 */
	private int size = 1;
	public static final String TEMP_FILE_DIR = "temp_file";
	public static final int CHOOSE_COMERA = 0;
	public static final int CHOOSE_ALBUM = 1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.cz_input);
		Analytics.showPageView("搜房帮-2.4.0-A-录入-录入出租房源页");
		// Read early because initPicData needs density to size the photo slots before it replaces
		// it with the display metrics value.
		density = getResources().getDisplayMetrics().density;
		initViews();
		initPicData();
		initData();
		// Registered after initData, so text filled in by setCZHouse is not passed through the
		// decimal-trimming watcher.
		registerListener();
	}

	private void registerListener() {
		rl_district.setOnClickListener(onClicker);
		btn_publish.setOnClickListener(onClicker);
		btn_wait_publish.setOnClickListener(onClicker);
		rl_projname.setOnClickListener(onClicker);
		rl_style.setOnClickListener(onClicker);
		rl_direction.setOnClickListener(onClicker);
		rl_fitment.setOnClickListener(onClicker);
		rl_facilities.setOnClickListener(onClicker);
		ll_level.setOnClickListener(onClicker);
		rl_write_type.setOnClickListener(onClicker);
		rl_huxing.setOnClickListener(onClicker);
		rl_room_facilities.setOnClickListener(onClicker);
		iv_room1.setOnClickListener(onClicker);
		iv_room2.setOnClickListener(onClicker);
		iv_room3.setOnClickListener(onClicker);
		iv_huxing.setOnClickListener(onClicker);
		iv_delete1.setOnClickListener(onClicker);
		iv_delete2.setOnClickListener(onClicker);
		iv_delete3.setOnClickListener(onClicker);
		iv_delete4.setOnClickListener(onClicker);
		iv_type1.setOnClickListener(onClicker);
		iv_type2.setOnClickListener(onClicker);
		rl_payment.setOnClickListener(onClicker);
		textChangedListener(et_house_price);
		textChangedListener(et_house_area);
		// Moves keyboard focus from the current-floor field straight to the total-floor field.
		et_floor.setNextFocusDownId(R.id.et_allfloor);
	}

	/**
	 * Runs decimal on every edit of the given field, so price and area keep at most five digits
	 * after the decimal point.
	 */
	private void textChangedListener(final EditText et) {
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				decimal(s, et);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	View.OnClickListener onClicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// One Intent is built per click and is used only by the cases that start another
			// activity. Each request code is matched by a case in onActivityResult.
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.rl_projname:
				intent.setClass(mContext, ChooseHouseInputActivity.class);
				// Request 200 returns the chosen building as a template, a community or a
				// manual-entry choice. This is told by the "type" extra read back in
				// onActivityResult.
				intent.putExtra("type", "1");
				intent.putExtra("input_type", "cz");
				startActivityForResult(intent, 200);
				break;
			case R.id.rl_district:
				intent.setClass(mContext, SelectDistrictActivity.class);
				// Request 2 returns district and comarea extras, which are shown as
				// "district-comarea".
				intent.putExtra("city", userinfo.city);
				startActivityForResult(intent, 2);
				break;
			case R.id.rl_huxing:
				ishuxing = true;
				showDialog(v);
				break;
			case R.id.rl_style:
				showDialog("请选择建筑形式", item_style, tv_house_style);
				break;
			case R.id.rl_direction:
				showDialog("请选择朝向", item_direction, tv_house_direction);
				break;
			case R.id.rl_fitment:
				showDialog("请选择装修程度", item_fitment, tv_house_fitment);
				break;
			case R.id.rl_facilities:
				// The current label text is passed along so the picker can show the facilities
				// already chosen. Request 100 writes the answer back to tv_house_facilities.
				String facilities = tv_house_facilities.getText().toString().trim();
				intent.setClass(mContext, ChooseFacilitiesActivity.class);
				intent.putExtra("type", 4);
				intent.putExtra("facilities", facilities);
				startActivityForResult(intent, 100);
				break;
			case R.id.iv_room1:
				// photoNum is set after choosePhoto because choosePhoto only shows a dialog. The
				// slot number is read later, when the camera or album result arrives.
				choosePhoto();
				photoNum = 0;
				break;
			case R.id.iv_delete1:
				// photoNum must be set before deletePhoto, because its confirm handler reads it to
				// know which slot to clear.
				photoNum = 0;
				deletePhoto();
				break;
			case R.id.iv_room2:
				choosePhoto();
				photoNum = 1;
				break;
			case R.id.iv_delete2:
				photoNum = 1;
				deletePhoto();
				break;
			case R.id.iv_room3:
				choosePhoto();
				photoNum = 2;
				break;
			case R.id.iv_delete3:
				photoNum = 2;
				deletePhoto();
				break;
			case R.id.iv_huxing:
				choosePhoto();
				photoNum = 3;
				break;
			case R.id.iv_delete4:
				photoNum = 3;
				deletePhoto();
				break;
			case R.id.btn_publish:
				Analytics.trackEvent("搜房帮-2.4.0-A-录入出租房源页", "点击", "录入住宅-立即发布");
				currentflag = "1";
				// Both buttons share publish(). Only currentflag tells the server whether to
				// publish or store a draft.
				publish();
				break;
			case R.id.btn_wait_publish:
				Analytics.trackEvent("搜房帮-2.4.0-A-录入出租房源页", "点击", "录入住宅-暂存待发布");
				currentflag = "2";
				publish();
				break;
			case R.id.iv_type1:
				iv_type1.setBackgroundResource(R.drawable.checkbox_select);
				iv_type2.setBackgroundResource(R.drawable.checkbox_unselect);
				// leasestyle is sent as-is with the listing. The two image views act as a pair of
				// radio buttons.
				leasestyle = "整租";
				break;
			case R.id.iv_type2:
				iv_type1.setBackgroundResource(R.drawable.checkbox_unselect);
				iv_type2.setBackgroundResource(R.drawable.checkbox_select);
				leasestyle = "合租";
				break;
			case R.id.rl_payment:
				// The payment row reuses the layout wheel dialog, with ishuxing false to switch it
				// into payment mode.
				ishuxing = false;
				showDialog(v);
				break;
			case R.id.rl_room_facilities:
				String facilities1 = tv_house_room_facilities.getText().toString().trim();
				intent.setClass(mContext, ChooseFacilitiesActivity.class);
				// Type 0 asks the picker for in-room equipment, while the building-facilities row
				// passes 4. The result comes back under request 300.
				intent.putExtra("type", 0);
				intent.putExtra("facilities", facilities1);
				startActivityForResult(intent, 300);
				break;
			}
		}
	};

	/**
	 * Asks for confirmation, then removes the photo in slot photoNum. Room photos after the
	 * removed one move down a slot, so the remaining photos stay contiguous. For example, deleting
	 * slot 0 of three moves paths 2 and 3 into slots 1 and 2 and clears slot 3.
	 */
	private void deletePhoto() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("您确定要删除已上传的图片？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (photoNum == 0) {
					// imagePath takes the removed slot's path so the matching bitmap can be looked
					// up in tepBitmapMap after the shift.
					imagePath = imagePath1;
					imagePath1 = imagePath2;
					imagePath2 = imagePath3;
					imagePath3 = "";
					// The size check keeps remove() within bounds if a slot has a path but its
					// bitmap was never added.
					if (roompicturelist.size() >= 1) {
						roompicturelist.remove(0);
					}
					notifyList();
				} else if (photoNum == 1) {
					imagePath = imagePath2;
					imagePath2 = imagePath3;
					imagePath3 = "";
					if (roompicturelist.size() >= 2) {
						roompicturelist.remove(1);
					}
					notifyList();
				} else if (photoNum == 2) {
					imagePath = imagePath3;
					imagePath3 = "";
					if (roompicturelist.size() >= 3) {
						roompicturelist.remove(2);
					}
					notifyList();
				} else if (photoNum == 3) {
					imagePath = imagePath4;
					imagePath4 = "";
					if (housepicturelist.size() >= 1) {
						housepicturelist.remove(0);
					}
					notifyList1();
				}
				// Any bitmap stored under imagePath is taken out of the map and recycled, so its
				// memory is freed at once instead of waiting for the collector.
				if (!StringUtils.isNullOrEmpty(imagePath)) {
					Bitmap rec_bitmap = tepBitmapMap.get(imagePath);
					tepBitmapMap.remove(imagePath);
					if (rec_bitmap != null && !rec_bitmap.isRecycled()) {
						rec_bitmap.recycle();
						System.gc();
					}
				}
			}
		}).show();
	}

	/**
	 * 发布按钮事件
	 */
	private void publish() {
		// The submit task starts only when every required field has passed checking().
		if (checking()) {
			new GetHousePubish().execute();
		}
	}

	/**
	 * 检测录入信息
	 */
	private boolean checking() {
		// Validates in screen order and stops at the first failure: it shows a toast, focuses the
		// offending field and returns false. Along the way it stores the trimmed values in the
		// fields that GetHousePubish sends.
		boolean ischeck = false;
		house_title = et_house_title.getText().toString().trim();
		floor = et_floor.getText().toString().trim();
		allfloor = et_allfloor.getText().toString().trim();
		house_area = et_house_area.getText().toString().trim();
		house_price = et_house_price.getText().toString().trim();

		projname = tv_house_name.getText().toString().trim();
		address = tv_house_address.getText().toString().trim();

		// For a manually entered building (housetype 3), the name and address come from the
		// editable fields rather than the read-only labels.
		if (housetype == 3 && et_house_address.isShown() && et_house_name.isShown()) {
			address = et_house_address.getText().toString().trim();
			projname = et_house_name.getText().toString().trim();

		}
		// 楼盘名称
		if ("请输入楼盘名称".equals(projname) || StringUtils.isNullOrEmpty(projname)) {
			Utils.toast(mContext, "楼盘不能为空");
			et_house_name.requestFocus();
			return ischeck;
		}
		// 地址
		if (StringUtils.isNullOrEmpty(address)) {
			Utils.toast(mContext, "地址不能为空");
			et_house_address.requestFocus();
			return ischeck;
		}
		// 区域
		if (housetype == 3 && "区域-商圈".equals(tv_house_district.getText().toString().trim())) {
			Utils.toast(mContext, "请选择区域-商圈");
			tv_house_district.requestFocus();
			return ischeck;
		}
		// 租金
		if (StringUtils.isNullOrEmpty(house_price)) {
			Utils.toast(mContext, "价格不能为空");
			et_house_price.requestFocus();
			return ischeck;
		}
		if (!(StringUtils.isNullOrEmpty(house_price))) {
			// A lone "." is read as 0, so it fails the range check below instead of throwing in
			// Double.valueOf.
			if (".".equals(house_price)) {
				price = 0;
			} else {
				price = Double.valueOf(house_price);
			}
		}
		
		// Both ends are exclusive: "100" is rejected, while "100.5" and "299999" pass.
		if (price <= 100||price>=300000) {
			Utils.toast(this, "租金要大于100元小于30万元");
			et_house_price.requestFocus();
			et_house_price.setSelection(et_house_price.getText().toString().length());	
			return ischeck;
		}
		// 面积
		if (StringUtils.isNullOrEmpty(house_area)) {
			Utils.toast(mContext, "面积不能为空");
			et_house_area.requestFocus();
			return ischeck;
		}
		// A trailing dot is stripped before parsing, so "85." is sent as "85". The stripped value
		// is also what gets submitted.
		if (house_area.length() > 1 && house_area.endsWith(".")) {
			house_area = house_area.substring(0, house_area.length() - 1);
		}
		if (".".equals(house_area)) {
			area = 0;
		} else {
			area = Double.valueOf(house_area);
		}

		// Area must be above 2 and at most 10000. For example, 2 is rejected and 10000 is
		// accepted.
		if ((area <= 2) || (area > 10000)) {
			Utils.toast(mContext, "建筑面积必须大于2且小于10000");
			et_house_area.requestFocus();
			return ischeck;
		}
		// 楼层
		if (StringUtils.isNullOrEmpty(floor)) {
			Utils.toast(mContext, "当前楼层不能为空");
			et_floor.requestFocus();
			return ischeck;
		}
		if (StringUtils.isNullOrEmpty(allfloor)) {
			Utils.toast(mContext, "总楼层不能为空");
			et_allfloor.requestFocus();
			return ischeck;
		}
		// The floor fields are only checked for emptiness before being parsed as integers here.
		int whichfloor = Integer.valueOf(floor);
		int totalfloor = Integer.valueOf(allfloor);
		// 楼层是否为0
		if (whichfloor == 0) {
			Utils.toast(mContext, "当前楼层不能为空");
			et_floor.requestFocus();
			return ischeck;
		}
		if (totalfloor == 0) {
			Utils.toast(mContext, "总楼层不能为空");
			et_allfloor.requestFocus();
			return ischeck;
		}

		if (!((whichfloor <= 99) && (whichfloor >= -9))) {
			Utils.toast(mContext, "前楼层只能为-9~99");
			et_floor.requestFocus();
			return ischeck;
		}
		if (!((totalfloor <= 99) && (totalfloor >= 1))) {
			Utils.toast(mContext, "总楼层只能为1~99");
			et_allfloor.requestFocus();
			return ischeck;
		}
		// The current floor may equal the total floor but not exceed it. For example, floor 12 of
		// 12 passes, while 13 of 12 fails.
		if (totalfloor < whichfloor) {
			Utils.toast(this, "当前楼层不能大于总楼层!");
			et_floor.requestFocus();
			et_floor.setSelection(et_floor.getText().toString().length());
			return ischeck;
		}
		// 标题
		if (StringUtils.isNullOrEmpty(house_title)) {
			et_house_title.requestFocus();
			Utils.toast(mContext, "标题不能为空");
			return ischeck;
		}
		ischeck = true;
		return ischeck;

	}

	/**
	 * Puts the form back to its default state after a successful submission. It clears the
	 * building data, labels and photo slots, then recycles every cached bitmap.
	 */
	public void setMessageEmpty() {

		projname = null;
		address = null;
		district = null;
		comarea = null;
		ll_projaddress.setVisibility(View.GONE);
		rl_district.setVisibility(View.GONE);

		et_house_name.setVisibility(View.GONE);
		iv_arrow1.setVisibility(View.VISIBLE);
		tv_house_name.setVisibility(View.VISIBLE);
		// Only the manual-entry fields need their text and hints restored. In the other modes they
		// are already hidden.
		if (housetype == 3) {
			et_house_name.setText("");
			et_house_address.setText("");
			et_house_name.setHint("请输入楼盘名称");
			et_house_address.setHint("请填写楼盘地址");
			tv_house_district.setText("区域-商圈");
		}

		house_price = null;
		house_area = null;
		floor = null;
		allfloor = null;
		house_title = null;
		leasestyle = "整租";
		room = 1;
		hall = 1;
		toilet = 1;
		tv_house_shape.setText("1室1厅1卫");
		et_house_price.setText("");
		et_house_area.setText("");
		tv_house_style.setText("独栋");
		tv_house_direction.setText("东");
		tv_house_fitment.setText("简装修");
		tv_house_facilities.setText("请选择");
		tv_house_room_facilities.setText("请选择");
		et_house_title.setText("");
		et_house_describe.setText("");
		tv_house_name.setText("请输入楼盘名称");
		et_floor.setText("");
		et_allfloor.setText("");
		tv_house_write_type.setText("请选择");
		tv_house_level.setText("请选择");
		iv_room1.setImageBitmap(null);
		iv_room2.setImageBitmap(null);
		iv_room3.setImageBitmap(null);
		iv_huxing.setImageBitmap(null);
		iv_room1.setClickable(true);
		iv_room2.setClickable(true);
		iv_room3.setClickable(true);
		iv_huxing.setClickable(true);
		iv_room2.setVisibility(View.GONE);
		iv_room3.setVisibility(View.GONE);
		iv_delete1.setVisibility(View.GONE);
		iv_delete2.setVisibility(View.GONE);
		iv_delete3.setVisibility(View.GONE);
		iv_delete4.setVisibility(View.GONE);
		tv_house_payment.setText("月付-押一付一");
		iv_type1.setBackgroundResource(R.drawable.checkbox_select);
		iv_type2.setBackgroundResource(R.drawable.checkbox_unselect);
		if (tepBitmapMap.size() != 0) {
			// The keys are copied into a separate list first, so entries can be removed from the
			// map without changing the key set while it is being iterated.
			Set<String> tepSet = tepBitmapMap.keySet();
			Iterator<String> tep_it = tepSet.iterator();
			List<String> tep_mlist = new ArrayList<String>();
			while (tep_it.hasNext()) {
				tep_mlist.add(tep_it.next());
			}
			for (String tep_mpath : tep_mlist) {
				Bitmap tep_mbitmap = tepBitmapMap.get(tep_mpath);
				tepBitmapMap.remove(tep_mpath);
				if (tep_mbitmap != null && !tep_mbitmap.isRecycled()) {
					tep_mbitmap.recycle();
				}
			}
			tepBitmapMap.clear();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The camera writes into tempFile, so the photo is decoded from that file and then
		// re-encoded into it before upload.
		case CHOOSE_COMERA:
			if (resultCode != RESULT_OK) {
				break;
			}
			// onActivityResult is already on the UI thread, so the Runnable runs straight away.
			// Decoding therefore blocks the UI until it finishes.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					bitmap = null;
					if (tempFile.length() > 0) {
						long length = tempFile.length();
						// Files over 1 MB start with a sample size of one per started megabyte.
						// For example, a 2.5 MB file starts at size 3. Smaller files use the
						// current size, which is normally 1.
						if (length > 1024 * 1024) {
							size = (int) Math.ceil(length * 1.0f / (1024 * 1024));
						}
						// RGB_565 uses two bytes per pixel instead of four, which halves the
						// memory of the decoded bitmap.
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						// On OutOfMemoryError the sample size grows by one and decoding is retried
						// until it succeeds. The inner break leaves the loop after the first
						// successful decode.
						do {
							try {
								options.inSampleSize = size;
								bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
								error = null;
								size = 1;
							} catch (OutOfMemoryError e) {
								error = e;
								size += 1;
							}
							if (error == null) {
								try {
									// Overwrites the photo with an 80-quality JPEG of the
									// downscaled bitmap, so the upload sends the smaller file.
									bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(tempFile));
									tepBitmapMap.put(tempFile.getAbsolutePath(), bitmap);
									imagePath = tempFile.getAbsolutePath();
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
								if (!StringUtils.isNullOrEmpty(imagePath)) {
									new UploadTask().execute(imagePath);
								}
								break;
							}
						} while (error != null);
					}
				}
			});
			break;
		// Album picks arrive as a content URI. Its stream is handed to
		// AlbumAndComera.convertStream2File, and the returned file path is decoded, re-encoded and
		// uploaded just like a camera photo.
		case CHOOSE_ALBUM:
			if (data == null)
				return;
			Uri uri = data.getData();
			// Picks that AttestActivity.isImage does not accept are refused with a toast before
			// any decoding.
			if (!AttestActivity.isImage(uri.toString())) {
				Utils.toast(mContext, "图片格式不正确!");
				break;
			}
			bitmap = null;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			do {
				try {
					ContentResolver contentResolver = mContext.getContentResolver();
					String filePath1 = AlbumAndComera.convertStream2File(contentResolver.openInputStream(uri));
					// The same starting sample size rule as for camera photos: one per started
					// megabyte once the file is over 1 MB.
					if (new File(filePath1).length() > 1024 * 1024) {
						size = (int) Math.ceil(new File(filePath1).length() * 1.0f / (1024 * 1024));
					}
					options.inSampleSize = size;
					bitmap = BitmapFactory.decodeFile(filePath1, options);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(filePath1));
					tepBitmapMap.put(filePath1, bitmap);
					imagePath = filePath1;
					error = null;
					size = 1;
					break;
				} catch (OutOfMemoryError e) {
					error = e;
					size += 1;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

			} while (error != null);
			// The upload starts once for whatever path imagePath holds when the loop ends.
			if (!StringUtils.isNullOrEmpty(imagePath)) {
				new UploadTask().execute(imagePath);
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					district = data.getStringExtra("district");
					comarea = data.getStringExtra("comarea");
					tv_house_district.setText(district + "-" + comarea);
				}
			}
			break;
		case 100:
			if (data != null) {
				// The list's toString gives "[a, b]". The bracket-stripping below turns that into
				// "a, b" for the label. An empty list leaves the placeholder text.
				facilitieslist = data.getStringArrayListExtra("facilities");
				String cacheStr = "请选择";
				if (facilitieslist.size() != 0) {
					cacheStr = facilitieslist.toString();
					cacheStr = cacheStr.substring(1).substring(0, cacheStr.substring(1).length() - 1);
				}
				tv_house_facilities.setText(cacheStr);
			}
			break;
		case 200:
			if (data != null) {
				// The picker reports how the building was chosen. Types 1 and 2 fill the read-only
				// labels and remember the chosen building's code, district and area. Any other
				// value switches to the editable name and address fields plus the district row.
				housetype = data.getIntExtra("type", 1);
				if (housetype == 1) {
					houseTemplate = (HouseTemplate) data.getSerializableExtra("houseTemplate");
					if (!StringUtils.isNullOrEmpty(houseTemplate.projname)) {
						tv_house_name.setText(houseTemplate.projname);

					} else {
						tv_house_name.setText("请输入楼盘名称");
					}
					ll_projaddress.setVisibility(View.VISIBLE);
					tv_house_address.setVisibility(View.VISIBLE);
					et_house_address.setVisibility(View.GONE);
					tv_house_name.setVisibility(View.VISIBLE);
					et_house_name.setVisibility(View.GONE);
					rl_district.setVisibility(View.GONE);
					iv_arrow1.setVisibility(View.VISIBLE);
					tv_house_address.setText(houseTemplate.address);
					projname = houseTemplate.projname;
					address = houseTemplate.address;
					newcode = houseTemplate.projcode;
					district = houseTemplate.district;
					comarea = houseTemplate.comarea;
					// Only a template carries a template id. It is sent as moldboard only when
					// housetype is 1.
					moldboard = houseTemplate.templateid;
				} else if (housetype == 2) {
					community = (Community) data.getSerializableExtra("houseTemplate");
					if (!StringUtils.isNullOrEmpty(community.projname)) {
						tv_house_name.setText(community.projname);

					} else {
						tv_house_name.setText("请输入楼盘名称");
					}
					ll_projaddress.setVisibility(View.VISIBLE);
					tv_house_address.setVisibility(View.VISIBLE);
					et_house_address.setVisibility(View.GONE);
					tv_house_name.setVisibility(View.VISIBLE);
					et_house_name.setVisibility(View.GONE);
					rl_district.setVisibility(View.GONE);
					iv_arrow1.setVisibility(View.VISIBLE);
					tv_house_address.setText(community.address);
					projname = community.projname;
					address = community.address;
					newcode = community.projcode;
					district = community.district;
					comarea = community.comarea;
				} else {
					// Manual entry leaves newcode, district and comarea untouched here. The
					// district is then set through request 2.
					ll_projaddress.setVisibility(View.VISIBLE);
					tv_house_address.setVisibility(View.GONE);
					et_house_address.setVisibility(View.VISIBLE);
					tv_house_name.setVisibility(View.GONE);
					et_house_name.setVisibility(View.VISIBLE);
					rl_district.setVisibility(View.VISIBLE);
					iv_arrow1.setVisibility(View.GONE);
				}
			}
			break;
		case 300:
			if (data != null) {
				// Same list-to-label conversion as request 100, but applied to the in-room
				// equipment label.
				facilitieslist = data.getStringArrayListExtra("facilities");
				String cacheStr = "请选择";
				if (facilitieslist.size() != 0) {
					cacheStr = facilitieslist.toString();
					cacheStr = cacheStr.substring(1).substring(0, cacheStr.substring(1).length() - 1);
				}
				tv_house_room_facilities.setText(cacheStr);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Uploads one prepared image file in the background while a progress dialog is shown. The
	 * result is a remote path, or null or empty on failure. On success it re-decodes the file and
	 * places the bitmap in the current photo slot.
	 */
	private class UploadTask extends AsyncTask<String, Void, String> {
		String filePath;
		private boolean isCancel = false;
		private Dialog mProcessDialog;

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			if (!isCancel) {
				try {
					filePath = params[0];
					// Any exception leaves result null, which onPostExecute reports as a failed
					// upload.
					result = AgentApi.uploadFile(filePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog(mContext, "正在上传图片...");
			// Closing the progress dialog cancels the task. The same happens when onPostExecute
			// dismisses it after completion, and calling cancel on a task that has already
			// finished has no effect.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			// No UI work is done once the activity is finishing or the task has been cancelled.
			if (!isCancel && !isFinishing()) {
				if (result == null || result.equals("")) {
					// The slot is the photoNum value at completion time. Failure clears that
					// slot's path so it is not sent with the listing.
					if (photoNum == 0) {
						imagePath1 = "";
					} else if (1 == photoNum) {
						imagePath2 = "";
					} else if (2 == photoNum) {
						imagePath3 = "";
					} else if (3 == photoNum) {
						imagePath4 = "";
					}
					Utils.toast(mContext, "上传图片失败");
				} else {
					if (photoNum == 0) {
						imagePath1 = result;

					} else if (1 == photoNum) {
						imagePath2 = result;
					} else if (2 == photoNum) {
						imagePath3 = result;
					} else if (3 == photoNum) {
						imagePath4 = result;
					}
					Utils.toast(mContext, "上传图片成功");
					// Decodes the uploaded file again with the same grow-on-OutOfMemory
					// sample-size loop. It then stores and displays the bitmap only after a decode
					// succeeds.
					do {
						try {
							options.inSampleSize = size;
							bitmap = BitmapFactory.decodeFile(filePath, options);
							error = null;
							size = 1;
						} catch (OutOfMemoryError e) {
							error = e;
							size += 1;
						}
						if (error == null) {
							tepBitmapMap.put(filePath, bitmap);
							setWhichPhoto(bitmap);
							break;
						}
					} while (error != null);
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

	/**
	 * 拍照或者相册选取
	 * */
	private void choosePhoto() {
		// 获取是否存在SD卡
		CSHouseInputActivity.checkSDCard();
		// Both choices need tempFile. It is set in initData from CSHouseInputActivity.checkSDCard
		// and is null when that returns nothing, in which case both options only show a toast.
		final String[] choseType = new String[] { "拍照", "相册" };
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle("请选择").setItems(choseType,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							if (tempFile == null) {
								Utils.toast(mContext, "sd卡不可用");
								return;
							}
							// Both pickers return through onActivityResult under their own request
							// codes, using the photoNum set by the click handler.
							startActivityForResult(IntentUtils.createShotIntent(tempFile), CHOOSE_COMERA);
							break;
						case 1:
							if (tempFile == null) {
								Utils.toast(mContext, "sd卡不可用");
								return;
							}
							startActivityForResult(IntentUtils.createAlbumIntent(), CHOOSE_ALBUM);
							break;
						}
					}
				});
		builder.create().show();
	}

	/**
	 * 显示房型或支付方式选择对话框
	 * 
	 */
	private void showDialog(View v) {
		// One wheel layout serves two purposes. With ishuxing true it uses three wheels for rooms,
		// halls and toilets. With ishuxing false it uses two linked wheels for payment type and
		// payment detail, and the toilet wheel is hidden.
		Utils.hideSoftKeyBoard(this);
		final View popView = LayoutInflater.from(mContext).inflate(R.layout.hometype_picker, null);
		tv_hometype_pop = (TextView) popView.findViewById(R.id.tv_homeType_pop);
		wv_room = (WheelView) popView.findViewById(R.id.wheel_room);
		wv_hall = (WheelView) popView.findViewById(R.id.wheel_hall);
		wv_toilet = (WheelView) popView.findViewById(R.id.wheel_toilet);
		tv_title = (TextView) popView.findViewById(R.id.tv_title);
		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		if (!ishuxing) {
			tv_title.setText("支付方式");
			String s = tv_house_payment.getText().toString();
			wv_toilet.setVisibility(View.GONE);
			// The current payment text, such as "A-B", is split so both wheels open on the values
			// already chosen. If s1 is not found in paytype1, position keeps whatever value it
			// last had.
			String[] strs = s.split("-");
			s1 = strs[0];
			if (strs.length >= 2) {
				s2 = strs[1];
			}
			for (int i = 0; i < paytype1.length; i++) {
				if (s1.equals(paytype1[i])) {
					position = i;
					break;
				}
			}
			initWheel(wv_room, paytype1, position);
			wv_hall.setViewAdapter(new ArrayWheelAdapter<String>(this, paychildtype1));
			// Passing first=1 makes the detail wheel look up s2 in the chosen type's list instead
			// of starting at the first item.
			updatePayChildType(wv_hall, paychilds, wv_room.getCurrentItem(), 1);
			// Spinning the detail wheel only refreshes the preview text. The type wheel's
			// listeners rebuild the detail list itself.
			wv_hall.addChangingListener(new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					tv_hometype_pop.setText(paytype1[wv_room.getCurrentItem()] + "-"
							+ paychilds[wv_room.getCurrentItem()][wv_hall.getCurrentItem()]);
				}
			});
		} else {
			// The room wheel is read at room - 1 while hall and toilet use their counts directly,
			// so ROOM must start at one and HALL and Toilet at zero for the wheels to open on the
			// stored values.
			initWheel(wv_room, ROOM, room - 1);
			initWheel(wv_hall, HALL, hall);
			initWheel(wv_toilet, Toilet, toilet);
			tv_hometype_pop.setText(room + "室" + hall + "厅" + toilet + "卫");
		}
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The stored values change only on OK, which reads the selected strings back as
				// integers. Cancel leaves the labels and counts as they were.
				if (ishuxing) {
					hall = Integer.parseInt(HALL[wv_hall.getCurrentItem()]);
					room = Integer.parseInt(ROOM[wv_room.getCurrentItem()]);
					toilet = Integer.parseInt(Toilet[wv_toilet.getCurrentItem()]);
					tv_house_shape.setText(room + "室" + hall + "厅" + toilet + "卫");
				} else {
					tv_house_payment.setText(paytype1[wv_room.getCurrentItem()] + "-"
							+ paychilds[wv_room.getCurrentItem()][wv_hall.getCurrentItem()]);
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
		// The dialog is fixed at 300 dp wide. For example, with a density of 2 that is 600 pixels.
		lp.width = (int) (300 * density);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * 给房型选择对话框设置wheel的滑动等监听
	 * 
	 */
	private void initWheel(WheelView wv, String[] items, int selectItem) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, items));
		wv.setCurrentItem(selectItem);
		wv.addChangingListener(changedListener);
		wv.addScrollingListener(scrolledListener);
		wv.setCyclic(false);
	}

	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		// When a drag ends, the layout preview is refreshed, or in payment mode the detail wheel
		// is rebuilt for the type now selected. This covers the changes that changedListener
		// skipped during the drag.
		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			if (ishuxing) {
				updatePopText(wheel);
			} else {
				updatePayChildType(wv_hall, paychilds, wv_room.getCurrentItem(), 2);
			}
		}
	};

	/**
	 * Fills the detail wheel with payChilds[index]. With first == 1 it selects s2 (or the last
	 * found position). Otherwise it selects item 0, because the old index may not exist in the new
	 * list. It then updates the preview text.
	 */
	private void updatePayChildType(WheelView city, String[][] payChilds, int index, int first) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, payChilds[index]);
		city.setViewAdapter(adapter);
		if (first == 1) {
			for (int i = 0; i < payChilds[index].length; i++) {
				if (s2.equals(payChilds[index][i])) {
					position = i;
					break;
				}
			}
			city.setCurrentItem(position);
		} else {
			city.setCurrentItem(0);
		}
		tv_hometype_pop.setText(paytype1[wv_room.getCurrentItem()] + "-"
				+ payChilds[index][wv_hall.getCurrentItem()]);
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}

	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// In payment mode the detail list is rebuilt at once only for changes made without
			// dragging. Changes during a drag wait for onScrollingFinished.
			if (ishuxing) {
				updatePopText(wheel);
			} else {
				if (!wheelScrolled) {
					updatePayChildType(wv_hall, paychilds, newValue, 2);
				}
			}

		}
	};

	/**
	 * 页面上点击房型是处理点击数值同步到房型选择对话框的数字上
	 */
	private void updatePopText(WheelView wheel) {
		if (ishuxing) {
			tv_hometype_pop.setText(ROOM[wv_room.getCurrentItem()] + "室" + HALL[wv_hall.getCurrentItem()] + "厅"
					+ Toilet[wv_toilet.getCurrentItem()] + "卫 ");
		}

		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}

	/**
	 * 普通选择对话框
	 */
	private void showDialog(String title, String[] arr, TextView tv) {
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		// The current label text becomes the preselected item, using the index returned by
		// CSHouseInputActivity.getItemPosition.
		int position = CSHouseInputActivity.getItemPosition(arr, s);
		showDialog(title, arr, tv, position);
	}

	/**
	 * 普通选择对话框控制方法
	 */
	private void showDialog(String title, final String[] arr, final TextView tv, int which) {
		new AlertDialog.Builder(mContext).setTitle(title)
				.setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The which > -1 guard keeps a negative index from being used on arr.
						if (which > -1) {
							tv.setText(arr[which]);
						}
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Called after a successful upload. It inserts the bitmap into the list at the slot's index,
	 * redraws the slots, and locks the slot against further taps once it has a remote path.
	 */
	private void setWhichPhoto(Bitmap  bitmap) {
		if (bitmap != null) {
			if (photoNum == 0) {
				imagePath = imagePath1;
				if (roompicturelist.size() >= 0) {
					roompicturelist.add(0, bitmap);
				}
				notifyList();
				if (!StringUtils.isNullOrEmpty(imagePath)) {
					iv_room1.setClickable(false);
				}
			} else if (photoNum == 1) {
				imagePath = imagePath2;
				// For slots 1 and 2 the bitmap is added only when the earlier slots are already
				// filled, so the list never has gaps. For example, slot 2 needs at least two
				// bitmaps in the list.
				if (roompicturelist.size() >= 1) {
					roompicturelist.add(1, bitmap);
				}
				notifyList();
				if (!StringUtils.isNullOrEmpty(imagePath)) {
					iv_room2.setClickable(false);
				}
			} else if (photoNum == 2) {
				imagePath = imagePath3;
				if (roompicturelist.size() >= 2) {
					roompicturelist.add(2, bitmap);
				}
				notifyList();
				if (!StringUtils.isNullOrEmpty(imagePath)) {
					iv_room3.setClickable(false);
				}
			} else if (photoNum == 3) {
				imagePath = imagePath4;
				if (housepicturelist.size() >= 0) {
					housepicturelist.add(0, bitmap);
				}
				notifyList1();
				if (!StringUtils.isNullOrEmpty(imagePath)) {
					iv_huxing.setClickable(false);
				}
			}
		}
	}

	/**
	 * houseInfo must be present in the intent, because its counts are parsed without a null check.
	 * The string arrays are loaded here before any dialog can use them.
	 */
	private void initData() {
		Intent intent = getIntent();
		houseInfo = (HouseInfo) intent.getSerializableExtra("houseInfo");
		purpose = intent.getStringExtra("purpose");
		newcode = intent.getStringExtra("newcode");
		delegateandagentid = intent.getStringExtra("delegateandagentid");
		room = Integer.valueOf(houseInfo.room);
		hall = Integer.valueOf(houseInfo.hall);
		toilet = Integer.valueOf(houseInfo.toilet);
		projname = houseInfo.projname;
		district = houseInfo.district;
		comarea = houseInfo.comarea;
		address = houseInfo.address;
		// Only when purpose is "0" are the title set and the form pre-filled from houseInfo.
		if ("0".equals(purpose)) {
			setTitle("发布出售住宅");
			setCZHouse();
		}
		userinfo = mApp.getUserInfo();
		// 获取相机文件路径
		tempFile = CSHouseInputActivity.checkSDCard();
		item_style = getResources().getStringArray(R.array.houseinput_style_VILLA_value);
		item_direction = getResources().getStringArray(R.array.houseinput_direction_value);
		item_fitment = getResources().getStringArray(R.array.houseinput_fitment_value);
		ROOM = getResources().getStringArray(R.array.room);
		HALL = getResources().getStringArray(R.array.hall);
		Toilet = getResources().getStringArray(R.array.toilet);
		paytype1 = getResources().getStringArray(R.array.input_paytype);
		paychildtype1 = getResources().getStringArray(R.array.office_paychildtype1);
		paychildtype2 = getResources().getStringArray(R.array.office_paychildtype2);
		paychildtype3 = getResources().getStringArray(R.array.office_paychildtype3);
		paychildtype4 = getResources().getStringArray(R.array.office_paychildtype4);
		paychildtype0 = getResources().getStringArray(R.array.office_paychildtype0);
		// Row order must match paytype1: the type wheel's index selects the row of detail choices.
		paychilds = new String[][] { paychildtype1, paychildtype2, paychildtype3, paychildtype4, paychildtype0 };
	}

	/**
	 * Pre-fills building, address, price, area and layout from the launching HouseInfo. The
	 * address row is shown only when an address is present.
	 */
	private void setCZHouse() {
		tv_house_name.setText(houseInfo.projname);
		if (!StringUtils.isNullOrEmpty(houseInfo.address)) {
			ll_projaddress.setVisibility(View.VISIBLE);
			tv_house_address.setText(houseInfo.address);
		}
		et_house_price.setText(houseInfo.price);
		et_house_area.setText(houseInfo.buildingarea);
		tv_house_shape.setText(houseInfo.room + "室" + houseInfo.hall + "厅" + houseInfo.toilet + "卫");
	}

	/**
	 * The photo state is static and would otherwise carry over from an earlier screen, so it is
	 * reset before sizing the slots.
	 */
	private void initPicData() {
		roompicturelist.clear();
		housepicturelist.clear();
		imagePath = imagePath1 = imagePath2 = imagePath3 = imagePath4 = "";
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Three square slots share the screen width after 83 dp of margins. For example, 1080 px
		// wide at density 3 gives (1080 - 249) / 3 = 277 px per side.
		int hw = (int) ((metrics.widthPixels - 83 * density) / 3);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(hw, hw);
		iv_room1.setLayoutParams(layoutParams);
		iv_room2.setLayoutParams(layoutParams);
		iv_room3.setLayoutParams(layoutParams);
		iv_huxing.setLayoutParams(layoutParams);
		density = metrics.density;
	}

	// 根据图片列表更新界面
	private void notifyList() {
		if (roompicturelist.size() == 0) {
			Drawable bd = getResources().getDrawable(R.drawable.houseinput_add);
			BitmapDrawable initbitmap = (BitmapDrawable) bd;
			iv_room1.setImageBitmap(initbitmap.getBitmap());
			iv_room1.setClickable(true);
			iv_room2.setVisibility(View.GONE);
			iv_delete1.setVisibility(View.GONE);
		} else if (roompicturelist.size() == 1) {
			// Each photo is first swapped for a thumbnail sized to its image view, then drawn.
			setPhotoSize(roompicturelist.get(0), 0);
			iv_room1.setImageBitmap(roompicturelist.get(0));
			iv_room2.setVisibility(View.VISIBLE);// 显示第2个item
			Drawable bd = getResources().getDrawable(R.drawable.houseinput_add);
			BitmapDrawable initbitmap = (BitmapDrawable) bd;
			iv_room2.setImageBitmap(initbitmap.getBitmap());
			iv_room2.setClickable(true);
			iv_room1.setClickable(false);
			iv_delete1.setVisibility(View.VISIBLE);
			iv_delete2.setVisibility(View.GONE);
			iv_room3.setVisibility(View.GONE);
		} else if (roompicturelist.size() == 2) {
			setPhotoSize(roompicturelist.get(0), 0);
			iv_room1.setImageBitmap(roompicturelist.get(0));
			setPhotoSize(roompicturelist.get(1), 1);
			iv_room2.setImageBitmap(roompicturelist.get(1));
			iv_room3.setVisibility(View.VISIBLE);
			Drawable bd = getResources().getDrawable(R.drawable.houseinput_add);
			BitmapDrawable initbitmap = (BitmapDrawable) bd;
			iv_room3.setImageBitmap(initbitmap.getBitmap());
			iv_room3.setClickable(true);
			iv_room1.setClickable(false);
			iv_room2.setClickable(false);
			iv_delete1.setVisibility(View.VISIBLE);
			iv_delete2.setVisibility(View.VISIBLE);
			iv_delete3.setVisibility(View.GONE);
		} else if (roompicturelist.size() == 3) {
			setPhotoSize(roompicturelist.get(0), 0);
			iv_room1.setImageBitmap(roompicturelist.get(0));
			setPhotoSize(roompicturelist.get(1), 1);
			iv_room2.setImageBitmap(roompicturelist.get(1));
			setPhotoSize(roompicturelist.get(2), 2);
			iv_room3.setImageBitmap(roompicturelist.get(2));
			iv_delete1.setVisibility(View.VISIBLE);
			iv_delete2.setVisibility(View.VISIBLE);
			iv_delete3.setVisibility(View.VISIBLE);
			iv_room1.setClickable(false);
			iv_room2.setClickable(false);
			iv_room3.setClickable(false);
		}
	}

	/**
	 * Replaces the list entry at pos with a thumbnail matching the slot view's current size. Slot
	 * 0 passes the recycle-input option, so its full-size bitmap is recycled as the thumbnail is
	 * made.
	 */
	private void setPhotoSize(Bitmap bitmap, int pos) {
		if (bitmap != null) {
			Bitmap bitmap1;
			if (pos == 0) {
				roompicturelist.remove(pos);
				bitmap1 = ImageUtils.extractThumbnail(bitmap, iv_room1.getWidth(), iv_room1.getHeight(),
						ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				roompicturelist.add(pos, bitmap1);
			} else if (pos == 1) {
				roompicturelist.remove(pos);
				bitmap1 = ImageUtils.extractThumbnail(bitmap, iv_room2.getWidth(), iv_room2.getHeight());
				roompicturelist.add(pos, bitmap1);
			} else if (pos == 2) {
				roompicturelist.remove(pos);
				bitmap1 = ImageUtils.extractThumbnail(bitmap, iv_room3.getWidth(), iv_room3.getHeight());
				roompicturelist.add(pos, bitmap1);
			}
		}
	}

	/**
	 * Same redraw as notifyList, but for the single floor-plan slot: the add image when empty, or
	 * the thumbnail with its delete icon when filled.
	 */
	private void notifyList1() {
		if (housepicturelist.size() == 0) {
			Drawable bd = getResources().getDrawable(R.drawable.houseinput_add);
			BitmapDrawable initbitmap = (BitmapDrawable) bd;
			iv_huxing.setImageBitmap(initbitmap.getBitmap());
			iv_huxing.setClickable(true);
			iv_delete4.setVisibility(View.GONE);
		} else if (housepicturelist.size() == 1) {
			setPhotoSize1(housepicturelist.get(0), 0);
			iv_huxing.setImageBitmap(housepicturelist.get(0));
			iv_delete4.setVisibility(View.VISIBLE);
			iv_huxing.setClickable(false);
		}
	}

	/**
	 * Makes the floor-plan thumbnail with the floor-plan view's width and the first room view's
	 * height, recycling the full-size input.
	 */
	private void setPhotoSize1(Bitmap bitmap, int pos) {
		if (bitmap != null) {
			Bitmap bitmap1;
			if (pos == 0) {
				housepicturelist.remove(pos);
				bitmap1 = ImageUtils.extractThumbnail(bitmap, iv_huxing.getWidth(), iv_room1.getHeight(),
						ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				housepicturelist.add(pos, bitmap1);
			}
		}
	}

	// 小数点后最多保留5位
	private void decimal(CharSequence s, EditText v) {
		// Truncates to five digits after the decimal point. For example, "3.1234567" becomes
		// "3.12345". setText calls the watcher again, but the shorter text then passes unchanged,
		// so it does not recurse further. The cursor is moved to the end.
		String str = s.toString();
		if (!StringUtils.isNullOrEmpty(str) && str.contains(".") && str.length() > 1) {
			String[] strs = str.split("\\.");
			int length = strs[0].length();
			str = str.substring(length + 1);
			if (!"".equals(str) && str.length() > 5) {
				String text = strs[0] + "." + strs[1].substring(0, 5);
				v.setText(text);
				v.setSelection(text.length());
			}
		}
	}

	private void initViews() {
		rg = (RadioGroup) findViewById(R.id.rg);
		for (int i = 0; i < length; i++) {
			rb[i] = (RadioButton) findViewById(rb_id[i]);
		}
		rl_direction = (RelativeLayout) findViewById(R.id.rl_direction);
		rl_huxing = (RelativeLayout) findViewById(R.id.rl_huxing);
		ll_level = (RelativeLayout) findViewById(R.id.ll_level);
		rl_fitment = (RelativeLayout) findViewById(R.id.rl_fitment);
		rl_facilities = (RelativeLayout) findViewById(R.id.rl_facilities);
		rl_payment = (RelativeLayout) findViewById(R.id.rl_payment);
		et_house_area = (EditText) findViewById(R.id.et_house_area);
		rl_write_type = (RelativeLayout) findViewById(R.id.rl_write_type);
		rl_room_facilities = (RelativeLayout) findViewById(R.id.rl_room_facilities);
		rl_style = (RelativeLayout) findViewById(R.id.rl_style);
		rl_projname = (RelativeLayout) findViewById(R.id.rl_projname);
		tv_house_name = (TextView) findViewById(R.id.tv_house_name);
		et_house_name = (EditText) findViewById(R.id.et_house_name);
		ll_projaddress = (LinearLayout) findViewById(R.id.ll_projaddress);
		et_house_address = (EditText) findViewById(R.id.et_house_address);
		tv_house_address = (TextView) findViewById(R.id.tv_house_address);
		rl_district = (RelativeLayout) findViewById(R.id.rl_district);
		tv_house_district = (TextView) findViewById(R.id.tv_house_district);
		iv_type1 = (ImageView) findViewById(R.id.iv_type1);
		iv_type2 = (ImageView) findViewById(R.id.iv_type2);
		et_house_price = (EditText) findViewById(R.id.et_house_price);
		tv_house_payment = (TextView) findViewById(R.id.tv_house_payment);
		tv_house_shape = (TextView) findViewById(R.id.tv_house_shape);
		et_floor = (EditText) findViewById(R.id.et_floor);
		et_allfloor = (EditText) findViewById(R.id.et_allfloor);
		tv_house_level = (TextView) findViewById(R.id.tv_house_level);
		tv_house_write_type = (TextView) findViewById(R.id.tv_house_write_type);
		tv_house_style = (TextView) findViewById(R.id.tv_house_style);
		tv_house_direction = (TextView) findViewById(R.id.tv_house_direction);
		tv_house_fitment = (TextView) findViewById(R.id.tv_house_fitment);
		tv_house_facilities = (TextView) findViewById(R.id.tv_house_facilities);
		tv_house_room_facilities = (TextView) findViewById(R.id.tv_house_room_facilities);
		et_house_title = (EditText) findViewById(R.id.et_house_title);
		et_house_describe = (EditText) findViewById(R.id.et_house_describe);
		btn_publish = (Button) findViewById(R.id.btn_publish);
		btn_wait_publish = (Button) findViewById(R.id.btn_wait_publish);
		iv_room1 = (RemoteImageView) findViewById(R.id.iv_room1);
		iv_room2 = (RemoteImageView) findViewById(R.id.iv_room2);
		iv_room3 = (RemoteImageView) findViewById(R.id.iv_room3);
		iv_delete1 = (ImageView) findViewById(R.id.iv_delete1);
		iv_delete2 = (ImageView) findViewById(R.id.iv_delete2);
		iv_delete3 = (ImageView) findViewById(R.id.iv_delete3);
		iv_huxing = (RemoteImageView) findViewById(R.id.iv_huxing);
		iv_delete4 = (ImageView) findViewById(R.id.iv_delete4);
		iv_arrow1 = (ImageView) findViewById(R.id.iv_arrow1);
		iv_type1.setBackgroundResource(R.drawable.checkbox_select);
		iv_type2.setBackgroundResource(R.drawable.checkbox_unselect);
		// The radio group found above is always hidden on this screen.
		rg.setVisibility(View.GONE);
	}

	/**
	 * Sends the validated form as a "houseinput" request with business type "cz" and parses the
	 * XML reply into a HousePubish. Any exception leaves the result null.
	 */
	private class GetHousePubish extends AsyncTask<Void, Void, HousePubish> {
		HousePubish info;
		private Dialog mProcessDialog;

		@Override
		protected HousePubish doInBackground(Void... params) {
			try {
				String s_room = String.valueOf(room);
				String s_hall = String.valueOf(hall);
				String s_toilet = String.valueOf(toilet);
				// The payment label holds "type-detail". The part after the dash is sent only when
				// the text contains one.
				String s = tv_house_payment.getText().toString();
				Map<String, String> pairs = new HashMap<String, String>();
				pairs.put("messagename", "houseinput");
				pairs.put("agentid", userinfo.agentid);
				pairs.put("city", userinfo.city);
				pairs.put("businesstype", "cz");
				pairs.put("purpose", purpose);
				pairs.put("projname", projname);
				pairs.put("newcode", newcode);
				pairs.put("district", district);
				pairs.put("comarea", comarea);
				pairs.put("address", address);
				pairs.put("price", house_price);
				pairs.put("buildingarea", house_area);
				pairs.put("title", house_title);
				pairs.put("content", et_house_describe.getText().toString().trim());
				pairs.put("fitment", tv_house_fitment.getText().toString().trim());
				pairs.put("baseservice", tv_house_facilities.getText().toString().trim());
				pairs.put("forward", tv_house_direction.getText().toString().trim());
				pairs.put("equitment", tv_house_room_facilities.getText().toString().trim());
				String[] strs = s.split("-");
				s1 = strs[0];
				pairs.put("payinfo", s1);
				if (strs.length >= 2) {
					s2 = strs[1];
					pairs.put("paydetail", s2);
				}
				StringBuilder sBuilder2 = new StringBuilder();
				if (!StringUtils.isNullOrEmpty(imagePath1) && imagePath1.startsWith("http://")) {
					sBuilder2.append(imagePath1 + "~室内图1,");
				}
				if (!StringUtils.isNullOrEmpty(imagePath2) && imagePath2.startsWith("http://")) {
					sBuilder2.append(imagePath2 + "~室内图2,");
				}
				if (!StringUtils.isNullOrEmpty(imagePath3) && imagePath3.startsWith("http://")) {
					sBuilder2.append(imagePath3 + "~室内图3");
				}
				pairs.put("image1", sBuilder2.toString());
				// The floor-plan path goes in its own image3 parameter, tagged as the first floor
				// plan.
				if (!StringUtils.isNullOrEmpty(imagePath4)) {
					pairs.put("image3", imagePath4 + "~户型图1");
				}
				pairs.put("room", s_room);
				pairs.put("hall", s_hall);
				pairs.put("toilet", s_toilet);
				pairs.put("floor", floor);
				pairs.put("allfloor", allfloor);
				pairs.put("verifycode", userinfo.verifycode);
				pairs.put("flag", currentflag);
				pairs.put("leasestyle", leasestyle);
				if (housetype == 1) {
					pairs.put("moldboard", moldboard);
				}
				pairs.put("delegateidandagentid", delegateandagentid);
				info = AgentApi.getBeanByPullXml(pairs, HousePubish.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog(mContext, "正在提交...");
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				// Closing the progress dialog cancels the request, so onPostExecute then does
				// nothing.
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mProcessDialog.dismiss();
		}

		@Override
		protected void onPostExecute(HousePubish result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				mProcessDialog.dismiss();
				if (result != null) {
					UtilsLog.e("msg", result.result);
					// A result of "1" means the server accepted the listing. For an immediate
					// publish, result.flag tells whether it went live or was stored as pending. On
					// any accepted result the form is reset and the screen closes with result code
					// 100.
					if ("1".equals(result.result)) {
						if (currentflag.equals("2")) {
							Utils.toast(mContext, "暂存待发布成功");
						} else {
							if ("1".equals(result.flag)) {
								Utils.toast(mContext, "发布成功");
								userinfo.housecurrent = userinfo.housecurrent + "1";
							} else {
								Utils.toast(mContext, "您的库存量已满，房源将保存到待发房源中。");
							}
						}
						setMessageEmpty();
						setResult(100);
						finish();
					} else {
						// When the server rejects the listing, its own message is shown and the
						// form stays open for correction.
						Utils.toast(mContext, result.message);
					}
				} else {
					Utils.toast(mContext, "网络连接失败");
				}
			}
		}
	}

	/**
	 * Shared by request codes 100 and 300. It holds whichever facilities list was returned most
	 * recently.
	 */
	private ArrayList<String> facilitieslist;
}
