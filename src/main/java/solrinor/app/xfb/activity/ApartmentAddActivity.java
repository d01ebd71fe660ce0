/*
 * Runs a screen that adds or edits one floor-plan (户型) record for the agent's current project. The
 * form is filled from an ApartmentInfo passed in the intent or returned by the album screen. Area
 * and unit price keep the total-price label up to date, and on confirmation isvalid copies the
 * form into apartmentInfo before SubmitApartmentAsy posts it. To pick an image, GetApartmentPicAsy
 * first loads the project's room list, showPicDialog lists it, and request code 110 brings the
 * chosen record back through setData. isCreate is fixed in onCreate and selects the analytics
 * events, the submit endpoint and whether hid is sent.
 */
package solrinor.app.xfb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.ui.wheel.OnWheelChangedListener;
import com.solvivo.agent.ui.wheel.OnWheelScrollListener;
import com.solvivo.agent.ui.wheel.WheelView;
import com.solvivo.agent.ui.wheel.adapter.ArrayWheelAdapter;
import com.solvivo.agent.utils.AlbumAndComera;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.ShareUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xfb.entity.ApartmentInfo;
import solrinor.app.xfb.entity.Projname;
import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.entity.RoomInfo;
import solrinor.app.xfb.fenbao.ProjnameList;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.RemoteImageView;
import solrinor.app.xfb.view.SolvivoDialog;

/**
 * 添加户型或编辑户型界面
 */
public class ApartmentAddActivity extends BaseActivity
{
	private LinearLayout ll_header_left;
	private ImageView iv_header_right, iv_apartment_jushi;
	private TextView tv_header_middle;
	private View header_bar;
	private RemoteImageView iv_apartment_pic;
	private TextView tv_apartment_room;
	private RelativeLayout rl_apartment_jushi, rl_apartment_pic;
	private EditText et_apartment_square, et_apartment_unit_price,
			et_apartment_name, et_apartment_discount;
	private TextView tv_apartment_total_price;
	private RadioButton rbtn_maopi, rbtn_jingzhuang;
	private Intent intent = null;
	/**
	 * Camera output file read by the requestCode 101 branch of uploadImage; when it is null, the
	 * path is restored from ShareUtils preferences.
	 */
	public File tempFile;
	/**
	 * Holds a local file path until UploadTask succeeds, then the returned http URL; isvalid
	 * copies whatever it holds into apartmentInfo.url.
	 */
	private String imagePath; // 上传户型图的地址
	/**
	 * Decode sample size, set to ceil(bytes / 1 MiB) for large files, raised by one after each
	 * OutOfMemoryError and reset to 1 after a successful decode; e.g. 3,500,000 bytes gives
	 * ceil(3.34) = 4.
	 */
	private int size = 1;
	/**
	 * Decode options shared by the camera and gallery branches; inSampleSize is rewritten from
	 * size before every decode attempt.
	 */
	BitmapFactory.Options options = new BitmapFactory.Options();
	private Bitmap bitmap;
	/**
	 * Non-null only after an OutOfMemoryError, which keeps the decode retry loops in uploadImage
	 * running.
	 */
	private Error error = null;

