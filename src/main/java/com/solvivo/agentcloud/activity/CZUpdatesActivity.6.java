package com.solvivo.agentcloud.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.solvivo.agentcloud.entity.HouseInfo;
import com.solvivo.agentcloud.entity.PictureEntity;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CZUpdatesActivity extends BaseActivity {

	HouseInfo houseInfo;
	private String purpose="0";

	private String[] rent_fs;

	private String titleStr;
	private String describeStr;
	/** 存放室内图的集合 */
	private ArrayList<PictureEntity> shineiTuList;
	/** 存放户型图的集合 */
	private ArrayList<PictureEntity> huxingTuList;
	private String picNum;
	private int louceng_num;

	private RelativeLayout rl_projname;
	private ImageView iv_arrow1;
	private TextView tv_house_address;
	private TextView tv_house_name;
	private TextView tv_house_district;

	private RelativeLayout rl_district;

	private ImageView iv_type1;
	private ImageView iv_type2;

	private TextView tv_rent_ws2;
	private TextView tv_rent_fs2;
	private TextView tv_rent_xb2;

	private EditText et_house_price;
	private TextView tv_house_payment;
	private EditText et_house_area;
	private TextView mTvCompanyCode;
	private TextView mTvHouseCode;
	private TextView tv_house_shape;
	private TextView louceng_text_tv;
	private TextView earth_floor_tv;
	private TextView tv_house_direction;
	private TextView tv_house_style;
	private TextView tv_house_fitment;
	private TextView tv_house_facilities;
	private TextView tv_house_room_facilities;

	private TextView addPic_tv;
	private int louceng_total_num;

	/** （楼盘 地址 行政区域）所在的ll */
	private LinearLayout ll_projaddress;
	private TextView mTv_textedit_title;
	private TextView mTv_textedit_describe;
	private TextView tv_house_lable;

	/** 解码图片时的采样率，解码失败后逐次增大 */
	private int size;
	/** 最近一次解码时的内存溢出错误 */
	Error exception;

	/**
	 * Decodes the image at path with inSampleSize set from the size field and returns null when
	 * decoding throws an Error. size is raised before decoding, so a failed call leaves the next
	 * call sampling more coarsely: from 1 to 2 halves width and height, a quarter of the pixels.
	 */
	public Bitmap getBitmap(String path,String degree,boolean isRotate){
		Bitmap bitmap = null;
		// 根据路径获取数据，根据需求压缩图片
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of 4, halving memory for the same size.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inSampleSize = size;
		try {
			UtilsLog.i("test", String.valueOf(size));
			// This increment must stay ahead of decodeFile, so that it also takes effect when the
			// decode throws.
			size++;
			bitmap = BitmapFactory.decodeFile(path, opts);

			// 因为有些拍照后的图片是被旋转过的，所以需要将它转过来
			if ("6".equals(degree)&&isRotate) {
				int bitmapWidth = bitmap.getWidth();
				int bitmapHeight = bitmap.getHeight();
				// Setting post rotate to 90
				Matrix mtx = new Matrix();
				mtx.postRotate(90);
				// Rotating Bitmap
				Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, mtx, true);
				// The source is recycled only after the rotated copy exists, because createBitmap
				// still reads from it.
				bitmap.recycle();
				bitmap = rotated;
				if(exception!=null){
					exception = null;
				}
				// On any successful decode the sample size goes back to 1 and the stored error is
				// cleared, so the next image starts at full resolution.
				size = 1;
			}else{
				if(exception!=null){
					exception = null;
				}
				size = 1;
			}
		} catch (Error e) {
			// Only OutOfMemoryError is kept in exception; other Errors still yield null but leave
			// exception unchanged.
			if(e instanceof OutOfMemoryError){
				exception = (Error) e;
			}
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * 将bitmap写入磁盘
	 * 
	 * @param bitmap
	 * @return 图片的路径
	 */
	public String writeBitmapToDisk(Bitmap bitmap) {
		// The absolute path is returned even when the output stream could not be opened, so the
		// caller gets a path whether or not anything was written.
		File file = getTempPath();
		try {
			// JPEG at quality 80 drops any alpha channel.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(file));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return file.getAbsolutePath();
	}

	private StringBuilder snBuilder;
	private StringBuilder hxBuilder;
	private StringBuilder btBuilder;
	/**给编辑界面赋值 ，当是出租房的时候
	 * 
	 */
	private void setCZHouse() {
		tv_house_name.setText(houseInfo.projname);
		// purpose defaults to "0", which is not empty, so unless it is cleared the project row is
		// always locked and its arrow hidden.
		if (!StringUtils.isNullOrEmpty(purpose)) {
			rl_projname.setEnabled(false);
			iv_arrow1.setVisibility(View.GONE);
		}

		if (!StringUtils.isNullOrEmpty(houseInfo.address)) {
			ll_projaddress.setVisibility(View.VISIBLE);
			tv_house_address.setText(houseInfo.address);
		}

		rl_district.setVisibility(View.VISIBLE);
		rl_district.setEnabled(false);
		// When only one side is set the other prints as is, for example "null-X" if district is
		// null.
		if (!StringUtils.isNullOrEmpty(houseInfo.district) || !StringUtils.isNullOrEmpty(houseInfo.comarea)) {
			tv_house_district.setText(houseInfo.district + "-" + houseInfo.comarea);
		}
		
		String type = houseInfo.leasestyle;
		if (type.contains("整租")) {
			iv_type1.setSelected(true);
			iv_type2.setSelected(false);
			clearAndHintRentParams();
		} else {
				iv_type1.setSelected(false);
				iv_type2.setSelected(true);
				displayRentParams();
				tv_rent_ws2.setText(houseInfo.leaseroomtype);
				// roommatecount is mapped with an offset of 2: a count of 2 selects rent_fs[0], 3
				// selects rent_fs[1].
				tv_rent_fs2.setText(rent_fs[Integer.parseInt(houseInfo.roommatecount)-2]);
				tv_rent_xb2.setText(houseInfo.leasedetail);
		}
		
		et_house_price.setText(houseInfo.price);
		// Any payment text outside these ten fixed values is shown as 面议.
		if (houseInfo.paydetail.equals("押一付三")||houseInfo.paydetail.equals("押一付二")||houseInfo.paydetail.equals("押一付一")||houseInfo.paydetail.equals("押二付一")||houseInfo.paydetail.equals("押二付二")||houseInfo.paydetail.equals("押二付三")||houseInfo.paydetail.equals("押三付一")||houseInfo.paydetail.equals("押三付三")||houseInfo.paydetail.equals("半年付")||houseInfo.paydetail.equals("年付")) {
			tv_house_payment.setText(houseInfo.paydetail);
		} else {
			tv_house_payment.setText("面议");
		}
		
		et_house_area.setText(houseInfo.buildingarea);
		mTvCompanyCode.setText(houseInfo.innerid);
		mTvHouseCode.setText(houseInfo.infocode);
		tv_house_shape.setText(houseInfo.room + "室" + houseInfo.hall + "厅" + houseInfo.kitchen + "厨" + houseInfo.toilet + "卫");

		// An empty floor value leaves louceng_num at its previous value, 0 on first use.
		if (!StringUtils.isNullOrEmpty(houseInfo.floor)) {
			louceng_num = Integer.valueOf(houseInfo.floor);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.totalfloor)) {
			louceng_total_num = Integer.valueOf(houseInfo.totalfloor);
		}
		louceng_text_tv.setText("第" + louceng_num + "层 " + "共" + louceng_total_num + "层");
		
		if (!StringUtils.isNullOrEmpty(houseInfo.forward)) {
			tv_house_direction.setText(houseInfo.forward);
		}
		
		tv_house_fitment.setText(houseInfo.fitment);
		if (!StringUtils.isNullOrEmpty(houseInfo.baseservice)) {
			tv_house_facilities.setText(houseInfo.baseservice);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.equitment)) {
			tv_house_room_facilities.setText(houseInfo.equitment);
		}
		
		titleStr=houseInfo.boardtitle;
		mTv_textedit_title.setText(houseInfo.boardtitle);
		describeStr = houseInfo.boardcontent;
		mTv_textedit_describe.setText(houseInfo.boardcontent);
		
		if (!StringUtils.isNullOrEmpty(houseInfo.feature)) {
			tv_house_lable.setText(houseInfo.feature);
		}
		
		String[] snPics=null; //room photo urls
		String[] snPicIds=null; //room photo urlIds
		String[] hxPics=null; //house photo urls
		String[] hxPicIds=null; //house photo urlIds
		String[] btPics=null; //title photo urls //这里不需要title photo id

		int snCount=0;
		int hxCount=0;
		if(!StringUtils.isNullOrEmpty(houseInfo.photourl)){
			// String.split drops trailing empty parts, so "a,b," gives two URLs. Only the first
			// entry is used, as the cover.
			btPics=houseInfo.photourl.split(",");
			btBuilder.append(houseInfo.photourl);
		}
		
		List<String> roompicUrls=new ArrayList<String>();
		List<String> roompicUrlIds=new ArrayList<String>();
		
		if (!StringUtils.isNullOrEmpty(houseInfo.roompphotoids)) {
			snPicIds=houseInfo.roompphotoids.split(",");
			if(snPicIds!=null&&snPicIds.length>0){
				for (int i = 0; i < snPicIds.length; i++) {
					roompicUrlIds.add(snPicIds[i]);
				}
			}
		}
		
		if(!StringUtils.isNullOrEmpty(houseInfo.roomphotourl)){
			snPics=houseInfo.roomphotourl.split(",");
			if(snPics!=null&&snPics.length>0){
				for (int i = 0; i < snPics.length; i++) {
					roompicUrls.add(snPics[i]);
					snBuilder.append(snPics[i] + ",");
				}
			}
			if (snBuilder.length() > 0) {
				// Removes the comma added after the last URL: "a,b," becomes "a,b".
				snBuilder.deleteCharAt(snBuilder.length() - 1);
			}
		}
		
		// The entity list has to be built here, before moveTitlePicToFirst, which reorders
		// shineiTuList rather than the string lists.
		getReturnList(roompicUrls, roompicUrlIds, shineiTuList);
		
		//把封面图放在首位
		if(btPics != null&&btPics.length>0){
			moveTitlePicToFirst(btPics[0],shineiTuList);
		}
		
		/**
		 * 把url和urlId整合到list集合中
		 */
		List<String> housepicUrls=new ArrayList<String>();
		List<String> housepicUrlIds=new ArrayList<String>();
		if (!StringUtils.isNullOrEmpty(houseInfo.housephotoids)) {
			hxPicIds=houseInfo.housephotoids.split(",");
			if(hxPicIds!=null&&hxPicIds.length>0){
				for (int i = 0; i < hxPicIds.length; i++) {
					housepicUrlIds.add(hxPicIds[i]);
				}
			}
		}
		if(!StringUtils.isNullOrEmpty(houseInfo.housephotourl)){
			hxPics=houseInfo.housephotourl.split(",");
			if(hxPics!=null&&hxPics.length>0){
				for (int i = 0; i < hxPics.length; i++) {
					housepicUrls.add(hxPics[i]);
					hxBuilder.append(hxPics[i] + ",");
				}
			}
			if (hxBuilder.length() > 0) {
				hxBuilder.deleteCharAt(hxBuilder.length() - 1);
			}
		
		}
		getReturnList(housepicUrls, housepicUrlIds, huxingTuList);
		
		snCount= (snPics==null||snPics.length<=0)?0:snPics.length;
		hxCount= (hxPics==null||hxPics.length<=0)?0:hxPics.length;
		int coverCount= (btPics==null||btPics.length<=0)?0:btPics.length;
		// The cover is not counted separately; only room and layout pictures make up the total.
		int totalCount = snCount + hxCount;
		picNum = totalCount + "";
		addPic_tv.setText("已添加" + picNum + "张图片");
		
		showPhotos();
	}
	
	
	/**把封面图放在首位
	 * @param btPicUrl 封面图的url
	 * @param snPicsFromNet 室内图集合
	 */
	private void moveTitlePicToFirst(String btPicUrl, List<PictureEntity> snPicsFromNet) {
		// An empty list returns early so get(0) is never reached.
		if(btPicUrl==null||snPicsFromNet.size()==0) return; 
		int index=0;
		for (int i = 0; i < snPicsFromNet.size(); i++) {
			if(btPicUrl.equals(snPicsFromNet.get(i).getUrl())) {
				index=i;
				Collections.swap(snPicsFromNet, 0, index); //这个函数不必自己实现内部算法
			}
		}
		
	}
	/**
	 * 给编辑界面赋值,当是别墅的时候
	 */
	private void setCZVilla() {
		tv_house_name.setText(houseInfo.projname);
		if (!StringUtils.isNullOrEmpty(purpose)) {
			rl_projname.setEnabled(false);
			iv_arrow1.setVisibility(View.GONE);
		}

		if (!StringUtils.isNullOrEmpty(houseInfo.address)) {
			ll_projaddress.setVisibility(View.VISIBLE);
			tv_house_address.setText(houseInfo.address);
		}

		rl_district.setVisibility(View.VISIBLE);
		rl_district.setEnabled(false);
		if (!StringUtils.isNullOrEmpty(houseInfo.district) || !StringUtils.isNullOrEmpty(houseInfo.comarea)) {
			tv_house_district.setText(houseInfo.district + "-" + houseInfo.comarea);
		}
		
		String type = houseInfo.leasestyle;
		// Unlike setCZHouse, neither branch changes the rent parameter rows here;
		// clearAndHintRentParams is called for both at the end.
		if (type.contains("整租")) {
			iv_type1.setSelected(true);
			iv_type2.setSelected(false);
		} else {
				iv_type1.setSelected(false);
				iv_type2.setSelected(true);
				
		}
		
		et_house_price.setText(houseInfo.price);
		if (houseInfo.paydetail.equals("押一付三")||houseInfo.paydetail.equals("押一付二")||houseInfo.paydetail.equals("押一付一")||houseInfo.paydetail.equals("押二付一")||houseInfo.paydetail.equals("押二付二")||houseInfo.paydetail.equals("押二付三")||houseInfo.paydetail.equals("押三付一")||houseInfo.paydetail.equals("押三付三")||houseInfo.paydetail.equals("半年付")||houseInfo.paydetail.equals("年付")) {
			tv_house_payment.setText(houseInfo.paydetail);
		} else {
			tv_house_payment.setText("面议");
		}
		
		et_house_area.setText(houseInfo.buildingarea);
		mTvCompanyCode.setText(houseInfo.innerid);
		mTvHouseCode.setText(houseInfo.infocode);
		tv_house_shape.setText(houseInfo.room + "室" + houseInfo.hall + "厅" + houseInfo.kitchen + "厨" + houseInfo.toilet + "卫");
		if (!StringUtils.isNullOrEmpty(houseInfo.floor)) {
			louceng_num = Integer.valueOf(houseInfo.floor);
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.totalfloor)) {
			louceng_total_num = Integer.valueOf(houseInfo.totalfloor);
		}
		// Villas show only the total floor count, for example "3层".
		earth_floor_tv.setText(String.valueOf(louceng_total_num) + "层");
		
		tv_house_style.setText(houseInfo.buildingtype);
		tv_house_fitment.setText(houseInfo.fitment);
		if (!StringUtils.isNullOrEmpty(houseInfo.baseservice)) {
			tv_house_facilities.setText(houseInfo.baseservice);
		}
		
		titleStr=houseInfo.boardtitle;
		mTv_textedit_title.setText(houseInfo.boardtitle);
		describeStr = houseInfo.boardcontent;
		mTv_textedit_describe.setText(houseInfo.boardcontent);
		
		if (!StringUtils.isNullOrEmpty(houseInfo.feature)) {
			tv_house_lable.setText(houseInfo.feature);
		}
		
		String[] snPics=null; //room photo urls
		String[] snPicIds=null; //room photo urlIds
		String[] hxPics=null; //house photo urls
		String[] hxPicIds=null; //house photo urlIds
		String[] btPics=null; //title photo urls //这里不需要title photo id

		int snCount=0;
		int hxCount=0;
		if(!StringUtils.isNullOrEmpty(houseInfo.photourl)){
			btPics=houseInfo.photourl.split(",");
			btBuilder.append(houseInfo.photourl);
		}
		
		List<String> roompicUrls=new ArrayList<String>();
		List<String> roompicUrlIds=new ArrayList<String>();
		
		if (!StringUtils.isNullOrEmpty(houseInfo.roompphotoids)) {
			snPicIds=houseInfo.roompphotoids.split(",");
			if(snPicIds!=null&&snPicIds.length>0){
				for (int i = 0; i < snPicIds.length; i++) {
					roompicUrlIds.add(snPicIds[i]);
				}
			}
		}
		
		if(!StringUtils.isNullOrEmpty(houseInfo.roomphotourl)){
			snPics=houseInfo.roomphotourl.split(",");
			if(snPics!=null&&snPics.length>0){
				for (int i = 0; i < snPics.length; i++) {
					roompicUrls.add(snPics[i]);
					snBuilder.append(snPics[i] + ",");
				}
			}
			if (snBuilder.length() > 0) {
				snBuilder.deleteCharAt(snBuilder.length() - 1);
			}
		}
		
		getReturnList(roompicUrls, roompicUrlIds, shineiTuList);
		
		//把封面图放在首位
		if(btPics != null&&btPics.length>0){
			moveTitlePicToFirst(btPics[0],shineiTuList);
		}
		
		/**
		 * 把url和urlId整合到list集合中
		 */
		List<String> housepicUrls=new ArrayList<String>();
		List<String> housepicUrlIds=new ArrayList<String>();
		if (!StringUtils.isNullOrEmpty(houseInfo.housephotoids)) {
			hxPicIds=houseInfo.housephotoids.split(",");
			if(hxPicIds!=null&&hxPicIds.length>0){
				for (int i = 0; i < hxPicIds.length; i++) {
					housepicUrlIds.add(hxPicIds[i]);
				}
			}
		}
		if(!StringUtils.isNullOrEmpty(houseInfo.housephotourl)){
			hxPics=houseInfo.housephotourl.split(",");
			if(hxPics!=null&&hxPics.length>0){
				for (int i = 0; i < hxPics.length; i++) {
					housepicUrls.add(hxPics[i]);
					hxBuilder.append(hxPics[i] + ",");
				}
			}
			if (hxBuilder.length() > 0) {
				hxBuilder.deleteCharAt(hxBuilder.length() - 1);
			}
		
		}
		getReturnList(housepicUrls, housepicUrlIds, huxingTuList);
		
		snCount= (snPics==null||snPics.length<=0)?0:snPics.length;
		hxCount= (hxPics==null||hxPics.length<=0)?0:hxPics.length;
		int coverCount= (btPics==null||btPics.length<=0)?0:btPics.length;
		int totalCount = snCount + hxCount;
		picNum = totalCount + "";
		addPic_tv.setText("已添加" + picNum + "张图片");
		
		showPhotos();
		// Runs after showPhotos, regardless of lease style.
		clearAndHintRentParams();
	}
}
