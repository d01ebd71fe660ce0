package com.solvivo.agentcloud.activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.solvivo.agentcloud.entity.Picture;
import com.solvivo.agentcloud.entity.PictureEntity;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.HouseUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.uploadvideo.UploadVideoUtils;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CZUpdatesActivity extends BaseActivity{

	private Dialog mProcessDialog;
	private String house_title, house_describe, house_area, house_price,property_fee;
	/**租金*/
	private double price;
	/**面积*/
	private double area;
	/**物业费*/
	private double fee;
	private TextView tv_house_level; // 写字楼级别
	private TextView louceng_text_tv, earth_floor_tv;

	private TextView mTv_textedit_describe,mTv_textedit_title;

	private TextView tv_shop_state_name;//商铺状态
	private TextView tv_shop_name;//商铺类型
	private String shipinSuoLueTu;
	/** 视频第一帧缩略图本地存储地址 */
	private String videoFile;

	private EditText et_house_area,et_house_price,et_property_fee;
	
	/**
	 * 用于存储临时生成的图片，一次性回收
	 */
	private Map<String, Bitmap> tepBitmapMap;

	String[] roomPhotoids, roomPhotourls, housePhotoids, housePhotourls;

	private String write_level;
	
	/**物业类型*/
	private int type = 1;

	private List<String> roompicturelist,housepicturelist,biaotipicturelist;
	private HouseUtils houseUtils;
	/** 输入框内容:敏感词-配置 */
	private String sensitiveWordString;
	/**楼层数*/
	private int louceng_num,louceng_total_num;

	private TextView tv_house_shape,tv_house_payment,tv_house_style,mTvCompanyCode;
	private LinearLayout ll_shipin_add;
	private RemoteImageView iv_cs_shipin_suolue;


    //声明图片相关field
	private ArrayList<Picture> bmps,bmps1,bmps2;
	private ArrayList<String> btImagesPaths,hxImagesPaths,snImagesPaths;
	private ArrayList<String> btNetImagesUrls,hxNetImagesUrls,snNetImagesUrls;
	private ArrayList<String> allImages,imagesUrls;
	private ArrayList<String> houseinfoHouseUrls;
	private ArrayList<String> houseinfoBiaoTiUrls;//存放户型图、效果图
	private ArrayList<String> houseinfoRoomUrls;//存放室内图

	private int a;
	private String shipinPath,shipinUrl;
	/**视频ID*/
	public String shipinId;

	private CheckHouseInputAsyncTask task;

	/**是否含物业费字段---3,4需要，其他类型不需要*/
	private String isincludfee;

	private AlertDialog dialog;
	private ArrayList<String> SSPSNTUrls;
	private ArrayList<String> SSPHXUrls;
	private ArrayList<String> SSPBTUrls;


    private void publish() {
		// 第一步：检测输入是否合格
		if (!checking()){
			return;
		}

		/**
		 * 第二步：去敏感词
		 */
		sensitiveWordString = mApp.getSettingManager().getSensitiveWords();
		//标题中是否包含敏感词
		if (houseUtils.hasSensitiveWord(mTv_textedit_title.getText().toString(),sensitiveWordString)) {
			// Sensitive words are looked up in the trimmed title, but filtering uses the untrimmed
			// text.
			String sensitiveWords = houseUtils.getContainSensitiveWords(mTv_textedit_title.getText().toString().trim(),sensitiveWordString);
			//过滤后的标题为空
			if (StringUtils.isNullOrEmpty(houseUtils.filterSensitiveWords(mTv_textedit_title.getText().toString(),sensitiveWordString).trim())) {
				String  str = "对不起，标题内容为非房源信息【" + sensitiveWords + "】，请重新填写。";
				//弹出确认提示
				AlertDialog dialog = new AlertDialog.Builder(mContext)
						.setTitle("提示").setMessage(str)
						.setNegativeButton("确定", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								mTv_textedit_title.setText("");
							}
						}).create();
				dialog.show();
			} else {
				String  str ="标题中存在非房源信息【" + sensitiveWords + "】，如继续发布部分内容将会被过滤。";
				//弹出确认提示
				AlertDialog dialog = new AlertDialog.Builder(mContext)
						.setTitle("提示").setMessage(str)
						.setPositiveButton("确定", new DialogInterface.OnClickListener(){

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								//去除标题中的敏感词
								mTv_textedit_title.setText(houseUtils.filterSensitiveWords(mTv_textedit_title.getText().toString(),sensitiveWordString));
								//进行网络验证
								verifyFromNet();
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
						.create();
				dialog.show();
			}

		} else {
			//进行网络验证
			verifyFromNet();
		}

	}

	/**
	 * 第三步：网络验证
	 */
	private void verifyFromNet() {
		//取消正在进行的验证
		if(task != null
				&& task.getStatus() == android.os.AsyncTask.Status.RUNNING){
			task.cancel(true);
		}
		task = new CheckHouseInputAsyncTask();
		task.execute();
	}
	
	private boolean checking(){
		property_fee = et_property_fee.getText().toString().trim();
		
		house_title = mTv_textedit_title.getText().toString().trim();
		house_describe = mTv_textedit_describe.getText().toString().trim();
		house_area = et_house_area.getText().toString().trim();
		house_price = et_house_price.getText().toString().trim();
		write_level = tv_house_level.getText().toString().trim();
	
		if (StringUtils.isNullOrEmpty(house_price)) {
			Utils.toast(mContext, "请填写价格");
			et_house_price.requestFocus();
			return false;
		}
		if (!StringUtils.isNullOrEmpty(house_price)) {
			// A lone "." is special-cased because Double.valueOf(".") throws
			// NumberFormatException. Other non-numeric text still reaches valueOf.
			if(".".equals(house_price)){
				price=0.0;
			}else{
				price = Double.valueOf(house_price);
			}
			// A value ending in "." is treated as zero even when it parses, so "12." gives a price
			// of 0.0 rather than 12.0.
			if (house_price.lastIndexOf(".") == house_price.length() - 1) {
				price = 0.0;
			}
		}
		
		if (StringUtils.isNullOrEmpty(house_area)){
			Utils.toast(mContext, "请填写面积");
			et_house_area.requestFocus();
			return false;
		}else{
			if(".".equals(house_area)){
				area = 0.0;
			}else{
				area = Double.valueOf(house_area);
			}
			// Same rule as for price: "80." gives an area of 0.0.
			if (house_area.lastIndexOf(".") == house_area.length() - 1) {
				area = 0.0;
			}
		}
		
		// Property fee is required and parsed only for types 3 and 4 when isincludfee is "0".
		// Otherwise fee keeps its previous value.
		if ((type == 3 || type ==4) && "0".equals(isincludfee)) {
			if (StringUtils.isNullOrEmpty(property_fee)) {
				Utils.toast(mContext, "请填写物业费");
				et_property_fee.requestFocus();
				return false;
			}else{		
				if(".".equals(property_fee)){
					fee=0.0;
				}else{
					fee = Double.valueOf(property_fee);
				}
				// Same rule as for price and area: a trailing "." makes the fee 0.0.
				if (property_fee.lastIndexOf(".") == property_fee.length() - 1) {
					fee = 0.0;
				}
			}
		}
		if (StringUtils.isNullOrEmpty(tv_house_payment.getText().toString())) {
			Utils.toast(mContext, "请选择支付方式");
			return false;
		}else if((type == 1 || type == 2) && "true".equals(mApp.getUserInfo().ismustuseinnerid) && StringUtils.isNullOrEmpty(mTvCompanyCode.getText().toString())){
			mTvCompanyCode.requestFocus();
				Utils.toast(mContext, "请填写经纪公司房源编号");
				return false;
		}else if ((type == 1 || type == 2)&& StringUtils.isNullOrEmpty(tv_house_shape.getText().toString())){		
			Utils.toast(mContext, "请选择户型");
			return false;
		}
		
		if(type == 2){
			if(StringUtils.isNullOrEmpty(earth_floor_tv.getText().toString())){
				Utils.toast(mContext, "请选择地上层数");
				earth_floor_tv.requestFocus();
				return false;
			}
			
		}else{
			if (StringUtils.isNullOrEmpty(louceng_text_tv.getText().toString())) {
				Utils.toast(mContext, "请选择楼层");
				return false;
			}
		}
		
		// Type 2 checks the above-ground floor count instead, so the floor-versus-total comparison
		// applies only to the other types.
		if (type != 2 && louceng_total_num < louceng_num) {
			Utils.toast(this, "当前楼层不能大于总楼层");
			return false;
		}
		if (type == 2){			
			if (StringUtils.isNullOrEmpty(tv_house_style.getText().toString())) {
				Utils.toast(this, "请选择建筑形式");
				return false;
			}
		}
		if (type == 3) {
			if (StringUtils.isNullOrEmpty(tv_house_level.getText().toString())) {
				Utils.toast(mContext, "请选择写字楼级别");
				return false;
			}
		}

		if (type == 4) {
			if (StringUtils.isNullOrEmpty(tv_shop_name.getText().toString())) {
				Utils.toast(mContext, "请选择商铺类型");
				return false;
			}
			if (StringUtils.isNullOrEmpty(tv_shop_state_name.getText().toString())) {
				Utils.toast(mContext, "请选择商铺状态");
				return false;
			}
		}
 
		if (StringUtils.isNullOrEmpty(house_title)) {
			mTv_textedit_title.requestFocus();
			Utils.toast(mContext, "请填写标题");
			return false;
		}else if (!StringUtils.isNullOrEmpty(gettextWithoutTrim(mTv_textedit_describe)) && mTv_textedit_describe.getText().toString().length() > 500) {
			Utils.toast(mContext, "房源描述超过500字，请重新输入");
			return false;
		}
		
		return true;
	}

	private void publishAfterFilter() {

		// The counter is reset before every publish attempt so that a previous run's progress does
		// not carry over.
		a = 0;
		if (!checking()) {
			return;
		}

		// The progress dialog is created only while the activity is not finishing. The next call
		// relies on it existing.
		if (!isFinishing()) {
			mProcessDialog = Utils.showProcessDialog(mContext,
					"正在修改数据.......");
		}
		mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				cancel(true);
			}
		});
		if (!StringUtils.isNullOrEmpty(shipinPath)) {
			// A non-zero network type asks for confirmation before the video upload. "确定" sits on
			// the negative button and starts the upload; "取消" closes the progress dialog and stops
			// there.
			if (Utils.getNetWorkType(this) != 0) {
				AlertDialog	dialogs = new AlertDialog.Builder(mContext).setTitle("提醒")
						.setMessage("视频上传可能会耗费大量流量，确实使用移动网络上传？")
						.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								uploadVideo();
							}
						}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if (mProcessDialog != null
										&& mProcessDialog.isShowing()) {
									mProcessDialog.dismiss();
								}
							}
						}).create();
				dialogs.show();
			}else {
				uploadVideo();
			}
		} else {
			// With no local video, the update is sent directly without uploading.
			new UpdateTask().execute();
		}
	}

	protected void cancel(boolean b) {
	}

	private void uploadVideo() {
		UploadVideoUtils uploadVideoUtils = new UploadVideoUtils();
		uploadVideoUtils.uploadVideo(shipinPath, mApp);
		uploadVideoUtils.setOnUploadVideoListener(new UploadVideoUtils.OnUploadVideoListener() {
			@Override
			public void onSuuess(String mediaId) {
				// The media id is stored before UpdateTask starts so that the update can include
				// the uploaded video.
				shipinId = mediaId;
				new UpdateTask().execute();
			}

			@Override
			public void onError(String error) {
				// On failure, the progress dialog is closed and no update is sent.
				Utils.toast(mContext, error);
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Parses "address|w:W+h:H" into {address, W, H}. For example, "x.jpg|w:640+h:480" gives
	 * {"x.jpg","640","480"}. Width and height default to "0" when that part is absent. For null or
	 * empty input, all three slots stay null.
	 */
	private String[] getImageInfo(String str){
		String[] imageinfo = new String[3];
		String address = "";
		String width = "0";
		String height = "0";
		
		if(!StringUtils.isNullOrEmpty(str)){
			String[] imgs = str.split("\\|");
			if(imgs.length>0){
				address = imgs[0];
			}
			if(imgs.length==2){
				String[] wh = imgs[1].split("\\+");
				if(wh.length>=2){
					// substring(2) assumes the "w:" or "h:" sits at the start. contains() only
					// checks that it is present somewhere.
					if(!StringUtils.isNullOrEmpty(wh[0])&&wh[0].contains("w:")){
						width = wh[0].substring(2);
					}
					if(!StringUtils.isNullOrEmpty(wh[1])&&wh[1].contains("h:")){
						height = wh[1].substring(2);
					}
				}
			}
			imageinfo[0] = address;
			imageinfo[1] = width;
			imageinfo[2] = height;
		}

		return imageinfo;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Utils.dismissToast();
	}

	/**
	 * 比较服务器图片和当前显示图片判断是否去除了图片 并返回去除后用逗号集合字符串
	 */
	private String removeDeleteUrls(ArrayList<PictureEntity> tempList,
			StringBuilder sb) {
		String str;
		// A null builder gives an empty string, meaning no remaining pictures.
		if (sb == null) {
			str = "";
		} else {
			// A comma is appended so every URL, including the last, is followed by ",", and one
			// "url," replace can remove any entry. Example: "a,b" becomes "a,b,"; removing b
			// leaves "a,"; the trailing comma is then stripped, giving "a".
			sb.append(",");
			String newstring = sb.toString();
			for (PictureEntity entity : tempList) {
				// Matching is by substring, so a URL that is contained in a longer one is also cut
				// out of the longer one.
				if (newstring.contains(entity.getUrl())) {
					newstring = newstring.replace(entity.getUrl() + ",", "");
				}
			}
			StringBuilder sb2 = new StringBuilder(newstring);
			if (sb2.length() > 0 && sb2.charAt(sb2.length() - 1) == ',') {
				sb2.deleteCharAt(sb2.length() - 1);
			}
			str = sb2.toString();
		}

		return str;
	}
	
	/**
	 * Returns "" instead of null or blank, so callers can concatenate the result without checks.
	 */
	private String gettext(TextView v) {
		String s = v.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(s)) {
			s = "";
		}
		return s;
	}
	private String gettextWithoutTrim(TextView v) {
		String s = v.getText().toString() ;
		if (StringUtils.isNullOrEmpty(s)) {
			s = "";
		}
		return s;
	}
	private String geteditText(EditText v) {
		String s = v.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(s)) {
			s = "";
		}
		return s;
	}

	/**
	 * 清空图片、视频等已填写的信息
	 */
	public void setMessageEmpty() {
		// 清理临时Bitmap
		if (tepBitmapMap.size() != 0) {
			// Keys are copied into a list first because removing from the map while iterating its
			// keySet would throw ConcurrentModificationException.
			Set<String> tep_set = tepBitmapMap.keySet();
			Iterator<String> tep_it = tep_set.iterator();
			List<String> tep_mlist = new ArrayList<String>();
			while (tep_it.hasNext()) {
				tep_mlist.add(tep_it.next());
			}
			for (String tep_mpath : tep_mlist) {
				Bitmap tep_mbitmap = tepBitmapMap.get(tep_mpath);
				tepBitmapMap.remove(tep_mpath);
				// A bitmap is recycled only once, and only if it is non-null.
				if (tep_mbitmap != null && !tep_mbitmap.isRecycled())
					tep_mbitmap.recycle();
			}
			tepBitmapMap.clear();
		}
		snImagesPaths.clear();
		hxImagesPaths.clear();
		btImagesPaths.clear();
		snNetImagesUrls.clear();
		hxNetImagesUrls.clear();
		btNetImagesUrls.clear();
		allImages.clear();
		imagesUrls.clear();
		a = 0;

		shipinUrl = "";
		shipinSuoLueTu = "";
		videoFile = "";
		shipinId = "";
		
		SSPSNTUrls.clear();
		SSPHXUrls.clear();
		SSPBTUrls.clear();
		bmps.clear();
		bmps1.clear();
		bmps2.clear();

		if(houseinfoRoomUrls!=null){
			houseinfoRoomUrls.clear();
		}
		if(houseinfoHouseUrls != null){
			houseinfoHouseUrls.clear();
		}
		if(houseinfoBiaoTiUrls != null){
			houseinfoBiaoTiUrls.clear();
		}

		// The exception is swallowed, so null or zero-length photo arrays are left untouched.
		// Arrays are reallocated to 30 slots only when their first URL is empty.
		try{
			if(StringUtils.isNullOrEmpty(roomPhotourls[0])){
				roomPhotourls = new String[30];
				roomPhotoids = new String[30];
			}
			if(StringUtils.isNullOrEmpty(housePhotourls[0])){
				housePhotourls = new String[30];
				housePhotoids = new String[30];
			}
		}catch(Exception e){

		}

		// Video fields are reset so that the next publish takes the no-video path.
		shipinPath = "";
		shipinUrl = "";
		videoFile = "";
		shipinSuoLueTu = "";
		shipinId="";
		
		initGridView();
		
		iv_cs_shipin_suolue.setVisibility(View.GONE);
		ll_shipin_add.setVisibility(View.VISIBLE);
		
		//清空图片列表
		roompicturelist.clear();
		housepicturelist.clear();
		biaotipicturelist.clear();

	}

}
