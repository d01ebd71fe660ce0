/*
 * Runs the form for entering one house for sale: the launching intent's HouseInfo prefills it, the
 * user fills it in, the agent's photos are uploaded, and the listing is sent to AgentApi. Pick
 * rows open choice dialogs or child activities, and onActivityResult writes their answers back
 * into fields such as projname, district and newcode. A photo tap records its slot in photoNum and
 * asks for camera or album. The picture is decoded with downsampling, recompressed and uploaded by
 * UploadTask, and on success the returned URL fills imagePath1 to imagePath4 while setWhichPhoto
 * and the notifyList methods redraw the slots. Publishing runs checking, which copies and
 * validates the inputs, then GetHousePubish. On success setMessageEmpty resets the form, including
 * the static photo state, before the activity finishes with result 100.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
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
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OwnerCSInputActivity extends BaseActivity{
	private EditText et_house_title,et_floor,et_allfloor,et_house_price,et_house_area,et_house_name;
	private EditText et_house_describe,et_house_time,et_property_fee,et_house_address;
	private Button btn_publish,btn_wait_publish;
	private TextView tv_house_name,tv_house_property,tv_house_type,tv_house_level;
	private TextView tv_house_direction,tv_house_fitment,tv_house_facilities,tv_house_shape;
	private TextView tv_house_district,tv_house_style,tv_house_address;
	private RemoteImageView iv_room1,iv_room2,iv_room3,iv_huxing;
	private RadioGroup rg;
	private RelativeLayout rl_property,rl_type,rl_direction,rl_huxing,rl_style,rl_fitment;
	private RelativeLayout rl_facilities,rl_district,rl_projname;
	private LinearLayout ll_projaddress;
	private ImageView iv_delete1,iv_delete2,iv_delete3,iv_delete4,iv_arrow1;
	/**
	 * Each photo pick sets this to a new timestamped file under .solvivo/temp_file; the camera
	 * writes into it and the decoder reads it back.
	 */
	private static File tempFile;
	public static final int CHOOSE_COMERA = 0;
	public static final int CHOOSE_ALBUM = 1;
	
	public static final String TEMP_FILE_DIR = "temp_file";
	/**
	 * imagePath1 to imagePath3 hold the uploaded URLs of room slots 0 to 2 and imagePath4 holds
	 * the floor plan's; imagePath is a scratch value, set to the local file being uploaded or to
	 * the path just removed. They are static, so they outlive one instance, and only
	 * setMessageEmpty and deletePhoto reset them.
	 */
	private static String imagePath="",imagePath1 = "",imagePath2 = "",imagePath3 = "",imagePath4= "";
	/**
	 * Thumbnails of the room photos in slot order; notifyList handles at most three entries.
	 * housepicturelist holds the single floor-plan bitmap. Both are static, which is why
	 * initPicData clears them on every create.
	 */
	private static List<Bitmap>roompicturelist = new ArrayList<Bitmap>();
	private static List<Bitmap>housepicturelist = new ArrayList<Bitmap>();
	private HouseInfo houseInfo;
	private UserInfo userinfo;
	/**
	 * The "0" default is overwritten in initData by the intent's "purpose" extra, which may be
	 * null.
	 */
	private String purpose = "0",projname,district,delegateandagentid;
	private String comarea,newcode = "0",address;
	private String[] item_type,item_mright,item_direction;
	private String[] item_fitment,item_HOUSE_style;
	private String house_title,floor,allfloor,house_area,house_price,moldboard;
	private ArrayList<String> facilitieslist;
	private DisplayMetrics metrics;
	private HouseTemplate houseTemplate;
	private Community community;

	/**
	 * Last decoded bitmap, shared by the camera, album and upload-completion decode loops.
	 */
	Bitmap bitmap;
	float density = 1;
	PopupWindow popupWindow = null;
	TextView tv_hometype_pop = null;
	WheelView wv_room = null;
	WheelView wv_hall = null;
	WheelView wv_toilet = null;
	/*滚轮是否滚动*/
	private boolean wheelScrolled = false;
	/**
	 * Room, hall and toilet counts; initData loads them from houseInfo, and the wheel dialog and
	 * setMessageEmpty change them.
	 */
	private int room = 1;
	private int hall = 1;
	private int toilet = 1;
	public String[] ROOM;
	public String[] HALL;
	public String[] Toilet;
	private double area,price;
	/**
	 * housetype is 0 until a project is picked; request 200 sets it to 1 (template), 2 (community)
	 * or another value, and checking and setMessageEmpty treat 3 as manual entry.
	 */
	private int length = 3,housetype;
	private RadioButton[] rb = new RadioButton[length];
	private int[] rb_id = {R.id.rb1,R.id.rb2,R.id.rb3};
	/**
	 * Index of the photo slot being picked or deleted: 0 to 2 are room photos and 3 is the floor
	 * plan. UploadTask reads it when the upload finishes, so it must still name the slot at that
	 * moment.
	 */
	private static int photoNum;
	/**
	 * Maps a local file path to its decoded bitmap so deletePhoto and setMessageEmpty can recycle
	 * bitmaps by path.
	 */
	private Map<String,Bitmap>tepBitmapMap = new HashMap<String, Bitmap>();
	/**
	 * Sent as "flag": "1" publishes at once, "2" stores the listing as waiting to publish;
	 * onPostExecute picks its toast from it.
	 */
	public String currentflag = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initViews binds the views, which initPicData sizes and initData fills,
		// and listeners are attached only after all fields are ready.
		setView(R.layout.cs_input);
		Analytics.showPageView("搜房帮-2.4.0-A-录入-录入出售房源页");
		// This value is reassigned from the display metrics in initPicData.
		density = getResources().getDisplayMetrics().density;
		initViews();
		initPicData();
		initData();
		registerListener();
	}
	String flag;
	
	/**
	 * Request codes used here are matched in onActivityResult: 200 project, 2 district, 100
	 * facilities, and 0 or 1 for camera or album.
	 */
	View.OnClickListener onClicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent intent = new Intent();
			switch (v.getId()) {
			// ChooseHouseInputActivity returns a "type" extra and a template or community that
			// fills the project fields.
			case R.id.rl_projname://选择楼盘
				intent.setClass(mContext, ChooseHouseInputActivity.class);
				intent.putExtra("type", "1");
				intent.putExtra("input_type", "cs");
				startActivityForResult(intent, 200);
				break;
				case R.id.rl_district://选择区县商圈
				
					intent.setClass(mContext,SelectDistrictActivity.class);
					// userinfo comes from initData, so this click depends on onCreate having
					// finished.
					intent.putExtra("city", userinfo.city);
					startActivityForResult(intent, 2);
				
				break;
			case R.id.rl_huxing:
				showDialog(v);
				break;
			case R.id.rl_property:
				// Each of these dialogs offers a resource array loaded in initData and writes the
				// chosen entry into the given TextView.
				showDialog("请选择产权性质", item_mright, tv_house_property);
				break;
			case R.id.rl_type:
				showDialog("请选择建筑类别", item_type, tv_house_type);
				break;
			case R.id.rl_style:
				showDialog("请选择建筑形式", item_HOUSE_style, tv_house_style);
				break;
			case R.id.rl_direction:
				showDialog("请选择朝向", item_direction, tv_house_direction);
				break;
			case R.id.rl_fitment:
				showDialog("请选择装修程度", item_fitment, tv_house_fitment);
				break;
			case R.id.rl_facilities:
				// The current text is passed on so the child screen can preselect it; the answer
				// comes back as a list under request 100.
				String facilities = tv_house_facilities.getText().toString().trim();
				intent.setClass(mContext, ChooseFacilitiesActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("facilities", facilities);
				startActivityForResult(intent, 100);
				break;
			case R.id.iv_room1:
				// choosePhoto only shows a dialog, so photoNum is set before the user can choose
				// and well before any result arrives.
				choosePhoto();
				photoNum = 0;
				break;
			case R.id.iv_delete1:
				// photoNum must be set before deletePhoto, because its confirm handler reads it
				// later.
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
				Analytics.trackEvent("搜房帮-2.4.0-A-录入出售房源页","点击","录入住宅-立即发布");
				// currentflag is set before publish so the request and the success toast both see
				// the chosen mode.
				currentflag = "1";
				publish();
				break;
			case R.id.btn_wait_publish:
				Analytics.trackEvent("搜房帮-2.4.0-A-录入出售房源页","点击","录入住宅-暂存待发布");
				currentflag = "2";
				publish();
				break;
			default:
				break;
			}

		}
	};

	private void registerListener() {
	
		rl_district.setOnClickListener(onClicker);
		btn_publish.setOnClickListener(onClicker);
		btn_wait_publish.setOnClickListener(onClicker);
		rl_projname.setOnClickListener(onClicker);
		rl_property.setOnClickListener(onClicker);
		rl_type.setOnClickListener(onClicker);
		rl_style.setOnClickListener(onClicker);
		rl_direction.setOnClickListener(onClicker);
		rl_fitment.setOnClickListener(onClicker);
		rl_facilities.setOnClickListener(onClicker);
		rl_huxing.setOnClickListener(onClicker);
		iv_room1.setOnClickListener(onClicker);
		iv_room2.setOnClickListener(onClicker);
		iv_room3.setOnClickListener(onClicker);
		iv_huxing.setOnClickListener(onClicker);
		iv_delete1.setOnClickListener(onClicker);
		iv_delete2.setOnClickListener(onClicker);
		iv_delete3.setOnClickListener(onClicker);
		iv_delete4.setOnClickListener(onClicker);
		textChangedListener(et_house_price);
		textChangedListener(et_house_area);
		textChangedListener(et_property_fee);
		// Pressing next in the current-floor field moves focus to the total-floor field.
		et_floor.setNextFocusDownId(R.id.et_allfloor);
	}

	/**
	 * Every edit of the field runs decimal, which may call setText and re-enter onTextChanged; the
	 * second pass finds five or fewer decimals and stops.
	 */
	private void textChangedListener(final EditText et) {
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				decimal(s, et);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Sends the listing built from fields that checking has just filled; any exception leaves info
	 * null, which onPostExecute reports as a network failure.
	 */
	private class GetHousePubish extends
			AsyncTask<Void, Void, HousePubish> {
		HousePubish info;

		@Override
		protected HousePubish doInBackground(Void... params) {
			try {
				String s_room = String.valueOf(room);
				String s_hall = String.valueOf(hall);
				String s_toilet = String.valueOf(toilet);
				Map<String, String> pairs = new HashMap<String, String>();
				pairs.put("messagename", "houseinput");
				pairs.put("agentid", userinfo.agentid);
				pairs.put("city", userinfo.city);
				pairs.put("businesstype", "cs");
				pairs.put("purpose", purpose);
				pairs.put("projname",projname);
				pairs.put("newcode", newcode);
				pairs.put("district", district);
				pairs.put("comarea", comarea);
				pairs.put("address", address);
				pairs.put("price", house_price);
				pairs.put("buildingarea", house_area);
				pairs.put("title", house_title);
				pairs.put("createtime", et_house_time.getText().toString().trim());
				pairs.put("content", et_house_describe.getText().toString().trim());
				StringBuilder sBuilder2 = new StringBuilder();
				if(!StringUtils.isNullOrEmpty(imagePath1) && imagePath1.startsWith("http://")){
					sBuilder2.append(imagePath1+"~室内图1,");
				}
				if(!StringUtils.isNullOrEmpty(imagePath2) && imagePath2.startsWith("http://")){
					sBuilder2.append(imagePath2+"~室内图2,");
				}
				if(!StringUtils.isNullOrEmpty(imagePath3) && imagePath3.startsWith("http://")){
					sBuilder2.append(imagePath3+"~室内图3,");
				}
				pairs.put("image1", sBuilder2.toString());
				if(!StringUtils.isNullOrEmpty(imagePath4)){
					pairs.put("image3", imagePath4+"~户型图1,");
				}
				pairs.put("room", s_room);
				pairs.put("hall", s_hall);
				pairs.put("toilet", s_toilet);
				pairs.put("fitment", tv_house_fitment.getText().toString().trim());
				pairs.put("baseservice", tv_house_facilities.getText().toString().trim());
				pairs.put("chanquan",tv_house_property.getText().toString().trim());
				pairs.put("propertysubtype", tv_house_type.getText().toString()
						.trim());
				pairs.put("forward", tv_house_direction.getText().toString()
						.trim());
				pairs.put("floor", floor);
				pairs.put("allfloor", allfloor);
				pairs.put("buildingtype", tv_house_style.getText().toString().trim());
				pairs.put("verifycode", userinfo.verifycode);
				pairs.put("flag", currentflag);
				// moldboard is the templateid saved from request 200 and is sent only for a
				// template pick.
				if(housetype ==1){
				pairs.put("moldboard", moldboard);}
				// The key is "delegateidandagentid" while the value comes from the intent's
				// "delegateandagentid" extra.
				pairs.put("delegateidandagentid",delegateandagentid);
				info = AgentApi.getBeanByPullXml(pairs, HousePubish.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		private Dialog mProcessDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog(mContext, "正在提交...");
			// Dismissing the progress dialog by any means cancels the submission.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					GetHousePubish.this.cancel(true);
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
			// A cancelled submission shows nothing, even if the server answered.
			if (!isCancelled()) {
				mProcessDialog.dismiss();
				if (result != null) {
					UtilsLog.e("msg", result.result);
					// result "1" means accepted; for an immediate publish, result.flag "1" means
					// it went live, and any other flag value means stock is full and it was kept
					// waiting.
					if ("1".equals(result.result)) {//提交成功
						if(currentflag.equals("2")){
							Utils.toast(mContext, "暂存待发布成功");
						}else{
							if ("1".equals(result.flag)) {
								Utils.toast(mContext, "发布成功");
								// This is string concatenation: it appends the character "1" to
								// housecurrent.
								userinfo.housecurrent = userinfo.housecurrent+"1";
							} else {
								Utils.toast(mContext, "您的库存量已满，房源将保存到待发房源中。");
							}
						}
						// The form is reset before finishing so the static photo lists and paths
						// are clear for the next instance.
						setMessageEmpty();
						setResult(100);
						finish();
					} else {
						Utils.toast(mContext, result.message);
					}
				} else {
					Utils.toast(mContext, "网络连接失败");
				}
			}

		}
	}

	/**
	 * Needs a non-null "houseInfo" extra whose room, hall and toilet are integer strings;
	 * Integer.valueOf throws on anything else.
	 */
	private void initData() {
		
		Intent intent = getIntent();
		houseInfo = (HouseInfo) intent
				.getSerializableExtra("houseInfo");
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
		
		// Only purpose "0" sets the title and prefills the form from houseInfo.
		if("0".equals(purpose)){
			setTitle("发布出售住宅");
			setCSHouse();
		//出售住宅
		}
		// The arrays loaded below supply the option dialogs and the room, hall and toilet wheels.
		userinfo = mApp.getUserInfo();
		item_mright = getResources().getStringArray(R.array.mright);
		item_type = getResources().getStringArray(
				R.array.houseinput_type_value);
		item_HOUSE_style = getResources().getStringArray(R.array.houseinput_style_HOUSE_value);
		item_direction = getResources().getStringArray(
				R.array.houseinput_direction_value);
		item_fitment = getResources().getStringArray(
				R.array.houseinput_fitment_value);
		ROOM = getResources().getStringArray(R.array.room);
		HALL = getResources().getStringArray(R.array.hall);
		Toilet = getResources().getStringArray(R.array.toilet);
	
	}
	private void initPicData(){
		// The lists are static, so they would otherwise still hold bitmaps from an earlier
		// instance of this screen.
		roompicturelist.clear();
		housepicturelist.clear();
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Three square slots share the width left after 83dp of margins; on a 1080px screen at
		// density 3 that is (1080 - 249) / 3 = 277px per side.
		int hw = (int) ((metrics.widthPixels-density*(15+15+14+13+13+13))/3);
		// All four photo views get this same params object, so they share one size.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(hw,hw);
		iv_room1.setLayoutParams(layoutParams);
		iv_room2.setLayoutParams(layoutParams);
		iv_room3.setLayoutParams(layoutParams);
		iv_huxing.setLayoutParams(layoutParams);
		density = metrics.density;
	}
	
	/**
	 * Redraws the three room slots from the list size: filled slots show a thumbnail, stop taking
	 * clicks and show their delete icon; the next slot shows the add image; later slots stay
	 * hidden.
	 */
	private void notifyList(){
		if(roompicturelist.size()==0){
			Drawable bd = getResources().getDrawable(R.drawable.houseinput_add);
			BitmapDrawable initbitmap = (BitmapDrawable)bd;
			iv_room1.setImageBitmap(initbitmap.getBitmap());
			iv_room1.setClickable(true);
			iv_room2.setVisibility(View.GONE);
			iv_delete1.setVisibility(View.GONE);
		}else if(roompicturelist.size()==1){
			// setPhotoSize swaps each list entry for a thumbnail fitted to its view before it is
			// shown.
			setPhotoSize(roompicturelist.get(0),0);
			iv_room1.setImageBitmap(roompicturelist.get(0));
			iv_room2.setVisibility(View.VISIBLE);
			Drawable bd = getResources().getDrawable(R.drawable.houseinput_add);
			BitmapDrawable initbitmap = (BitmapDrawable)bd;
			iv_room2.setImageBitmap(initbitmap.getBitmap());
			iv_room2.setClickable(true);
			iv_room1.setClickable(false);
			iv_delete1.setVisibility(View.VISIBLE);
			iv_delete2.setVisibility(View.GONE);
			iv_room3.setVisibility(View.GONE);
		}
		else if(roompicturelist.size()==2){
			setPhotoSize(roompicturelist.get(0),0);
			iv_room1.setImageBitmap(roompicturelist.get(0));
			setPhotoSize(roompicturelist.get(1),1);
			iv_room2.setImageBitmap(roompicturelist.get(1));
			iv_room3.setVisibility(View.VISIBLE);
			Drawable bd = getResources().getDrawable(R.drawable.houseinput_add);
			BitmapDrawable initbitmap = (BitmapDrawable)bd;
			iv_room3.setImageBitmap(initbitmap.getBitmap());
			iv_room3.setClickable(true);
			iv_room1.setClickable(false);
			iv_room2.setClickable(false);
			iv_delete1.setVisibility(View.VISIBLE);
			iv_delete2.setVisibility(View.VISIBLE);
			iv_delete3.setVisibility(View.GONE);
		}
		else if(roompicturelist.size()==3){
			setPhotoSize(roompicturelist.get(0),0);
			iv_room1.setImageBitmap(roompicturelist.get(0));
			setPhotoSize(roompicturelist.get(1),1);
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
	 * Same redraw for the single floor-plan slot: the add image with no delete icon when empty,
	 * otherwise the thumbnail with its delete icon.
	 */
	private void notifyList1(){
		if(housepicturelist.size() ==0){
			Drawable bd = getResources().getDrawable(R.drawable.houseinput_add);
			BitmapDrawable initbitmap = (BitmapDrawable)bd;
			iv_huxing.setImageBitmap(initbitmap.getBitmap());
			iv_huxing.setClickable(true);
			iv_delete4.setVisibility(View.GONE);
		}else if(housepicturelist.size() == 1){
			setPhotoSize1(housepicturelist.get(0), 0);
			iv_huxing.setImageBitmap(housepicturelist.get(0));
			iv_delete4.setVisibility(View.VISIBLE);
			iv_huxing.setClickable(false);
		}
	}
	
	
	/**
	 * Replaces the entry at pos with a thumbnail sized to that slot's view; remove and then add at
	 * the same index keep the slot order. The list must hold more than pos entries.
	 */
	private void setPhotoSize(Bitmap bitmap, int pos) {
		Bitmap b = null;
		if (bitmap != null) {
			if (pos == 0) {
				roompicturelist.remove(pos);
				b = ImageUtils.extractThumbnail(bitmap, iv_room1.getWidth(),
						iv_room1.getHeight(), 2);
				roompicturelist.add(pos, b);
			} else if (pos == 1) {
				roompicturelist.remove(pos);
				b = ImageUtils.extractThumbnail(bitmap, iv_room2.getWidth(),
						iv_room2.getHeight(), 2);
				roompicturelist.add(pos, b);
			}else if (pos == 2) {
				roompicturelist.remove(pos);
				b = ImageUtils.extractThumbnail(bitmap, iv_room3.getWidth(),
						iv_room3.getHeight(), 2);
				roompicturelist.add(pos, b);
			}
		}
	}
	private void setPhotoSize1(Bitmap bitmap,int pos){
		Bitmap b = null;
		if(bitmap != null){
			if(pos==0){
				housepicturelist.remove(pos);
				// Width comes from the floor-plan view and height from room slot 0; initPicData
				// gave both the same layout params.
				b = ImageUtils.extractThumbnail(bitmap, iv_huxing.getWidth(), iv_room1.getHeight(), 2);
				housepicturelist.add(pos, b);
			}
		}
	}
	/**
	 * Fills name, price, area and layout from the intent's HouseInfo; the address row is shown
	 * only when an address is present.
	 */
	private void setCSHouse() {
				tv_house_name.setText(houseInfo.projname);
				//地址亦需隐藏，需要时显示
				if(!StringUtils.isNullOrEmpty(houseInfo.address)){
					ll_projaddress.setVisibility(View.VISIBLE);
					tv_house_address.setText(houseInfo.address);
				}
				//售价
				et_house_price.setText(houseInfo.price);
				//建筑面积
				et_house_area.setText(houseInfo.buildingarea);
				//户型
				tv_house_shape.setText(houseInfo.room+"室"+houseInfo.hall+"厅"+houseInfo.toilet+"卫");
			}
			
	/**
	 * Each call names a fresh timestamped file. With no SD card, tempFile is not reassigned, so
	 * the method returns the previous pick's file, or null if there was none.
	 */
	private File checkSDCard() {
		if (Utils.checkSDCardPresent()) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ File.separator + ".solvivo" + File.separator + TEMP_FILE_DIR);
			tempFile = new File(file, System.currentTimeMillis() + ".jpg");
			if (!tempFile.getParentFile().exists()) {
				tempFile.getParentFile().mkdirs();
			}
		}
		return tempFile;
	}

	/**
	 * Item index 0 is the camera and 1 the album, matching CHOOSE_COMERA and CHOOSE_ALBUM, which
	 * are also used as request codes.
	 */
	private void choosePhoto() {
		checkSDCard();
		String[] strs = { "拍照", "相册"};
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle("请选择")
				.setItems(strs, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						switch (which) {
						case CHOOSE_COMERA:
							if (tempFile != null)
								startActivityForResult(IntentUtils.createShotIntent(tempFile),
										CHOOSE_COMERA);
							else
								Utils.toast(mContext, "sd卡不可用");
							break;
						case CHOOSE_ALBUM:
							// The album path is also refused when tempFile is null, although it
							// reads from the picked URI.
							if (tempFile != null)
								startActivityForResult(IntentUtils.createAlbumIntent(),
										CHOOSE_ALBUM);
							else
								Utils.toast(mContext, "sd卡不可用");
							break;
						}

					}
				});
		builder.create().show();
	}
	/**
	 * On confirm, later URLs shift left so filled slots stay contiguous; deleting slot 0 of three
	 * moves imagePath2 to imagePath1 and imagePath3 to imagePath2, and clears imagePath3.
	 */
	private void deletePhoto(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext) ;
		dialog.setMessage("您确定要删除已上传的图片？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(photoNum == 0){
					// imagePath keeps the removed path so the code after the branches can recycle
					// any bitmap stored under that key.
					imagePath = imagePath1;
					imagePath1 = imagePath2;
					imagePath2 = imagePath3;
					imagePath3 = "";
						// The size guard skips the removal when the list has no entry at that
						// index.
						if (roompicturelist.size() >= 0+1) {
							roompicturelist.remove(0);
						}
						notifyList();
				}else if(photoNum ==1){
					imagePath =imagePath2;
					imagePath2 = imagePath3;
					imagePath3 = "";
						if (roompicturelist.size() >= 1+1) {
							roompicturelist.remove(1);
						}
						notifyList();

				}else if(photoNum ==2){
					imagePath = imagePath3;
					imagePath3 = "";
						if (roompicturelist.size() >= 2+1) {
							roompicturelist.remove(2);
						}
						notifyList();

				}else if(photoNum == 3){
					imagePath = imagePath4;
					imagePath4 = "";
					if(housepicturelist.size() >=0+1){
						housepicturelist.remove(0);
					}
					notifyList1();
				}
				// The bitmap is removed from the map before it is recycled, so no stale entry is
				// left behind.
				if(!StringUtils.isNullOrEmpty(imagePath)){
					Bitmap rec_bitmap = tepBitmapMap.get(imagePath);
					tepBitmapMap.remove(imagePath);//清除缓存
					if (rec_bitmap != null && !rec_bitmap.isRecycled()) {
						rec_bitmap.recycle();
						System.gc();
						rec_bitmap = null;
					}
				}
			}
		}).show();
	}
	/**
	 * options, size and error are shared by every decode loop in the activity: size is the sample
	 * factor and error tells the loop to retry.
	 */
	BitmapFactory.Options options = new BitmapFactory.Options();
	private int size = 1;
	private Error error = null;
	/**
	 * Camera and album results are handled the same way whatever the resultCode; requests 2, 100
	 * and 200 each write their answer into the form.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CHOOSE_COMERA:
			runOnUiThread(new Runnable() {
				public void run() {
				
						bitmap = null;
						// A zero-length temp file means the camera wrote nothing, so nothing is
						// decoded or uploaded.
						if (tempFile.length() > 0) {
							if (tempFile.length() > 1024 * 1024) {
								// Files over 1MB start with a sample factor of the size in MB
								// rounded up; a 2.5MB photo gives ceil(2.5) = 3.
								size = (int) Math.ceil(1.0f * tempFile.length()
										/ (1024 * 1024));
							}
							// RGB_565 stores two bytes per pixel instead of four, halving the
							// decoded size.
							options.inPreferredConfig = Bitmap.Config.RGB_565;
							// On OutOfMemoryError the factor grows by one and decoding retries
							// until it succeeds; size goes back to 1 for the next image.
							do {
								try {
									options.inSampleSize = size;
									bitmap = BitmapFactory.decodeFile(
											tempFile.getAbsolutePath(), options);
									error = null;
									size = 1;
								} catch (OutOfMemoryError e) {
									error = e;
									size++;
								}
							} while (error != null);
							try {
								// Overwrites the camera file with a JPEG at quality 80 of the
								// downsampled bitmap, so the upload sends the smaller image.
								bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(tempFile));
								tepBitmapMap.put(tempFile.getAbsolutePath(), bitmap);
								imagePath=tempFile.getAbsolutePath();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
							if(!StringUtils.isNullOrEmpty(imagePath)){//进行图片上传

								// The upload fills whichever slot photoNum names when it finishes.
								new UploadTask().execute(imagePath);
								
							}
						}
					
				}
			});
			break;
		case CHOOSE_ALBUM:
			if (data != null) {
				Uri uri =  data.getData();
				// The URI string is checked by AttestActivity.isImage before anything is read.
				if (!AttestActivity.isImage(uri.toString())) {// 判断图片类型
					Utils.toast(mContext, "图片格式不正确!");
					return;
				}
				bitmap = null;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				do {
					try {
						ContentResolver resolver = mContext.getContentResolver();

							InputStream input = resolver
											.openInputStream(uri);
							// The picked content is copied to a local file, which is then decoded,
							// recompressed in place and uploaded, like the camera file.
							String filePath = AlbumAndComera
											.convertStream2File(input);
							if (new File(filePath).length() > 1024 * 1024) {
								size = (int) Math
										.ceil(1.0f
												* new File(filePath).length()
												/ (1024 * 1024));
							}
							options.inSampleSize = size;
							bitmap = BitmapFactory.decodeFile(filePath, options);
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(filePath));
							tepBitmapMap.put(filePath, bitmap);
							// imagePath is set only once the copy, decode and recompress have
							// succeeded in this pass.
							imagePath = filePath;
							error = null;
							size = 1;
					} catch (OutOfMemoryError e) {
						error = e;
						size++;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				} while (error != null);
				
				//上传图片
				if (!StringUtils.isNullOrEmpty(imagePath)) {
					new UploadTask().execute(imagePath);
				}
			
			}
			break;
		case 2:
			if(resultCode == RESULT_OK && data != null){
				district = data.getStringExtra("district");
				comarea = data.getStringExtra("comarea");
				// Shown as "district-comarea"; checking treats the untouched "区域-商圈" text as not
				// chosen.
				tv_house_district.setText(district+"-"+comarea);
			}
			break;

		case 100:
			if(data != null){
				facilitieslist = data.getStringArrayListExtra("facilities");
				String facilitiesText = "请选择";
				if(facilitieslist.size()!=0){
					facilitiesText = facilitieslist.toString();
					// Turns the list's "[a, b]" form into "a, b" by dropping the first and last
					// characters; an empty list shows the "请选择" placeholder instead.
					facilitiesText = facilitiesText.substring(1).substring(0, facilitiesText.substring(1).length()-1);
				}
				tv_house_facilities.setText(facilitiesText);
			}
			break;
		case 200:
			if(data != null){
				// A missing "type" extra counts as 1, a template.
				housetype = data.getIntExtra("type", 1);
				// Template and community picks lock the name and address to read-only text, hide
				// the district row and copy project code, district and commercial area; only a
				// template also keeps its templateid as moldboard.
				if(housetype == 1){
					houseTemplate = (HouseTemplate) data.getSerializableExtra("houseTemplate");
					if(!StringUtils.isNullOrEmpty(houseTemplate.projname)){
						tv_house_name.setText(houseTemplate.projname);
					}else{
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
					moldboard = houseTemplate.templateid;
			
					
				}else if(housetype == 2){
					community = (Community) data.getSerializableExtra("houseTemplate");
					if(!StringUtils.isNullOrEmpty(community.projname)){
						tv_house_name.setText(community.projname);
					}else{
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
				}else{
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
		default:
			break;
			
		}
	}

	/**
	 * Called once an upload succeeds: it inserts the bitmap at the slot index, redraws, and locks
	 * the slot because the slot's URL was set just before.
	 */
	private void setWhichPhoto(Bitmap data) {
		

		if(data != null){
			if (photoNum == 0) {
				imagePath = imagePath1;
				if (roompicturelist.size() >= 0) {
					// The size check always passes; the insert at index 0 moves any existing
					// entries right.
					roompicturelist.add(0, data);
				}
				notifyList();
				if(!StringUtils.isNullOrEmpty(imagePath)){
					iv_room1.setClickable(false);
				}
					
			} else if (photoNum == 1) {
				imagePath = imagePath2;
				// Slots 1 and 2 are filled only when the list already has that many entries.
				if (roompicturelist.size() >= 1) {
					roompicturelist.add(1, data);
				}
				notifyList();
				if(!StringUtils.isNullOrEmpty(imagePath)){
					iv_room2.setClickable(false);
				}
					
			} else if (photoNum == 2) {
				imagePath = imagePath3;
				if (roompicturelist.size() >= 2) {
					roompicturelist.add(2, data);
				}
				notifyList();
				if(!StringUtils.isNullOrEmpty(imagePath)){
					iv_room3.setClickable(false);
				}
					
			} else if(photoNum == 3){
				imagePath = imagePath4;
				if (housepicturelist.size() >= 0) {
					housepicturelist.add(0, data);
				}
				notifyList1();
				if(!StringUtils.isNullOrEmpty(imagePath)){
					iv_huxing.setClickable(false);
				}

			}
		}
	}

	/**
	 * The request is sent only when every check passes.
	 */
	private void publish() {
		if (checking()) {
			new GetHousePubish().execute();
		}
	}

	/**
	 * Copies the inputs into fields and checks them in order; the first failure shows a message,
	 * focuses the field and returns false.
	 */
	private boolean checking() {

		house_title = et_house_title.getText().toString().trim();
		floor = et_floor.getText().toString().trim();
		allfloor = et_allfloor.getText().toString().trim();
		house_area = et_house_area.getText().toString().trim();
		house_price = et_house_price.getText().toString().trim();
		projname = tv_house_name.getText().toString().trim();
		address = tv_house_address.getText().toString().trim();
		// For manual entry the typed name and address are used instead of the read-only text, but
		// only while both edit fields are shown.
		if(housetype == 3){
		if(et_house_address.isShown() && et_house_name.isShown()){
			address = et_house_address.getText().toString().trim();
			projname = et_house_name.getText().toString().trim();
		}}
		// The placeholder text counts as an empty project name.
		if ("请输入楼盘名称".equals(projname)||StringUtils.isNullOrEmpty(projname)) {
			Utils.toast(mContext, "楼盘不能为空");
			et_house_name.requestFocus();
			return false;
		}
		if (StringUtils.isNullOrEmpty(address)) {
			Utils.toast(mContext, "地址不能为空");
			et_house_address.requestFocus();
			return false;
		}
		if(housetype == 3){
		if("区域-商圈".equals(tv_house_district.getText().toString())){
			Utils.toast(mContext, "请选择区域-商圈");
			tv_house_district.requestFocus();
			return false;
		}}
		if (StringUtils.isNullOrEmpty(house_price)) {
			Utils.toast(this, "价格不能为空");
			et_house_price.requestFocus();
			return false;
		}else if(!StringUtils.isNullOrEmpty(house_price)){
			// A lone "." is read as 0 so it fails the range check below instead of failing to
			// parse.
			if(".".equals(house_price)){
				price = 0;
			}else{
				price = Double.valueOf(house_price);
			}
		}
		// Price must lie strictly between 2 and 100000: "1.5" and "100000" fail, "99999.9" passes.
		if (price <= 2||price>=100000) {
			Utils.toast(this, "售价要大于2万元小于10亿元");
			et_house_price.requestFocus();
			et_house_price.setSelection(et_house_price.getText().toString().length());
			return false;
		}
		if (StringUtils.isNullOrEmpty(house_area)) {
			Utils.toast(mContext, "面积不能为空");
			et_house_area.requestFocus();
			return false;
		}else{
			// Area must be above 2 and at most 10000: "10000" passes, "2" fails.
			if(".".equals(house_area)){
				area = 0;
			}else{
				area = Double.valueOf(house_area);
			}
			if(area <= 2 || area>10000){
				Utils.toast(mContext, "建筑面积必须大于2且小于10000");
				et_house_area.requestFocus();
				return false;
			}
		}
		if (StringUtils.isNullOrEmpty(floor)) {
			Utils.toast(mContext, "当前楼层不能为空");
			et_floor.requestFocus();
			return false;
		}
		if (StringUtils.isNullOrEmpty(allfloor)) {
			Utils.toast(mContext, "总楼层不能为空");
			et_allfloor.requestFocus();
			return false;
		}
		// A field holding anything other than an integer, for example a lone "-", is rejected.
		int whichfloor;
		int totalfloor;
		try {
			whichfloor = Integer.valueOf(floor);
		} catch (NumberFormatException e) {
			Utils.toast(mContext, "前楼层只能为-9~99");
			et_floor.requestFocus();
			return false;
		}
		try {
			totalfloor = Integer.valueOf(allfloor);
		} catch (NumberFormatException e) {
			Utils.toast(mContext, "总楼层只能为1~99");
			et_allfloor.requestFocus();
			return false;
		}
		// Zero is reported as empty, so the accepted current floors are -9 to -1 and 1 to 99.
		if(whichfloor == 0){
			Utils.toast(mContext, "当前楼层不能为空");
			et_floor.requestFocus();
			return false;
		}
		if (totalfloor == 0) {
			Utils.toast(mContext, "总楼层不能为空");
			et_allfloor.requestFocus();
			return false;
		}
		if(whichfloor<=99&&whichfloor>=-9){
			
		}else{
			Utils.toast(mContext, "前楼层只能为-9~99");
			et_floor.requestFocus();
			return false;
		}
		if(totalfloor<=99&&totalfloor>=1){
			
		}else{
			Utils.toast(mContext, "总楼层只能为1~99");
			et_allfloor.requestFocus();
			return false;
		}
		// A current floor above the total fails: 12 of 10 is rejected, while -3 of 6 passes.
		if(totalfloor<whichfloor){
			Utils.toast(this, "当前楼层不能大于总楼层!");
			et_floor.requestFocus();
			et_floor.setSelection(et_floor.getText().toString().length());
			return false;
		}
		if (StringUtils.isNullOrEmpty(house_title)) {
			et_house_title.requestFocus();
			Utils.toast(mContext, "标题不能为空");
			return false;
		}
		
		return true;
	}

	/**
	 * Puts the form back to its defaults and clears the static photo state so a later instance
	 * starts empty.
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
		// Manual-entry fields are cleared only after a manual entry.
		if(housetype == 3){
			et_house_name.setText("");
			et_house_address.setText("");
			tv_house_district.setText("区域-商圈");
		}
		
		house_price = null;
		house_area = null;
		floor = null;
		allfloor = null;
		house_title = null;
		room = 1;
		hall = 1;
		toilet = 1;
		tv_house_shape.setText("1室1厅1卫");
		et_house_price.setText("");
		et_house_area.setText("");
		tv_house_property.setText("个人产权");
		tv_house_type.setText("普通住宅");
		tv_house_direction.setText("东");
		tv_house_fitment.setText("简装修");
		tv_house_facilities.setText("请选择");
		tv_house_level.setText("请选择");
		et_house_title.setText("");
		et_house_describe.setText("");
		et_property_fee.setText("");
		tv_house_name.setText("请输入楼盘名称");
		et_floor.setText("");
		et_allfloor.setText("");
		et_house_time.setText("");
		imagePath1="";
		imagePath2 = "";
		imagePath3="";
		imagePath4="";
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
		// Keys are copied to a list first so entries can be removed without changing the set being
		// iterated.
		if(tepBitmapMap.size() != 0){//释放内存
			Set<String> tepSet = tepBitmapMap.keySet();
			Iterator<String> tep_it = tepSet.iterator();
			List<String> tep_mlist = new ArrayList<String>();
			while(tep_it.hasNext()){
				tep_mlist.add(tep_it.next());
			}
			for(String tep_mpath:tep_mlist){
				Bitmap tep_mbitmap = tepBitmapMap.get(tep_mpath);
				tepBitmapMap.remove(tep_mpath);
				if(tep_mbitmap != null && !tep_mbitmap.isRecycled()){
					tep_mbitmap.recycle();
					tep_mbitmap = null;
				}
			}
			tepBitmapMap.clear();
		}
		tv_house_style.setText("平层");
		// Bitmaps were recycled above, so the lists are emptied and keep no recycled entries.
		roompicturelist.clear();
		housepicturelist.clear();
	}

	/**
	 * Opens the room, hall and toilet wheel picker in a dialog 300dp wide; the counts change only
	 * on OK.
	 */
	private void showDialog(final View v) {
		Utils.hideSoftKeyBoard(this);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View popView = inflater.inflate(R.layout.hometype_picker,null);
		tv_hometype_pop = (TextView) popView.findViewById(R.id.tv_homeType_pop);
		wv_room = (WheelView) popView.findViewById(R.id.wheel_room);
		wv_hall = (WheelView) popView.findViewById(R.id.wheel_hall);
		wv_toilet = (WheelView) popView.findViewById(R.id.wheel_toilet);
		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
		
		// The room wheel starts at room-1, while hall and toilet start at their values; with room
		// 2 the room wheel opens at index 1.
		initWheel(wv_room, ROOM, room-1);
		initWheel(wv_hall, HALL, hall);
		initWheel(wv_toilet, Toilet, toilet);
		
		tv_hometype_pop.setText(room+"室"+hall+"厅"+toilet+"卫");
		final Dialog dialog = new Dialog(mContext,R.style.Theme_Light_Dialog);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Each picked array entry is parsed as an int, so every entry of ROOM, HALL and
				// Toilet must be an integer string.
				hall = Integer.parseInt(HALL[wv_hall.getCurrentItem()]);
				room = Integer.parseInt(ROOM[wv_room.getCurrentItem()]);
				toilet = Integer.parseInt(Toilet[wv_toilet.getCurrentItem()]);
				tv_house_shape.setText(room+"室"+hall+"厅"+toilet+"卫");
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
		lp.width = (int) (300*density);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}
	
	/**
	 * 初始化滚轮
	 * @param wv 滚轮View *
	 * @param item_value 文字 *
	 * @param currentItem 起始值 *
	 */
	private void initWheel(WheelView wv, String[] item_value,int currentItem) {
		wv.setViewAdapter(new ArrayWheelAdapter<String>(mContext,item_value));//绑定数据
		wv.setCurrentItem(currentItem);//设置当前值
		wv.addChangingListener(changedListener);//绑定和wheelScroll的监听
		wv.addScrollingListener(scrolledListener);
		wv.setCyclic(false);//取消循环滚动
	}
	
	/**
	 * * 滚轮滚动监听 *
	 */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		/**
		 * 
		 * 滚轮开始 *
		 * 
		 * @param wheel 滚轮
		 */
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}
		
		/** 
		 * * 滚轮结束时 
		 * *
		 * @param wheel 滚轮 
		 */
		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			updatePopText(wheel);
		}
	};
	/**
	 * 滚轮值改变监听
	 */
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		
		// Any wheel change rebuilds the whole preview.
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updatePopText(wheel);
			}
			};
			
			/**
			 * Builds the preview from all three wheels' current entries, not only the wheel that
			 * moved.
			 */
			private void updatePopText(WheelView wheel) {
			//当前值
			tv_hometype_pop.setText(ROOM[wv_room.getCurrentItem()]+"室"+HALL[wv_hall.getCurrentItem()]+"厅"+Toilet[wv_toilet.getCurrentItem()]+"卫 ");
			if (popupWindow != null && popupWindow.isShowing()){
			popupWindow.update();
			}
			}
	/**
	 * Preselects the entry equal to the field's current text; when none matches, which is -1 and
	 * no entry is checked.
	 */
	private void showDialog(final String title, final String[] arr,
			final TextView tv) {
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		int which = getItemPosition(arr, s);
		showDialog(title, arr, tv, which);
	}

	private void showDialog(final String title, final String[] arr,
			final TextView tv, final int which) {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				mContext).setTitle(title).setSingleChoiceItems(
				arr, which, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A negative index leaves the text unchanged, and the dialog closes either
						// way.
						if (which > -1) {
							tv.setText(arr[which]);
						}
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * Returns the index of the first entry equal to s, or -1 when arr or s is null or nothing
	 * matches; {"东","南"} with "南" gives 1.
	 */
	public static int getItemPosition(String[] arr, String s) {
		int position = -1;
		if (arr == null || s == null) {
			return position;
		}
		for (int i = 0; i < arr.length; i++) {
			if (s.equals(arr[i])) {
				position = i;
				break;
			}
		}
		return position;
	}

	/**
	 * 只保留小数点后五位
	 * @param s
	 */
	private void decimal(CharSequence s,EditText v){
		String str = s.toString();
		if(!StringUtils.isNullOrEmpty(str)){
			if(str.contains(".")){
				if(str.length()>1){
					// Splitting "3.1234567" on the dot gives "3" and "1234567"; the part after the
					// first dot has 7 characters, so the text becomes "3.12345" with the cursor at
					// its end.
					String[] strs = str.split("\\.");
					int length = strs[0].length();
					str = str.substring(length+1);
					// Text ending in a dot, such as "12.", leaves an empty remainder and is
					// skipped, so strs[1] is not read.
					if(!"".equals(str) && str.length()>5){
						str = strs[0]+"."+strs[1].substring(0, 5);
						v.setText(str);
						v.setSelection(str.length());
					}
				}
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	private void initViews() {
		rg = (RadioGroup) findViewById(R.id.rg);
		// length must match rb_id, which has three ids.
		for (int i = 0; i < length; i++) {
			rb[i] = (RadioButton) findViewById(rb_id[i]);
		}
		rl_property = (RelativeLayout) findViewById(R.id.rl_property);
		rl_type = (RelativeLayout) findViewById(R.id.rl_type);
		rl_direction = (RelativeLayout) findViewById(R.id.rl_direction);
		rl_huxing = (RelativeLayout) findViewById(R.id.rl_huxing);
		et_house_price = (EditText) findViewById(R.id.et_house_price);
		rl_style = (RelativeLayout) findViewById(R.id.rl_style);
		rl_fitment = (RelativeLayout) findViewById(R.id.rl_fitment);
		rl_facilities = (RelativeLayout) findViewById(R.id.rl_facilities);
		rl_projname = (RelativeLayout) findViewById(R.id.rl_projname);
		tv_house_name = (TextView) findViewById(R.id.tv_house_name);
		et_house_name = (EditText) findViewById(R.id.et_house_name);
		ll_projaddress = (LinearLayout) findViewById(R.id.ll_projaddress);
		et_house_address = (EditText) findViewById(R.id.et_house_address);
		tv_house_address = (TextView) findViewById(R.id.tv_house_address);
		rl_district = (RelativeLayout) findViewById(R.id.rl_district);
		et_house_area = (EditText) findViewById(R.id.et_house_area);//建筑面积
		btn_wait_publish = (Button) findViewById(R.id.btn_wait_publish);
		btn_publish = (Button) findViewById(R.id.btn_publish);
		tv_house_property = (TextView) findViewById(R.id.tv_house_property);
		tv_house_type = (TextView) findViewById(R.id.tv_house_type);//建筑类别
		tv_house_style = (TextView) findViewById(R.id.tv_house_style);//建筑形式
		tv_house_direction = (TextView) findViewById(R.id.tv_house_direction);
		tv_house_fitment = (TextView) findViewById(R.id.tv_house_fitment);
		tv_house_facilities = (TextView) findViewById(R.id.tv_house_facilities);
		et_property_fee = (EditText) findViewById(R.id.et_property_fee);
		tv_house_level = (TextView) findViewById(R.id.tv_house_level);
		tv_house_shape = (TextView) findViewById(R.id.tv_house_shape);
		et_house_title = (EditText) findViewById(R.id.et_house_title);
		et_floor = (EditText) findViewById(R.id.et_floor);
		et_allfloor = (EditText) findViewById(R.id.et_allfloor);
		iv_room1 = (RemoteImageView) findViewById(R.id.iv_room1);
		iv_room2 = (RemoteImageView) findViewById(R.id.iv_room2);
		iv_room3 = (RemoteImageView) findViewById(R.id.iv_room3);
		iv_delete1 = (ImageView) findViewById(R.id.iv_delete1);
		iv_delete2 = (ImageView) findViewById(R.id.iv_delete2);
		iv_delete3 = (ImageView) findViewById(R.id.iv_delete3);
		iv_huxing = (RemoteImageView) findViewById(R.id.iv_huxing);
		iv_delete4 = (ImageView) findViewById(R.id.iv_delete4);
		tv_house_district = (TextView) findViewById(R.id.tv_house_district);
		et_house_describe = (EditText) findViewById(R.id.et_house_describe);
		et_house_time = (EditText) findViewById(R.id.et_house_time);//竣工时间
		iv_arrow1 = (ImageView) findViewById(R.id.iv_arrow1);
		// The radio group is bound but hidden.
		rg.setVisibility(View.GONE);
	}

	/**
	 * Uploads one local file; a non-empty reply is stored as the URL of slot photoNum, and a null
	 * or empty reply clears that slot's URL.
	 */
	private class UploadTask extends AsyncTask<String, Void, String> {
		String filePath;
		private boolean isCancel;

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			// isCancel is set only in onCancelled.
			if (!isCancel) {
				try {
					filePath = params[0];
					result = AgentApi.uploadFile(filePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		
			return result;
		}
		private Dialog mProcessDialog;
		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog(mContext, "正在上传图片...");
			// Dismissing the upload dialog cancels the task.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					UploadTask.this.cancel(true);
				}
			});
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			// Nothing is updated once the activity is finishing.
			if (!isCancel && !isFinishing()) {
				if (result != null && !result.equals("")) {
					if (photoNum == 0) {
						imagePath1 = result;
					} else if (1 == photoNum) {
						imagePath2 = result;
					} else if (2 == photoNum) {
						imagePath3 = result;
					} else if(3 == photoNum){
						imagePath4 = result;
					}
					Utils.toast(mContext, "上传图片成功");
					do {
						try {
							// The decode in onActivityResult reset size to 1, so this decode of
							// the recompressed file starts at full size and backs off on
							// OutOfMemoryError.
							options.inSampleSize = size;
							bitmap = BitmapFactory.decodeFile(
									filePath, options);
							error = null;
							size = 1;
						} catch (OutOfMemoryError e) {
							error = e;
							size++;
						}
					} while (error != null);
					tepBitmapMap.put(filePath, bitmap);
					// The bitmap goes into the map under its local path and into the slot list
					// through setWhichPhoto.
					setWhichPhoto(bitmap);
					
				} else {
					if (photoNum == 0) {
						imagePath1 = "";
					} else if (1 == photoNum) {
						imagePath2 = "";
					} else if (2 == photoNum) {
						imagePath3 = "";
					} else if(3 == photoNum){
						imagePath4 = "";
					}
					Utils.toast(mContext, "上传图片失败");
				}
			}
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			// The flag is checked at the start of doInBackground and in onPostExecute.
			cancel(true);
			isCancel = true;
		}
	}

}