	private TextView tv_hometype_pop;// 弹窗顶部显示的户型
	private WheelView wv_room; // 弹窗滚动件
	private WheelView wv_hall;
	private WheelView wv_toilet;
	private WheelView wv_kitchen;
	// 不同房型，展示不同的值
	private String[] choose_type1;
	private String[] choose_type2;
	private String[] choose_type3;
	private String[] choose_type4;
	// 房屋类型
	private String CHOOSE_TYPE1 = "1室";
	private String CHOOSE_TYPE2 = "1厅";
	private String CHOOSE_TYPE3 = "1卫";
	private String CHOOSE_TYPE4 = "1厨";
	private PopupWindow popupWindow;					// 户型图显示选择PopupWindow
	/**
	 * 屏幕的density
	 */
	private float density = 1f;
	private int reuploadTime = 0;						// 上传图片失败时，重新上传次数
	private ApartmentInfo apartmentInfo = null;
	/**
	 * Last local image file; a failed upload is retried from this path because imagePath may
	 * already have been replaced.
	 */
	private String localPath;
	/**
	 * Both heights are measured in onWindowFocusChanged and passed to showWidthToast; they stay 0
	 * until the window first gains focus.
	 */
	private int statusbarHeight = 0;
	private int bar_height = 0;
	/**
	 * The unit-price watcher lets its first afterTextChanged pass without zero-trimming or total
	 * recalculation, then clears this flag.
	 */
	private boolean isLoad1 = true;						// 是否是EditText第一次加载数据
	private boolean isCheck = false;					// 是否精装修	
	private LinearLayout ll_apartment_body = null;
	/**
	 * Three states drive onClick: null means not fetched or the last fetch failed, so a request is
	 * made; empty shows the no-data dialog; non-empty shows the list.
	 */
	private List<RoomInfo> itemlist = null;
	/**
	 * Subset of fetched rooms whose num equals num_added; showSelectedPicDialog clears it.
	 */
	private List<RoomInfo> tempItemlist = null;
	/**
	 * Builder kept while the room list dialog is open; set back to null when an item is picked or
	 * the dialog is cancelled.
	 */
	private AlertDialog.Builder ab_select = null;
	private boolean isFirst = true;
	/**
	 * Most recent list request, so requestAdapterPic can cancel it before starting another.
	 */
	private GetApartmentPicAsy dataAsy = null;
	private boolean isCreate = true;
	/**
	 * Supplies newcode for both the room-list request and the submit request.
	 */
	private ProjnameList projnameInfo = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initWheelData and initView must run before registerListener and setData, which use the
		// arrays and views they set up.
		super.onCreate(savedInstanceState);
		// 添加Activity软盘管理代码
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.xfb_apartment_add);
		intent = getIntent();
		apartmentInfo = (ApartmentInfo) intent.getSerializableExtra("apartment");
		String title = intent.getStringExtra("title");
		// A missing title or the add title selects create mode; any other title is edit mode.
		if(StringUtils.isNullOrEmpty(title) || "添加户型".equals(title)){
			isCreate = true;
			Analytics.showPageView("新房帮app-2.6.1-添加户型");
		}else{
			isCreate = false;
		}
		projnameInfo = mApp.getShop_projname(mApp.getUserInfo_Xfb());
		initWheelData();
		initView();
		registerListener();
		// setData runs after the watchers are attached, so setting the area text runs decimal and
		// computes the total.
		if(apartmentInfo != null){
			setData(apartmentInfo);
		}
	}

	/**
	 * Cancels any list request still running, so only one is live; the endpoint name travels as
	 * the task's first parameter.
	 */
	private void requestAdapterPic(){
		if(dataAsy != null)
			dataAsy.cancel(true);
		dataAsy = new GetApartmentPicAsy();
		dataAsy.execute("168.aspx");
	}
	private void registerListener() {
		ll_header_left.setOnClickListener(this);
		iv_header_right.setOnClickListener(this);
		rl_apartment_pic.setOnClickListener(this);
		// isCheck follows this button's checked state in both directions.
		rbtn_jingzhuang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isCreate){
					Analytics.trackEvent("新房帮app-2.6.1-添加户型", "点击", "精装修");
				}
				isCheck = isChecked;
			}
		});
		rbtn_maopi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isCreate){
					Analytics.trackEvent("新房帮app-2.6.1-添加户型", "点击", "毛坯");
				}
				// This button only clears isCheck when it becomes checked; unchecking it leaves
				// isCheck to the other button's listener.
				if (isChecked) {
					isCheck = false;
				}

			}
		});
		et_apartment_square.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// decimal may call setText on this field, which re-enters this watcher; the nested
				// call sees text that is already normalized, so decimal leaves it alone and the
				// recursion stops.
				decimal(s, et_apartment_square);
				String square = et_apartment_square.getText().toString();
				String unit_price = et_apartment_unit_price.getText().toString();
				if (!StringUtils.isNullOrEmpty(square)
						&& !StringUtils.isNullOrEmpty(unit_price)) {
					// The total is area × unit price, shown in units of ten thousand; e.g. 90 ×
					// 25000 = 2,250,000, shown as "225万元".
					double total_price = Double.parseDouble(square)
							* Double.parseDouble(unit_price);
					tv_apartment_total_price.setText(formatDoubleMoney(
							total_price, 2) + "万元");
				} else {
					// If either field is empty, only the unit is shown.
					tv_apartment_total_price.setText("万元");
				}

			}
		});
	
		et_apartment_unit_price.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!isLoad1) {
					// Strips leading zeros from the unit price. For "007": zeros at 0 and 1 push
					// index to 2, '7' stops the loop, and the field becomes "7" with the cursor at
					// 0. A lone "0" leaves index 1, so the field is cleared.
					int index = -1;// 标示字符0的位置，以此来截取
					String unit_price = s.toString().trim();
					int length = unit_price.length();
					int i = 0;
					int templ = length;
					for (; i < length; i++) {
						char c = unit_price.charAt(i);
						if (c == '0') {
							index = i + 1;
						} else if (c != '0') {
							index = i;
							break;
						}
					}
					if (index != -1) {
						// index 0 means the first character is not a zero; -1 marks "no trimming",
						// so the cursor is left where it is.
						if (index == 0) {
							index = -1;
						} else {
							unit_price = unit_price.substring(index);
							templ = unit_price.length();
							index = 0;
						}
					}
					// setText only runs when trimming shortened the text. That call re-enters this
					// watcher with zero-free text, so it changes nothing.
					if (templ != length) {
						et_apartment_unit_price.setText(unit_price);
					}
					if (index != -1) {
						et_apartment_unit_price.setSelection(index);
					} else {
						et_apartment_unit_price
								.setSelection(et_apartment_unit_price
										.getSelectionStart());
					}
					// The total is recomputed from the trimmed price, so a price that was trimmed
					// to empty shows only "万元".
					String square = et_apartment_square.getText().toString()
							.trim();
					if (!StringUtils.isNullOrEmpty(square)
							&& !StringUtils.isNullOrEmpty(unit_price)) {
						double total_price = Double.parseDouble(unit_price)
								* Double.parseDouble(square);
						tv_apartment_total_price.setText(formatDoubleMoney(
								total_price, 2) + "万元");
					} else {
						tv_apartment_total_price.setText("万元");
					}
				} else {
					isLoad1 = false;
				}

			}
		});
	}
	/**
	 * 刷新拖过来的Info
	 * srcInfo原始的户型
	 * desInfo更新后的户型，默认为apartmentInfo
	 */
	private ApartmentInfo copyToApartmentInfo(ApartmentInfo srcInfo,ApartmentInfo desInfo){
		// Copies the eight fields supplied by the picker into desInfo in place and returns that
		// same object. price_num, intro, is_jingzhuang and hid keep desInfo's values.
		desInfo.title = srcInfo.title;
		desInfo.added = srcInfo.added;
		desInfo.hall = srcInfo.hall;
		desInfo.room = srcInfo.room;
		desInfo.kitchen = srcInfo.kitchen;
		desInfo.toilet = srcInfo.toilet;
		desInfo.buildingarea = srcInfo.buildingarea;
		desInfo.url = srcInfo.url;
		return desInfo;
	}
	private void decimal(CharSequence s,EditText v){
		// Normalizes numeric input: it strips leading zeros from the integer part and cuts the
		// fraction to two digits. Text of one character, such as "." or "0", is left as typed.
		String str = s.toString();
		String stt = s.toString();
		int index = -1;// 标示字符0的位置，以此来截取
		String text;
		if (!StringUtils.isNullOrEmpty(str) && str.contains(".")) {
			if (str.length() > 1) {
				boolean isDox = false;
				// split drops a trailing empty part, so "5." gives one part and is rebuilt with
				// its dot below; "1.2.3" gives three parts, of which only the first two are kept,
				// giving "1.2".
				String[] strs = str.split("\\.");
				int length = strs[0].length();
				int i = 0;
				for (; i < length; i++) {
					char c = strs[0].charAt(i);
					if (c == '0') {
						index = i + 1;
					} else if (c != '0') {
						index = i;
						break;
					}
				}
				if (index != -1) {
					if (index == 0) {
						index = -1;
					} else {
						strs[0] = strs[0].substring(index);
						index = 0;
					}
				}
				// An integer part that is empty or all zeros becomes "0"; e.g. ".5" becomes "0.5"
				// and "00.5" becomes "0.5", with the cursor moved to the end.
				if (strs[0].length() == 0) {
					strs[0] = "0";
					index = 1;
				}
				if (strs.length > 1) {
					// Fractions longer than two digits are cut, not rounded; e.g. "005.678"
					// becomes "5.67".
					if (strs[1].length() > 2) {
						strs[1] = strs[1].substring(0, 2);
						isDox = true;
					}
				}
				if (strs.length <= 1) {
					text = strs[0] + ".";
				} else {
					text = strs[0] + "." + strs[1];
				}
				// The text is only replaced when its length changed, which is how the re-entrant
				// watcher call ends without further edits.
				if (text.length() != stt.length())
					v.setText(text);
				if (isDox) {
					v.setSelection(text.length());
				} else {
					if (index != -1) {
						v.setSelection(text.length());
					}
				}
			}

		} else if (!StringUtils.isNullOrEmpty(str) && !str.contains(".")) {
			// Without a dot, leading zeros are stripped the same way: "007" becomes "7" with the
			// cursor at 0, and "00" becomes empty.
			text = str;
			if (str.length() > 1) {
				int length = text.length();
				int i = 0;
				for (; i < length; i++) {
					char c = text.charAt(i);
					if (c == '0') {
						index = i + 1;
					} else if (c != '0') {
						index = i;
						break;
					}
				}
				if (index != -1) {
					if (index == 0) {
						index = -1;
					} else {
						text = text.substring(index);
						index = 0;
					}
				}
				if (text.length() != stt.length())
					v.setText(text);
				if (index == 0) {
					v.setSelection(index);
				} else {
					if (index != -1) {
						v.setSelection(text.length());
					}
				}
			}

		}
	}

	private void initWheelData() {
		// 设置density
		DisplayMetrics metric = new DisplayMetrics();
		// density is read here, once, and the four label arrays used by the wheels are loaded.
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		density = metric.density;

		choose_type1 = getResources().getStringArray(R.array.loupan_type_1);
		choose_type2 = getResources().getStringArray(R.array.loupan_type_2);
		choose_type3 = getResources().getStringArray(R.array.loupan_type_3);
		choose_type4 = getResources().getStringArray(R.array.loupan_type_4);
	}

	private void initView() {
		ll_apartment_body = (LinearLayout) findViewById(R.id.ll_apartment_body);
		header_bar = findViewById(R.id.header_bar);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		iv_header_right = (ImageView) findViewById(R.id.iv_header_right);
		tv_header_middle = (TextView) findViewById(R.id.tv_header_middle);
		iv_apartment_pic = (RemoteImageView) findViewById(R.id.iv_apartment_pic);
		tv_apartment_room = (TextView) findViewById(R.id.tv_apartment_jushi);
		rl_apartment_jushi = (RelativeLayout) findViewById(R.id.rl_apartment_jushi);
		rl_apartment_pic = (RelativeLayout) findViewById(R.id.rl_apartment_pic);
		et_apartment_square = (EditText) findViewById(R.id.et_apartment_square);
		et_apartment_unit_price = (EditText) findViewById(R.id.et_apartment_unit_price);
		tv_apartment_total_price = (TextView) findViewById(R.id.tv_apartment_total_price);
		et_apartment_name = (EditText) findViewById(R.id.et_apartment_name);
		et_apartment_discount = (EditText) findViewById(R.id.et_apartment_discount);
		rbtn_maopi = (RadioButton) findViewById(R.id.rbtn_maopi);
		rbtn_jingzhuang = (RadioButton) findViewById(R.id.rbtn_jingzhuang);
		iv_apartment_jushi = (ImageView) findViewById(R.id.iv_apartment_jushi);
		
		// The header title follows the mode chosen in onCreate.
		if (isCreate) {
			tv_header_middle.setText("添加户型");
		}else{
			tv_header_middle.setText("编辑户型");
		}
		// The room row, name and area cannot be edited here; setData fills them from an
		// ApartmentInfo.
		rl_apartment_jushi.setClickable(false);
		iv_apartment_jushi.setVisibility(View.INVISIBLE);
		et_apartment_name.setEnabled(false);
		et_apartment_square.setEnabled(false);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The top of the visible frame gives the status bar height; together with the header
		// height it positions the success toast.
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusbarHeight = frame.top;
		bar_height = header_bar.getHeight();
	}

	/**
	 * 提交时，校验数据，准备数据
	 */
	private boolean isvalid() {
		// Each check that fails shows a toast and returns false. Fields set before the failing
		// check stay written into apartmentInfo, which is created here if it is null.
		boolean isvalid = false;
		Drawable d = iv_apartment_pic.getDrawable();
		// A missing image, or one whose constant state equals the default placeholder drawable,
		// counts as no image chosen.
		if (d == null || getResources().getDrawable(R.drawable.xfb_apartment_detail_default).getConstantState().equals(d.getConstantState())) {
			Utils.toast(mContext, "请上传户型图");
		} else {
			if (apartmentInfo == null)
				apartmentInfo = new ApartmentInfo();
			apartmentInfo.url = imagePath;// 户型图
			String jushi = tv_apartment_room.getText().toString().trim();
			if (StringUtils.isNullOrEmpty(jushi)) {
				Utils.toast(mContext, "请选择居室");
			} else {
				apartmentInfo.room = CHOOSE_TYPE1.charAt(0) + "";
				apartmentInfo.hall = CHOOSE_TYPE2.charAt(0) + "";
				apartmentInfo.toilet = CHOOSE_TYPE3.charAt(0) + "";
				apartmentInfo.kitchen = CHOOSE_TYPE4.charAt(0) + "";
				String square = et_apartment_square.getText().toString().trim();
				if (StringUtils.isNullOrEmpty(square)) {
					Utils.toast(mContext, "请填写面积");
				} else if (square.charAt(0) == '.'|| square.charAt(square.length() - 1) == '.') {
							Utils.toast(mContext, "面积填写的格式有误，请修改！");
				} else {
					apartmentInfo.buildingarea = et_apartment_square.getText().toString().trim();
					String unit_price = et_apartment_unit_price.getText()
							.toString().trim();
					if (StringUtils.isNullOrEmpty(unit_price)) {
						Utils.toast(mContext, "请填写单价");
					} else {
						apartmentInfo.price_num = et_apartment_unit_price
								.getText().toString().trim();
						apartmentInfo.title = et_apartment_name.getText()
								.toString().trim();
						apartmentInfo.intro = et_apartment_discount.getText()
								.toString().trim();
						// The server flag is "y" for finished decoration and "n" otherwise.
						if (isCheck) {
							apartmentInfo.is_jingzhuang = "y";
						} else {
							apartmentInfo.is_jingzhuang = "n";
						}
						isvalid = true;

					}

				}

			}

		}

		return isvalid;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ll_header_left:
			// isClose is true, so answering cancel finishes the screen without saving.
			submitDialog("是否保存？", true);
			break;
		case R.id.iv_header_right:
			if(isCreate){
				Analytics.trackEvent("新房帮app-2.6.1-添加户型", "点击", "完成按钮");
			}
			// The form is validated before the confirmation dialog, and validated again when the
			// user confirms.
			if (isvalid())
				submitDialog("确定提交？", false);
			break;
		case R.id.rl_apartment_pic:
			if(isCreate){
				Analytics.trackEvent("新房帮app-2.6.1-添加户型", "点击", "户型图上传");
			}
			// See itemlist: an existing list is reused, and only a null list triggers a network
			// request.
			if (itemlist != null && itemlist.size() != 0) {
				showPicDialog(itemlist.toArray(new RoomInfo[] {}));
			} else if (itemlist != null && itemlist.size() == 0) {
				showNoDateDialog();
			}else{
				requestAdapterPic();
			}
			break;
		case R.id.rl_apartment_jushi:
			showWheelDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 居室选择Dialog
	 */
	protected void showWheelDialog() {

		// Finds where each current label sits in its array so the wheels open on the current
		// choice; a label that is not found leaves that wheel at 0.
		int choose_1_1 = 0;
		int choose_2_1 = 0;
		int choose_3_1 = 0;
		int choose_4_1 = 0;
		for (int i = 0; i < choose_type1.length; i++) {
			if (CHOOSE_TYPE1.equals(choose_type1[i])) {
				choose_1_1 = i;
			}
		}
		for (int i = 0; i < choose_type2.length; i++) {
			if (CHOOSE_TYPE2.equals(choose_type2[i])) {
				choose_2_1 = i;
			}
		}
		for (int i = 0; i < choose_type3.length; i++) {
			if (CHOOSE_TYPE3.equals(choose_type3[i])) {
				choose_3_1 = i;
			}
		}
		for (int i = 0; i < choose_type4.length; i++) {
			if (CHOOSE_TYPE4.equals(choose_type4[i])) {
				choose_4_1 = i;
			}
		}
		Utils.hideSoftKeyBoard(this);
		// The view and wheels are inflated fresh each time, so the listeners added in initWheel
		// belong to this dialog only.
		View popView = LayoutInflater.from(mContext).inflate(R.layout.xfb_hometype_picker_forth, null);
		tv_hometype_pop = (TextView) popView.findViewById(R.id.tv_homeType_pop);
		wv_room = (WheelView) popView.findViewById(R.id.wheel_room);
		wv_hall = (WheelView) popView.findViewById(R.id.wheel_hall);
		wv_toilet = (WheelView) popView.findViewById(R.id.wheel_toilet);
		wv_kitchen = (WheelView) popView.findViewById(R.id.wheel_kitchen);
		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);

		initWheel(wv_room, choose_type1, choose_1_1);
		initWheel(wv_hall, choose_type2, choose_2_1);
		initWheel(wv_toilet, choose_type3, choose_3_1);
		initWheel(wv_kitchen, choose_type4, choose_4_1);
		tv_hometype_pop.setText(CHOOSE_TYPE1 + CHOOSE_TYPE2 + CHOOSE_TYPE3+ CHOOSE_TYPE4);
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The labels change only on OK; cancel keeps the previous choice and the room
				// text.
				CHOOSE_TYPE1 = choose_type1[wv_room.getCurrentItem()];
				CHOOSE_TYPE2 = choose_type2[wv_hall.getCurrentItem()];
				CHOOSE_TYPE3 = choose_type3[wv_toilet.getCurrentItem()];
				CHOOSE_TYPE4 = choose_type4[wv_kitchen.getCurrentItem()];
				tv_apartment_room.setText(CHOOSE_TYPE1 + CHOOSE_TYPE2+ CHOOSE_TYPE3 + CHOOSE_TYPE4);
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
		// Converts 300 dp to pixels; e.g. at density 2 the dialog is 600 px wide.
		lp.width = (int) (300 * density);
		dialogWindow.setAttributes(lp);
		dialog.show();

	}

	protected void updatePopText(WheelView wheel) {
		// The wheel argument is not read; the preview is always rebuilt from all four wheels.
		tv_hometype_pop.setText(choose_type1[wv_room.getCurrentItem()]
				+ choose_type2[wv_hall.getCurrentItem()]
				+ choose_type3[wv_toilet.getCurrentItem()]
				+ choose_type4[wv_kitchen.getCurrentItem()]);
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}

	/**
	 * Shared by all four wheels, so the preview text updates while any wheel changes position.
	 */
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			updatePopText(wheel);
		}
	};

	/**
	 * Updates the preview once more when a scroll settles.
	 */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			updatePopText(wheel);
		}
	};

	private void initWheel(WheelView wv, String[] items, int selectItem) {
		// Non-cyclic, so selection stops at the first and last labels.
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext, items));
		wv.setCurrentItem(selectItem);
		wv.addChangingListener(changedListener);
		wv.addScrollingListener(scrolledListener);
		wv.setCyclic(false);
	}
	/**
	 * 显示从服务器拿受的户型图选择列表
	 * items数据
	 */
	private void showPicDialog(final RoomInfo[] roomItems) {
		// The list gets one extra row at index size for cancel, so for three rooms "取消" is at
		// index 3.
		String[] items =  new String[roomItems.length+1];
		final int size = roomItems.length; 
		for(int i=0;i<size;i++){
			items[i] = roomItems[i].display;
		}
		items[size] = "取消";
	    // When a builder is still held, this condition itself calls show() on it, which shows the
	    // earlier list again; a new builder is only made when none is held.
	    if(ab_select== null || ab_select.show() == null){
	    	ab_select = new AlertDialog.Builder(mContext);
			ab_select.setCancelable(false);// 对话框以外不可点击
			ab_select.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Any row except the cancel row opens the album screen for that room type;
						// it returns through request code 110.
						if(which != roomItems.length){
							Intent intent = new Intent(mContext,ApartmentAblumListActivity.class);
							intent.putExtra("selectRoom",roomItems[which].param_room);
							intent.putExtra("selectRoomName",roomItems[which].display);
							startActivityForResult(intent, 110);
						}
						// Cleared so the next showPicDialog builds a new dialog from the current
						// list.
						ab_select = null;
					}
			});
			ab_select.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
							ab_select = null;
				}
			});
			ab_select.show();
	    }
	   
	}

	/**
	 * 提交或返回时，提交数据的Dialog
	 * tip 提示内容
	 */
	private void submitDialog(String tip,final boolean isClose) {
		// The confirm button validates again and posts to the create or edit endpoint depending on
		// isCreate; the cancel button finishes the screen only when isClose is set.
		SolvivoDialog.Builder dialog = new SolvivoDialog.Builder(mContext);
		dialog.setMessage(tip);
		dialog.setCancelable(false);
		dialog.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (isvalid()) {
					if(isCreate){
						new SubmitApartmentAsy().execute("138.aspx");
					}else{
						new SubmitApartmentAsy().execute("141.aspx");
					}
					
				}

			}
		});
		dialog.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (isClose)
					finish();

			}
		});
		
		
		dialog.show();
	}
	/**
	 * 当户型图从服务器拿受的数据列表总数量为0时，显示Dialog
	 */
	private void showNoDateDialog(){
		// Confirming this dialog closes the screen, because there is no floor plan to choose.
		SolvivoDialog.Builder dialog = new SolvivoDialog.Builder(mContext);
		dialog.setMessage("亲，本楼盘还没有户型图哦，您可以通知房天下工作人员及时发布，谢谢！");
		dialog.setCancelable(false);
		dialog.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();

			}
		});
		
		dialog.show();
	}
	
	
	/**
	 * 当户型图选择发布完时，显示Dialog
	 */
	private void showSelectedPicDialog(){
		// Confirming clears and drops tempItemlist.
		SolvivoDialog.Builder dialog = new SolvivoDialog.Builder(mContext);
		dialog.setMessage("亲，您的所有户型都已发布，不能重复上传了哦！");
		dialog.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				tempItemlist.clear();
				tempItemlist = null;
			}
		});
		
		dialog.show();
	}
	
	
	/**
	 * 界面回掉的方法数据
	 * requestCode 请求码
	 * resultCode 返回码
	 * data 传过来的附加数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result with both codes equal to 110 is handled, and data must then carry the
		// extras read here.
		if (requestCode == 110 && resultCode == 110) {// 选择户型返回
			if (data.hasExtra("apartment")) {
				ApartmentInfo srcInfo = (ApartmentInfo) data.getSerializableExtra("apartment");
				// In edit mode the picked fields are merged into the existing record so its hid
				// and price stay. In create mode srcInfo only fills the views, and isvalid later
				// builds apartmentInfo from them.
				if(apartmentInfo != null && !isCreate){
					srcInfo = copyToApartmentInfo(srcInfo,apartmentInfo);
				}
				setData(srcInfo);
			}
		}
	}

	
	/**
	 * 上传图片
	 */
	private void uploadImage(int requestCode, int resultCode, Intent data) {
		// Camera branch: the work runs through runOnUiThread, rotates the photo file in place,
		// decodes it with the computed sample size and writes it back as JPEG.
		if (requestCode == 101){ // 由照相机返回
			runOnUiThread(new Runnable() {
				private String photourl;
				@Override
				public void run() {
					bitmap = null;
					// 获取照相图片
					if (ApartmentAddActivity.this.tempFile == null) {
						photourl = new ShareUtils(mContext).getStringForShare("tempfilepath","tempFiepath");
						ApartmentAddActivity.this.tempFile = new File(photourl);
					}
					if (tempFile.length() > 0) {
						if (tempFile.length() > 1048576) {
							size = (int) Math.ceil(((float) tempFile.length() / (float) 1048576));
						}
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						// The loop repeats while error is non-null. Only the OutOfMemoryError
						// catch sets it, and each retry decodes with a sample size one larger.
						do {
							try {

								options.inSampleSize = size;
								AlbumAndComera.rotate90(tempFile.getAbsolutePath());
								bitmap = ImageUtils.fitSizeImg(tempFile.getAbsolutePath());
								bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
								error = null;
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
						// Re-encodes at JPEG quality 80 over the same file; imagePath and
						// localPath both end up pointing at it.
						try {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80,
									new FileOutputStream(tempFile));
							imagePath = tempFile.getAbsolutePath();
							localPath = imagePath;
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						
					}
				}
			});
		} else if (requestCode == 102){ // 本地图库返回
			// Gallery branch: copies the picked stream to a file, compresses it for upload, then
			// decodes and re-encodes it with the same size-based sampling and OOM retry.
			if (data == null) // 当用户从其他界面跳转到本界面，直接按下回退键时。
				return;
			Uri originalUri = data.getData();// 获得图片的uri地址
			boolean isImg = AlbumAndComera.isImage(originalUri.toString());
			if (!isImg) {
				Utils.toast(mContext, "图片格式不正确!");
				return;
			}

			bitmap = null;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			do {
				try {
					ContentResolver contentResolver = mContext.getContentResolver();
					String filePaths = AlbumAndComera.convertStream2File(contentResolver.openInputStream(originalUri));
					if (new File(filePaths).length() > 1048576) {
						size = (int) Math.ceil(((float) new File(filePaths).length() / (float) 1048576));
					}
					options.inSampleSize = size;
					try {
						AlbumAndComera.compressForupload(filePaths);
					} catch (IOException e) {
						e.printStackTrace();
					}
					bitmap = BitmapFactory.decodeFile(filePaths, options);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80,
							new FileOutputStream(filePaths));
					localPath = filePaths;
					imagePath = filePaths;
					error = null;
					size = 1;
					break;
				} catch (OutOfMemoryError e) {
					error = e;
					size++;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} while (error != null);
		} else if (requestCode == 110 && resultCode == 110) {// 从图像选择界面返回
			// A non-empty "image" extra replaces imagePath as is.
			String imgeStr = data.getStringExtra("image");
			if(!StringUtils.isNullOrEmpty(imgeStr)){
				imagePath = imgeStr;
			}
		}
		if (!StringUtils.isNullOrEmpty(imagePath)) {
			// Camera and gallery images are uploaded, with the retry counter reset first; an image
			// from the album screen is shown directly.
			if (requestCode == 101|| requestCode == 102) {
				reuploadTime = 0;
				new UploadTask().execute(imagePath);// 考虑弹出提示框不允许关闭
			} else if(requestCode ==110){
				iv_apartment_pic.setNewImage(imagePath, true);
			}
		} 
	}
	
	
	/**
	 * Uploads one file with the user's city and agentid, and expects a URL back. A null or empty
	 * result triggers one automatic retry from localPath: reuploadTime goes 0→1 and retries, then
	 * 1→2 and gives up, clearing imagePath.
	 */
	private class UploadTask extends AsyncTask<String, Void, String> {

		private Dialog mProcessDialog;

		private boolean isCancel;

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			if (!isCancel) {
				try {
					String filePath = params[0];
					HashMap<String, String> pairs = new HashMap<String, String>();
					pairs.put("city", mApp.getUserInfo_Xfb().city);
					pairs.put("agentid", mApp.getUserInfo_Xfb().userid);
					boolean isZip=false;
					if (!StringUtils.isNullOrEmpty(filePath)) {
						File file=new File(filePath);
						// Files over 512 KiB (524,288 bytes) are sent with the zip flag set.
						if(file.length()>512*1024){
							isZip=true;
						}
					}
					result = HttpApi.uploadFile(pairs, filePath, isZip);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog_XFB(mContext,"正在上传图片...");
			// Dismissing the progress dialog, by the user or by onPostExecute, calls cancel on
			// this task.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					UploadTask.this.cancel(true);
				}
			});
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			mProcessDialog.dismiss();
			if (!isCancel && !isFinishing()) {
				if (result != null && !result.equals("")) {
					if (result.startsWith("http://")) {
						imagePath = result;
						Utils.toast(mContext, "上传图片成功");
						iv_apartment_pic.setNewImage(imagePath, true);
					} else {
						Utils.toast(mContext, "上传失败");
					}
				} else {
					reuploadTime++;
					if (reuploadTime <= 1) {
						new UploadTask().execute(localPath);
					} else {
						imagePath = "";
						Utils.toast(mContext, "上传图片失败");
					}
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
	 * 设置数据，将apartmentInfo中的数据显示到界面上
	 */
	private void setData(ApartmentInfo apartmentInfo){
		// The image is loaded from the record's url before any field is checked.
		imagePath = apartmentInfo.url;
		iv_apartment_pic.setNewImage(imagePath, true);
		et_apartment_name.setText(StringUtils.isNullOrEmpty(apartmentInfo.title)?"":apartmentInfo.title);
		// Missing counts default to "1室", "0厅", "0卫" and "0厨"; e.g. room "3" with hall empty gives
		// "3室0厅…".
		if(StringUtils.isNullOrEmpty(apartmentInfo.room)){
			CHOOSE_TYPE1 = "1室";
		}else{
			CHOOSE_TYPE1 = apartmentInfo.room+"室";
		}
		if(StringUtils.isNullOrEmpty(apartmentInfo.hall)){
			CHOOSE_TYPE2 = "0厅";
		}else{
			CHOOSE_TYPE2 = apartmentInfo.hall +"厅";
		}
		if(StringUtils.isNullOrEmpty(apartmentInfo.toilet)){
			CHOOSE_TYPE3 = "0卫";
		}else{
			CHOOSE_TYPE3 = apartmentInfo.toilet +"卫";
		}
		if(StringUtils.isNullOrEmpty(apartmentInfo.kitchen)){
			CHOOSE_TYPE4 = "0厨";
		}else{
			CHOOSE_TYPE4 = apartmentInfo.kitchen+"厨";
		}
		tv_apartment_room.setText(CHOOSE_TYPE1+CHOOSE_TYPE2+CHOOSE_TYPE3+CHOOSE_TYPE4);
		// An empty price leaves the field's current text.
		if(!StringUtils.isNullOrEmpty(apartmentInfo.price_num)){
			et_apartment_unit_price.setText(apartmentInfo.price_num);
		}
		// Setting the area runs decimal and the total-price calculation through the watcher.
		et_apartment_square.setText(StringUtils.isNullOrEmpty(apartmentInfo.buildingarea)?"":apartmentInfo.buildingarea);
		et_apartment_discount.setText(StringUtils.isNullOrEmpty(apartmentInfo.intro)?"":apartmentInfo.intro);
		// "n" or an empty flag checks the bare option and "y" checks the finished option; any
		// other value leaves both radio buttons as they are.
		if(!StringUtils.isNullOrEmpty(apartmentInfo.is_jingzhuang)){
			if("n".equalsIgnoreCase(apartmentInfo.is_jingzhuang)){
				rbtn_maopi.setChecked(true);
			}else  if("y".equalsIgnoreCase(apartmentInfo.is_jingzhuang)){
				rbtn_jingzhuang.setChecked(true);
			}
		}else{
			rbtn_maopi.setChecked(true);
		}
		
	}
	
	/**
	 * 将金额换算为以“万”为单位、最多保留dotNum位小数的字符串
	 * @param money 要转换的数值
	 * @param dotNum 保留的小数位数
	 */
	private String formatDoubleMoney(double money, int dotNum) {
		// Divides by 10000, rounds HALF_UP to dotNum places through a divide by 1, and formats
		// with DecimalFormat, which drops trailing zeros. For example, 2,256,789 gives 225.6789,
		// which rounds to "225.68", and 2,250,000 gives "225".
		money = money / 10000;
		BigDecimal price = new BigDecimal(money);
		BigDecimal bg = new BigDecimal(1);
		String afterStr = price.divide(bg, dotNum, RoundingMode.HALF_UP)
				.toString();
		Double afterDouble = Double.valueOf(afterStr);
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(dotNum);
		String moneyStr = String.valueOf(df.format(afterDouble));
		// 去除千位分隔符
		if (moneyStr.contains(",")) {
			moneyStr = moneyStr.replaceAll(",", "");
		}
		return moneyStr;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isTrue = true;
		// Back is consumed here and opens the save prompt instead of closing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			submitDialog("是否保存？", true);
		}else{
			isTrue = super.onKeyDown(keyCode, event);
		}
			
		return isTrue;
	}
	/**
	 * Requests the project's room list for userid and newcode, parsing "room" elements into
	 * RoomInfo, then opens the list or the no-data dialog.
	 */
	class GetApartmentPicAsy extends AsyncTask<String, Void, QueryResult<RoomInfo>>
	{
		private Dialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(mContext,  "数据获取中,请稍候...");
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					GetApartmentPicAsy.this.cancel(true);
				}
			});
		}

		@Override
		protected QueryResult<RoomInfo> doInBackground(String... params) {
			QueryResult<RoomInfo> data = null;
			if (params != null && params[0] != null) {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("userid", mApp.getUserInfo_Xfb().userid);
					map.put("newcode", projnameInfo.newcode);
					data = HttpApi.getQueryResultByPullXml(params[0], map, "room", RoomInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return data;
		}

		@Override
		protected void onPostExecute(QueryResult<RoomInfo> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// In this branch entries whose num is "0" are dropped; the rest go to itemlist,
				// and those whose num equals num_added also go to tempItemlist.
				if (result.result.equals("8600")) {
					ArrayList<RoomInfo> arrayList = (ArrayList<RoomInfo>) result.getList();
					if (arrayList != null) {
						itemlist = new ArrayList<RoomInfo>();
						tempItemlist = new ArrayList<RoomInfo>();
						for (RoomInfo temp : arrayList) {
							if(!"0".equals(temp.num)){
								if(temp.num.equals(temp.num_added)){
									tempItemlist.add(temp);
								}
								itemlist.add(temp);
							}
						}
					}else{
							itemlist = null;
							tempItemlist = null;
					}
					// A null list from a successful reply shows nothing and leaves itemlist null,
					// so the next click fetches again.
					if(itemlist != null && itemlist.size() != 0){
						showPicDialog(itemlist.toArray(new RoomInfo[] {}));
					}else if(itemlist != null && itemlist.size() == 0){
						showNoDateDialog();
					}
				} else {
					// Any other code, or no reply at all, clears both lists so the next click
					// fetches again.
					itemlist = null;
					tempItemlist = null;
					Utils.toast(mContext, result.message, true);
				}
			} else {
				itemlist = null;
				tempItemlist = null;
				Utils.toast(mContext,"尚未连接网络，请确认网络连接!", true);
			}
		}
	}
	
	/**
	 * 提交户型信息
	 */
	class SubmitApartmentAsy extends AsyncTask<String, Void, Projname>{
		private Dialog dialog;
		private boolean isCancel;
		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Also closes the progress dialog when the task is cancelled.
			dialog.dismiss();
			cancel(true);
			isCancel = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(mContext,  "数据提交中,请稍候...");
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					SubmitApartmentAsy.this.cancel(true);
				}
			});
		}

		@Override
		protected Projname doInBackground(String... params) {
			if (params != null && params[0] != null) {
				if(!isCancel){
					try {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("userid", mApp.getUserInfo_Xfb().userid);
						map.put("newcode", projnameInfo.newcode);
						map.put("title", apartmentInfo.title);
						map.put("room", apartmentInfo.room);
						map.put("hall", apartmentInfo.hall);
						map.put("toilet", apartmentInfo.toilet);
						map.put("kitchen", apartmentInfo.kitchen);
						map.put("buildingarea", apartmentInfo.buildingarea);
						map.put("price_num", apartmentInfo.price_num);
						map.put("intro", apartmentInfo.intro);
						map.put("url", apartmentInfo.url);
						map.put("is_jingzhuang",apartmentInfo.is_jingzhuang);
						if(!isCreate){
							map.put("hid", apartmentInfo.hid);
						}
						return HttpApi.getBeanByPullXml(params[0], map, Projname.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Projname result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {// 关联后返回数据
				if (result.result.equals("5700")) {// 添加成功
					Utils.showWidthToast(mContext, "户型发布成功", bar_height,statusbarHeight);
					try {
						// Blocks the UI thread for 100 ms between the toast and finish.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					finish();
				} else if(result.result.equals("6000")){// 更新成功
					Utils.showWidthToast(mContext, "户型修改成功",bar_height, statusbarHeight);
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					finish();
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {// 未连接网络
				// A null result covers both a request exception and a cancelled task, since
				// doInBackground returns null in both cases.
				Utils.toast(mContext,"尚未连接网络，请确认网络连接!", 1000);
			}
		}
		 
		
	}
}
